import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SystemPan {
	static Image k1;
	static Image img_k2;
	static Image img_k4;
	static Image bg1;
	static Image pattern1;
	static Image pattern2;
	static Image bg3;
	static Image biankuang;
	static Image biankuang2;
	static Image biankuang3;
	static Image biankuang4;
	static Image biankuang5;
	static Image biankuang6;
	static Image img_wb1;
	static Image img_wb4;
	static Image dim3;
	static Image dim4;
	static Image dim5;

	short focusX;
	short focusY;
	byte saveIndex;
	static byte roleIndex;
	private final static byte MENU_STATUS = 0;// 状态
	private final static byte MENU_SKILL = 1;// 武功
	private final static byte MENU_EQUIP = 2;// 装备
	private final static byte MENU_ITEM = 3;// 物品
	private final static byte MENU_Artifacts = 4;// 神器
	private final static byte MENU_TASK = 5;// 任务
	private final static byte MENU_SETUP = 7;// 设定

	/**
	 * MENU_ values are positions in the main menu. 战绩 takes 6 and 设定 takes 7.
	 */
	private final static byte MENU_success = 6;// 战绩

	static Image barBgImg;// 窗口背景图片
	static String[] operateItemArr;
	static byte operateChoosedIndex;
	final static byte OP_CHOOSEMENU = 1;// 菜单
	final static byte OP_STATUS_VIEW = 2;// 状态
	final static byte OP_SKILL_CHOOSESKILL = 3;// 武功
	final static byte OP_EQUIP_CHOOSEEQUIP = 4;// 装备
	final static byte OP_Goods = 5;// 物品
	/**
	 * opState is compared by equality, so every OP_ value must stay distinct. The numbers need not
	 * follow menu order.
	 */
	final static byte OP_success = 10;// 战绩
	final static byte OP_Artifacts = 6;// 神器
	final static byte OP_TASK_VIEW = 7;// 任务

	private final static byte WEAPONS = 0;// 武器
	private final static byte COAT = 1;// 衣服
	private final static byte CORONAL = 2;// 头盔
	private final static byte NECKLACE = 4;// 首饰
	private final static byte RING = 5;// 玉佩
	private final static byte SHOES = 3;// 鞋子
	private final static byte BANGLE = 6;// 护甲
	private final static byte TROUSER = 7;// 裤子

	final static byte OP_SETUP_CHOOSE = 8;// 系统

	final static byte OP_Nadis = 9;

	static int[] baseNumber;
	static int[] addNumber;
	static int[] tempAddNumber;
	static boolean isNumberChanging;
	static boolean[] isNumChangingOver;
	static byte opState;

	static byte viewTag;
	final static byte view_skill_Type_choose = 1;// 门抉择
	final static byte view_skill_choose = 2;// 武功抉择
	final static byte view_skillNote = 3;// 注释

	final static byte view_equip = 4;// 装备视图
	final static byte view_equip_note = 5;// 装备注释
	final static byte view_equip_replacePan = 6;// 装备替换视图
	final static byte view_equip_replace_note = 7;// 装备替换注释
	private static Image xj;

	final static byte view_setup_normal = 14;// 设定
	final static byte view_setup_save = 17;// 存档
	final static byte view_setup_load = 18;// 读取
	final static byte view_setup_help = 19;// 帮助
	final static byte view_game_set = 15;// 游戏设定
	final static byte view_setup_helpItem = 16;// 游戏帮助
	final static byte view_goods_type_choose = 8;// 物品
	final static byte view_goods_equip = 9;// 物品
	final static byte view_goods_item = 10;// 物品
	final static byte view_goods_special = 11;// 物品
	final static byte view_goods_choose_role_equip = 12;// 物品
	final static byte view_goods_choose_role_item = 13;// 物品

	final static byte view_artifacts_list = 20;// 神器列表
	final static byte view_artifacts_put_on = 21;// 神器装备

	final static byte view_nadis_list = 22;// 窍芒
	final static byte view_nadis_note = 23;// 窍芒
	final static byte view_taskView = 24;// 任务界面
	final static byte view_taskConfirm = 25;// 任务界面

	byte curEquipPosIndex;
	// 每个装备位置: { 部位, x 偏移, y 偏移 }
	short[][] curEquipDrawPos = { { WEAPONS, -30, -60 }, { BANGLE, -30, -30 },
			{ SHOES, -30, 0 }, { CORONAL, 0, -70 }, { COAT, 0, -35 },
			{ NECKLACE, 30, -60 }, { RING, 30, -30 }, { TROUSER, 30, 0 } };
	byte equipIndex;

	static byte lastUseObjectIndex;

	byte goodsTypeChooseIndex;
	static byte taskTypeIndex;
	static short goodsIndex;
	final static byte goods_Type_Item = 0;
	final static byte goods_Type_Equip = 1;
	final static byte goods_Type_special = 2;

	static ScrollPan listPan;
	ScrollPan curEquipPans;
	ScrollPan itemPans;
	ScrollPan specialPans;
	ScrollPan goodsEquipPans;
	ScrollPan taskPan;// 任务列表

	ScrollPan artifactsPans;// 神器列表

	ScrollPan[] bagEquipPans;
	private final static byte totalMenuN = 7;
	private byte selectedMenu;
	byte skillTypeIndex;

	static Animate[] levelup01;
	static ColorfulText infoText;
	static ColorfulText scrollNoteText;
	static byte putOnArtifactsChooseRoleIndex;
	static MySprite[] roles;
	private Animate[] roleBodyAnis;

	private Image lv;
	private Image biankuang04;
	private Image img_bz4;
	private String[] allHelpArr;
	private String[] helpMenu;

	private Image finger;

	/**
	 * Loads images and animations only for the screen opState is about to show. Each group is
	 * guarded by a null check, so it loads once and is reused on later visits.
	 */
	private void loadCommonData() {
		MyTools.loadNumberImg(1);
		MyTools.loadNumberImg(2);
		if (opState == OP_STATUS_VIEW || opState == OP_SKILL_CHOOSESKILL
				|| opState == OP_EQUIP_CHOOSEEQUIP || opState == OP_Goods
				|| opState == OP_Artifacts || opState == OP_SETUP_CHOOSE) {
			MyTools.loadNumberImg(3);
			MyTools.loadNumberImg(5);
		}
		if (opState == OP_STATUS_VIEW || opState == OP_SKILL_CHOOSESKILL
				|| opState == OP_EQUIP_CHOOSEEQUIP || opState == OP_Goods
				|| opState == OP_Artifacts) {
			MyTools.loadNumberImg(4);
			// Built once. A roles array that changes later does not rebuild it. A role without a
			// body index keeps a null entry.
			if (roleBodyAnis == null) {
				if (roles != null) {
					roleBodyAnis = new Animate[roles.length];
					for (byte i = 0; i < roles.length; i++) {
						short index = GameData
								.getRoleNumberIndex(roles[i].id);
						if (index >= 0) {
							String body = GameData.roleBodys[index];
							roleBodyAnis[i] = new Animate();
							// A body name without '/' is read from /role/ with /role/pics.
							// Otherwise it is a full path whose pics folder sits beside it, e.g.
							// "/x/a.av" reads pics from "/x/pics".
							if (body != null && body.indexOf("/") < 0) {
								roleBodyAnis[i].readFile("/role/" + body,
										"/role/pics", 0);
							} else {
								String memuPath = body.substring(0, body
										.lastIndexOf('/') + 1);
								roleBodyAnis[i].readFile(body, memuPath
										+ "pics", 0);
							}
						}
					}
				}
			}
			if (nameImg1 == null) {
				nameImg1 = Pool.getImageFromPool("/sys/w8.png", 0);
				nameImg2 = Pool.getImageFromPool("/sys/w9.png", 0);
				img_bz4 = Pool.getImageFromPool("/sys/bz4.png", 0);
			}
			if (xj == null) {
				xj = Pool.getImageFromPool("/sys/biao2.png", 0);
			}
		}

		if (opState == OP_Goods || opState == OP_SETUP_CHOOSE) {
			if (moneyImg_yinLiang == null) {
				moneyAv_yuanBao = new Animate();
				moneyAv_yuanBao.readFile("/sys/yuanbao.av", "/sys/pics", 0);
				moneyImg_yinLiang = Pool.getImageFromPool("/sys/w17.png", 0);
			}
		}
		if (opState == OP_CHOOSEMENU) {
			if (menuImg1 == null) {
				menuImg1 = Pool.getImageFromPool("/sys/bz1.png", 0);
				menuImg2 = Pool.getImageFromPool("/sys/w22.png", 0);
				menuBg1 = Pool.getImageFromPool("/sys/k5.png", 0);
				menuBg2 = Pool.getImageFromPool("/sys/k6.png", 0);
			}
		}
		if (opState == OP_SKILL_CHOOSESKILL) {
			if (jineng == null) {
				jineng = Pool.getImageFromPool("/sys/jineng.png", 0);
			}
			// skillIcon is only created together with skillTypeImg. The icon bytes are brightened
			// by 60 before decoding, so the pooled file itself is not used as an image.
			if (skillTypeImg == null) {
				byte[] data = Pool.getFileBytesFromPool("/icon/10.png", 0);
				data = ColorTools.changeBright(data, 60);
				skillIcon = Image.createImage(data, 0, data.length);
				skillTypeImg = Pool.getImageFromPool("/sys/w10.png", 0);
			}
		}
		if (opState == OP_STATUS_VIEW || opState == OP_EQUIP_CHOOSEEQUIP
				|| opState == OP_Goods) {
			if (menuWords == null) {
				menuWords = Pool.getImageFromPool("/sys/w3.png", 0);
				// w3.png is a grid of 2 columns by 5 rows of words, e.g. a 100x150 image gives
				// 50x30 cells.
				shuxingW = menuWords.getWidth() / 2;
				shuxingH = menuWords.getHeight() / 5;
			}
		}
		if (opState == OP_Goods) {
			if (wenzi_wuPin1 == null) {
				wenzi_wuPin1 = Pool.getImageFromPool("/sys/wp1.png", 0);
				wenzi_wuPin2 = Pool.getImageFromPool("/sys/wp2.png", 0);
			}
		}
		if (opState == OP_SETUP_CHOOSE) {
			if (wenzi_xiTong == null) {
				wenzi_xiTong = Pool.getImageFromPool("/sys/xt.png", 0);
			}
		}

		if (opState == OP_Nadis) {
			if (arrow03 == null) {
				arrow03 = Pool.getImageFromPool("/sys/arrow03.png", 0);
				// Ten level-up animations are created hidden and share one file. Their creation is
				// tied to arrow03 being null.
				levelup01 = new Animate[10];
				for (byte i = 0; i < levelup01.length; i++) {
					levelup01[i] = new Animate();
					levelup01[i].readFile("/sys/levelup01.av", "/sys/pics", 0);
					levelup01[i].visible = false;
				}
			}
			if (nadisBg == null) {
				// If the .jpg lookup returns null, the .png version is tried.
				nadisBg = Pool.getImageFromPool("/sys/jm1.jpg", 0);
				if (nadisBg == null) {
					nadisBg = Pool.getImageFromPool("/sys/jm1.png", 0);
				}
			}

			if (nadisOpenPoint1 == null) {
				nadisOpenPoint1 = Pool.getImageFromPool("/sys/jm2.png", 0);
				nadisOpenPoint2 = Pool.getImageFromPool("/sys/jm3.png", 0);
			}

		}

		if (opState == OP_EQUIP_CHOOSEEQUIP) {
			if (biankuang04 == null) {
				biankuang04 = Pool.getImageFromPool("/sys/biankuang04.png", 0);
			}
		}

		if (opState == OP_Artifacts) {
			if (artifactsLevel == null) {
				artifactsLevel = Pool.getImageFromPool("/sys/wenzi11.png", 0);
			}
			if (holdPerson == null) {
				holdPerson = Pool.getImageFromPool("/sys/wenzi10.png", 0);
				wenzi_shenqi = Pool.getImageFromPool("/sys/w33.png", 0);
			}
		}
		if (opState == OP_TASK_VIEW) {
			if (taskimg1 == null) {
				taskimg1 = Pool.getImageFromPool("/sys/rw.png", 0);
				taskimg3 = Pool.getImageFromPool("/sys/w1.png", 0);
			}
		}

		if (opState == OP_success) {
			if (successImg1 == null) {
				successImg1 = Pool.getImageFromPool("/sys/w6.png", 0);
				successImg2 = Pool.getImageFromPool("/sys/w7.png", 0);
			}
			if (img_yueli == null) {
				img_yueli = Pool.getImageFromPool("/sys/yueli.png", 0);
			}
			if (taskimg2 == null) {
				taskimg2 = Pool.getImageFromPool("/sys/icon01.png", 0);
			}
		}
	}

	/**
	 * visible stays false while data loads, so paint draws nothing half-built. If anything throws
	 * before the end, the exception is only printed and the panel stays hidden.
	 */
	public void init() {
		try {
			scrollNoteText = null;
			visible = false;
			// The pool is cleared before and after loading. Images already held in fields remain
			// reachable through those fields.
			if (Config.isClearPool) {
				Pool.clear(0);
			}
			if (Config.moreSleep) {
				try {
					System.gc();
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
			}
			loadCommonData();
			if (opState == OP_CHOOSEMENU || opState == OP_STATUS_VIEW) {
			} else if (opState == OP_SKILL_CHOOSESKILL) {
				initSkillChoosedPos(roleIndex);
				viewTag = view_skill_Type_choose;
			} else if (opState == OP_EQUIP_CHOOSEEQUIP) {
				Equip.readEquipData();
				equipIndex = 0;
				initCurEquipPan();
				initBagEquipPan();
				viewTag = view_equip;
			} else if (opState == OP_Goods) {
				initItemPan();
				itemPans.showSelect = false;
				initGoodsEquipPan();
				goodsEquipPans.showSelect = false;
				initSpecialPan();
				specialPans.showSelect = false;
				goodsIndex = 0;
				viewTag = view_goods_type_choose;
			} else if (opState == OP_TASK_VIEW) {
				// The task view and the 战绩 view share initTaskPan and drawSuccess, told apart by
				// the 0 or 1 argument.
				taskTypeIndex = 0;
				initTaskPan(0);
				viewTag = view_taskView;
			} else if (opState == OP_success) {
				taskTypeIndex = 0;
				initTaskPan(1);
				viewTag = view_taskView;
			} else if (opState == OP_SETUP_CHOOSE) {
				Vector v = new Vector();
				v.addElement("储存记录");
				v.addElement("读取记录");
				v.addElement( "购买灵石");
				v.addElement("至尊专柜");
				v.addElement("灵霄宝阁");
				v.addElement("礼包奖励");
				v.addElement("积分");
				// "游戏设置" is present only when music is allowed. The positions of "游戏帮助" and "返回标题"
				// shift by one with Config.allowMusic.
				if (Config.allowMusic) {
					v.addElement("游戏设置");
				}
				v.addElement("游戏帮助");
				v.addElement("返回标题");
				setupMenu = new String[v.size()];
				for (byte i = 0; i < setupMenu.length; i++) {
					setupMenu[i] = v.elementAt(i).toString();
				}
				initSelecteList(setupMenu, true, true);

				viewTag = view_setup_normal;
			} else if (opState == OP_Artifacts) {
				initArtifactsPan();
				loadCurArtifactImg();
				viewTag = view_artifacts_list;
			} else if (opState == OP_Nadis) {
				viewTag = view_nadis_list;
			}
			visible = true;
			if (Config.isClearPool) {
				Pool.clear(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void paint(Graphics g) {
		try {
			// While buying, the purchase screen replaces the whole panel, and nothing of the menu
			// is painted.
			if (SceneCanvas.self.game.isbuyMoney) {
				if (SceneCanvas.self.game.buymoney != null) {
					SceneCanvas.self.game.buymoney.paint(g);
				}
			} else {
				if (visible) {
					// The left margin depends on screen width: 50 from 320, 13 from 240, else 10.
					// listSpace is only ever lowered to 3 here and keeps that value for later
					// paints.
					if (Game.GamePanWidth >= 320) {
						baseX = 50;
					} else if (Game.GamePanWidth >= 240) {
						baseX = 13;
					} else {
						baseX = 10;
						listSpace = 3;
					}
					baseY = 1;
					if (opState == OP_CHOOSEMENU) {
						drawMenu(g);
					} else if (opState == OP_STATUS_VIEW) {
						drawProperty(g, roles[roleIndex], baseX, baseY);
					} else if (opState == OP_SKILL_CHOOSESKILL) {
						drawSkill(g, roles[roleIndex], baseX, baseY);
					} else if (opState == OP_Goods) {

						if (viewTag == view_goods_type_choose
								|| viewTag == view_goods_equip
								|| viewTag == view_goods_item
								|| viewTag == view_goods_special) {
							drawGoods(g, baseX, baseY);
						}

						else if (viewTag == view_goods_choose_role_equip
								|| viewTag == view_goods_choose_role_item) {
							drawGoodsChooseRole(g, baseX, baseY);
						}

					} else if (opState == OP_EQUIP_CHOOSEEQUIP) {
						drawEquip(g, roles[roleIndex], baseX, baseY);
					}else if (opState == OP_TASK_VIEW) {
						drawSuccess(g, baseX, baseY,0);
					}  else if (opState == OP_SETUP_CHOOSE) {
						drawSys(g, baseX, baseY);
					}else if (opState == OP_Artifacts) {
						drawArtifacts(g, baseX, baseY);
					} else if (opState == OP_Nadis) {
						drawNadis(g, roles[roleIndex], baseX, baseY);
					} else if (opState == OP_success) {
						drawSuccess(g, baseX, baseY,1);
					}
					// Drawn last, so the loading indicator stays over the panel.
					if (loading != null) {
						loading.drawLoading(g);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private int shuxingW;
	private int shuxingH;
	private short viewX;
	private short viewY;
	private short windowX;
	private short windowY;

	static byte useItemChooseRoleIndex;

	/**
	 * Fills the rectangle with color, then tiles img_bg over it. Rows and columns are rounded up
	 * so the last partial tile reaches the edge, e.g. h=100 with a 30-pixel tile gives 3 rows plus
	 * 1 = 4. The clip cuts the overhang, and the clip is then reset to the whole canvas, so
	 * callers should not expect their own clip to survive.
	 */
	public static void drawBG(Graphics g, int x, int y, int w, int h, int color,
			Image img_bg) {
		g.setColor(color);
		g.fillRect(x, y, w, h);
		if (img_bg != null) {
			g.setClip(x, y, w, h);

			int n_v = h / img_bg.getHeight();

			if (h % img_bg.getHeight() != 0) {
				n_v += 1;
			}

			int n_h = w / img_bg.getWidth();

			if (w % img_bg.getWidth() != 0) {
				n_h += 1;
			}

			// 奇数列镜像绘制，使拼接处连贯
			for (short i = 0; i < n_v; i++) {
				for (short j = 0; j < n_h; j++) {
					if (j % 2 == 1) {
						MyTools.drawClipImg(g, img_bg, img_bg.getWidth(),
								img_bg.getHeight(), 0, x + img_bg.getWidth()
										* j, y + img_bg.getHeight() * i, 20,
								2);
					} else {
						g.drawImage(img_bg, x + img_bg.getWidth() * j, y
								+ img_bg.getHeight() * i, 20);
					}
				}
			}

			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		}
	}

	public static void drawBG1(Graphics g, int x, int y, int w, int h) {// 背景1通用(菜单背景)
		if (bg1 == null) {
			bg1 = Pool.getImageFromPool("/sys/dim2.png", 0);
		}
		drawBG(g, x, y, w, h, 15717000, bg1);
	}

	public static void drawBG2(Graphics g, int x, int y, int w, int h,
			boolean drawUpPattern, boolean drawDownPattern,
			boolean drawUpDownEdge, boolean drawLR_corner, int bgColor) {

		g.setColor(bgColor);
		g.fillRect(x, y, w, h);

		if (drawUpDownEdge) {
			// Only dim4 is checked, but dim4 and dim5 are loaded together below. On the call that
			// loads them, no edge is drawn; the edges first show on the next paint.
			if (dim4 != null) {

				int n_h = w / dim4.getWidth();

				if (w % dim4.getWidth() != 0) {
					n_h += 1;
				}

				// The clip height runs to the bottom of the canvas, not y + h, because the lower
				// edge is anchored BOTTOM|LEFT at y + h and draws above that line. Only the sides
				// and top are cut.
				g.setClip(x, y, w, SceneCanvas.self.height);

				for (int j = 0; j < n_h; j++) {
					if (j % 2 == 1) {
						MyTools.drawClipImg(g, dim5, dim5.getWidth(),
								dim5.getHeight(), 0,
								x + dim5.getWidth() * j, y, 20,
								2);
						MyTools.drawClipImg(g, dim4, dim4.getWidth(),
								dim4.getHeight(), 0,
								x + dim4.getWidth() * j, y + h, 36,
								2);
					} else {
						// Anchor 20 is TOP|LEFT and 36 is BOTTOM|LEFT. dim5 lines the top edge and
						// dim4 the bottom edge.
						g.drawImage(dim5, x + dim5.getWidth() * j, y, 20);

						g.drawImage(dim4, x + dim4.getWidth() * j, y + h, 36);
					}
				}

				g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

			} else {
				dim4 = Pool.getImageFromPool("/sys/dim4.png", 0);
				dim5 = Pool.getImageFromPool("/sys/dim5.png", 0);
			}
		}
		if (drawUpPattern) {
			if (pattern1 == null) {
				pattern1 = Pool.getImageFromPool("/sys/likui.png", 0);
			}
			if (pattern1 != null) {
				g.drawImage(pattern1, x + w, y + 15,
						Graphics.RIGHT | Graphics.TOP);
			}
		}
		if (drawDownPattern) {
			if (pattern2 == null) {
				pattern2 = Pool.getImageFromPool("/sys/huay.png", 0);
			}
			if (pattern2 != null) {
				g.drawImage(pattern2, x, y + h - 15, Graphics.LEFT
						| Graphics.BOTTOM);
			}
		}
		// Drawn after the patterns and before the corner pieces, so the corners sit on top of the
		// outline.
		drawRect(g, x, y, w, h);
		if (drawLR_corner) {
			if (k1 == null) {
				k1 = Pool.getImageFromPool("/sys/k1.png", 0);
			}
			// One corner image serves all four corners. Each is placed with a different
			// drawClipImg mode and an anchor matching its corner: 24 TOP|RIGHT, 36 BOTTOM|LEFT, 40
			// BOTTOM|RIGHT.
			if (k1 != null) {
				g.drawImage(k1, x, y, 20);
				MyTools.drawClipImg(g, k1, k1.getWidth(), k1.getHeight(), 0, x
						+ w, y, 24, 2);
				MyTools.drawClipImg(g, k1, k1.getWidth(), k1.getHeight(), 0, x,
						y + h, 36, 1);
				MyTools.drawClipImg(g, k1, k1.getWidth(), k1.getHeight(), 0, x
						+ w, y + h, 40, 3);
			}
		}
	}

	/**
	 * Three nested one-pixel outlines, each inset by one more pixel. MIDP drawRect covers width+1
	 * by height+1 pixels, so subtracting 1 keeps each outline inside w by h.
	 */
	private static void drawRect(Graphics g, int x, int y, int w, int h) {

		g.setColor(0xA56C22);
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(0xFDD977);
		g.drawRect(x + 1, y + 1, w - 2 - 1, h - 2 - 1);
		g.setColor(0x1C1C1C);
		g.drawRect(x + 2, y + 2, w - 4 - 1, h - 4 - 1);
	}

	public static void drawBG3(Graphics g, int x, int y, int w, int h) {// 背景3通用(菜单背景)
		if (bg3 == null) {
			bg3 = Pool.getImageFromPool("/sys/menubg03.png", 0);
		}
		drawBG(g, x, y, w, h, 0xD9A68F, bg3);
	}

	public static void drawFrame1(Graphics g, int x, int y, int w, int h) {
		drawFrame1(g, x, y, w, h, true, 1);
	}

	private Image menuBg1;

	private Image menuBg2;
	private Image menuWords;
	private Image menuImg1;
	private Image menuImg2;
	ColorfulText noteText;

	ColorfulText artifactNote1;
	private Animate artifactsImgAni;
	private Animate avSelected;
	ColorfulText helpText;
	ColorfulText suitEquipNoteText;

	static Image arrow06;

	static Image arrow03;

	static short[] arrow3OffY;

	private Image nadisBg;

	private Image nadisOpenPoint1;

	private Image nadisOpenPoint2;

	static Image hpMpBarImg;

	static Image img_hpMpExp;
	byte curChoosedNadisNumber = 1;
	private Image wenzi_wuPin1;
	private Image wenzi_wuPin2;
	String[] goodsTopList = { "道具", "装备", "特殊" };

	private Image img_yueli;

	int baseX = 0;
	private int baseY = 0;
	String[] setupMenu;
	private Image wenzi_xiTong;

	private Image sysHead;
	private Image skillTypeImg;
	Loading loading;
	private Image moneyImg_yinLiang;

	private Animate moneyAv_yuanBao;

	private Image jineng;
	Image skillIcon;
	byte curChoosedSkillNumber = 1;
	private Image taskimg1;
	private Image taskimg3;

	private Image taskimg2;

	private Image artifactsLevel;
	private Image holdPerson;
	private Image wenzi_shenqi;

	private Image nameImg1;

	private Image nameImg2;

	Animate[] rolePutOnArtifactsAnis;

	byte[] targetRoleIndex;

	byte[] rolePutOnArtifactsNum;

	boolean cancelCondition;

	Task[] curShowTasks;

	private Image successImg1;
	private Image successImg2;

	byte listSpace = 13;
	boolean visible = false;
}
