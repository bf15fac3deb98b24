/*
 * Draws and drives the in-game system menu: a top list of seven entries and the pages it opens,
 * which are character attributes, skills, equipment, goods, quests and records, artifacts, system
 * settings and a nadis page. The static opState picks the page and viewTag picks the sub-view
 * inside it. chooseMenu turns the highlighted entry into an opState and calls init, which loads
 * resources through loadCommonData, builds that page's ScrollPan lists and sets the first viewTag;
 * paint then dispatches on opState every frame to one draw method. Public static helpers (drawBG*,
 * drawFrame*, drawTitleItem, drawHPMPBar, drawNumberChanging) share images cached in static
 * fields, and clearStaticImg drops them. Equipment methods move Equip objects between
 * roles[roleIndex].equip and GameData.realEquipInBag, then call GameData.updateRoleData and
 * rebuild the affected lists.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SystemPan {
	/**
	 * Frame, corner, strip and pattern images are static and loaded lazily from Pool by the static
	 * drawing helpers the first time they are needed; clearStaticImg sets them back to null, so
	 * the next draw that uses them loads them again.
	 */
	static Image k1;
	static Image img_k2;
	static Image img_k4;
	static Image bg1;
	static Image pattern1;
	static Image pattern2;
	static Image bg3;
	static Image biankuang;// 镜头边框角
	static Image biankuang2;// 镜头竖边
	static Image biankuang3;
	static Image biankuang4;
	static Image biankuang5;
	static Image biankuang6;
	static Image img_wb1;
	static Image img_wb4;
	static Image dim3;
	static Image dim4;
	static Image dim5;

	/**
	 * Position, in skill-tree coordinates, of the currently chosen skill icon; initSkillChoosedPos
	 * sets it from Skill.getSkPointPos, locateWindow centres the visible window on it and
	 * drawSkillTree draws the selection frame around it.
	 */
	short focusX;
	short focusY;
	/**
	 * Save slot passed to GameData.drawRmsRecord while the save or load view of the setup page is
	 * shown.
	 */
	byte saveIndex;
	/**
	 * Index into roles of the character whose status, skills, equipment or nadis are shown; it is
	 * static, so it survives init calls and page switches and must stay below roles.length.
	 */
	static byte roleIndex;
	/**
	 * Values compared with selectedMenu in chooseMenu, each mapping to one OP_ state; MENU_success
	 * is 6 and MENU_SETUP is 7, so the numbers do not follow the declaration order.
	 */
	private final static byte MENU_STATUS = 0;// 状态
	private final static byte MENU_SKILL = 1;// 武功
	private final static byte MENU_EQUIP = 2;// 装备
	private final static byte MENU_ITEM = 3;// 物品
	private final static byte MENU_Artifacts = 4;// 神器
	private final static byte MENU_TASK = 5;// 任务
	private final static byte MENU_SETUP = 7;// 设定

	private final static byte MENU_success = 6;// 战绩

	static Image barBgImg;// 窗口背景图片
	/**
	 * Labels of the pop-up operation list. A non-null array means the pop-up is open: drawEquip
	 * and drawGoods draw it on top, and drawAbilityChange reads the highlighted label to decide
	 * which change to preview. recoverOperateListData closes it.
	 */
	static String[] operateItemArr;
	/**
	 * Index of the highlighted row in operateItemArr; drawOperateList draws that row in the
	 * highlight style.
	 */
	static byte operateChoosedIndex;
	/**
	 * Values of opState. init and paint each branch on them, so a new page needs a branch in both;
	 * values are unique but not in declaration order (OP_success is 10, OP_Nadis 9).
	 */
	final static byte OP_CHOOSEMENU = 1;// 菜单
	final static byte OP_STATUS_VIEW = 2;// 状态
	final static byte OP_SKILL_CHOOSESKILL = 3;// 武功
	final static byte OP_EQUIP_CHOOSEEQUIP = 4;// 装备
	final static byte OP_Goods = 5;// 物品
	final static byte OP_success = 10;// 战绩
	final static byte OP_Artifacts = 6;// 神器
	final static byte OP_TASK_VIEW = 7;// 任务

	/**
	 * Equipment slot numbers, used as indices into a role's equip array, into
	 * GameData.realEquipInBag and into bagEquipPans; curEquipDrawPos pairs each with a screen
	 * offset around the body.
	 */
	private final static byte WEAPONS = 0;// 武器
	private final static byte COAT = 1;// 衣服
	private final static byte CORONAL = 2;// 头盔
	private final static byte NECKLACE = 4;// 首饰
	private final static byte RING = 5;// 玉佩
	private final static byte SHOES = 3;// 鞋子
	private final static byte BANGLE = 6;// 护甲
	private final static byte TROUSER = 7;// 裤子

	final static byte OP_SETUP_CHOOSE = 8;// 系统

	/**
	 * No MENU_ value maps to this state in chooseMenu; its page draws through drawNadis and loads
	 * its images in loadCommonData.
	 */
	final static byte OP_Nadis = 9;

	static int[] baseNumber;// 显示人物属性左边数值
	static int[] addNumber;// 增加的属性右边数值 单独显示 属性右边的数值
	/**
	 * Part of each addNumber entry already shown. drawNumberChanging raises it by steps toward
	 * addNumber, so the displayed value baseNumber+tempAddNumber rolls up to the final total.
	 */
	static int[] tempAddNumber;
	static boolean isNumberChanging;// 当属性值有变化，是否正在进行滚动效果
	/**
	 * Per-index flag that drawNumberChanging sets once both the roll-up and that index's level-up
	 * animation have finished; drawProperty clears all roll-up data when every flag is true.
	 */
	static boolean[] isNumChangingOver;
	/**
	 * Current page selector; static, so its value persists between separate uses of the panel.
	 */
	static byte opState;

	/**
	 * Sub-view inside the current page. The view_ constants below all have distinct values, and
	 * each draw method and input path compares against them.
	 */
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

	/**
	 * Index into curEquipDrawPos of the highlighted slot around the body; initCurEquipPan converts
	 * it into the slot number stored in equipIndex.
	 */
	byte curEquipPosIndex;
	// 每个装备位置: { 部位, x 偏移, y 偏移 }
	short[][] curEquipDrawPos = { { WEAPONS, -30, -60 }, { BANGLE, -30, -30 },
			{ SHOES, -30, 0 }, { CORONAL, 0, -70 }, { COAT, 0, -35 },
			{ NECKLACE, 30, -60 }, { RING, 30, -30 }, { TROUSER, 30, 0 } };
	/**
	 * Slot number (WEAPONS to TROUSER) the equipment page currently works on; it indexes
	 * roles[].equip, GameData.realEquipInBag, bagEquipPans and Equip.equipTypeNames.
	 */
	byte equipIndex;

	/**
	 * Set by returnGoodsState to the first chosen target role before the target list is dropped.
	 */
	static byte lastUseObjectIndex;

	/**
	 * Goods tab, compared with goods_Type_Item, goods_Type_Equip and goods_Type_special; drawGoods
	 * also passes it to drawTitleItem as the highlighted tab.
	 */
	byte goodsTypeChooseIndex;
	static byte taskTypeIndex;// 成功界面当前显示的类型
	/**
	 * Remembered row for the goods lists. initItemPan, initSpecialPan and initGoodsEquipPan clamp
	 * it to the last row of their list when it is too large.
	 */
	static short goodsIndex;
	final static byte goods_Type_Item = 0;
	final static byte goods_Type_Equip = 1;
	final static byte goods_Type_special = 2;

	/**
	 * Single static list shared by the setup menu and the help titles; initSelecteList replaces it
	 * and drawSelecteList paints it, so only one of these lists exists at a time.
	 */
	static ScrollPan listPan;
	ScrollPan curEquipPans;
	ScrollPan itemPans;
	ScrollPan specialPans;
	ScrollPan goodsEquipPans;
	ScrollPan taskPan;// 任务列表

	ScrollPan artifactsPans;// 神器列表

	/**
	 * One ScrollPan per equipment slot, eight in all, created lazily by initBagEquipPan and only
	 * ever rebuilt for the current equipIndex.
	 */
	ScrollPan[] bagEquipPans;
	/**
	 * Number of entries drawMenu draws; nextChoice and prevChoice wrap selectedMenu over 0 to 6 to
	 * match.
	 */
	private final static byte totalMenuN = 7;
	private byte selectedMenu;
	byte skillTypeIndex;

	static Animate[] levelup01;// hero升级动画
	static ColorfulText infoText;
	static ColorfulText scrollNoteText;
	static byte putOnArtifactsChooseRoleIndex;
	static MySprite[] roles;// 当前页面显示的角色精灵组
	/**
	 * Body animations parallel to roles, built once in loadCommonData; a slot stays null when the
	 * role has no body entry, and draw code skips null slots.
	 */
	private Animate[] roleBodyAnis;

	private Image lv;
	private Image biankuang04;
	private Image img_bz4;
	private String[] allHelpArr;
	private String[] helpMenu;

	private Image finger;

	/**
	 * Loads only what the current opState needs. Number-digit sets 1 and 2 are loaded for every
	 * page; later groups depend on opState. Each group is guarded by a null test on one of its
	 * fields, so re-entering a page reuses the cached images and the other fields of a group are
	 * always loaded together with the tested one.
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
			// The body animations are built once for the roles present at that time; a role whose
			// id has no index in GameData gets a null slot.
			if (roleBodyAnis == null) {
				if (roles != null) {
					roleBodyAnis = new Animate[roles.length];
					for (byte i = 0; i < roles.length; i++) {
						short index = GameData
								.getRoleNumberIndex(roles[i].id);
						if (index >= 0) {
							String body = GameData.roleBodys[index];
							roleBodyAnis[i] = new Animate();
							// A body name without a slash is read from /role with pictures from
							// /role/pics; a name containing a slash uses its own folder plus
							// "pics", so a/b.av reads pictures from a/pics.
							if (body != null && body.indexOf("/") < 0) {
								roleBodyAnis[i].readFile("/role/" + body,
										"/role/pics", 0);
							} else if (body != null) {
								String folderPath = body.substring(0, body
										.lastIndexOf('/') + 1);
								roleBodyAnis[i].readFile(body, folderPath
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
			if (skillTypeImg == null) {
				// The icon for unlearned skills is made from the raw bytes of /icon/10.png passed
				// through ColorTools.changeBright with 60; drawSkillTree draws it for skills the
				// role does not have.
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
				// The attribute-label sheet is cut into 2 columns and 5 rows; shuxingW and
				// shuxingH are one cell, used as the clip size by drawProperty and
				// drawAbilityChange.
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
				// Ten level-up animations, one per index drawNumberChanging can use (0 to 7 for
				// attribute rows, 8 and 9 for HP and MP); all start hidden and play only when made
				// visible.
				levelup01 = new Animate[10];
				for (byte i = 0; i < levelup01.length; i++) {
					levelup01[i] = new Animate();
					levelup01[i].readFile("/sys/levelup01.av", "/sys/pics", 0);
					levelup01[i].visible = false;
				}
			}
			if (nadisBg == null) {
				// The JPEG background is requested first, and the PNG one only when the pool
				// returns null for it.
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
	 * Resets the page for the current opState: clears the cached scroll note, hides the panel,
	 * optionally clears the Pool and pauses 200 ms after a garbage collection, loads resources,
	 * then builds the page's lists and first viewTag. visible becomes true only at the end, so if
	 * an exception interrupts setup, paint keeps drawing nothing; the exception is printed and
	 * swallowed.
	 */
	public void init() {
		try {
			scrollNoteText = null;
			visible = false;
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
			// The menu and status pages need no list setup; everything they draw comes from
			// loadCommonData and the roles.
			if (opState == OP_CHOOSEMENU || opState == OP_STATUS_VIEW) {
			} else if (opState == OP_SKILL_CHOOSESKILL) {
				initSkillChoosedPos(roleIndex);
				viewTag = view_skill_Type_choose;
			} else if (opState == OP_EQUIP_CHOOSEEQUIP) {
				// Equipment tables must be read before initCurEquipPan and initBagEquipPan,
				// because the bag list looks up names, icons and colours in Equip.
				Equip.readEquipData();
				equipIndex = 0;
				initCurEquipPan();
				initBagEquipPan();
				viewTag = view_equip;
			} else if (opState == OP_Goods) {
				// All three goods lists are built up front with their selection hidden, so
				// switching tabs only changes which list drawGoods paints; goodsIndex is zeroed
				// after the lists are built, so their starting row follows its previous value.
				initItemPan();
				itemPans.showSelect = false;
				initGoodsEquipPan();
				goodsEquipPans.showSelect = false;
				initSpecialPan();
				specialPans.showSelect = false;
				goodsIndex = 0;
				viewTag = view_goods_type_choose;
			} else if (opState == OP_TASK_VIEW) {
				// Quests and records share initTaskPan and view_taskView; the argument 0 lists
				// quest types and 1 lists record types, and taskTypeIndex starts at the first tab.
				taskTypeIndex = 0;
				initTaskPan(0);
				viewTag = view_taskView;
			} else if (opState == OP_success) {
				taskTypeIndex = 0;
				initTaskPan(1);
				viewTag = view_taskView;
			} else if (opState == OP_SETUP_CHOOSE) {
				// The menu is collected in a Vector because the game-settings entry is added only
				// when Config.allowMusic is set, giving nine or ten entries; it is then copied
				// into setupMenu and handed to initSelecteList.
				Vector v = new Vector();
				v.addElement("储存记录");
				v.addElement("读取记录");
				v.addElement( "购买灵石");
				v.addElement("至尊专柜");
				v.addElement("灵霄宝阁");
				v.addElement("礼包奖励");
				v.addElement("积分");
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
				// The artifact list must exist before loadCurArtifactImg, which reads the selected
				// row of artifactsPans to pick the animation to load.
				initArtifactsPan();
				loadCurArtifactImg();
				viewTag = view_artifacts_list;
			} else if (opState == OP_Nadis) {
				viewTag = view_nadis_list;
			}
			visible = true;
			// With Config.isClearPool the Pool is cleared both before and after loading, so pages
			// rely on the images they already hold in fields.
			if (Config.isClearPool) {
				Pool.clear(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws one frame. While the buy-money screen is active only that screen is drawn. Otherwise,
	 * when visible, baseX is chosen by width (50 from 320 px, 13 from 240 px, else 10 with
	 * listSpace 3), the draw method for opState runs, and any loading overlay is drawn last so it
	 * covers the page. Exceptions are printed so a failing frame is only logged.
	 */
	public void paint(Graphics g) {
		try {
			if (SceneCanvas.self.game.isbuyMoney) {
				if (SceneCanvas.self.game.buymoney != null) {
					SceneCanvas.self.game.buymoney.paint(g);
				}
			} else {
				if (visible) {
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
						// The status, skill, equipment and nadis pages index roles with the static
						// roleIndex, so it must point at an existing role.
						drawProperty(g, roles[roleIndex], baseX, baseY);
					} else if (opState == OP_SKILL_CHOOSESKILL) {
						drawSkill(g, roles[roleIndex], baseX, baseY);
					} else if (opState == OP_Goods) {

						// The goods page has two draw paths: the tab and list views go through
						// drawGoods, the two target-choice views through drawGoodsChooseRole.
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
	/**
	 * Top-left corner of the visible part of the skill tree, set by setViewWindow; drawSkillTree
	 * translates by it so tree coordinates map into the box on screen.
	 */
	private short viewX;
	private short viewY;
	/**
	 * Window origin computed by locateWindow after clamping to zero, then passed on to
	 * setViewWindow.
	 */
	private short windowX;
	private short windowY;

	/**
	 * Index into targetRoleIndex of the role shown in the goods target views; returnGoodsState
	 * resets it to 0.
	 */
	static byte useItemChooseRoleIndex;

	/**
	 * Fills the rectangle with a colour and, when an image is given, tiles it over the rectangle
	 * under a clip, rounding the tile counts up. Example: w=100 with 32-px tiles gives 100/32=3
	 * plus 1 for the remainder, so 4 columns, the last one cut by the clip. The clip is reset to
	 * the whole canvas afterwards, so any clip a caller had set is lost.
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
						// Anchor 20 is Graphics.LEFT|Graphics.TOP, the anchor most calls in this
						// class use.
						g.drawImage(img_bg, x + img_bg.getWidth() * j, y
								+ img_bg.getHeight() * i, 20);
					}
				}
			}

			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		}
	}

	/**
	 * If the pool has no such image, bg1 stays null and drawBG only fills the colour.
	 */
	public static void drawBG1(Graphics g, int x, int y, int w, int h) {// 背景1通用(菜单背景)
		if (bg1 == null) {
			bg1 = Pool.getImageFromPool("/sys/dim2.png", 0);
		}
		drawBG(g, x, y, w, h, 15717000, bg1);
	}

	/**
	 * Panel background drawn in this order: fill, optional top and bottom strips, optional corner
	 * patterns, the three-line border from drawRect, then optional corner pieces on top. On the
	 * first call with drawUpDownEdge the strip images are only loaded, so the strips appear from
	 * the next call.
	 */
	public static void drawBG2(Graphics g, int x, int y, int w, int h,
			boolean drawUpPattern, boolean drawDownPattern,
			boolean drawUpDownEdge, boolean drawLR_corner, int bgColor) {

		g.setColor(bgColor);
		g.fillRect(x, y, w, h);

		if (drawUpDownEdge) {
			if (dim4 != null) {

				int n_h = w / dim4.getWidth();

				if (w % dim4.getWidth() != 0) {
					n_h += 1;
				}

				// The clip keeps the strips inside the panel width; the bottom strip uses anchor
				// 36 (LEFT|BOTTOM) at y+h, so it sits inside the panel above its bottom edge.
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
				// pattern1 is drawn at the top-right, 15 px below the top edge (RIGHT|TOP);
				// pattern2 at the bottom-left, 15 px above the bottom edge (LEFT|BOTTOM).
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
		drawRect(g, x, y, w, h);
		// k1 is the top-left corner; the other three corners are drawn through MyTools.drawClipImg
		// with modes 2, 1 and 3 at anchors 24 (RIGHT|TOP), 36 (LEFT|BOTTOM) and 40 (RIGHT|BOTTOM).
		if (drawLR_corner) {
			if (k1 == null) {
				k1 = Pool.getImageFromPool("/sys/k1.png", 0);
			}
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
	 * Three nested one-pixel outlines, each inset one more pixel. Graphics.drawRect covers width+1
	 * pixels, so the widths are w-1, w-3 and w-5: for w=100 the outlines span x..x+99, x+1..x+98
	 * and x+2..x+97.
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

	/**
	 * Shortcut that draws the corners and uses frame style 1.
	 */
	public static void drawFrame1(Graphics g, int x, int y, int w, int h) {
		drawFrame1(g, x, y, w, h, true, 1);
	}

	private Image menuBg1;

	private Image menuBg2;
	private Image menuWords;// 属性美术字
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

	boolean cancelCondition;// 是否取消装备使用条件

	Task[] curShowTasks;

	private Image successImg1;
	private Image successImg2;

	byte listSpace = 13;
	boolean visible = false;

    /*******************************************************************************
     *
     *
     * 外观 以及 属性信息
     *
     *
     *******************************************************************************/
    /**
     * 绘制镜头1
     * @param g
     * @param x
     * @param y
     * @param w
     * @param h
     * @param isDrawAngle
     * @param frameType    1: 边框右上角新砖块  其他:边框右上角老砖块
     */
    public static void drawFrame1(Graphics g, int x, int y, int w, int h, boolean isDrawAngle, int frameType) {
        // frameType 1 uses one set of edge tiles and corner piece, any other value a second set;
        // each set is loaded on first use. Left and right edges are tiled down the height (the
        // right one mirrored through drawClipImg mode 2), top and bottom tiled across the width
        // (the bottom through mode 1), all under a clip set to the frame and reset afterwards.
        Image img_kuang1;
        Image img_kuang2;
        if (frameType == 1) {
            if (biankuang2 == null) {
                biankuang2 = Pool.getImageFromPool("/sys/wb3.png", 0);
                biankuang3 = Pool.getImageFromPool("/sys/wb7.png", 0);
            }
            img_kuang1 = biankuang2;
            img_kuang2 = biankuang3;
        } else {
            if (biankuang5 == null) {//1代砖块
                biankuang5 = Pool.getImageFromPool("/sys/k12.png", 0);
                biankuang6 = Pool.getImageFromPool("/sys/k11.png", 0);
            }
            img_kuang1 = biankuang5;
            img_kuang2 = biankuang6;
        }
        if (img_kuang1 != null) {
            g.setClip(x, y, w, h);
            // Tile count rounds up, e.g. h=220 with 16-px tiles gives 13 plus 1 for the 12-px
            // remainder, 14 tiles.
            int k = h / img_kuang1.getHeight();
            if (h % img_kuang1.getHeight() != 0) {
                k++;
            }
            for (short i = 0; i < k; i++) {
                g.drawImage(img_kuang1, x, i * img_kuang1.getHeight() + y, 20);
                MyTools.drawClipImg(g, img_kuang1, img_kuang1.getWidth(), img_kuang1.getHeight(), 0, x + w - img_kuang1.getWidth(), y + i * img_kuang1.getHeight(), 20, 2);
            }
            k = w / img_kuang2.getWidth();
            if (w % img_kuang2.getWidth() != 0) {
                k++;
            }
            for (short i = 0; i < k; i++) {
                g.drawImage(img_kuang2, i * img_kuang2.getWidth() + x, y, 20);
                MyTools.drawClipImg(g, img_kuang2, img_kuang2.getWidth(), img_kuang2.getHeight(), 0, x + i * img_kuang2.getWidth(), y + h - img_kuang2.getHeight(), 20, 1);
            }
            g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
        }
        if (isDrawAngle) {
            Image img_kuang3;
            if (frameType == 1) {
                //新砖块
                if (biankuang == null) {
                    biankuang = Pool.getImageFromPool("/sys/wb6.png", 0);
                }
                img_kuang3 = biankuang;
            } else {
                if (biankuang4 == null) {
                    biankuang4 = Pool.getImageFromPool("/sys/k7.png", 0);
                }
                img_kuang3 = biankuang4;
            }
            if (img_kuang3 != null) {
                // The offset is 0, so all four corners sit exactly on the frame edges; the three
                // other corners are the same image with the named Sprite transforms at anchors 24,
                // 36 and 40.
                byte fix = 0; //影响镶砖镜头角
                g.drawImage(img_kuang3, x, y, 20);
                MyTools.drawRegion(g, img_kuang3, 0, 0, img_kuang3.getWidth(), img_kuang3.getHeight(), Sprite.TRANS_MIRROR, x + w - fix, y, 24); //右上
                MyTools.drawRegion(g, img_kuang3, 0, 0, img_kuang3.getWidth(), img_kuang3.getHeight(), Sprite.TRANS_MIRROR_ROT180, x, y + h - fix, 36); //左下
                MyTools.drawRegion(g, img_kuang3, 0, 0, img_kuang3.getWidth(), img_kuang3.getHeight(), Sprite.TRANS_ROT180, x + w - fix, y + h - fix, 40);//右下
            }
        }
    }

    /**绘制镜头2*/
    public static void drawFrame2(Graphics g, int x, int y, int w, int h) {
        // Draws one horizontal row of tiles from x across width w at y, alternate tiles through
        // drawClipImg mode 2. The first call only loads the image and draws nothing.
        if (dim3 == null) {
            dim3 = Pool.getImageFromPool("/sys/dim3.png", 0);
        } else {
            int k = w / dim3.getWidth();
            if (w % dim3.getWidth() != 0) {
                k++;
            }
            for (int j = 0; j < k; j++) {
                if (j % 2 == 1) {
                    MyTools.drawClipImg(g, dim3, dim3.getWidth(), dim3.getHeight(), 0, x + j * dim3.getWidth(), y, 20, 2);
                } else {
                    g.drawImage(dim3, j * dim3.getWidth() + x, y, 20);
                }
            }
        }
    }

    /**
     * 绘制矩形框
     * @param g
     * @param x
     * @param y
     * @param w
     * @param h
     */
    public static void drawRectBg(Graphics g, int x, int y, int w, int h) {
        //阴影部分
        g.setColor(0XF4E2C1);
        // Same layout as drawRect: a fill followed by three nested outlines whose widths shrink by
        // 1, 3 and 5 pixels.
        g.fillRect(x, y, w, h);
        //边框
        g.setColor(0X6F5B47);
        g.drawRect(x, y, w - 1, h - 1);
        g.setColor(0XFBEFEB);
        g.drawRect(x + 1, y + 1, w - 1 - 1 - 1, h - 1 - 1 - 1);
        g.setColor(0XBC9C91);
        g.drawRect(x + 2, y + 2, w - 1 - 1 - 1 - 2, h - 1 - 1 - 1 - 2);
    }

    /**
     * 绘制人物名，人物动画，等级及状态条【显示人物属性用】
     * @param g
     * @param role
     * @param roleIndex
     * @param baseX
     * @param baseY
     * @param type  1为绘制第三条状态条，2为显示技能点
     * @return
     */
    private short drawHeadEtc(Graphics g, MySprite role, byte roleIndex, int baseX, int baseY, int type) {
        //名称
        byte[] rolesId = null;
        // The role ids become the tab list of drawTitleItem: each id selects its row of the name
        // image, cut into three rows, and the tab at roleIndex is highlighted; drawStar true adds
        // the role-switch arrows when there are several roles.
        for (byte i = 0; i < roles.length; i++) {
            rolesId = Tools.addToByteArr(rolesId, roles[i].id);
        }
        short nameItemH = drawTitleItem(g, baseY, nameImg2, nameImg1, rolesId, roleIndex, true, 3);
        //人物
        int x_person = 0, y_person = baseY + nameItemH;
        byte animX = 22, animAct = 4, max_person_h = 70, max_person_w = 45;
        int space_x = 8;
        // Up to 240 px wide, baseX moves 9 px at exactly 240 and the gap between body, level badge
        // and bars is half of what remains after both margins, the 45-px body, 120 px of bars and
        // the badge. Wider screens keep an 8-px gap and centre a block of badge width plus 181 px:
        // with a 40-px badge on 320 px, baseX is (320-221)/2 = 49.
        if (Game.GamePanWidth <= 240) {
            if (Game.GamePanWidth == 240) {
                baseX = baseX + 9;
            }
            space_x = (Game.GamePanWidth - baseX * 2 - max_person_w - 120 - img_bz4.getWidth()) / 2;
        } else {
            int uio_style_1_max_w = img_bz4.getWidth() + 165 + 16; 
            baseX = (Game.GamePanWidth - uio_style_1_max_w) / 2;
        }
        x_person = baseX;
        if (roleBodyAnis != null && roleBodyAnis[roleIndex] != null) {//绘制人物
            roleBodyAnis[roleIndex].setAct(animAct);
            roleBodyAnis[roleIndex].setPosition(x_person + animX, y_person + max_person_h);
            roleBodyAnis[roleIndex].paint(g);
            // The body animation advances only on even thread steps, so it runs at half the frame
            // rate.
            if (SceneCanvas.self.threadStep % 2 == 0) {
                roleBodyAnis[roleIndex].nextFrame(true);
            }
            if (Config.debug) {
                roleBodyAnis[roleIndex].paintBlock(g);
            }
        }
        //等级
        int x_num_lv = x_person + max_person_w + space_x - 6;
        int y_num_lv = y_person + 9;
        g.drawImage(img_bz4, x_num_lv, y_num_lv, 20);
        Tools.drawNumberImage(g, role.statusData[0], x_num_lv + img_bz4.getWidth() / 2, y_num_lv + 4, MyTools.num4, MyTools.num4W, MyTools.num4H, 17);
        //状态
        int x_proStatus = x_num_lv + img_bz4.getWidth() + space_x, y_proStatus = y_num_lv, leijiHao = 48;
        //体力
        drawHPMPBar(g, role, x_proStatus, y_proStatus, MyTools.num2, MyTools.num2, MyTools.num2W, MyTools.num2H, 1, true);
       //内力
        drawHPMPBar(g, role, x_proStatus, y_proStatus + 22, MyTools.num3, MyTools.num3, MyTools.num3W, MyTools.num3H, 2, true);
        //耐力
        if (type == 1) {
            // The third bar sits 22*48/24 = 44 px below the first, two 22-px rows down.
            drawHPMPBar(g, role, x_proStatus, y_proStatus + 22 * leijiHao / 24, MyTools.num5, MyTools.num5, MyTools.num5W, MyTools.num5H, 3, true);
        } else if (type == 2) {
            // Type 2 shows the skill-point image and statusData[28] in place of the third bar;
            // drawSkill checks the same value before offering a level-up.
            if (jineng != null) {
                int jinengx = x_proStatus + 10;
                int jinengy = y_proStatus + 22 * leijiHao / 24 - 3;
                g.drawImage(jineng, jinengx, jinengy, 20);
                Tools.drawNumberImage(g, roles[roleIndex].statusData[28], jinengx + jineng.getWidth() + 5, jinengy + 2, MyTools.num1, MyTools.num1W, MyTools.num1H, -3, 0, 20);
            }
        }
        // Returns the y just below the header block, bar row plus 72, which callers use as the top
        // of their next panel.
        return (short) (y_proStatus + 72);
    }

    /** 绘制角色属性
     * @param g
     * @param role
     * @param baseX
     * @param baseY
     */
    private void drawProperty(Graphics g, MySprite role, int baseX, int baseY) {
        //背景
        drawBG1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
        //框2
        if (roles.length < 3 || Game.GamePanWidth > 240) {
            // The top strip is drawn only with fewer than three roles or on screens wider than 240
            // px, the same test drawTitleItem applies to its side ornaments.
            drawFrame2(g, 0, baseY + 10, Game.GamePanWidth, 0);
        }
        //框1
        drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);//镜头边框
        MyTools.drawButton(g, new short[]{1, 2, 3, 4}, 0, SceneCanvas.self.height - MyTools.buttonH, Game.GamePanWidth - MyTools.buttonW, (byte) 3);//OK
        // drawHeadEtc returns the y where the attribute panel begins.
        int hpEtcH = drawHeadEtc(g, role, SystemPan.roleIndex, baseX, baseY, 1);//头像等动画
        //背景1 左边信息条
        int x_proBg = baseX, y_proBg = hpEtcH;
        // Panel height leaves room for the button bar, its margin and 5 px more.
        int h_proBg = SceneCanvas.self.height - y_proBg - (MyTools.buttonH + MyTools.off_side) - 5;
        drawBG2(g, x_proBg, y_proBg, Game.GamePanWidth - x_proBg * 2, h_proBg, true, true, true, true, 0XF0D446);
        //信息
        int x_pro = x_proBg + listSpace, y_pro = y_proBg + listSpace, w_pro = Game.GamePanWidth - x_pro * 2, h_pro = h_proBg - listSpace * 2;
        byte rows = 4, columns = 2;
        // Four rows of labels share the inner height and the rest is split into five gaps.
        // Example: h_pro 160 and shuxingH 20 give (160-80)/5 = 16-px gaps and rows 36 px apart. If
        // the labels do not fit, the gap is clamped to 0 and the rows simply stack.
        short spaceY = (short) ((h_pro - shuxingH * rows) / 5);
        if(spaceY<0){
            spaceY=0;
        }
        int rowSpace = shuxingH + spaceY, colSpace = w_pro / (columns);
        y_pro += spaceY;
        byte numOffX = 5;//数字x偏移
        Image numImg = MyTools.num1;
        int numImgW = MyTools.num1W, numImgH = MyTools.num1H,numOffY=(shuxingH-numImgH)/2;
         
        // Eight cells in two columns: i%2 picks the column and i/2 the row, so i=5 sits in the
        // second column of the third row. Cell i of the label sheet is paired with the matching
        // role getter.
        for (byte i = 0; i < 8; i++) {
            int imgX = x_pro + i % columns * colSpace;
            int imgY = y_pro + i / columns * rowSpace;
             //绘制属性文字
            Tools.drawClipImg(g, menuWords, shuxingW, shuxingH, i, imgX, imgY, 20, 0);
            //绘制属性数字
            int numX = imgX + shuxingW + numOffX;
            int num = 0;
            if (i == 0) {
                num = role.getShowTotalPr1();
            } else if (i == 1) {
                num = role.getShowTotalAtk();
            } else if (i == 2) {
                num = role.getShowTotalPr2();
            } else if (i == 3) {
                num = role.getShowTotalDef();
            } else if (i == 4) {
                num = role.getShowTotalPr3();
            } else if (i == 5) {
                num = role.getShowTotalDodge();
            } else if (i == 6) {
                num = role.getShowTotalPr4();
            } else if (i == 7) {
                num = role.getShowTotalCrit();
            }
            // During a roll-up drawNumberChanging draws baseNumber+tempAddNumber for index i
            // instead of the getter's value.
            if (!isNumberChanging) {
                Tools.drawNumberImage(g, num, numX, imgY + numOffY, numImg, numImgW, numImgH, 20);
            } else {
                drawNumberChanging(g, numImg, numImgW, numImgH, numX, imgY + numOffY, i, false);
            }            
        }
        
        StringBuffer bf=new StringBuffer();
        // When every index reports finished, all roll-up state is cleared and the next frame draws
        // plain totals; the null checks skip this when no roll-up data was set up.
        if (isNumberChanging && baseNumber != null && addNumber != null && tempAddNumber != null && isNumChangingOver != null) {
            boolean isChangeOver = true;
            for (byte i = 0; i < isNumChangingOver.length; i++) {
                if (!isNumChangingOver[i]) {
                    isChangeOver = false;
                    break;
                }
            }
            if (isChangeOver) {
               clearNumberChangingData();
            }
        }
        // The <3>...</> markers are part of the text handed to ColorfulText.addText; the
        // role-switch hint is appended only when there is more than one role.
        bf.append("<3>O图标</>进入<3>经脉界面</>，打通或升级<3>经脉，提升能力</>");
        if(roles.length > 1){
            bf.append("，点击 * 或 # 图标切换人物。");
        }
        drawScrollNote(g, bf.toString(), MyTools.scrollAreaX, MyTools.scrollAreaY, MyTools.scrollAreaW, MyTools.scrollAreaH);
    }

    /**
     * 显示滚动提示文字
     */
    public static void drawScrollNote(Graphics g, String note, int x, int y, int w, int h) {
        // The ColorfulText is created once and then only scrolled, so later calls with a different
        // note keep showing the first text until scrollNoteText is set back to null, as init does.
        // Nothing is drawn while SceneCanvas.self.showMeg is set or for a null or empty note.
        if (!SceneCanvas.self.showMeg && note != null && !"".equals(note)) {
           if(scrollNoteText==null){
               scrollNoteText = new ColorfulText();
               scrollNoteText.setPosotion(x + 2, y + 2);
               scrollNoteText.setSize(w - 4, h - 4);
               scrollNoteText.addText(note, null, 0XFFFFFF);
           }
           scrollNoteText.drawScrollText(g,0);
        }
    }

    /**
     * 显示 str 滚动文字
     */
    public static void drawScrollNote1(Graphics g, String note, int x, int y, int w, int h) {
        // Unlike drawScrollNote, the string goes straight to MyTools.drawScrollText on every call,
        // so a changed note shows at once.
        if (!SceneCanvas.self.showMeg && note != null && !"".equals(note)) {
            MyTools.drawScrollText(g, note, x + 2, y, w - 4, h, Graphics.RIGHT, 1, 0XFFFFFF);
        }
    }

    /**
     * 显示经脉界面
     * @param g
     * @param role
     * @param baseX
     * @param baseY
     */
    private void drawNadis(Graphics g, MySprite role, int baseX, int baseY) {
        // Nothing is drawn for a role without nadis data. Order: background and buttons, point
        // counter, every nadis point, the selection frame, then the note or the info panel.
        if (role.nadis != null) {
            if (nadisBg != null) {
                g.drawImage(nadisBg, 0, 0, 20);
                if (!SceneCanvas.self.showMeg) {
                    short[] buttonIds = {7, 8, 3, 4};
                    int buttonX = 0 - MyTools.off_side, buttonY = SceneCanvas.self.height - MyTools.buttonH + MyTools.off_side, buttonW = Game.GamePanWidth - MyTools.buttonW + MyTools.off_side;
                    MyTools.drawButton(g, buttonIds, buttonX, buttonY, buttonW, (byte) 3);
                }
            }
            // The counter position and the map offset are tuned per screen size; 181,15 and a zero
            // offset are used when no listed size matches. Example: 176x220 uses the counter at
            // 135,16 and the map offset 1,6.
            short pointValueX = 181, pointValueY = 15;
            if (Game.GamePanWidth == 176) {
                pointValueX = 133;
                pointValueY = 10;
                if (SceneCanvas.self.height == 220) {
                    pointValueX = 135;
                    pointValueY = 16;
                }
            } else if (Game.GamePanWidth == 208) {
                pointValueX = 150;
                pointValueY = 10;
            } else if (Game.GamePanWidth == 320) {
                pointValueX = 211;
                pointValueY = 26;
            } else if (Game.GamePanWidth == 360) {
                pointValueX = 247;
                pointValueY = 36;
            } else if (Game.GamePanWidth == 240 && SceneCanvas.self.height == 268) {
                pointValueX = 170;
                pointValueY = 40;
            }
            // The number shown is statusData[27] of the role at roleIndex.
            Tools.drawNumberImage(g, SystemPan.roles[SystemPan.roleIndex].statusData[27], pointValueX, pointValueY, MyTools.num1, MyTools.num1W, MyTools.num1H, -3, 0, 20);
            short offX = 0, offY = 0;
            if (Game.GamePanWidth == 176 && SceneCanvas.self.height == 220) {
                offX = 1;
                offY = 6;
            } else if (Game.GamePanWidth == 208 && SceneCanvas.self.height == 208) {
                offX = 16;
                offY = 0;
            } else if (Game.GamePanWidth == 240 && SceneCanvas.self.height == 268) {
                offX = 33;
                offY = 29;
            } else if (Game.GamePanWidth == 320 && SceneCanvas.self.height == 240) {
                offX = 73;
                offY = 15;
            } else if (Game.GamePanWidth == 360) {
                offX = 60;
                offY = 20;
            }
            //绘制经脉点
            if (nadisOpenPoint1 != null) {
                for (byte i = 0; i < role.nadis.length; i++) {
                    short[] nadisPointPos = Nadis.getNaPointPos(role.nadis[i].number);
                    int pointX = nadisPointPos[0], pointY = nadisPointPos[1];
                    // Points of type 1 use the second image; all other types use the first.
                    Image openImg = nadisOpenPoint1;
                    if (role.nadis[i].type == 1) {
                        openImg = nadisOpenPoint2;
                    }
                    g.drawImage(openImg, pointX + offX, pointY + offY, 20);
                }
            }
            //绘制经脉点被选中的框框
            short[] nadisChoosedPos = Nadis.getNaChoosedPos(this.curChoosedNadisNumber);
            if (nadisChoosedPos != null) {
                int chooseX = nadisChoosedPos[0], chooseY = nadisChoosedPos[1], selectedFrameW = 44, selectedFrameH = 25;
                drawSelectedFrame(g, chooseX + offX, chooseY + offY, selectedFrameW, selectedFrameH, true, false);
            }
            // A negative index means the role has no nadis with the chosen number, and then no
            // note is built.
            byte curChoosedNadisIndex = Nadis.getCurOperateNaIndex(role, this.curChoosedNadisNumber);
            if (curChoosedNadisIndex >= 0) {
                StringBuffer bf=new StringBuffer();
                if (viewTag == view_nadis_list) {
                    //提示经脉点名字
                    bf.append(role.nadis[curChoosedNadisIndex].name).append("，");
                    if (role.nadis[curChoosedNadisIndex].isReachToRequire(role)) {
                        bf.append(role.nadis[curChoosedNadisIndex].level).append("级，");
                        if(SmsPan.nadisMaxLvDoubleUp&&role.nadis[curChoosedNadisIndex].isReachLevelMax()){
                            bf.append("达到顶级，");
                        }
                    } else {// 级别不足
                        bf.append("尚未打通，");
                    }
                    bf.append("<3>触摸O图标</>查看相关<3>信息</>");
                } else if (viewTag == view_nadis_note) {
                    int x_bg = 40, y_bg = 35, w_bg = Game.GamePanWidth - x_bg * 2, h_bg = SceneCanvas.self.height - y_bg - (MyTools.buttonH + MyTools.off_side) - 5;
                    drawBG2(g, x_bg, y_bg, w_bg, h_bg, false, false, false, true, 0XF5BC6A);
                    //经脉点信息
                    int panX=x_bg + listSpace,panY=y_bg + listSpace,panH=h_bg - listSpace * 2;
                    // infoText is built once for the chosen point and kept until something sets it
                    // to null, as chooseMenu does. When the text is shorter than the view, the
                    // view height shrinks to the text height so it does not scroll.
                    if (infoText == null) {
                        infoText = new ColorfulText();
                        infoText.setPosotion(panX, panY);
                        infoText.setSize(Game.GamePanWidth - infoText.x * 2, panH);
                        role.nadis[curChoosedNadisIndex].getNaInfo( infoText, roles[roleIndex]);
                        if(infoText.getTextH()<infoText.heightOfView){
                            infoText.heightOfView=infoText.getTextH();
                        }
                    }
                    if(infoText!=null){
                        infoText.drawTextByPixel( g);
                    }
                    //提示经脉点名字
                    bf.append(role.nadis[curChoosedNadisIndex].name).append("，");
                    if (role.nadis[curChoosedNadisIndex].isReachToRequire(role)) {//是否满足升级所需条件
                        bf.append(role.nadis[curChoosedNadisIndex].level).append("级");
                        // The level-up hint appears only when xiuWeiOfLevelup is positive.
                        if(role.nadis[curChoosedNadisIndex].xiuWeiOfLevelup>0){
                            bf.append("<3>触摸O图标</>升级。");
                        }
                    } else {// 级别不足
                        bf.append("尚未打通。");
                    }
                }
                drawScrollNote(g, bf.toString(), MyTools.scrollAreaX, MyTools.scrollAreaY, MyTools.scrollAreaW, MyTools.scrollAreaH);
            }
        }
    }

    /**绘制选中框*/
    public static void drawSelectedFrame(Graphics g, int basex, int basey, int basew, int baseh) {
        // Shortcut with the pulse on and the frame enlarged by 4 px on each side.
        drawSelectedFrame(g, basex, basey, basew, baseh, true, true);
    }

    public static void drawSelectedFrame(Graphics g, int basex, int basey, int basew, int baseh, boolean isMoveing, boolean isEnlarge) {
        // Four copies of one corner image mark the box corners; on thread steps divisible by 7
        // they shift 1 px outward, giving a brief twitch. With isEnlarge the box first grows 4 px
        // on every side, so a 24x24 box at 10,10 becomes 32x32 at 6,6. The first call only loads
        // the image.
        if (arrow06 == null) {
            arrow06 = Pool.getImageFromPool("/sys/jt4.png", 0);
        } else {
            byte off = 0;
            if (isMoveing && SceneCanvas.self.threadStep % 7 == 0) {
                off = 1;
            }
            int w = arrow06.getWidth(), h = arrow06.getHeight();
            if (isEnlarge) {
                byte addBig = 4;
                basex -= addBig;
                basey -= addBig;
                basew += addBig * 2;
                baseh += addBig * 2;
            }
            g.drawImage(arrow06, basex - off, basey - off, 20);
            MyTools.drawRegion(g, arrow06, 0, 0, w, h, Sprite.TRANS_MIRROR, basex + basew - w + off, basey - off, 20);
            MyTools.drawRegion(g, arrow06, 0, 0, w, h, Sprite.TRANS_MIRROR_ROT180, basex - off, basey + baseh - h + off, 20);
            MyTools.drawRegion(g, arrow06, 0, 0, w, h, Sprite.TRANS_ROT180, basex + basew - w + off, basey + baseh - h + off, 20);
        }
    }

    //绘制装备改变导致的角色属性改变
    private short drawEquipChangeAbility(Graphics g, MySprite role, byte roleIndex, int baseX, int baseY) {
        // Draws the role-name tabs and the attribute-change panel under them and returns their
        // combined height, which drawEquip uses as the top of the equipment area.
        byte areaSpaceY=0;
        //名称
        byte[] rolesId = null;
        for (byte i = 0; i < roles.length; i++) {
            rolesId = Tools.addToByteArr(rolesId, roles[i].id);
        }
        short nameItemH = drawTitleItem(g, baseY, nameImg2, nameImg1, rolesId, roleIndex, true, 3);
        short abilityH = drawAbilityChange(g, role, baseX, baseY + nameItemH + areaSpaceY);
        return (short) (nameItemH  + areaSpaceY + abilityH);
    }

	/**
	 * Equipment page. In view_equip and view_equip_replacePan it draws the body, eight slot frames
	 * with equipped icons around it and the bag list for equipIndex; in the two note views it
	 * shows a paged description of the worn or selected bag item instead. The operation pop-up,
	 * when open, is drawn last so it covers the rest.
	 */
	private void drawEquip(Graphics g, MySprite role, int startX, int startY) {
		try {
			drawBG1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
			if (roles.length < 3 || Game.GamePanWidth > 240) {
				drawFrame2(g, 0, startY + 10, Game.GamePanWidth, 0);
			}
			drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
			{
				// 绘制头像等角色信息
				short abilityH = drawEquipChangeAbility(g, role, roleIndex,
						startX, startY);

				// 当前装备框坐标等
				byte areaSpace = 0;
				int x_area2 = startX + areaSpace;
				int y_area2 = startY + abilityH + areaSpace;
				// The area is symmetric, its width losing x_area2 on both sides; its height runs
				// from the ability panel to the button bar.
				int w_area2 = Game.GamePanWidth - x_area2 * 2;
				int h_area2 = SceneCanvas.self.height - abilityH
						- (MyTools.buttonH + MyTools.off_side) + 0;

				// 当前装备框
				int w_curEquip = 84;

				StringBuffer bf = new StringBuffer();
				if (viewTag == view_equip || viewTag == view_equip_replacePan) {// 装备/阵法
					if (!SceneCanvas.self.showMeg) {
						MyTools.drawButton(g, new short[] { 7, 8, 3, 4 }, 0,
								SceneCanvas.self.height - MyTools.buttonH,
								Game.GamePanWidth - MyTools.buttonW, (byte) 3);
					}
					if (roleBodyAnis != null && roleBodyAnis[roleIndex] != null) {
						// 显示人物形象
						byte roleBodyH = 70;
						int x_body = x_area2 + 42;
						// The body is positioned by its feet: the area bottom minus half of the
						// spare height above a 70-px body. Example: h_area2 130 gives
						// y_area2+130-30 = y_area2+100.
						int y_body = y_area2 + h_area2
								- (h_area2 - roleBodyH) / 2;
						roleBodyAnis[roleIndex].setAct(4);// 站立第1方向
						roleBodyAnis[roleIndex].setPosition(x_body, y_body);
						roleBodyAnis[roleIndex].paint(g);
						if (SceneCanvas.self.threadStep % 2 == 0)
							roleBodyAnis[roleIndex].nextFrame(true);
						// 调试时绘制动画区域
						if (Config.debug) {
							roleBodyAnis[roleIndex].paintBlock(g);
						}

						// Slot offsets are relative to the body anchor; the animated selection
						// marker is drawn at curEquipPosIndex only in view_equip.
						if (curEquipDrawPos != null && biankuang04 != null) {
							if (viewTag == view_equip) {// 绘制选中框
								if (avSelected == null) {
									avSelected = new Animate();
									avSelected.readFile("/sys/xuanq.av",
											"/sys/pics", 0);
								}
								if (avSelected != null) {
									avSelected.setPosition(
											curEquipDrawPos[curEquipPosIndex][1]
													+ x_body, curEquipDrawPos[curEquipPosIndex][2]
													+ y_body);
									avSelected.paint(g);
									if (SceneCanvas.self.threadStep % 3 == 0)
										avSelected.nextFrame(true);
								}
							}
							for (byte i = 0; i < curEquipDrawPos.length; i++) {
								int bgImgX = x_body + curEquipDrawPos[i][1];
								int bgImgY = y_body + curEquipDrawPos[i][2];
								// Anchor 3 is HCENTER|VCENTER, so frames, rank backgrounds and
								// icons are all centred on each slot point.
								g.drawImage(biankuang04, bgImgX, bgImgY, 3);
								if (roles[roleIndex] != null) {
									int index = curEquipDrawPos[i][0];
									Equip eq = roles[roleIndex].equip[index];
									if (eq != null) {
										short equipNumberIndex = Equip
												.getEqNumberIndex(eq.number);
										if (equipNumberIndex >= 0) {
											// eqIconArr holds, per equipment type, the icon sheet
											// number and a 1-based cell number, hence the -1 for
											// the clip index.
											byte iconNum = Equip.eqIconArr[equipNumberIndex][0];
											Image icon = Equip
													.getIconImg(iconNum);
											byte clipw = Equip
													.getIconClipWH(iconNum)[0];
											byte cliph = Equip
													.getIconClipWH(iconNum)[1];
											byte clipIndex = (byte) (Equip.eqIconArr[equipNumberIndex][1] - 1);

											// The rank frame sheet has three cells side by side;
											// eqRank-1 picks the one drawn behind the icon.
											if (ScrollPan.imgBgFrame == null) {
												ScrollPan.imgBgFrame = Pool
														.getImageFromPool(
																"/sys/djk.png",
																0);
											}
											if (ScrollPan.imgBgFrame != null) {
												Tools.drawClipImg(
														g,
														ScrollPan.imgBgFrame,
														ScrollPan.imgBgFrame
																.getWidth() / 3,
														ScrollPan.imgBgFrame
																.getHeight(),
														roles[roleIndex].equip[index].eqRank - 1,
														bgImgX, bgImgY, 3, 0);
											}

											Tools.drawClipImg(g, icon, clipw,
													cliph, clipIndex, bgImgX,
													bgImgY, 3, 0);
										}
									}
								}
							}
						}
					}
					// 绘制包裹
					short bagX = (short) (x_area2 + w_curEquip + areaSpace);
					// The bag list sits right of the 84-px slot column and takes the rest of the
					// width and the full area height.
					int bagH = h_area2;
					int equipBoxW = w_area2 - w_curEquip;
					drawBagPan(g, bagEquipPans[equipIndex], bagX, y_area2,
							equipBoxW, bagH);
					// The hint is built only while no message and no pop-up is showing; the
					// "switch to bag" part appears only when the current slot has bag items.
					if (!SceneCanvas.self.showMeg && operateItemArr == null) {
						if (roles.length > 1) {
							bf.append("触摸“ * # ”图标切换人物，");
						}

						bf.append("上下选择装备，");
						if (viewTag == view_equip) {
							if (GameData.realEquipInBag != null
									&& GameData.realEquipInBag[equipIndex] != null) {
								bf.append("左右切到装备包裹，");
							}
						} else {
							bf.append("左右切到当前装备，");
						}
						bf.append("<3>触摸O图标</>操作");

						bf.append("<3>" + Equip.equipTypeNames[equipIndex]
								+ "</>");
					}
				} else if (viewTag == view_equip_note || viewTag == view_equip_replace_note) {// 装备简介
					MyTools.drawButton(g, new short[] { 0, 0, 3, 4 }, 0,
							SceneCanvas.self.height - MyTools.buttonH,
							Game.GamePanWidth - MyTools.buttonW, (byte) 2);
					// noteText is built once per note view and then paged. The replace-note view
					// finds the bag row whose id matches the selected list item.
					if (noteText == null) {
						noteText = new ColorfulText();
						noteText.setPosotion(x_area2, y_area2);
						noteText.setSize(w_area2, h_area2);

						if (viewTag == view_equip_note && role.equip[equipIndex] != null) {// 当前装备
							role.equip[equipIndex].getEqInfo(noteText, 0);
						} else if (viewTag == view_equip_replace_note
								&& bagEquipPans[equipIndex].getSize() > 0) {// 包裹
							short id = bagEquipPans[equipIndex]
									.getSelectedItemId();
							short removeIndex = -1;
							for (short i = 0; GameData.realEquipInBag != null
									&& GameData.realEquipInBag[equipIndex] != null
									&& i < GameData.realEquipInBag[equipIndex].length; i++) {
								if (GameData.realEquipInBag[equipIndex][i].id == id) {
									removeIndex = i;
									break;
								}
							}
							GameData.realEquipInBag[equipIndex][removeIndex]
									.getEqInfo(noteText, 0);
						}
						// The page count must be set after the text is filled and before
						// drawTextByPage.
						noteText.setTextPageCount();
					}
					if (noteText != null)
						noteText.drawTextByPage(g, 2);
				}
				// 绘制滚动提示
				drawScrollNote(g, bf.toString(), MyTools.scrollAreaX,
						MyTools.scrollAreaY, MyTools.scrollAreaW,
						MyTools.scrollAreaH);
				if (operateItemArr != null) {
					// Pop-up width fits four characters plus 10 px; height is one row per
					// operation plus 24 px, e.g. three operations with 16-px rows give 72.
					// Game.GamePanWidth - rectW >> 1 halves the difference because >> binds looser
					// than minus; vertically it is centred within the equipment area.
					short rectW = (short) (MyTools.FONT_W * 4 + 10);
					short rectH = (short) (operateItemArr.length
							* Tools.FONT_ROW_SPACE + 24);
					short rectX = (short) (Game.GamePanWidth - rectW >> 1);
					short rectY = (short) ((h_area2 - rectH) / 2 + y_area2);
					drawOperateList(g, rectX, rectY, rectW, rectH);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The pan is laid out every frame as one full-width column with rows of font height plus 8,
	 * then painted.
	 */
	private void drawBagPan(Graphics g, ScrollPan pan, int x, int y, int w,
			int h) {
		pan.setRowH_ColumnW(w, Tools.FONT_ROW_SPACE + 8);
		pan.setPanArea(x, y, w, h);
		pan.paint(g);
	}

	/**
	 * 武功页面
	 * 
	 * @param g
	 */
	private void drawSkill(Graphics g, MySprite role, int startX, int startY) {
		// Skill page: the header from drawHeadEtc with the skill-point counter, then either three
		// type tabs above a scrollable skill tree (type and skill views) or the description of the
		// chosen skill (note view), and a hint line.
		try {
			drawBG1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
			if (roles.length < 3 || Game.GamePanWidth > 240) {
				drawFrame2(g, 0, startY + 10, Game.GamePanWidth, 0);
			}
			drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);

			if (!SceneCanvas.self.showMeg) {
				MyTools.drawButton(g, new short[] { 7, 8, 3, 4 }, 0,
						SceneCanvas.self.height - MyTools.buttonH,
						Game.GamePanWidth - MyTools.buttonW, (byte) 3);
			}
			{
				short hpEtcH = drawHeadEtc(g, role, roleIndex, startX, startY, 2);

				int x_skillBg = startX;
				int y_skillBg = hpEtcH;
				int w_skillBg = Game.GamePanWidth - x_skillBg * 2;
				int h_skillBg = SceneCanvas.self.height - y_skillBg
						- (MyTools.buttonH + MyTools.off_side) - 5;
				drawBG2(g, x_skillBg, y_skillBg, w_skillBg, h_skillBg, true,
						true, true, true, 0xf0d446);

				{// 技能信息框
					int x_skill = x_skillBg + listSpace;
					int y_skill = y_skillBg + listSpace;
					int w_skill = Game.GamePanWidth - x_skill * 2;
					int h_skill = h_skillBg - listSpace * 2;

					StringBuffer bf = new StringBuffer();

					// 画武功类型选框
					if (viewTag == view_skill_Type_choose || viewTag == view_skill_choose) {

						// The type image is cut into 2 columns and 3 rows; clip index i*2 is used
						// for the current type and i*2+1 for the others, and the current tab is
						// lifted by SceneCanvas.self.shock.
						byte skillTypeCount = 3;
						int wSkillTypeImg = skillTypeImg.getWidth() / 2;
						int hSkillTypeImg = skillTypeImg.getHeight()
								/ skillTypeCount; // 武功类型

						int x_typeArea = x_skillBg;
						int y_typeArea = y_skillBg;
						int w_typeArea = w_skillBg / 3;
						int h_typeArea = hSkillTypeImg + 10;

						for (byte i = 0; i < skillTypeCount; i++) {
							int clipImgIndex = i * 2 + 1;
							int x_type = x_typeArea + w_typeArea * i;
							int y_off = 0;
							if (i == skillTypeIndex) {
								clipImgIndex = i * 2;
								y_off = SceneCanvas.self.shock;
							}
							Tools.drawClipImg(g, skillTypeImg, wSkillTypeImg,
									hSkillTypeImg, clipImgIndex, x_type
											+ (w_typeArea - wSkillTypeImg) / 2,
									(h_typeArea - hSkillTypeImg) / 2
											+ y_typeArea - y_off, 20, 0);
						}

						// The tree box starts 5 px below the tabs and fills the rest of the panel.
						int ySkillTree = y_typeArea + h_typeArea + 5;
						int hSkillTree = h_skillBg - listSpace - h_typeArea - 5;

						if (Config.debug) {
							g.setColor(0xff0000);
							g.drawRect(x_skill, ySkillTree, w_skill, hSkillTree);
						}
						// The window must be placed before drawing, since drawSkillTree translates
						// by viewX and viewY.
						locateWindow(w_skill, hSkillTree);
						// 画左右箭头
						if (viewTag == view_skill_choose) {
							if (Menu.rArrow == null) {
								Menu.rArrow = Pool.getImageFromPool(
										"/sys/biao.png", 0);
							} else {
								Tools.drawClipImg(g, Menu.rArrow,
										Menu.rArrow.getWidth() / 2,
										Menu.rArrow.getHeight(), 0, x_skill
												- SceneCanvas.self.shock,
										ySkillTree + hSkillTree / 2, 10, 0);
								Tools.drawClipImg(g, Menu.rArrow,
										Menu.rArrow.getWidth() / 2,
										Menu.rArrow.getHeight(), 1, x_skill
												+ w_skill + SceneCanvas.self.shock,
										ySkillTree + hSkillTree / 2, 6, 0);
							}
							if (finger == null) {
								finger = Pool.getImageFromPool(
										"/sys/arrow02.png", 0);
							} else {
								MyTools.drawRegion(g, finger, 0, 0,
										finger.getWidth(),
										finger.getHeight() >> 1, 0, x_skill
												+ w_skill / 2, ySkillTree
												- SceneCanvas.self.shock, 33);
								MyTools.drawRegion(g, finger, 0,
										finger.getHeight() >> 1,
										finger.getWidth(),
										finger.getHeight() >> 1, 0, x_skill
												+ w_skill / 2, ySkillTree
												+ hSkillTree
												+ SceneCanvas.self.shock, 17);
							}
						}

						// The clip keeps the translated tree inside its box, with 3 px extra
						// above; it is reset to the canvas right after.
						g.setClip(x_skill, ySkillTree - 3, w_skill,
								hSkillTree + 3);
						drawSkillTree(g, x_skill, ySkillTree);
						g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
					} else if (viewTag == view_skillNote) {
						// Built once per selection and kept until infoText is set to null; a short
						// text shrinks the view so it does not scroll.
						if (infoText == null) {
							infoText = new ColorfulText();
							infoText.setPosotion(x_skill, y_skill);
							infoText.setSize(w_skill
									- (infoText.x - x_skill) * 2, h_skill);
							Skill.getSkInfo(infoText, roles[roleIndex],
									curChoosedSkillNumber);

							if (infoText.getTextH() < infoText.heightOfView) {
								infoText.heightOfView = infoText.getTextH();
							}
						}
						if (infoText != null) {
							infoText.drawScrollText(g, 0);
						}
					}

					if (viewTag == view_skill_Type_choose) {
						if (roles.length > 1) {
							bf.append("点击 * 或 # 图标切换人物");
						}
						bf.append("，左右选技能类别");
						bf.append("，点击O确认");
					} else {
						if (viewTag == view_skill_choose) {

							// index is the role's skill slot, negative when unlearned; a negative
							// table index ends the method before the hint is drawn.
							short index = GameData.haveSkill(roles[roleIndex].skill,
									curChoosedSkillNumber);
							short skillNumberIndex = Skill
									.getSkNumberIndex(curChoosedSkillNumber);
							if (skillNumberIndex < 0)
								return;
							bf.append(Skill.skNameArr[skillNumberIndex]);

							// The range text is skipped when the skill's first type value is 3;
							// learned skills use the role's own sRange, unlearned ones the table
							// value.
							if (Skill.getSkillType(curChoosedSkillNumber)[0] != 3) {
								if (index >= 0) {
									bf.append(role.skill[index].sRange == 1 ? "，<3>单体</>"
											: "，<3>全体</>");
								} else {
									bf
											.append(Skill.skRangeArr[skillNumberIndex] == 1 ? "，<3>单体</>"
													: "，<3>全体</>");
								}
							}
							if (index >= 0) {
								if (Skill.canLvUp(roles[roleIndex],
										curChoosedSkillNumber)) {
									if (!roles[roleIndex].skill[index]
											.isReachLevelMax()) {
										// Levelling needs at least one point in statusData[28].
										if (roles[roleIndex].statusData[28] >= 1) {
											bf.append("<3>触摸O图标</>升级！");
										} else {
											bf.append("，"
													+ MySprite.PR_NAME[12]
													+ "不够，无法升级！");
										}
									} else {
										bf.append("，已达到<3>最高等级</>！");
									}
								}
							} else {// 判断技能书是否存在
								bf.append("，<3>未学习该技能</>");
								// For an unlearned skill the hint depends on whether its book is
								// known and whether the bag holds at least one.
								short bookNum = Skill
										.getSkNeedBookNumber(SceneCanvas.self.game.systemPan.curChoosedSkillNumber);
								if (bookNum > 0) {
									short bookNumIndex = GameData
											.getItemNumberIndex(bookNum);
									if (bookNumIndex >= 0) {
										if (GameData.getItemCount(bookNum) > 0) {
											bf
													.append("，包裹中<3>有</>此技能书，<3>触摸O图标</>学习该技能！");
										} else {
											bf
													.append("，包裹中<3>无</>此技能书，无法领悟此技能！");
										}
									}
								}
							}
						}
					}
					drawScrollNote(g, bf.toString(), MyTools.scrollAreaX,
							MyTools.scrollAreaY, MyTools.scrollAreaW,
							MyTools.scrollAreaH);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws seven rows; the selected row uses the second background and shifts its icon 12 px and
	 * its label 10 px right. Both image strips are cut into seven cells, cell i for row i. Nothing
	 * is drawn until loadCommonData has loaded the menu images.
	 */
	private void drawMenu(Graphics g) {
		if (menuImg1 == null)
			return;

		MyTools.drawOkReturn(g, MyTools.OK_and_RETURN, 0, SceneCanvas.self.height, Game.GamePanWidth);
		int x, y;
		x = 0;
		y = 5;
		int ySpace = 2;
		int itemH = menuBg1.getHeight();
		Image bg;
		byte xOffOfSelect, xOff2;
		int xImg1, yImg1;
		int xImg2, yImg2;
		int yBg;
		for (byte i = 0; i < totalMenuN; i++) {
			bg = menuBg1;
			xOffOfSelect = xOff2 = 0;
			if (selectedMenu == i) {
				bg = menuBg2;
				xOffOfSelect = 12;
				xOff2 = 10;
			}
			// Rows start at y=5 and are itemH+2 apart, so row 3 starts at 5+3*(itemH+2); the icon
			// is anchored LEFT|BOTTOM 23 px below the row top.
			yBg = y + (itemH + ySpace) * i;
			g.drawImage(bg, x, yBg, 4 | 16);

			xImg1 = xOffOfSelect + 2;
			yImg1 = yBg + 23;
			Tools.drawClipImg(g, menuImg1, menuImg1.getWidth() / 7, menuImg1
					.getHeight(), i, xImg1, yImg1, 4 | 32, 0);
			xImg2 = menuImg1.getWidth() / 7 + xImg1 + 2 + xOff2;
			yImg2 = yBg + (itemH - menuImg2.getHeight()) / 2;
			Tools.drawClipImg(g, menuImg2, menuImg2.getWidth() / 7, menuImg2
					.getHeight(), i, xImg2, yImg2, 4 | 16, 0);
		}
	}

	/**
	 * Turns the highlighted entry into an opState and drops infoText; init runs even when not on
	 * the top menu, which reloads the current page.
	 */
	public void chooseMenu() {
		if (opState == OP_CHOOSEMENU) {
			if (selectedMenu == MENU_STATUS) {
				opState = OP_STATUS_VIEW;
			} else if (selectedMenu == MENU_SKILL) {
				opState = OP_SKILL_CHOOSESKILL;
			} else if (selectedMenu == MENU_EQUIP) {
				opState = OP_EQUIP_CHOOSEEQUIP;
			} else if (selectedMenu == MENU_ITEM) {
				opState = OP_Goods;
			} else if (selectedMenu == MENU_TASK) {
				opState = OP_TASK_VIEW;
			} else if (selectedMenu == MENU_SETUP) {
				opState = OP_SETUP_CHOOSE;
			} else if (selectedMenu == MENU_Artifacts) {
				opState = OP_Artifacts;
				Game.clearMovePoint();
			} else if (selectedMenu == MENU_success) {
				opState = OP_success;
			}
			infoText = null;
		}
		init();
	}

	/**
	 * Wraps forward: 6 goes back to 0.
	 */
	public void nextChoice() {
		if (opState == OP_CHOOSEMENU) {
			if (selectedMenu < 6) {
				selectedMenu++;
			} else {
				selectedMenu = 0;
			}
		}
	}

	/**
	 * Wraps backward: 0 goes to 6.
	 */
	public void prevChoice() {
		if (opState == OP_CHOOSEMENU) {
			if (selectedMenu > 0) {
				selectedMenu--;
			} else {
				selectedMenu = 6;
			}
		}
	}

	/**
	 * Puts the worn item of equipIndex back in the bag only when its number is positive, then
	 * rebuilds the slot and bag lists and recomputes the role; an empty slot returns at once.
	 */
	public void unloadEquip() {
		if (roles[roleIndex].equip[equipIndex] == null)
			return;
		if (roles[roleIndex].equip[equipIndex].number > 0) {
			GameData.realEquipInBag[equipIndex] = GameData.addToEquipArr(
					GameData.realEquipInBag[equipIndex],
					roles[roleIndex].equip[equipIndex]);
			roles[roleIndex].equip[equipIndex] = null;
			initCurEquipPan();
			initBagEquipPan();
			GameData.updateRoleData(new MySprite[] { roles[roleIndex] });
		}
	}

	/**
	 * Finds the bag row with the selected id; items without haveCondition count as usable, others
	 * ask checkEqUse for the current role.
	 */
	public boolean canUseOfEquip() {
		int id = bagEquipPans[equipIndex].getSelectedItemId();
		int removeIndex = -1;
		for (int i = 0; GameData.realEquipInBag != null
				&& GameData.realEquipInBag[equipIndex] != null
				&& i < GameData.realEquipInBag[equipIndex].length; i++) {
			if (GameData.realEquipInBag[equipIndex][i].id == id) {
				removeIndex = i;
				break;
			}
		}
		boolean canUse = false;
		if (GameData.realEquipInBag[equipIndex][removeIndex].haveCondition) {
			if (GameData.realEquipInBag[equipIndex][removeIndex]
					.checkEqUse(roles[roleIndex]))
				canUse = true;
		} else {
			canUse = true;
		}
		return canUse;
	}

	/**
	 * Swaps the selected bag item into the current slot without a usability check. When
	 * cancelCondition is set it first clears that item's haveCondition and resets the flag. The
	 * old item returns to the bag only when its number is positive; then the role, both lists and
	 * the view are refreshed.
	 */
	public void replaceEquipOfSms() {
		// 与当前装备交换
		int id = bagEquipPans[equipIndex].getSelectedItemId();
		int removeIndex = -1;
		for (int i = 0; GameData.realEquipInBag != null
				&& GameData.realEquipInBag[equipIndex] != null
				&& i < GameData.realEquipInBag[equipIndex].length; i++) {
			if (GameData.realEquipInBag[equipIndex][i].id == id) {
				removeIndex = i;
				break;
			}
		}
		if (cancelCondition) {
			GameData.realEquipInBag[equipIndex][removeIndex].haveCondition = false;
			cancelCondition = false;
		}
		int tempEquipNum = 0;
		Equip tempEquip = null;
		if (roles[roleIndex].equip[equipIndex] != null) {
			tempEquipNum = roles[roleIndex].equip[equipIndex].number;
			tempEquip = roles[roleIndex].equip[equipIndex];
		}
		roles[roleIndex].equip[equipIndex] = new Equip();
		roles[roleIndex].equip[equipIndex] = GameData.realEquipInBag[equipIndex][removeIndex];
		GameData.realEquipInBag[equipIndex] = GameData
				.removeOneFromEquipArr(
						GameData.realEquipInBag[equipIndex], removeIndex);
		if (tempEquipNum > 0) {
			GameData.realEquipInBag[equipIndex] = GameData
					.addToEquipArr(
							GameData.realEquipInBag[equipIndex],
							tempEquip);
		}
		GameData.updateRoleData(new MySprite[] { roles[roleIndex] });
		initCurEquipPan();
		initBagEquipPan();
		viewTag = view_equip;

	}

	/** 替换当前装备 */
	public void replaceEquip() {
		// 检查该装备能否使用
		int id = bagEquipPans[equipIndex].getSelectedItemId();
		// An id of 0 means no bag row is selected, and the worn item is taken off instead.
		// Otherwise the item is swapped in only when haveCondition is set and checkEqUse passes;
		// if not, an alert is shown and nothing moves.
		if(id != 0) {
			int removeIndex = -1;
			for(int i = 0; GameData.realEquipInBag != null && GameData.realEquipInBag[equipIndex] != null && i < GameData.realEquipInBag[equipIndex].length; i++) {
				if(GameData.realEquipInBag[equipIndex][i].id == id) {
					removeIndex = i;
					break;
				}
			}
			boolean canUse = false;
			if(GameData.realEquipInBag[equipIndex][removeIndex].haveCondition && GameData.realEquipInBag[equipIndex][removeIndex].checkEqUse(roles[roleIndex])) {
				canUse = true;
			}
			if(canUse) {
				int tempEquipNum = 0;
				Equip tempEquip = null;
				if(roles[roleIndex].equip[equipIndex] != null) {
					tempEquipNum = roles[roleIndex].equip[equipIndex].number;
					tempEquip = roles[roleIndex].equip[equipIndex];
				}
				roles[roleIndex].equip[equipIndex] = new Equip();
				roles[roleIndex].equip[equipIndex] = GameData.realEquipInBag[equipIndex][removeIndex];
				GameData.realEquipInBag[equipIndex] = GameData.removeOneFromEquipArr(GameData.realEquipInBag[equipIndex], removeIndex);
				if(tempEquipNum>0) {
					GameData.realEquipInBag[equipIndex] = GameData.addToEquipArr(GameData.realEquipInBag[equipIndex], tempEquip);
				}
			} else {
				SceneCanvas.self.showAlert("能力不够", true);
			}
		} else if(roles[roleIndex].equip[equipIndex] != null && roles[roleIndex].equip[equipIndex].number > 0) {
			GameData.realEquipInBag[equipIndex] = GameData.addToEquipArr(GameData.realEquipInBag[equipIndex], roles[roleIndex].equip[equipIndex]);
			roles[roleIndex].equip[equipIndex] = null;
		}
		// Role data and both lists are refreshed on every path, including the refused swap.
		GameData.updateRoleData(new MySprite[]{roles[roleIndex]});
		initCurEquipPan();
		initBagEquipPan();
	}

	/** 刷新当前选中的装备位置 */
	public void initCurEquipPan() {
		// Drops the set-bonus text so it is rebuilt, and once body animations exist maps
		// curEquipPosIndex to its slot: position 1 holds BANGLE, so equipIndex becomes 6.
		suitEquipNoteText = null;
		if (roleBodyAnis != null) {
			equipIndex = (byte)curEquipDrawPos[curEquipPosIndex][0];
		}
	}

	/** 装载背包所有可选装备到list中。 */
	public void initBagEquipPan() {
		// Rebuilds only the list of the current slot, reusing its ScrollPan. Each row is the item
		// name plus "+level", coloured by rank from Equip.wordsColor, or by a fixed colour when
		// the current role cannot use it; the row id is the item's id.
		if (bagEquipPans == null) {
			bagEquipPans = new ScrollPan[8];
		}
		if(bagEquipPans[equipIndex] == null) {
			bagEquipPans[equipIndex] = new ScrollPan();
			bagEquipPans[equipIndex].type = 0;
			bagEquipPans[equipIndex].type_choosed = 1;
		} else {
			bagEquipPans[equipIndex].clearItem();
		}
		bagEquipPans[equipIndex].showSelect = false;
		Image icon = null;
		byte clipw = 0, cliph = 0, clipIndex = 0;
		// When Equip.eqIconArr is null, icon and clip values keep whatever the previous row used.
		for(short i=0; GameData.realEquipInBag != null && GameData.realEquipInBag[equipIndex] != null && i<GameData.realEquipInBag[equipIndex].length; i++) {
			short equipNumberIndex = Equip.getEqNumberIndex((GameData.realEquipInBag[equipIndex][i].number));
			if(equipNumberIndex >= 0) {
				if(Equip.eqIconArr != null) {
					byte iconNum = Equip.eqIconArr[equipNumberIndex][0];
					icon = Equip.getIconImg(iconNum);
					clipw = Equip.getIconClipWH(iconNum)[0];
					cliph = Equip.getIconClipWH(iconNum)[1];
					clipIndex = (byte)(Equip.eqIconArr[equipNumberIndex][1] - 1);
				}
				//当前角色不能使用的装备显示为灰色。
				int color = Equip.wordsColor[GameData.realEquipInBag[equipIndex][i].eqRank-1];
				if(!GameData.realEquipInBag[equipIndex][i].isCanUse(roles[roleIndex])) {
					color = 2829099;
				}
				bagEquipPans[equipIndex].addItem(Equip.eqNameArr[equipNumberIndex] + "+" + GameData.realEquipInBag[equipIndex][i].level,
						icon, clipw, cliph, clipIndex, GameData.realEquipInBag[equipIndex][i].id, 1,
						color, GameData.realEquipInBag[equipIndex][i].eqRank-1);
			}
		}
		
		// The selection is clamped: a negative index becomes 0 and one past the end becomes the
		// last row, e.g. 5 with three rows becomes 2; an empty list gets 0.
		if(bagEquipPans[equipIndex].getSize() > 0) {
			if(bagEquipPans[equipIndex].selectedIndex < 0) {
				bagEquipPans[equipIndex].selectedIndex = 0;
			} else if(bagEquipPans[equipIndex].selectedIndex >= bagEquipPans[equipIndex].getSize()){
				bagEquipPans[equipIndex].selectedIndex = (byte)(bagEquipPans[equipIndex].getSize()-1);
			}
		}else{
			bagEquipPans[equipIndex].selectedIndex = 0;
		}
	}

	/** 装载可选道具到list中 */
	public void initItemPan() {
		// Lists every team item whose type is not 4, with its count; type 4 goes to
		// initSpecialPan. teamItems rows hold the item number in column 0 and the count in column
		// 1, and goodsIndex is clamped to the last row when too large.
		GameData.readItemData();
		if(itemPans == null) {
			itemPans = new ScrollPan();
			itemPans.showtype = 2;
			itemPans.type = 1;
		} else {
			itemPans.clearItem();
		}
		Image icon = null;
		byte clipw = 0, cliph = 0, clipIndex = 0;
		for(short i=0; GameData.teamItems != null && i<GameData.teamItems.length; i++) {
			short itemNumberIndex = GameData.getItemNumberIndex(GameData.teamItems[i][0]);
			if(itemNumberIndex >= 0 && GameData.itemType[itemNumberIndex] != 4) {
				if(GameData.itemIcon != null) {
					byte iconNum = GameData.itemIcon[itemNumberIndex][0];
					icon = Equip.getIconImg(iconNum);
					clipw = Equip.getIconClipWH(iconNum)[0];
					cliph = Equip.getIconClipWH(iconNum)[1];
					clipIndex = (byte)(GameData.itemIcon[itemNumberIndex][1] - 1);
				}
				itemPans.addItem(GameData.itemLib[itemNumberIndex], icon, clipw, cliph, clipIndex,
						GameData.teamItems[i][0], GameData.teamItems[i][1], 3618615, 0);
			}
		}
		if(itemPans.getSize() > 0) {
			itemPans.isDrawItemBgColor = true;
			itemPans.selectedIndex = 0;
			if(goodsIndex >= itemPans.getSize()) {
				goodsIndex = (short)(itemPans.getSize() - 1);
			}
			else {
				itemPans.selectedIndex = goodsIndex;
			}
			itemPans.selectedIndex = goodsIndex;
		}
	}

	/** 装载剧情道具到list中 */
	public void initSpecialPan() {
		// Same as initItemPan but keeps only items of type 4.
		GameData.readItemData();
		if(specialPans == null) {
			specialPans = new ScrollPan();
			specialPans.showtype = 2;
			specialPans.type = 1;
		} else {
			specialPans.clearItem();
		}
		Image icon = null;
		byte clipw = 0, cliph = 0, clipIndex = 0;
		for(short i=0; GameData.teamItems != null && i<GameData.teamItems.length; i++) {
			short itemNumberIndex = GameData.getItemNumberIndex(GameData.teamItems[i][0]);
			if(itemNumberIndex >= 0 && GameData.itemType[itemNumberIndex] == 4) {
				if(GameData.itemIcon != null) {
					byte iconNum = GameData.itemIcon[itemNumberIndex][0];
					icon = Equip.getIconImg(iconNum);
					clipw = Equip.getIconClipWH(iconNum)[0];
					cliph = Equip.getIconClipWH(iconNum)[1];
					clipIndex = (byte)(GameData.itemIcon[itemNumberIndex][1] - 1);
				}
				specialPans.addItem(GameData.itemLib[itemNumberIndex], icon, clipw, cliph, clipIndex,
						GameData.teamItems[i][0], GameData.teamItems[i][1], 3618615, 0);
			}
		}
		if(specialPans.getSize() > 0) {
			specialPans.selectedIndex = 0;
			if(goodsIndex >= specialPans.getSize()) {
				goodsIndex = (short)(specialPans.getSize() - 1);
			}
			else {
				specialPans.selectedIndex = goodsIndex;
			}
			specialPans.selectedIndex = goodsIndex;
		}
	}

	/**
	 * Nothing is drawn until listPan has rows. The normal view shows the title, money and the
	 * setup list; the other views draw a plain page whose body depends on viewTag: save or load
	 * slots, the help list, one help text, or the music settings.
	 */
	private void drawSys(Graphics g, int x, int y) {
		if(listPan == null || listPan.getSize() <= 0) {
			return;
		}
		//标题栏. Draw title
		int yTitel = y+8;
		if(viewTag == view_setup_normal) {
			drawBG1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
			drawFrame2(g, 0, 10, Game.GamePanWidth, 0);
			drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
			yTitel += Tools.FONT_ROW_SPACE;
			final byte spaceY0 = 8;
			int titleItemH = drawTitleItem(g, y, wenzi_xiTong, null, new byte[]{
					1}, (byte)0, false, 1);
			// The panel stops 20 px above the button bar so the money row fits below it.
			int xBg2 = x+5, yBg2 = titleItemH+spaceY0, wBg2=Game.GamePanWidth-xBg2*2, hBg2 = SceneCanvas.self.height-yBg2-(MyTools.h_ox+MyTools.off_side)-20-spaceY0;
			drawBG2(g, xBg2, yBg2, wBg2, hBg2, true, true, true, true, 15782982);
			
			int listY = yBg2 + listSpace;
			int listW = wBg2 - listSpace*2;
			int listX = xBg2 + listSpace;
			int listH = hBg2 - listSpace*2;
			//显示你的银两，元宝
			int x1Money = listSpace+xBg2+5;
			int yMoney = SceneCanvas.self.height-(MyTools.h_ox+MyTools.off_side)-20;
			/* draw YuanBao from image-animate */
			moneyAv_yuanBao.setPosition(x1Money, yMoney+17);
			moneyAv_yuanBao.paint(g);
			if(SceneCanvas.self.threadStep % 2 == 0) {
				moneyAv_yuanBao.nextFrame(true);
			}
			Tools.drawNumberImage(g, GameData.money_YuanBao, x1Money+12+4, yMoney+(20-MyTools.num5H)/2, MyTools.num5, MyTools.num5W, MyTools.num5H, 20);
			/* draw Yinliang from image */
			int x2Money = xBg2+wBg2/2;
			g.drawImage(moneyImg_yinLiang, x2Money, yMoney, 20);
			Tools.drawNumberImage(g, GameData.money, x2Money+moneyImg_yinLiang.getWidth()+3, yMoney+(20-MyTools.num5H)/2, MyTools.num5, MyTools.num5W, MyTools.num5H, 20);
			
			if(!SceneCanvas.self.showMeg) {
				MyTools.drawOkReturn(g, MyTools.OK_and_RETURN, MyTools.off_side, SceneCanvas.self.height-MyTools.off_side, Game.GamePanWidth-MyTools.off_side);
			}
			//list接口显示物品
			drawSelecteList(g, listX, listY, listW, listH, Tools.FONT_ROW_SPACE+8);
		}
		else {
			drawBG2(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height, true, true, false, false, 15977296);
			drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height, true, 2);
			int x_rect = x, y_rect = Tools.FONT_ROW_SPACE+yTitel+2, w_rect = Game.GamePanWidth-x_rect*2, h_rect = SceneCanvas.self.height-y_rect-(MyTools.h_ox+MyTools.off_side);
			if(viewTag == view_setup_save || viewTag == view_setup_load) {
				MyTools.drawOkReturn(g, MyTools.OK_and_RETURN, MyTools.off_side, SceneCanvas.self.height-MyTools.off_side, Game.GamePanWidth-MyTools.off_side);
				Tools.drawFontWithShadow(g, viewTag == view_setup_load?"读取记录":"储存记录", Game.GamePanWidth>>1, yTitel, 11867911, 16776944, 17);
				GameData.drawRmsRecord(g, saveIndex, x_rect, y_rect, w_rect);
			}
			else if(viewTag == view_setup_helpItem) {
				MyTools.drawOkReturn(g, MyTools.OK_and_RETURN, MyTools.off_side, SceneCanvas.self.height-MyTools.off_side, Game.GamePanWidth-MyTools.off_side);
				Tools.drawFontWithShadow(g, "游戏帮助", Game.GamePanWidth>>1, yTitel, 11867911, 16776944, 17);
				drawSelecteList(g, x_rect, y_rect, w_rect, h_rect, Tools.FONT_ROW_SPACE+8);
			}
			else if(viewTag == view_setup_help) {
				MyTools.drawOkReturn(g, MyTools.RETURN, MyTools.off_side, SceneCanvas.self.height-MyTools.off_side, Game.GamePanWidth-MyTools.off_side);
				// The title comes from helpMenu at listPan.selectedIndex, so listPan must hold the
				// help titles here.
				Tools.drawFontWithShadow(g, helpMenu[listPan.selectedIndex], Game.GamePanWidth>>1, yTitel, 11867911, 16776944, 17);
				// Built once with "|" passed to addText as its separator, then paged; it stays
				// until helpText is set to null.
				if(helpText == null) {
					helpText = new ColorfulText();
					helpText.setPosotion(x_rect, y_rect);
					helpText.setSize(w_rect, h_rect);
					helpText.addText("        "+allHelpArr[listPan.selectedIndex], "|", 0x1d1c1c);
					helpText.setTextPageCount();
				}
				helpText.drawTextByPage(g);
			}
			else if(viewTag == view_game_set) {
				MyTools.drawOkReturn(g, MyTools.RETURN, MyTools.off_side, SceneCanvas.self.height-MyTools.off_side, Game.GamePanWidth-MyTools.off_side);
				Tools.drawFontWithShadow(g, "游戏设置", Game.GamePanWidth>>1, yTitel, 11867911, 16776944, 17);
				Menu.drawMusicSet(g, Config.musicVolumn);
			}
		}
	}

	/** 读取功能帮助 */
	public void readHelpData() {
		// Reads the help file once through Tools.getStrLineArrEx2 into two parallel arrays, titles
		// from field 0 and bodies from field 1 at the same index; listPan is rebuilt from the
		// titles on every call.
		if(helpMenu == null || allHelpArr == null) {
			String[][] allData = Tools.getStrLineArrEx2(Tools.readUTFFile("/bin/help.txt"), "help:", "end", null, "\t"); //all helpText data
			for (int i = 0; allData != null && i < allData.length; i++) {
				helpMenu = Tools.addToStrArr(helpMenu, allData[i][0]);
				allHelpArr = Tools.addToStrArr(allHelpArr, allData[i][1]);
			}
		}
		initSelecteList(helpMenu, true, true);
	}

	/** 绘制操作列表 */
	private void drawOperateList(Graphics g, int x, int y, int w, int h) {
		// The highlighted row is drawn with a shadow, the others in a plain colour; rows start 12
		// px below the top, are FONT_ROW_SPACE apart and centred (anchor 17, HCENTER|TOP).
		if(operateItemArr != null) {
			drawBG2(g, x, y, w, h, false, false, false, true, 14792070);
			final int TEXT_SPACE = 12;
			int itemY = y + TEXT_SPACE;
			for(byte i=0; i<operateItemArr.length; i++) {
				if(i == operateChoosedIndex) {
					Tools.drawFontWithShadow(g, operateItemArr[i], x + w/2, itemY + i*Tools.FONT_ROW_SPACE, 16533765, 0, 17);
				}
				else {
					g.setColor(9906697);
					g.drawString(operateItemArr[i], w/2 + x, i*Tools.FONT_ROW_SPACE + itemY, 17);
				}
			}
		}
	}

	/** 回收操作列表数据 */
	public static void recoverOperateListData() {
		// Closing the pop-up also resets the highlight to the first row for the next time it
		// opens.
		operateChoosedIndex = 0;
		operateItemArr = null;
	}

	/** 设置选择列表。<p>
	 * <b>供listPan调用</b>
	 */
	public static void initSelecteList(String[] listStrArr, boolean isH_Center, boolean isV_Center) {
		// Replaces listPan with a new list; each row's id is its position, so the selected id
		// equals the selected index. Three shop entries get a separate colour. A null array leaves
		// the old listPan in place.
		if(listStrArr != null) {
			listPan = new ScrollPan();
			listPan.type = 0;
			listPan.isHCENTER = isH_Center;
			listPan.isVCENTER = isV_Center;
			for(byte i = 0; i<listStrArr.length; i++) {
				int color = 11927548;
				if(listStrArr[i].equals("购买灵石")
					|| listStrArr[i].equals("至尊专柜")
					|| listStrArr[i].equals("灵霄宝阁")
					) {
					color = 65793;
				}
				listPan.addItem(listStrArr[i], null, 0, 0, 0, i,
						0, color, -1);
			}
			if(listPan.getSize() > 0) {
				listPan.selectedIndex = 0;
			}
		}
	}

	/** 在指定区域内绘制选择列表 */
	public static void drawSelecteList(Graphics g, int panX, int panY, int panW, int panH, int rowH) {
		// Lays out the list as one full-width column with the given row height, then paints it.
		if(listPan != null) {
			listPan.setRowH_ColumnW(panW, rowH);
			listPan.setPanArea(panX, panY, panW, panH);
			listPan.paint(g);		
		}
	}

	public static void drawMessageBg(Graphics g, int startX, int startY, int width, int height) {
		drawBG2(g, startX, startY, width, height, false, false, false, false, 14060552);
		drawFrame1(g, startX, startY, width, height, true, 2);
	}

	/** 初始化artifacts列表 */
	private void initArtifactsPan() {
		// Row ids are artifact numbers; screens narrower than 240 px get left-aligned rows.
		if(artifactsPans == null) {
			artifactsPans = new ScrollPan();
			artifactsPans.type = 0;
			artifactsPans.isHCENTER = true;
			if(Game.GamePanWidth < 240) artifactsPans.isHCENTER = false;
		} else {
			artifactsPans.clearItem();
		}
		for(byte i=0; GameData.artifacts != null && i<GameData.artifacts.length; i++) {
			artifactsPans.addItem(GameData.artifacts[i].name, null, 0, 0, 0, GameData.artifacts[i].number, 0, 11927548, -1);
		}
		if(artifactsPans.getSize() > 0) {
			artifactsPans.selectedIndex = 0;
		}
	}

	// 神器ページの描画
	private void drawArtifacts(Graphics g, int x, int y){
		// List view: artifact animation in the left quarter, list to its right, an obtain-or-level
		// line and the effect text below. Put-on view: the chosen role's header, then one artifact
		// animation per column, each column half the inner width. Both end with a scrolling hint.
		StringBuffer bf = new StringBuffer();
		int h_artifactsImgAni = 90;		// アーティファクトのアニメーション領域の高さ
		byte space = 4;
		
		if(viewTag == view_artifacts_list){
			// 神器一覧
			drawBG1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);// ページの背景
			drawFrame2(g, 0, 10, Game.GamePanWidth, 0);		// 外枠模様を描く
			drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);					// 外枠を描く
			short titleItemH = drawTitleItem(g, y, wenzi_shenqi, null, new byte[]{1},
						(byte)0, false, 1);
			if(GameData.artifacts != null && artifactsImgAni != null){
				// アーティファクトリスト描画
				short panX2 = (short)(Game.GamePanWidth/4 + 42 + space);
				short panY2 = titleItemH;
				short panW2 = (short)(Game.GamePanWidth - x - panX2);
				int panH2 = h_artifactsImgAni;
				if(artifactsPans != null){
					artifactsPans.setRowH_ColumnW(panW2
								, Tools.FONT_ROW_SPACE+8);
					artifactsPans.setPanArea(panX2, panY2, panW2, panH2);
					artifactsPans.paint(g);
				}
				// アーティファクトのイメージ描画
				artifactsImgAni.setPosition(Game.GamePanWidth/4, panY2+h_artifactsImgAni);
				artifactsImgAni.paint(g);
				if(SceneCanvas.self.threadStep % 2 == 0)
					artifactsImgAni.nextFrame(true);
				// The moving-point decoration marks only owned artifacts.
				if(GameData.artifacts[artifactsPans.selectedIndex].isHave == true)
					Game.drawMovePoint(g, Game.GamePanWidth/4 - 42 + 2, panY2+2, 80, 86, 10, 0, 0);
				// 取得方法・レベル表示領域
				short yArea2 = (short)(panY2 + h_artifactsImgAni + space);
				int hArea2 = Tools.FONT_ROW_SPACE + 6;
				// The obtain line is at least 24 px high.
				if(24 > hArea2)
					hArea2 = 24;
				String getNote = "";
				if(GameData.artifacts[artifactsPans.selectedIndex].isHave == false){
					if(GameData.artifacts[artifactsPans.selectedIndex].getType != null){
						// getType values 3 and 4 give two specific notes; any other value gives
						// the third.
						short mode = GameData.artifacts[artifactsPans.selectedIndex].getType[0];
						if(mode == 3){
							getNote = "宝箱获取";
						}else if(mode == 4){
							getNote = "剧情获取";
						}else{
							getNote = "直接购买";
						}
					}
					// artifactNote1 and noteText are built once and kept until set to null, so a
					// new selection needs them cleared.
					if(artifactNote1 == null){
						artifactNote1 = new ColorfulText();
						artifactNote1.setPosotion(x, yArea2+3);
						artifactNote1.setSize(Game.GamePanWidth-artifactNote1.x*2, hArea2-6);
						artifactNote1.addElementOfStr(getNote, 0xff<<16);
						artifactNote1.addOneRow();
					}
					bf.append("触摸O图标获取该神器");
				}else{
					byte level = GameData.artifacts[artifactsPans.selectedIndex].level;
					// An owned artifact shows its level and the holder's name, or a placeholder
					// when roleId matches no role.
					short roleNumberIndex = GameData.getRoleNumberIndex(
								GameData.artifacts[artifactsPans.selectedIndex].roleId
								);
					String putOnRoleName = null;
					if(roleNumberIndex >= 0)
						putOnRoleName = GameData.roleNames[roleNumberIndex];
					if(putOnRoleName != null){
						getNote = putOnRoleName;
						bf.append("触摸O图标卸下该神器");
					}else{
						getNote = "无";
						bf.append("触摸O图标给人物附上该神器");
					}
					if(artifactNote1 == null){
						artifactNote1 = new ColorfulText();
						artifactNote1.setPosotion(x, yArea2+3);
						artifactNote1.setSize(Game.GamePanWidth-artifactNote1.x*2, hArea2-6);
						artifactNote1.addElementOfImage(artifactsLevel);
						artifactNote1.addElementOfSpace(2);
						Task.addNumsImgToColorfulText(artifactNote1, 
								MyTools.num1, MyTools.num1W, MyTools.num1H, level, 0);
						artifactNote1.addElementOfSpace(4);
						artifactNote1.addElementOfImage(holdPerson);
						artifactNote1.addElementOfSpace(2);
						artifactNote1.addElementOfStr(getNote, 0xff<<16);
						artifactNote1.addOneRow();
					}
				}
				drawBG2(g, x, yArea2, Game.GamePanWidth - x*2, hArea2, false, false, false, false, 15782982);
				if(artifactNote1 != null)
					artifactNote1.drawScrollText(g, 0);
				// アーティファクトの効果
				short yArea3 = (short)(yArea2 + hArea2 - 1);
				int hArea3 = SceneCanvas.self.height - yArea3 - (MyTools.buttonH+MyTools.off_side)
					-space;
				drawBG2(g, x, yArea3, Game.GamePanWidth - x*2, hArea3, false, false, true, true, 15782982);
				if(noteText == null){
					noteText = new ColorfulText();
					noteText.setPosotion(listSpace+x, listSpace+yArea3);
					noteText.setSize(Game.GamePanWidth-noteText.x*2, hArea3 - listSpace*2);
					GameData.artifacts[artifactsPans.selectedIndex].
							getInfo(noteText);
				}
				// アーティファクトの効果を描く
				noteText.drawScrollText(g, 0, 2);
				if(!SceneCanvas.self.showMeg)
					MyTools.drawButton(g, new short[]{7, 8, 3, 4},
						0, SceneCanvas.self.height - MyTools.buttonH, Game.GamePanWidth - MyTools.buttonW, (byte)3);
			}
		}else if(viewTag == view_artifacts_put_on){
			// キャラクターの装備神器
			drawBG1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);// ページの背景
			drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);					// 外枠を描く
			if(!SceneCanvas.self.showMeg)
			MyTools.drawButton(g, new short[]{7, 8, 3, 4},
					0, SceneCanvas.self.height - MyTools.buttonH, Game.GamePanWidth - MyTools.buttonW, (byte)3);
			// キャラクターの顔・HPなど
			short hpEtcH = drawHeadEtc(g, roles[putOnArtifactsChooseRoleIndex], putOnArtifactsChooseRoleIndex, x, y, 1);
			// 装備している神器を描く
			int area2H = SceneCanvas.self.height - hpEtcH - (MyTools.buttonH+MyTools.off_side);
			if(rolePutOnArtifactsAnis != null){
				for(byte i = 0; i < rolePutOnArtifactsAnis.length; i++){
					if(rolePutOnArtifactsAnis[i] != null){
						// Column i centres its animation at x plus half a column plus i column
						// widths; the animation's vertical anchor is its bottom, placed so the
						// 90-px area is centred.
						int columnW = (Game.GamePanWidth - x*2)/2;
						int offH = (area2H-7-h_artifactsImgAni)/2;
						rolePutOnArtifactsAnis[i].setPosition(columnW/2+x+i*columnW, hpEtcH+offH+h_artifactsImgAni);
						rolePutOnArtifactsAnis[i].paint(g);
						if(SceneCanvas.self.threadStep % 2 == 0)
							rolePutOnArtifactsAnis[i].nextFrame(true);
					}
				}
			}else{
				g.setColor(0xff<<16);
				g.drawString("该人物未附任何神器", x, hpEtcH + 10, Graphics.LEFT | Graphics.TOP);
			}
			bf.append("触摸O图标给当前人物附上该神器");
			if(roles.length > 1)
				bf.append("，点击 * 或 # 图标切换人物");
		}
		// 下部の説明文
		drawScrollNote1(g, bf.toString(), MyTools.scrollAreaX, 
				MyTools.scrollAreaY, MyTools.scrollAreaW, MyTools.scrollAreaH);
	}

	// アーティファクトアニメーションをロード（未所持ならグレー表示）
	public void loadCurArtifactImg(){
		// Unowned artifacts are loaded through Av step by step so the image bytes can be turned
		// grey before images are created; owned ones go through Animate.readFile. Needs
		// GameData.artifacts and a valid selection in artifactsPans.
		String path = GameData.artifacts[artifactsPans.selectedIndex].imgPath;
		if(artifactsImgAni == null)
			artifactsImgAni = new Animate();
		if(GameData.artifacts[artifactsPans.selectedIndex].isHave == false){
			artifactsImgAni.av = new Av();
			artifactsImgAni.av.readFile(path, "/sys/pics/");
			artifactsImgAni.av.loadImageBytes(null, null, 0);
			artifactsImgAni.av.changeAllImageToGrayColor();
			artifactsImgAni.av.createImageByBytes();
		}else
			artifactsImgAni.readFile(path, "/sys/pics/", 0);
	}

	// 人物に装備されたアーティファクトアニメーションのロード
	public void loadRolePutOnArtifactImg(){
		// Builds one animation per artifact number returned for the chosen role by matching
		// numbers against GameData.artifacts; a number without a match leaves a null slot, which
		// drawArtifacts skips. A null result leaves the array null, which drawArtifacts shows as a
		// text line.
		rolePutOnArtifactsNum = null;
		rolePutOnArtifactsNum = Artifacts.getRolePutOnArCount(
						roles[putOnArtifactsChooseRoleIndex].id);
		rolePutOnArtifactsAnis = null;
		if(rolePutOnArtifactsNum != null){
			rolePutOnArtifactsAnis = new Animate[rolePutOnArtifactsNum.length];
			for(byte i = 0; i < rolePutOnArtifactsNum.length; i++){
				for(byte j = 0; GameData.artifacts!=null&&j < GameData.artifacts.length; j++){
					if(rolePutOnArtifactsNum[i] == GameData.artifacts[j].number){
						rolePutOnArtifactsAnis[i] = new Animate();
						rolePutOnArtifactsAnis[i].readFile(GameData.artifacts[j].imgPath, 
								"/sys/pics/", 0);
					}
				}
			}
		}
	}

	// 持ち物の装備リストを初期化
	public void initGoodsEquipPan(){
		// Flattens every slot's bag list into one list, slot by slot; rows keep the item id, so
		// lookups go through GameData.getEquip rather than by position.
		Equip.readEquipData();
		if(goodsEquipPans == null){
			goodsEquipPans = new ScrollPan();
			goodsEquipPans.showtype = 2;
			goodsEquipPans.type = 0;
		}else
			goodsEquipPans.clearItem();
		Image icon = null;
		byte clipw=0, cliph=0, clipIndex=0;
		for(short i = 0; GameData.realEquipInBag != null && i < GameData.realEquipInBag.length; i++)
			for(short j = 0; GameData.realEquipInBag[i] != null && 
					j < GameData.realEquipInBag[i].length; j++){
				short equipNumberIndex = Equip.getEqNumberIndex(GameData.realEquipInBag[i][j].number);
				if(equipNumberIndex >= 0){
					if(Equip.eqIconArr != null){
						byte iconNum = Equip.eqIconArr[equipNumberIndex][0];
						icon = Equip.getIconImg(iconNum);
						clipw = Equip.getIconClipWH(iconNum)[0];
						cliph = Equip.getIconClipWH(iconNum)[1];
						clipIndex = (byte)(Equip.eqIconArr[equipNumberIndex][1]-1);
					}
					goodsEquipPans.addItem(Equip.eqNameArr[equipNumberIndex]+"+"+GameData.realEquipInBag[i][j].level,
							icon, clipw, cliph, clipIndex, GameData.realEquipInBag[i][j].id,
							1, Equip.wordsColor[GameData.realEquipInBag[i][j].eqRank-1],
							GameData.realEquipInBag[i][j].eqRank-1);
				}
			}
		if(goodsEquipPans.getSize() > 0){
			goodsEquipPans.isDrawItemBgColor = true;
			goodsEquipPans.selectedIndex = 0;
			if(goodsIndex >= goodsEquipPans.getSize()){
				goodsIndex = (short)(goodsEquipPans.getSize()-1);
			}else
				goodsEquipPans.selectedIndex = goodsIndex;
			goodsEquipPans.selectedIndex = goodsIndex;
		}
	}

	// 持ち物ページ描画
	private void drawGoods(Graphics g, int x, int y){
		// ページの背景
		drawBG1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
		// The tab view previews the list of goodsTypeChooseIndex; the item, equipment and special
		// views show their own list. y becomes the tab header height returned by drawTitleItem,
		// not y plus that height.
		if(Game.GamePanWidth > 240)
			drawFrame2(g, 0, 10, Game.GamePanWidth, 0);
		drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
		if(!SceneCanvas.self.showMeg)
			MyTools.drawButton(g, new short[]{7, 8, 3, 4},
					0, SceneCanvas.self.height - MyTools.buttonH, Game.GamePanWidth - MyTools.buttonW, (byte)3);
		y = drawTitleItem(g, y, wenzi_wuPin2, wenzi_wuPin1
				, new byte[]{1, 2, 3}, goodsTypeChooseIndex, false, goodsTopList.length);
		// タイトル下のリスト領域
		byte spaceY = 4;
		short moneyAreaH = 20;
		y += spaceY;
		// The list panel leaves room for the button bar, the 20-px money row and 8 px more.
		int panH2 = SceneCanvas.self.height - y - (MyTools.buttonH+MyTools.off_side) - moneyAreaH-8;
		drawBG2(g, x+5, y, Game.GamePanWidth - (x+5)*2, panH2, true, true, true, true, 15782982);
		int panX = x+5+listSpace;
		int panY = y + listSpace;
		int panW = Game.GamePanWidth - panX*2;
		int panH = panH2 - listSpace*2;
		ScrollPan drawPan = null;
		g.setColor(0xFF<<16);
		if(viewTag == view_goods_type_choose && goodsTypeChooseIndex == goods_Type_Item
				|| viewTag == view_goods_item){
			// アイテム
			drawPan = itemPans;
			// Item and equipment lists give up one row for the capacity line, drawn right-aligned
			// at the list bottom.
			panH -= Tools.FONT_ROW_SPACE;
			g.drawString("容量："+drawPan.getSize()+" / "+GameData.itemBoxSum
					, panX + panW, panY+panH, Graphics.TOP | Graphics.RIGHT);
		}else if(viewTag == view_goods_type_choose && goodsTypeChooseIndex == goods_Type_Equip
				|| viewTag == view_goods_equip){
			// 装備
			drawPan = goodsEquipPans;
			panH -= Tools.FONT_ROW_SPACE;
			g.drawString("容量："+drawPan.getSize()+" / "+GameData.equipBoxSum
					, panX + panW, panY+panH, Graphics.TOP | Graphics.RIGHT);
		}else if(viewTag == view_goods_type_choose && goodsTypeChooseIndex == goods_Type_special
				|| viewTag == view_goods_special){
			// 特殊
			drawPan = specialPans;
		}
		if(drawPan != null){
			// Rows and columns are 26 px for the icon grid.
			drawPan.setRowH_ColumnW(26, 26);
			drawPan.setPanArea(panX, panY, panW, panH);
			drawPan.paint(g);
		}
		// 所持金を描く
		int x1Money = panX + listSpace;
		int yMoney = SceneCanvas.self.height - (MyTools.buttonH+MyTools.off_side) - moneyAreaH - spaceY;
		// 元宝アニメーション
		moneyAv_yuanBao.setPosition(x1Money, yMoney+17);
		moneyAv_yuanBao.paint(g);
		if(SceneCanvas.self.threadStep % 2 == 0)	// アニメーション頻度の調整
			moneyAv_yuanBao.nextFrame(true);
		Tools.drawNumberImage(g, GameData.money_YuanBao, x1Money+12+4, 
				yMoney+(20-MyTools.num5H)/2, MyTools.num5, MyTools.num5W, 
				MyTools.num5H, Graphics.LEFT | Graphics.TOP);
		// 銀両を描く
		int x2Money = panX + panW/2;
		g.drawImage(moneyImg_yinLiang, x2Money, yMoney, Graphics.LEFT | Graphics.TOP);
		Tools.drawNumberImage(g, GameData.money, x2Money+moneyImg_yinLiang.getWidth()+3
				, yMoney+(20-MyTools.num5H)/2, MyTools.num5, MyTools.num5W, 
				MyTools.num5H, Graphics.LEFT | Graphics.TOP);
		StringBuffer notestr = new StringBuffer();
		if(viewTag == view_goods_type_choose){
			notestr.append("左右选物品类别");
			notestr.append("，触摸O图标确认");
		}else if(viewTag == view_goods_item){
			// 道具の説明
			if(itemPans != null && itemPans.getSize() > 0){
				short panItemId = itemPans.getSelectedItemId();
				if(panItemId > 0){
					short numberIndex = GameData.getItemNumberIndex(panItemId);
					if(numberIndex >= 0)
						notestr.append(GameData.itemLib[numberIndex]+"，"+
								GameData.itemNote[numberIndex]);
				}
			}
		}else if(viewTag == view_goods_special){
			// 特殊アイテムの説明
			if(specialPans != null && specialPans.getSize() > 0){
				short panItemId = specialPans.getSelectedItemId();
				if(panItemId > 0){
					short numberIndex = GameData.getItemNumberIndex(panItemId);
					if(numberIndex >= 0)
						notestr.append(GameData.itemLib[numberIndex]+"，"+
								GameData.itemNote[numberIndex]);
				}
			}
		}else if(viewTag == view_goods_equip && goodsEquipPans != null && goodsEquipPans.getSize() > 0){
			// 装備の説明
			short curEquipId = goodsEquipPans.getSelectedItemId();
			if(curEquipId > 0){
				Equip curEquip = GameData.getEquip(curEquipId);
				if(curEquip != null){
					if(noteText == null){
						noteText = new ColorfulText();
						noteText.setPosotion(MyTools.scrollAreaX, MyTools.scrollAreaY);
						noteText.setSize(MyTools.scrollAreaW, MyTools.scrollAreaH);
						curEquip.getEqInfo(noteText, 0);
					}
					noteText.drawScrollText(g, 0, 2);
				}
			}
		}
		drawScrollNote1(g, notestr.toString(), MyTools.scrollAreaX, 
				MyTools.scrollAreaY, MyTools.scrollAreaW, MyTools.scrollAreaH);
		// 操作ウィンドウを描く
		if(operateItemArr != null){
			// Unlike drawEquip, the pop-up is centred on the whole screen.
			short rectW = (short)(MyTools.FONT_W*4 + 10);
			short rectH = (short)(operateItemArr.length*Tools.FONT_ROW_SPACE + 24);
			short rectX = (short)(Game.GamePanWidth - rectW >> 1);
			short rectY = (short)(SceneCanvas.self.height - rectH >> 1);
			drawOperateList(g, rectX, rectY, rectW, rectH);
		}
	}

	// 道具・装備を使う対象キャラクターの選択画面
	private void drawGoodsChooseRole(Graphics g, int x, int y){
		// ページの背景
		drawBG1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
		// In the item view the header shows the target role and whether the item acts on one or
		// all; in the equipment view it previews the attribute change for the target.
		if(roles.length < 3 || Game.GamePanWidth > 240)
			drawFrame2(g, 0, y+10, Game.GamePanWidth, 0);												// 外枠模様を描く
		drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);					// 外枠を描く
		MyTools.drawButton(g, new short[]{7, 8, 3, 4},
				0, SceneCanvas.self.height - MyTools.buttonH, Game.GamePanWidth - MyTools.buttonW, (byte)3);

		if(viewTag == view_goods_choose_role_item){
			// 道具を使う対象
			short preAreaH = drawHeadEtc(g, roles[targetRoleIndex[useItemChooseRoleIndex]], 
					targetRoleIndex[useItemChooseRoleIndex], x, y, 1);
			short itemNumberIndex = GameData.getItemNumberIndex(GameData.teamItems[goodsIndex][0]);
			if(itemNumberIndex >= 0){
				g.setColor(0xff);
				// itemRange 1 means single target; any other value shows the all-targets text.
				if(GameData.itemRange[itemNumberIndex] == 1){
					// 単体に使う
					g.drawString("对单体使用", Game.GamePanWidth/2, y + preAreaH + 5
							, Graphics.HCENTER | Graphics.TOP);
				}else{
					// 全体に使う
					g.drawString("对全体使用", Game.GamePanWidth/2, y + preAreaH + 5
							, Graphics.HCENTER | Graphics.TOP);
				}
			}
		}else if(viewTag == view_goods_choose_role_equip){
			// 装備交換時の能力変化
			drawEquipChangeAbility(g, roles[targetRoleIndex[useItemChooseRoleIndex]], 
					targetRoleIndex[useItemChooseRoleIndex], x, y);
		}
		StringBuffer bf = new StringBuffer();
		if(roles.length > 1)
			bf.append("点击 * 或 # 图标切换人物，");
		bf.append("触摸O图标确认");
		drawScrollNote1(g, bf.toString(), MyTools.scrollAreaX, 
				MyTools.scrollAreaY, MyTools.scrollAreaW, MyTools.scrollAreaH);
	}

	// 選択中の装備が対象キャラクターに使えるか
	public boolean isCanUseOfGoodsEquip(){
		// Only the first chosen target is checked.
		boolean canUse = false;
		if(goodsEquipPans != null){
			short curEquipId = goodsEquipPans.getSelectedItemId();
			Equip curEquip = GameData.getEquip(curEquipId);
			if(curEquip != null)
				canUse = curEquip.isCanUse(roles[targetRoleIndex[0]]);
		}
		return canUse;
	}

	/**
	 * 用物品栏中选定的装备替换目标角色对应部位的装备
	 */
	public void replaceGoodsEquip() {
		// getEqPos is 1-based, so 1 is subtracted to get the slot. If the target wore an item
		// there, it takes the bag row's place; otherwise the bag row is removed. Then the target's
		// data and the goods equipment list are refreshed.
		if (goodsEquipPans != null) {
			short curEquipId = goodsEquipPans.getSelectedItemId();
			Equip curEquip = GameData.getEquip(curEquipId);
			byte equipPosIndex = -1;
			if (curEquip != null) {
				equipPosIndex = (byte) (curEquip.getEqPos() - 1);
			}
			if (equipPosIndex >= 0) {
				// 背包中该装备的位置
				int removeIndex = -1;
				for (int i = 0; GameData.realEquipInBag != null
						&& GameData.realEquipInBag[equipPosIndex] != null
						&& i < GameData.realEquipInBag[equipPosIndex].length; i++) {
					if (GameData.realEquipInBag[equipPosIndex][i].id == curEquipId) {
						removeIndex = i;
						break;
					}
				}
				if (cancelCondition) {
					GameData.realEquipInBag[equipPosIndex][removeIndex].haveCondition = false;
					cancelCondition = false;
				}
				// 角色当前穿的装备
				int tempEquipNum = 0;
				Equip tempEquip = null;
				if (roles[targetRoleIndex[0]].equip[equipPosIndex] != null) {
					tempEquipNum = roles[targetRoleIndex[0]].equip[equipPosIndex].number;
					tempEquip = roles[targetRoleIndex[0]].equip[equipPosIndex];
				}
				roles[targetRoleIndex[0]].equip[equipPosIndex] = GameData.realEquipInBag[equipPosIndex][removeIndex];
				// 换下的装备放回背包原位置，否则从背包中移除
				if (tempEquipNum > 0) {
					GameData.realEquipInBag[equipPosIndex][removeIndex] = tempEquip;
				} else {
					GameData.realEquipInBag[equipPosIndex] = GameData
							.removeOneFromEquipArr(
									GameData.realEquipInBag[equipPosIndex],
									removeIndex);
				}
				GameData.updateRoleData(new MySprite[] { roles[targetRoleIndex[0]] });
				initGoodsEquipPan();
			}
		}
	}

	/**
	 * 从选择目标返回物品界面
	 */
	public void returnGoodsState() {
		// Goes back to the list the target choice came from, or to the tab view when that list is
		// now empty; remembers the first target, then drops the target list.
		if (viewTag == view_goods_choose_role_item) {
			if (itemPans != null && itemPans.getSize() > 0) {
				viewTag = view_goods_item;
			} else {
				viewTag = view_goods_type_choose;
			}
		} else if (viewTag == view_goods_choose_role_equip) {
			if (goodsEquipPans != null && goodsEquipPans.getSize() > 0) {
				viewTag = view_goods_equip;
			} else {
				viewTag = view_goods_type_choose;
			}
			noteText = null;
			suitEquipNoteText = null;
		}
		lastUseObjectIndex = targetRoleIndex[0];
		targetRoleIndex = null;
		useItemChooseRoleIndex = 0;
	}

	/**
	 * Computes, for the change being previewed, old and new equipment-plus-set contributions for
	 * six attributes, then draws the role's current totals with the difference after each, the set
	 * text below, and returns the panel height. Only the changing contributions are compared, so
	 * the rest of the role's stats cancel out of the difference.
	 */
	private short drawAbilityChange(Graphics g, MySprite role, int baseX,
			int baseY) {
		if (menuWords == null)
			return 0;

		// The panel is three rows by two columns of attribute cells.
		byte row = 3;
		byte cow = 2;

		// 角色原始属性最大值
		short currentHPMax = 0;
		short currentMPMax = 0;
		short currentAtk = 0;
		short currentDef = 0;
		short currentDodge = 0;
		short currentCrit = 0;

		// 角色新属性最大值
		short newHPMax = 0;
		short newMPMax = 0;
		short newAtk = 0;
		short newDef = 0;
		short newDodge = 0;
		short newCrit = 0;

		// 属性变化值
		short[] offValueArr = new short[6];

		// Take-off or sell preview, chosen by the pop-up's highlighted label: the old value is the
		// worn item plus the current set bonuses, the new value is only the set bonuses without
		// that item, so the difference is what is lost.
		if (viewTag == view_equip) {

			// 脱下或出售装备时的属性变化
			if (operateItemArr != null
					&& (operateItemArr[operateChoosedIndex].equals("脱下") || operateItemArr[operateChoosedIndex]
							.equals("出售"))) {

				// 当前属性包含该装备提供的属性
				if (role.equip[equipIndex] != null) {
					// 角色原始属性
					currentHPMax = (short) (role.equip[equipIndex].getEqAddHp()
							+ Equip.suitAdd(role.suitEquip, (byte) 0, null) + Equip
							.suitAdd(role.suitEquip, (byte) 9, null) * 8);
					// Each attribute combines an item bonus with two set bonuses from
					// Equip.suitAdd: HP = index 0 + index 9 x 8, MP = 1 + 10 x 10, attack = 2 + 7
					// x 2, defence = 3 + 8 x 4, dodge = 5 + 8 / 2, crit = 6 + 10 / 2. Example:
					// index 9 returning 5 adds 40 HP.
					currentMPMax = (short) (role.equip[equipIndex].getEqAddMp()
							+ Equip.suitAdd(role.suitEquip, (byte) 1, null) + Equip
							.suitAdd(role.suitEquip, (byte) 10, null) * 10);
					currentAtk = (short) (role.equip[equipIndex].getEqAddAtk()
							+ Equip.suitAdd(role.suitEquip, (byte) 2, null) + Equip
							.suitAdd(role.suitEquip, (byte) 7, null) * 2);
					currentDef = (short) (role.equip[equipIndex].getEqAddDef()
							+ Equip.suitAdd(role.suitEquip, (byte) 3, null) + Equip
							.suitAdd(role.suitEquip, (byte) 8, null) * 4);
					currentDodge = (short) (role.equip[equipIndex]
							.getEqAddDodge()
							+ Equip.suitAdd(role.suitEquip, (byte) 5, null) + Equip
							.suitAdd(role.suitEquip, (byte) 8, null)
							/ 2);
					currentCrit = (short) (role.equip[equipIndex].getEqAddCrit()
							+ Equip.suitAdd(role.suitEquip, (byte) 6, null) + Equip
							.suitAdd(role.suitEquip, (byte) 10, null) / 2);
				}

				// 新属性
				Equip[] unloadTemp = new Equip[8];
				// The copy lets Equip.getSuit evaluate the sets without the item while role.equip
				// itself is left as it is.
				if (role.equip != null) {
					System.arraycopy(role.equip, 0, unloadTemp, 0,
							role.equip.length);
					// 将要脱下的装备
					unloadTemp[equipIndex] = null;
				}
				short[][][] suitEquip = Equip.getSuit(unloadTemp);

				newHPMax = (short) (Equip.suitAdd(suitEquip, (byte) 0, null) + Equip
						.suitAdd(suitEquip, (byte) 9, null) * 8);
				newMPMax = (short) (Equip.suitAdd(suitEquip, (byte) 1, null) + Equip
						.suitAdd(suitEquip, (byte) 10, null) * 10);
				newAtk = (short) (Equip.suitAdd(suitEquip, (byte) 2, null) + Equip
						.suitAdd(suitEquip, (byte) 7, null) * 2);
				newDef = (short) (Equip.suitAdd(suitEquip, (byte) 3, null) + Equip
						.suitAdd(suitEquip, (byte) 8, null) * 4);
				newDodge = (short) (Equip.suitAdd(suitEquip, (byte) 5, null) + Equip
						.suitAdd(suitEquip, (byte) 8, null)
						/ 2);
				newCrit = (short) (Equip.suitAdd(suitEquip, (byte) 6, null) + Equip
						.suitAdd(suitEquip, (byte) 10, null) / 2);
			}
		} else if (viewTag == view_equip_replacePan) {
			// Wear preview for the selected bag item, also used with no pop-up open: old is the
			// current sets plus the worn item, new is the bag item plus the sets of a copy with
			// the slot emptied and the bag item added.
			if (operateItemArr == null
					|| (operateItemArr != null && operateItemArr[operateChoosedIndex]
							.equals("穿上"))) {
				short id = bagEquipPans[equipIndex].getSelectedItemId();
				short index = -1;
				if (GameData.realEquipInBag != null
						&& GameData.realEquipInBag[equipIndex] != null) {
					for (short i = 0; i < GameData.realEquipInBag[equipIndex].length; i++) {
						if (GameData.realEquipInBag[equipIndex][i].id == id) {
							index = i;
							break;
						}
					}
					if (GameData.realEquipInBag[equipIndex][index] != null) {
						// 当前套装提供属性
						currentHPMax = (short) (Equip.suitAdd(role.suitEquip,
								(byte) 0, null) + Equip.suitAdd(role.suitEquip,
								(byte) 9, null) * 8);
						currentMPMax = (short) (Equip.suitAdd(role.suitEquip,
								(byte) 1, null) + Equip.suitAdd(role.suitEquip,
								(byte) 10, null) * 10);
						currentAtk = (short) (Equip.suitAdd(role.suitEquip,
								(byte) 2, null) + Equip.suitAdd(role.suitEquip,
								(byte) 7, null) * 2);
						currentDef = (short) (Equip.suitAdd(role.suitEquip,
								(byte) 3, null) + Equip.suitAdd(role.suitEquip,
								(byte) 8, null) * 4);
						currentDodge = (short) (Equip.suitAdd(role.suitEquip,
								(byte) 5, null) + Equip.suitAdd(role.suitEquip,
								(byte) 8, null) / 2);
						currentCrit = (short) (Equip.suitAdd(role.suitEquip,
								(byte) 6, null) + Equip.suitAdd(role.suitEquip,
								(byte) 10, null) / 2);
						// 加上即将替换当前穿的装备提供属性
						if (role.equip[equipIndex] != null) {
							currentHPMax += role.equip[equipIndex].getEqAddHp();
							currentMPMax += role.equip[equipIndex].getEqAddMp();
							currentAtk += role.equip[equipIndex].getEqAddAtk();
							currentDef += role.equip[equipIndex].getEqAddDef();
							currentDodge += role.equip[equipIndex]
									.getEqAddDodge();
							currentCrit += role.equip[equipIndex].getEqAddCrit();
						}

						Equip equip = GameData.realEquipInBag[equipIndex][index];
						Equip[] unloadTemp = new Equip[8];
						if (role.equip != null) {
							System.arraycopy(role.equip, 0, unloadTemp, 0,
									role.equip.length);
							unloadTemp[equipIndex] = null;
						}
						Equip[] putonTemp = GameData.addToEquipArr(unloadTemp,
								equip);
						short[][][] suitEquip = Equip.getSuit(putonTemp);
						// 新套装提供属性
						newHPMax = (short) (equip.getEqAddHp()
								+ Equip.suitAdd(suitEquip, (byte) 0, null) + Equip
								.suitAdd(suitEquip, (byte) 9, null) * 8);
						newMPMax = (short) (equip.getEqAddMp()
								+ Equip.suitAdd(suitEquip, (byte) 1, null) + Equip
								.suitAdd(suitEquip, (byte) 10, null) * 10);
						newAtk = (short) (equip.getEqAddAtk()
								+ Equip.suitAdd(suitEquip, (byte) 2, null) + Equip
								.suitAdd(suitEquip, (byte) 7, null) * 2);
						newDef = (short) (equip.getEqAddDef()
								+ Equip.suitAdd(suitEquip, (byte) 3, null) + Equip
								.suitAdd(suitEquip, (byte) 8, null) * 4);
						newDodge = (short) (equip.getEqAddDodge()
								+ Equip.suitAdd(suitEquip, (byte) 5, null) + Equip
								.suitAdd(suitEquip, (byte) 8, null)
								/ 2);
						newCrit = (short) (equip.getEqAddCrit()
								+ Equip.suitAdd(suitEquip, (byte) 6, null) + Equip
								.suitAdd(suitEquip, (byte) 10, null) / 2);
					}
				}
			}
		} else if (viewTag == view_goods_choose_role_equip) {
			// Same wear preview for an item chosen from the goods list, using its own slot from
			// getEqPos.
			if (goodsEquipPans != null) {
				// 当前选定装备id
				short curEquipId = goodsEquipPans.getSelectedItemId();

				Equip curEquip = GameData.getEquip(curEquipId);
				if (curEquip != null) {
					// 当前装备穿在那个部位
					byte equipPosIndex = (byte) (curEquip.getEqPos() - 1);
					// A slot of -1 skips the old-value part, so the old values stay 0.
					if (equipPosIndex >= 0) {
						// 当前套装提供属性
						currentHPMax = (short) (Equip.suitAdd(role.suitEquip,(byte) 0, null) + Equip.suitAdd(role.suitEquip,(byte) 9, null) * 8);
						currentMPMax = (short) (Equip.suitAdd(role.suitEquip,(byte) 1, null) + Equip.suitAdd(role.suitEquip,(byte) 10, null) * 10);
						currentAtk = (short) (Equip.suitAdd(role.suitEquip,(byte) 2, null) + Equip.suitAdd(role.suitEquip,(byte) 7, null) * 2);
						currentDef = (short) (Equip.suitAdd(role.suitEquip,(byte) 3, null) + Equip.suitAdd(role.suitEquip,(byte) 8, null) * 4);
						currentDodge = (short) (Equip.suitAdd(role.suitEquip,(byte) 5, null) + Equip.suitAdd(role.suitEquip,(byte) 8, null)/ 2);
						currentCrit = (short) (Equip.suitAdd(role.suitEquip,(byte) 6, null) + Equip.suitAdd(role.suitEquip,(byte) 10, null) / 2);

						// 加上即将替换当前穿的装备提供属性
						if (role.equip[equipPosIndex] != null) {
							currentHPMax += role.equip[equipPosIndex] .getEqAddHp();
							currentMPMax += role.equip[equipPosIndex].getEqAddMp();
							currentAtk += role.equip[equipPosIndex].getEqAddAtk();
							currentDef += role.equip[equipPosIndex].getEqAddDef();
							currentDodge += role.equip[equipPosIndex].getEqAddDodge();
							currentCrit += role.equip[equipPosIndex].getEqAddCrit();
						}
					}

					Equip[] unloadTemp = new Equip[8];
					if (role.equip != null) {
						System.arraycopy(role.equip, 0, unloadTemp, 0,role.equip.length);
						if (equipPosIndex >= 0)
							unloadTemp[equipPosIndex] = null;
					}
					Equip[] putonTemp = GameData.addToEquipArr(unloadTemp,curEquip);
					short[][][] suitEquip = Equip.getSuit(putonTemp);

					// 新套装提供属性
					newHPMax = (short) (curEquip.getEqAddHp()+ Equip.suitAdd(suitEquip, (byte) 0, null) + Equip.suitAdd(suitEquip, (byte) 9, null) * 8);
					newMPMax = (short) (curEquip.getEqAddMp()+ Equip.suitAdd(suitEquip, (byte) 1, null) + Equip.suitAdd(suitEquip, (byte) 10, null) * 10);
					newAtk = (short) (curEquip.getEqAddAtk()+ Equip.suitAdd(suitEquip, (byte) 2, null) + Equip.suitAdd(suitEquip, (byte) 7, null) * 2);
					newDef = (short) (curEquip.getEqAddDef()+ Equip.suitAdd(suitEquip, (byte) 3, null) + Equip.suitAdd(suitEquip, (byte) 8, null) * 4);
					newDodge = (short) (curEquip.getEqAddDodge()+ Equip.suitAdd(suitEquip, (byte) 5, null) + Equip.suitAdd(suitEquip, (byte) 8, null)/ 2);
					newCrit = (short) (curEquip.getEqAddCrit()+ Equip.suitAdd(suitEquip, (byte) 6, null) + Equip.suitAdd(suitEquip, (byte) 10, null) / 2);
				}
			}
		}
		// Differences are new minus old; when no branch applied both are 0 and nothing is drawn
		// after the totals.
		offValueArr[0] = (short) (newHPMax - currentHPMax);
		offValueArr[1] = (short) (newMPMax - currentMPMax);
		offValueArr[2] = (short) (newAtk - currentAtk);
		offValueArr[3] = (short) (newDef - currentDef);
		offValueArr[4] = (short) (newDodge - currentDodge);
		offValueArr[5] = (short) (newCrit - currentCrit);

		byte y_listSpace = 3;
		byte space = 0;
		int rowSpace = shuxingH + space;

		int x_bg = baseX;
		int y_bg = baseY;
		int w_bg = Game.GamePanWidth - x_bg * 2;
		// Height is three rows plus 6 px plus two text rows and 4 px for the set text.
		int h_suitEquipNoteText = Tools.FONT_ROW_SPACE * 2 + 4;
		int h_item = row * rowSpace;
		int h_bg = h_item + 6 + h_suitEquipNoteText;

		// 背景
		SystemPan.drawBG2(g, x_bg, y_bg, w_bg, h_bg, false, false, true, true,0xF0D446);

		int x_item = x_bg + listSpace;
		int y_item = y_bg + y_listSpace;
		int w_item = w_bg - listSpace * 2;
		int colSpace = w_item / cow;
		// Cells map to label sheet cells 8, 9, 1, 3, 5 and 7, so cell i=2 uses the same attack
		// label as drawProperty.
		for (byte i = 0; i < 6; i++) {
			int bgImgX = x_item + i % cow * colSpace;
			int bgImgY = y_item + i / cow * rowSpace;
			int index = i;
			if (i == 0) {
				index = 8;
			} else if (i == 1) {
				index = 9;
			} else if (i == 2) {
				index = 1;
			} else if (i == 3) {
				index = 3;
			} else if (i == 4) {
				index = 5;
			} else if (i == 5) {
				index = 7;
			}
			Tools.drawClipImg(g, menuWords, shuxingW, shuxingH, index, bgImgX,
					bgImgY, 20, 0);

			// 当前属性
			int num = 0;
			if (i == 0) {
				num = role.getShowTotalHPMax();
			} else if (i == 1) {
				num = role.getShowTotalMPMax();
			} else if (i == 2) {
				num = role.getShowTotalAtk();
			} else if (i == 3) {
				num = role.getShowTotalDef();
			} else if (i == 4) {
				num = role.getShowTotalDodge();
			} else if (i == 5) {
				num = role.getShowTotalCrit();
			}
			// Totals use digit set 2; the difference uses set 3 and starts 2 px after the total's
			// digits, with cell 13 of that sheet drawn before positive values.
			Image numImg = MyTools.num2;
			int numImgW = MyTools.num2W;
			int numImgH = MyTools.num2H;

			int offy = (shuxingH - numImgH) / 2;
			int numX1 = shuxingW + bgImgX + 2;

			Tools.drawNumberImage(g, num, numX1, bgImgY + offy, numImg,
					numImgW, numImgH, 20);

			// 变化属性
			numImg = MyTools.num3;
			numImgW = MyTools.num3W;
			numImgH = MyTools.num3H;
			int numX2 = numX1
					+ MyTools.getNumberLength(num) * numImgW + 2;

			if (offValueArr[i] != 0) {
				if (offValueArr[i] > 0) {
					Tools.drawClipImg(g, numImg, numImgW, numImgH, 13, numX2,
							bgImgY + offy, 20, 0);
					numX2 += numImgW;
				}
				Tools.drawNumberImage(g, offValueArr[i], numX2, bgImgY + offy,
						numImg, numImgW, numImgH, 20);
			}
		}
		int y_suitEquipNoteText = y_item + h_item;
		// 套装说明
		if (suitEquipNoteText == null) {
			suitEquipNoteText = new ColorfulText();
			suitEquipNoteText.setPosotion(x_item, y_suitEquipNoteText);
			suitEquipNoteText.setSize(w_item, h_suitEquipNoteText);

			Equip.suitAdd(role.suitEquip, (byte) -1, suitEquipNoteText);
		}
		suitEquipNoteText.drawScrollText(g, 0);
		return (short) h_bg;
	}

	/**
	 * 获取使用物品作用目标列表
	 */
	public MySprite[] getTargetOfItem() {
		// Returns null rather than an empty array when there are no targets.
		MySprite[] sprites = null;
		Vector vc = new Vector();
		for (int i = 0; targetRoleIndex != null && i < targetRoleIndex.length; i++) {
			vc.addElement(roles[targetRoleIndex[i]]);
		}
		if (vc.size() > 0) {
			sprites = new MySprite[vc.size()];
			vc.copyInto(sprites);
		}
		return sprites;
	}

	public void initTaskPan(int showType) {
		// Lists tasks in state 1 or 2. Type 0 shows task types 1 and 2; type 1 shows only the type
		// equal to taskTypeIndex+3, so taskTypeIndex 1 lists type 4. taskPan stays null when
		// nothing matches, and curShowTasks keeps the same order as its rows.
		taskPan = null;
		curShowTasks = null;
		for (short i = 0; GameData.tasks != null
				&& i < GameData.tasks.length; i++) {
			if (GameData.tasks[i].state == 1
					|| GameData.tasks[i].state == 2) {
				byte[] arr_type = { 1, 2 };
				if (showType == 1) {
					arr_type = new byte[] { 3, 4, 5 };
				}
				if (Tools.intArrContain(arr_type, GameData.tasks[i].type)) {
					boolean isAdd = false;
					if (showType == 0) {
						isAdd = true;
					} else if (showType == 1
							&& GameData.tasks[i].type == taskTypeIndex + 3) { // 类型3~5依次对应taskTypeIndex 0~2
						isAdd = true;
					}
					if (isAdd) {
						curShowTasks = Task.addToTaskArr(curShowTasks,
								GameData.tasks[i]);
					}
				}
			}
		}
		if (curShowTasks != null) {
			if (taskPan == null) {
				taskPan = new ScrollPan();
				taskPan.type = 0;
			} else {
				taskPan.clearItem();
			}
			Image icon = null;
			byte clipw = 0;
			byte cliph = 0;
			byte clipIndex = 0;
			for (short i = 0; i < curShowTasks.length; i++) {
				// For records, taskimg2 is two rows, cell 0 for completed tasks and 1 for open
				// ones; for quests, taskimg3 is four columns, cells 0 and 1 for type 1 completed
				// and open, 2 and 3 for type 2.
				int color = 0xB5FFFC;
				if (showType == 1 && taskimg2 != null) {
					icon = taskimg2;
					clipw = (byte) taskimg2.getWidth();
					cliph = (byte) (taskimg2.getHeight() / 2);
					clipIndex = 1;
					if (curShowTasks[i].isComplete()) {
						clipIndex = 0;
					}
				} else if (showType == 0 && taskimg3 != null) {
					icon = taskimg3;
					clipw = (byte) (taskimg3.getWidth() / 4);
					cliph = (byte) taskimg3.getHeight();

					if (curShowTasks[i].isComplete()) {
						if (curShowTasks[i].type == 1) {
							clipIndex = 0;
						} else if (curShowTasks[i].type == 2) {
							clipIndex = 2;
						}
					} else {
						if (curShowTasks[i].type == 1) {
							clipIndex = 1;
						} else if (curShowTasks[i].type == 2) {
							clipIndex = 3;
						}
					}
				}
				taskPan.addItem(curShowTasks[i].name, icon, clipw, cliph,
						clipIndex, curShowTasks[i].number, 0, color, -1);
			}
			if (taskPan.getSize() > 0) {
				taskPan.selectedIndex = 0;
			}
		}
	}

	/**
	 * Draws one rolling number. Each call adds 10, or 10 x SmsPan.dbExp[2] in battle, to
	 * tempAddNumber until it reaches addNumber, drawing the base plus that amount: base 100 and
	 * add 25 show 110, 120, then 125 clamped. While rising, an arrow rises beside it; a visible
	 * level-up animation plays once over the number; the index is flagged finished only when both
	 * have stopped.
	 */
	public static void drawNumberChanging(Graphics g,Image numImg,int numW,int numH,int x,int y,int index,boolean isBattle){
		if(numImg == null || baseNumber == null  || addNumber == null
				|| tempAddNumber == null || isNumChangingOver == null){
			return;
		}
		int allNumW = MyTools.getNumberLength(baseNumber[index] + addNumber[index])*numW;
		boolean isAddOver = true;
		if(tempAddNumber[index] < addNumber[index]){
			final int v = 1;
			if(SceneCanvas.self.threadStep % v == 0){
				tempAddNumber[index] += 10*(isBattle?SmsPan.dbExp[2]:1);
				if(tempAddNumber[index] > addNumber[index]){
					tempAddNumber[index] = addNumber[index];
				}
			}
			if(arrow03 != null && arrow3OffY != null){
				int offx = allNumW+5;
				if(index == 8 || index == 9){
					offx = 0;
				}
				// The arrow height follows progress out of 15 px, e.g. 20 of 25 gives 12; for HP
				// and MP (indices 8 and 9) it sits at x instead of after the number.
				arrow3OffY[index] = (short) (tempAddNumber[index]*15/addNumber[index]);
				g.drawImage(arrow03, x+offx,
						y+numH/2-arrow3OffY[index] , Graphics.TOP | Graphics.LEFT);
			}
			isAddOver = false;
		}
		Tools.drawNumberImage(g, baseNumber[index] + tempAddNumber[index],
				x, y, numImg, numW, numH, Graphics.TOP | Graphics.LEFT);
		boolean avPlayOver = true;
		if(levelup01 != null && levelup01[index] != null && levelup01[index].visible){
			levelup01[index].setPosition(x+allNumW/2, y+numH/2);
			levelup01[index].paint(g);
			// The animation hides after showing its last frame and advances every fourth thread
			// step.
			if(levelup01[index].getFrame() == levelup01[index].getFrameLength(levelup01[index].getActID())-1){
				levelup01[index].visible = false;
			}
			if(SceneCanvas.self.threadStep % 4 == 0){
				levelup01[index].nextFrame(false);
			}
			avPlayOver = false;
		}
		if(isAddOver && avPlayOver){
			isNumChangingOver[index] = true;
		}
	}

	/**
	 * Also drops arrow03 and levelup01, so loadCommonData loads them again for the nadis page.
	 */
	public static void clearNumberChangingData(){
		isNumberChanging = false;
		tempAddNumber = null;
		addNumber = null;
		baseNumber = null;
		arrow3OffY = null;
		isNumChangingOver = null;
		arrow03 = null;
		levelup01 = null;
	}

	//-----SKILL_VIEW-----
	public void initSkillChoosedPos(int typeIndex){
		// Selects the first skill listed for the type, moves the focus to its icon and remembers
		// the type for the tabs and drawSkillTree.
		curChoosedSkillNumber = (byte)Skill.skillPos[typeIndex][0][0];
		short[] pos = Skill.getSkPointPos(curChoosedSkillNumber);
		if(pos != null){
			focusX = pos[0];
			focusY = pos[1];
		}
		skillTypeIndex = (byte) typeIndex;
	}

	private void locateWindow(int curMaxW,int curMaxH){
		// Centres a window of the given size on the focus, with negative origins clamped to 0.
		// Example: focus 150,40 and a 200x120 window give 50,0.
		short toWindowX = (short)(focusX - curMaxW/2);
		short toWindowY = (short)(focusY - curMaxH/2);
		//---x---
        if(toWindowX<0)toWindowX=0;
        //---y---
        if(toWindowY<0)toWindowY=0;
        windowX = toWindowX;
        windowY = toWindowY;
        int windowW = curMaxW;
        int windowH = curMaxH;
        setViewWindow(windowX,windowY,windowW,windowH);
    }

	/**
	 * 
	 * @param x:窗口的左上角x坐标
	 * @param y:窗口的左上角y坐标
	 * @param w:可显示的绘制的宽度
	 * @param h:可显示的绘制的高度
	 */
    private void setViewWindow(
            int x,int y,int w,int h){
        // Only the origin is stored; the width and height are not kept.
        viewX = (short)x;
        viewY = (short)y;
    }

    private void drawSkillTree(Graphics g,int x,int y){
    	// Translates so tree coordinates land inside the box, draws the link lines first and the
    	// icons over them, then the selection frame, and restores the translation.
    	if(Skill.skillPos != null){
    		g.translate(x-viewX, y-viewY);
    		for(short i=0;i<Skill.arrowPointAt[skillTypeIndex].length;i++){
        		// Each link entry holds start skill, end skill, start side and end side (1 up, 2
        		// down, 3 left, 4 right, as in drawLinkLine); the point moves to that side of the
        		// icon, e.g. side 2 gives x+10, y+21.
        		byte off = -1;
        		short[] startPos = Skill.getSkPointPos(Skill.arrowPointAt[skillTypeIndex][i][0]);
        		byte startDir = Skill.arrowPointAt[skillTypeIndex][i][2];
        		if(startDir == 1){
        			startPos[0] += 10;
        			startPos[1] += off;
        		}else if(startDir == 2){
        			startPos[0] += 10;
        			startPos[1] += 21;
        		}else if(startDir == 3){
        			startPos[0] += off;
        			startPos[1] += 10;
        		}else if(startDir == 4){
        			startPos[0] += 21;
        			startPos[1] += 10;
        		}
        		//end
        		short[] endPos = Skill.getSkPointPos(Skill.arrowPointAt[skillTypeIndex][i][1]);
        		byte endDir = Skill.arrowPointAt[skillTypeIndex][i][3];
        		if(endDir == 1){
        			endPos[0] += 10;
        			endPos[1] += off;
        		}else if(endDir == 2){
        			endPos[0] += 10;
        			endPos[1] += 21;
        		}else if(endDir == 3){
        			endPos[0] += off;
        			endPos[1] += 10;
        		}else if(endDir == 4){
        			endPos[0] += 21;
        			endPos[1] += 10;
        		}
        		//---draw line---
        		byte lineType = 1;
        		// A link uses the second style when the role has the end skill and it can still
        		// level up.
        		short index = GameData.haveSkill(roles[roleIndex].skill, Skill.arrowPointAt[skillTypeIndex][i][1]);
        		if(index >= 0 && Skill.canLvUp(roles[roleIndex], Skill.arrowPointAt[skillTypeIndex][i][1])){
        			lineType = 2;
        		}
        		drawLinkLine(g, startPos[0], startPos[1], startDir, endPos[0], endPos[1], endDir, lineType);
        	}
        	for(byte i=0;i<Skill.skillPos[skillTypeIndex].length;i++){
        		short skillId = Skill.skillPos[skillTypeIndex][i][0];
        		short skillNumberIndex = Skill.getSkNumberIndex(skillId);
        		if(skillNumberIndex >= 0){
        			byte iconNum = Skill.skIconArr[skillNumberIndex][0];
            		// Unlearned skills use the brightened icon with the same clip cell.
            		Image icon = skillIcon;
            		short index = GameData.haveSkill(roles[roleIndex].skill, skillId);
            		if(index >= 0){
            			icon = Equip.getIconImg(iconNum);
            		}
            		byte clipw = Equip.getIconClipWH(iconNum)[0];
            		byte cliph = Equip.getIconClipWH(iconNum)[1];
            		byte clipIndex = (byte) (Skill.skIconArr[skillNumberIndex][1]-1);
            		short[] pos = Skill.getSkPointPos(skillId);
            		if(pos != null){
            			
            			Tools.drawClipImg(g, icon,
								clipw, cliph, clipIndex, pos[0],
								pos[1], Graphics.TOP | Graphics.LEFT, 0);
            			if(index >= 0){
            				// The level is drawn right-aligned at the icon's right edge, 12 px
            				// down.
            				Tools.drawNumberImage(g, roles[roleIndex].skill[index].level,
                            		pos[0]+clipw,
                            		pos[1]+12, MyTools.num3,
                            		MyTools.num3W, MyTools.num3H,
                            		Graphics.TOP | Graphics.RIGHT);
            			}
            		}
        		}
        	}
        	if(viewTag == view_skill_choose){
        		drawSelectedFrame(g,focusX-2, focusY-2, 24, 24);
        	}
        	g.translate(-(x-viewX), -(y-viewY));
    	}
    }

    public static void drawLinkLine(Graphics g,int x1,int y1,int direction1,int x2,int y2
    		,int direction2,int colorType){
    	// Draws a right-angled connector between two icon sides as 4-px filled bars with outlines,
    	// elbow pieces from a two-cell sheet and a start cap; colorType 1 uses the first colour
    	// pair and sheet, any other value the second. Only the listed direction pairs draw
    	// anything. The outline is 1 px narrower except on model N7370.
    	final byte up = 1 ,down = 2,left = 3,right = 4;
    	final int outsideColor = colorType == 1?5796940:10561028;
    	final int insideColor = colorType == 1?60:16399163;
    	final byte frameW = 4;
    	byte num = (byte) (colorType == 1?5:7);
    	Image angleImg = Pool.getImageFromPool("/sys/jt"+num+".png", 0);
    	final byte ImgW = (byte) (angleImg.getWidth()>>1),ImgH = (byte) angleImg.getHeight();
    	final byte arrowOff = (byte) (ImgW-frameW>>1);
    	final byte offset = (byte) (Config.model.equals("N7370")?0:1);
    	Image otherImg = Pool.getImageFromPool("/sys/jt1.png", 0);
    	// Down to up: a straight bar when x matches, otherwise down half the gap, across, then
    	// down to the end.
    	if(direction1 == down && direction2 == up){
    		if(x1 == x2){
    			// The straight bar stops ImgH short of the end for the arrow, e.g. y1 30, y2 80
    			// and ImgH 8 give 42.
    			short frameH = (short)(Math.abs(y1-y2)-ImgH);
    			short frameX = (short)(x1-frameW/2);
    			g.setColor(insideColor);
    			g.fillRect(frameX, y1, frameW, frameH);
    			g.setColor(outsideColor);
    			g.drawRect(frameX, y1, frameW-offset, frameH);
    			//---画角---
    			Tools.drawClipImg(g, angleImg, ImgW, ImgH, 0,
						frameX - arrowOff, y2, Graphics.BOTTOM | Graphics.LEFT, 0);
    		}else{
    			short tempX1 = (short) x1;
                // The horizontal run sits halfway between the two y values.
                short tempY1 = (short)(Math.abs(y1 - y2) / 2 + y1);
                short tempX2 = (short)(x2 - frameW / 2);
                short tempY2 = tempY1;
                boolean drawLeft;
                // drawLeft is true when the end lies left of the start and picks the elbow
                // transforms.
                if (x1 > x2) {
                    drawLeft = true;
                } else {
                    drawLeft = false;
                }
                short frameX1 = (short)(x1-2);
                short frameH1 = (short)(Math.abs(y1-y2)/2);
                g.setColor(insideColor);
    			g.fillRect(frameX1, y1, frameW, frameH1);
    			g.setColor(outsideColor);
    			g.drawRect(frameX1, y1, frameW-offset, frameH1);
                if (drawLeft) {//下方拐弯向左
                	g.setColor(insideColor);
    				g.fillRect(tempX2, tempY2, tempX1 - tempX2, frameW);
    				g.setColor(outsideColor);
        			g.drawRect(tempX2, tempY2, tempX1 - tempX2, frameW-offset);
                } else {//下方拐弯向右
                	g.setColor(insideColor);
    				g.fillRect(tempX1, tempY1, tempX2 - tempX1, frameW);
    				g.setColor(outsideColor);
        			g.drawRect(tempX1, tempY1, tempX2 - tempX1, frameW-offset);
                }
                //---angle---
                byte trans1;
                if (drawLeft) {
                   trans1 = 3;
                } else {
                   trans1 = 1;
                }
            	MyTools.drawRegion(g, angleImg, ImgW, 0, ImgW, ImgH, trans1, tempX1+ImgW/2, tempY1-arrowOff, Graphics.TOP | Graphics.RIGHT);
                //---画左边一条竖线---
                short frameX2 = tempX2;
                g.setColor(insideColor);
    			g.fillRect(frameX2, tempY2, frameW, frameH1-ImgH);
    			g.setColor(outsideColor);
    			g.drawRect(frameX2, tempY2, frameW-offset, frameH1-ImgH);
    			//---画角---
    			MyTools.drawRegion(g, angleImg, ImgW, 0, ImgW, ImgH, drawLeft?0:2, tempX2-arrowOff, tempY2-arrowOff, Graphics.TOP | Graphics.LEFT);
    			Tools.drawClipImg(g, angleImg, ImgW, ImgH, 0,
						tempX2 - arrowOff, y2, Graphics.BOTTOM | Graphics.LEFT, 0);
    		}
    		Tools.drawClipImg(g, otherImg, otherImg.getWidth(), otherImg.getHeight()>>1, (byte) (colorType == 1?0:1), x1, y1, Graphics.TOP | Graphics.HCENTER, 0);
    	}else if(direction1 == left && direction2 == up){
    		// Left to up: a bar left to the end's x, then down to it, with an elbow at the corner
    		// and the arrow at the end.
    		short tempX = (short) (x2-frameW/2);
            short tempY = (short) (y1-frameW/2);
            short tempW = (short) (Math.abs(x1-x2));
            short tempH = (short) (Math.abs(y1-y2)-ImgH+frameW/2);
            g.setColor(insideColor);
			g.fillRect(tempX, tempY, tempW, frameW);
			g.setColor(outsideColor);
			g.drawRect(tempX, tempY, tempW, frameW-offset);
			//draw
			g.setColor(insideColor);
			g.fillRect(tempX, tempY, frameW, tempH);
			g.setColor(outsideColor);
			g.drawRect(tempX, tempY, frameW-offset, tempH);
			byte off = 2;
			Tools.drawClipImg(g, angleImg, ImgW, ImgH, 1,
					tempX - off,
					tempY - off
					, Graphics.TOP | Graphics.LEFT, 0);
			Tools.drawClipImg(g, angleImg, ImgW, ImgH, 0,
					tempX - arrowOff, y2, Graphics.BOTTOM | Graphics.LEFT, 0);
			MyTools.drawRegion(g, otherImg, 0, colorType == 1?0:(otherImg.getHeight()>>1),
					otherImg.getWidth(), otherImg.getHeight()>>1, 5, x1, y1, 10);
    	}else if(direction1 == right && direction2 == up){
    		// Right to up: the same shape as left to up, with the horizontal bar starting at x1
    		// and running right.
    		short tempX = (short) (x2-frameW/2);
            short tempY = (short) (y1-frameW/2);
            short tempW = (short) (Math.abs(x1-x2)-frameW/2);
            short tempH = (short) (Math.abs(y1-y2)-ImgH+frameW/2);
            g.setColor(insideColor);
			g.fillRect(x1, y1-frameW/2, tempW, frameW);
			g.setColor(outsideColor);
			g.drawRect(x1, y1-frameW/2, tempW, frameW-offset);
			//draw
			g.setColor(insideColor);
			g.fillRect(tempX, tempY, frameW, tempH);
			g.setColor(outsideColor);
			g.drawRect(tempX, tempY, frameW-offset, tempH);
			MyTools.drawRegion(g, angleImg, ImgW, 0, ImgW, ImgH, 2, tempX+ImgW-arrowOff, tempY-arrowOff, Graphics.TOP | Graphics.RIGHT);
			Tools.drawClipImg(g, angleImg, ImgW, ImgH, 0,
					x2 -arrowOff-frameW/2, y2, Graphics.BOTTOM | Graphics.LEFT, 0);
			MyTools.drawRegion(g, otherImg, 0, colorType == 1?0:(otherImg.getHeight()>>1),
					otherImg.getWidth(), otherImg.getHeight()>>1, 6, x1, y1, 6);
    	}else if(direction1 == down && direction2 == left){
    		// Down to left: down to the end's y, then right to the end, which the arrow enters
    		// from its left side.
    		short tempX = (short) (x1-frameW/2);
    		short tempY = (short) (y2-frameW/2);
    		short tempW = (short) (Math.abs(x1-x2)-ImgW+frameW/2);
    		short tempH = (short) (Math.abs(y1-y2));
    		g.setColor(insideColor);
			g.fillRect(x1-frameW/2, y1, frameW, tempH);
			g.setColor(outsideColor);
			g.drawRect(x1-frameW/2, y1, frameW-offset, tempH);
			g.setColor(insideColor);
			g.fillRect(tempX, tempY, tempW, frameW);
			g.setColor(outsideColor);
			g.drawRect(tempX, tempY, tempW, frameW-offset);
			byte off = 2;
			MyTools.drawRegion(g, angleImg, ImgW, 0, ImgW, ImgH, 1, tempX-off, tempY-off, Graphics.TOP | Graphics.LEFT);
			MyTools.drawRegion(g, angleImg, 0, 0, ImgW, ImgH, 4, x2, tempY-arrowOff, Graphics.TOP | Graphics.RIGHT);
			Tools.drawClipImg(g, otherImg, otherImg.getWidth(), otherImg.getHeight()>>1, (byte) (colorType == 1?0:1), x1, y1, Graphics.TOP | Graphics.HCENTER, 0);
    	}else if(direction1 == down && direction2 == right){
    		// Down to right: down to the end's y, then left, so the bar is drawn leftwards from
    		// the column.
    		short tempX = (short) (x1-frameW/2);
    		short tempY = (short) (y2-frameW/2);
    		short tempW = (short) (Math.abs(x1-x2)-ImgW);
    		short tempH = (short) (Math.abs(y1-y2)-frameW/2);
    		g.setColor(insideColor);
			g.fillRect(x1-frameW/2, y1, frameW, tempH);
			g.setColor(outsideColor);
			g.drawRect(x1-frameW/2, y1, frameW-offset, tempH);
			g.setColor(insideColor);
			g.fillRect(tempX-tempW, tempY, tempW, frameW);
			g.setColor(outsideColor);
			g.drawRect(tempX-tempW, tempY, tempW, frameW-offset);
			byte off = 2;
			MyTools.drawRegion(g, angleImg, ImgW, 0, ImgW, ImgH, 3, tempX-off, tempY-off, Graphics.TOP | Graphics.LEFT);
			MyTools.drawRegion(g, angleImg, 0, 0, ImgW, ImgH, 7, x2+1, tempY-arrowOff, Graphics.TOP | Graphics.LEFT);
			Tools.drawClipImg(g, otherImg, otherImg.getWidth(), otherImg.getHeight()>>1, (byte) (colorType == 1?0:1), x1, y1, Graphics.TOP | Graphics.HCENTER, 0);
    	}else if(direction1 == left && direction2 == right){
    		// Left to right: a straight bar on equal y, otherwise a detour through the midpoint x;
    		// the vertical middle bar and its elbow are drawn only when y1 < y2.
    		if(y1 == y2){//中线
    			short rectW = (short) (Math.abs(x1-x2)-ImgH);
    			short rectY = (short) (y1-frameW/2);
    			//draw
    			g.setColor(insideColor);
    			g.fillRect(x2 + ImgH - 1, rectY, rectW, frameW);
    			g.setColor(outsideColor);
    			g.drawRect(x2 + ImgH - 1, rectY, rectW, frameW-offset);
    			//draw angle
    			MyTools.drawRegion(g, angleImg, 0, 0, ImgW, ImgH, 5, x2, y2, 6);
    		}else{
    			int[] point1 = new int[]{x1-Math.abs(x2-x1)/2,y1};//用于排除箭头覆盖，而先要缩减得到的序列点
    			int[] point2 = new int[]{x1-Math.abs(x2-x1)/2,y2};//用于排除箭头覆盖，而先要缩减得到的序列点
    			//draw
    			int x_line1 = point1[0]-frameW/2;
    			int y_line1 = y1-frameW/2;
    			int w_line1 = Math.abs(x1-point1[0]);
    			int h_line1 = frameW;
    			g.setColor(insideColor);
    			g.fillRect(x_line1, y_line1, w_line1, h_line1);
    			g.setColor(outsideColor);
    			g.drawRect(x_line1, y_line1, w_line1-offset, h_line1-offset);
    			boolean drawDown;//是否要向下拐
    			if(y1<y2){
    				drawDown = true;
    			}else{
    				drawDown = false;
    			}
				if(drawDown){
	    			int x_line2 = point1[0]-frameW/2;
	    			int y_line2 = point1[1]-frameW/2;
	    			int w_line2 = frameW-offset;
	    			int h_line2 = Math.abs(point2[1]-point1[1])+frameW/2;
	    			g.setColor(insideColor);
	    			g.fillRect(x_line2, y_line2, w_line2, h_line2);
	    			g.setColor(outsideColor);
	    			g.drawRect(x_line2, y_line2, w_line2, h_line2-offset);
	    			Tools.drawClipImg(g, angleImg, ImgW, ImgH, 1, point1[0]-frameW/2-2, point1[1]-frameW/2-2, Graphics.TOP | Graphics.LEFT, 0);
				}
				int x_line3 = x2+ImgH;
	    		int y_line3 = y2-frameW/2;
	    		int w_line3 = Math.abs(point2[0]-x2)+frameW/2-ImgH;
	    		int h_line3 = frameW;
	    		g.setColor(insideColor);
				g.fillRect(x_line3, y_line3, w_line3, h_line3);
				g.setColor(outsideColor);
				g.drawRect(x_line3-1, y_line3, w_line3-offset, h_line3-offset);
				//---画角---
				MyTools.drawRegion(g, angleImg, ImgW, 0, ImgW, ImgH, 3, point2[0]+frameW/2+2, point2[1]+frameW/2+2, Graphics.BOTTOM | Graphics.RIGHT);
				MyTools.drawRegion(g, angleImg, 0, 0, ImgW, ImgH, 5, x2, y2, 6);
    		}//中线 end
    		MyTools.drawRegion(g, otherImg, 0, colorType == 1?0:(otherImg.getHeight()>>1),
					otherImg.getWidth(), otherImg.getHeight()>>1, 5, x1, y1, 10);
    	}else if(direction1 == right && direction2 == left){
    		// Right to left: mirror of left to right, the detour column at the midpoint between x1
    		// and x2.
    		if(y1 == y2){
    			short rectW = (short) (Math.abs(x1-x2)-ImgH);
    			short rectY = (short) (y1-frameW/2);
    			//draw
    			g.setColor(insideColor);
    			g.fillRect(x1, rectY, rectW, frameW);
    			g.setColor(outsideColor);
    			g.drawRect(x1, rectY, rectW, frameW-offset);
    			//draw angle
    			MyTools.drawRegion(g, angleImg, 0, 0, ImgW, ImgH, 6, x2, y2, 10);
    		}else{
    			int[] point1 = new int[]{Math.abs(x2-x1)/2+x1,y1};//用于排除箭头覆盖，而先要缩减得到的序列点
    			int[] point2 = new int[]{Math.abs(x2-x1)/2+x1,y2};//用于排除箭头覆盖，而先要缩减得到的序列点
    			//draw
    			int x_line1 = x1;
    			int y_line1 = y1-frameW/2;
    			int w_line1 = Math.abs(point1[0]-x1)+frameW/2;
    			int h_line1 = frameW;
    			g.setColor(insideColor);
    			g.fillRect(x_line1, y_line1, w_line1, h_line1);
    			g.setColor(outsideColor);
    			g.drawRect(x_line1, y_line1, w_line1-offset, h_line1-offset);
    			boolean drawDown;//是否要向下拐
    			if(y1<y2){
    				drawDown = true;
    			}else{
    				drawDown = false;
    			}
				if(drawDown){
	    			int x_line2 = point1[0]-frameW/2;
	    			int y_line2 = point1[1]-frameW/2;
	    			int w_line2 = frameW-offset;
	    			int h_line2 = Math.abs(point2[1]-point1[1])+frameW/2;
	    			g.setColor(insideColor);
	    			g.fillRect(x_line2, y_line2, w_line2, h_line2);
	    			g.setColor(outsideColor);
	    			g.drawRect(x_line2, y_line2, w_line2, h_line2-offset);
	    			//---画角---
	    			MyTools.drawRegion(g, angleImg, ImgW, 0, ImgW, ImgH, 2, point1[0]+frameW/2+2, point1[1]-frameW/2-2, Graphics.TOP | Graphics.RIGHT);
				}
				int x_line3 = point2[0]-frameW/2;
	    		int y_line3 = point2[1]-frameW/2;
	    		int w_line3 = Math.abs(x2-point2[0])+frameW/2-ImgH;
	    		int h_line3 = frameW;
	    		g.setColor(insideColor);
				g.fillRect(x_line3, y_line3, w_line3, h_line3);
				g.setColor(outsideColor);
				g.drawRect(x_line3, y_line3, w_line3-offset+1, h_line3-offset);
				//---画角---
				MyTools.drawRegion(g, angleImg, ImgW, 0, ImgW, ImgH, 1, point2[0]-frameW/2-2, point2[1]+frameW/2+2, Graphics.BOTTOM | Graphics.LEFT);
				MyTools.drawRegion(g, angleImg, 0, 0, ImgW, ImgH, 6, x2, y2, 10);
    		}
    		MyTools.drawRegion(g, otherImg, 0, colorType == 1?0:(otherImg.getHeight()>>1),
					otherImg.getWidth(), otherImg.getHeight()>>1, 6, x1, y1, 6);
    	}
    }

	/**
	 * 画HP MP条
	 * @param g
	 * @param role
	 * @param x
	 * @param y
	 * @param img1
	 * @param img2
	 * @param imgw
	 * @param imgh
	 * @param type 1：hp 2：mp 3：exp
	 */
	public static void drawHPMPBar(Graphics g, MySprite role, int x,
			int y, Image img1, Image img2, int imgw, int imgh, int type, boolean isdrawName) {
		// Draws a labelled bar: capped background, optional label cell, empty track, coloured fill
		// clipped to the current ratio, then current and maximum numbers. type 1 uses
		// statusData[3] and the HP maximum, 2 uses statusData[5] and the MP maximum, 3 uses
		// statusData[1] over statusData[2]. Images load on the first call.
		if (hpMpBarImg == null) {
			hpMpBarImg = Pool.getImageFromPool("/sys/xiet1.png",0);
			barBgImg = Pool.getImageFromPool("/sys/xiet2.png",0);
			img_hpMpExp = Pool.getImageFromPool("/sys/xiet3.png", 0);
		}
		short hpMpBarW = 0;
		short hpMpBarH = 6;
		if (hpMpBarImg != null) {
			hpMpBarW = (short) hpMpBarImg.getWidth();
			// The bar image is four rows: rows 0 to 2 are the fills for each type and row 3 the
			// empty track.
			hpMpBarH = (short) (hpMpBarImg.getHeight() / 4);
		}
		int curValue = 0;
		int maxValue = 0;
		if (type == 1) {
			curValue = role.statusData[3];
			maxValue = role.getShowTotalHPMax();
		} else if (type == 2) {
			curValue = role.statusData[5];
			maxValue = role.getShowTotalMPMax();
		} else if (type == 3) {
			curValue = role.statusData[1];
			maxValue = role.statusData[2];
		}
		// The bar is two image widths long, the right half mirrored. Fill = current x length /
		// max, e.g. 75 of 300 HP with a 50-px image gives 100*75/300 = 25 px; a positive value
		// that rounds to 0 still shows 1 px.
		int barLength = hpMpBarW * 2;
		short curbarLength = (short) (curValue * barLength / maxValue);
		if (curbarLength == 0 && curValue > 0) {
			curbarLength = 1;
		}
		byte barOffX = 10;
		byte barOffY = 5;
		byte x_space = 3;
		// With a label, the background also spans the label width and two 3-px gaps.
		int barBgW = barLength + barOffX * 2 - 1;
		if (isdrawName) {
			barBgW = img_hpMpExp.getWidth() + barOffX * 2 + x_space * 2 + barLength - 1;
		}
		if (barBgImg != null) {
			// The background's middle half is tiled under a clip, then the left cap is drawn and
			// the mirrored right cap is anchored at its right edge (anchor 24).
			g.setClip(barBgImg.getWidth() / 2 + x, 0, barBgW
					- barBgImg.getWidth(), SceneCanvas.self.height);
			for (short i = 0; i < barBgW - barBgImg.getWidth(); i += barBgImg
					.getWidth() / 2) {
				MyTools.drawClipImg(g, barBgImg, barBgImg.getWidth() / 2,
						barBgImg.getHeight(), 1, barBgImg.getWidth() / 2 + x
								+ i, y, 20, 0);
			}
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			MyTools.drawClipImg(g, barBgImg, barBgImg.getWidth() / 2, barBgImg
					.getHeight(), 0, x, y, 20, 0);
			MyTools.drawRegion(g, barBgImg, 0, 0, barBgImg.getWidth() / 2,
					barBgImg.getHeight(), 2, x + barBgW, y, 24);
		}

		int nameX = x + barOffX;
		if (isdrawName) {
			nameX = x + barOffX + x_space;
			if (img_hpMpExp != null) {
				MyTools.drawClipImg(g, img_hpMpExp, img_hpMpExp.getWidth(), img_hpMpExp
						.getHeight() / 3, type - 1, nameX, y
						- (type == 1 ? 1 : 0), 20, 0);
			}
		}

		int barX = nameX;
		if (isdrawName) {
			barX =  img_hpMpExp.getWidth() + nameX + x_space;
		}
		if (hpMpBarImg != null) {
			MyTools.drawClipImg(g, hpMpBarImg, hpMpBarW, hpMpBarH, 3, barX, y
					+ barOffY, 20, 0);
			MyTools.drawRegion(g, hpMpBarImg, 0, hpMpBarH * 3, hpMpBarW,
					hpMpBarH, 2, barX + hpMpBarW, y + barOffY, 20);
			// Clipping to curbarLength lets the colored row cover only the filled part of the
			// track. The clip is reset right after.
			g.setClip(barX, 0, curbarLength, SceneCanvas.self.height);
			MyTools.drawClipImg(g, hpMpBarImg, hpMpBarW, hpMpBarH, type - 1,
					barX, y + barOffY, 20, 0);
			MyTools.drawRegion(g, hpMpBarImg, 0, (type - 1) * hpMpBarH,
					hpMpBarW, hpMpBarH, 2, barX + hpMpBarW, y + barOffY, 20);
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			if (Config.debug) {
				g.setColor(0xff0000);
				g.drawRect(barX, y + barOffY, barLength, hpMpBarH);
			}
		}

		// Numbers centre on the bar: cell 11 is drawn at the middle, the current value ends 2 px
		// left of it and the maximum starts imgw+2 px right.
		short numX = (short) (barLength / 2 + barX);
		short numY = (short) (y + 2);
		Tools.drawClipImg(g, img2, imgw, imgh, 11, numX, numY,
				Graphics.LEFT | Graphics.BOTTOM, 0);
		Tools.drawNumberImage(g, curValue, numX - 2, numY, img2, imgw, imgh,
				Graphics.RIGHT | Graphics.BOTTOM);

		// During a roll-up the HP and MP maxima go through drawNumberChanging with indices 8 and
		// 9, with y moved up by imgh because that method anchors at the top.
		if (isNumberChanging && (type == 1 || type == 2)) {
			if (type == 1) {
				drawNumberChanging(g, img1, imgw, imgh, numX + imgw + 2, numY
						- imgh, 8, false);
			} else if (type == 2) {
				drawNumberChanging(g, img1, imgw, imgh, numX + imgw + 2, numY
						- imgh, 9, false);
			}
		} else {
			Tools.drawNumberImage(g, maxValue, numX + imgw + 2, numY, img1, imgw, imgh, Graphics.LEFT
					| Graphics.BOTTOM);
		}
	}

	// --------------------------------------------------------------
	/**
	 * 战果面板消息显示
	 */
	private void drawSuccess(Graphics g, int x_off, int y_off, int type_off) {
		// type_off 0 is quests and 1 is records. The list view shows tabs, the task list, the
		// experience total for records, and the selected task's details below; any other viewTag
		// shows a full page for the selected task's paged info.
		if (viewTag == view_taskView) {
			StringBuffer bf = new StringBuffer();
			drawBG1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
			if (type_off == 0 || Game.GamePanWidth > 240) {
				drawFrame2(g, 0, 10, Game.GamePanWidth, 0);
			}
			drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
			MyTools.drawButton(g, new short[] { 7, 8, 3, 4 }, 0,
					SceneCanvas.self.height - MyTools.buttonH, Game.GamePanWidth
							- MyTools.buttonW, (byte) 3);

			byte titelType[] = null;
			Image titelImg = null;
			Image titelImg_no = null;
			byte off_y = 4;
			byte typeNum = 1;

			if (type_off == 0) {
				titelImg = taskimg1;
				titelType = new byte[] { 1 };
				bf.append("\u4e0a\u4e0b\u9009\u62e9\u4e3b\u3001\u652f\u7ebf\u4efb\u52a1\uff0c\u89e6\u6478O\u56fe\u6807\u67e5\u770b\u76f8\u5173\u4fe1\u606f");
			} else {
				titelImg = successImg2;
				titelImg_no = successImg1;
				typeNum = 3;
				titelType = new byte[] { 1, 2, 3 };
				bf.append("\u5de6\u53f3\u9009\u62e9\u9605\u5386\u7c7b\u522b\uff0c\u4e0a\u4e0b\u9009\u62e9\u9605\u5386\uff0c\u89e6\u6478O\u56fe\u6807\u67e5\u770b\u76f8\u5173\u4fe1\u606f");
			}
			short titleH = drawTitleItem(g, y_off, titelImg, titelImg_no,
					titelType, taskTypeIndex, false, typeNum);

			int h_scrollNote = Tools.FONT_ROW_SPACE * 4;

			int x_bg2 = x_off + 5;
			int y_bg2 = y_off + titleH + off_y;
			int w_bg2 = Game.GamePanWidth - x_bg2 * 2;
			int h_bg2 = SceneCanvas.self.height
					- y_bg2
					- (MyTools.buttonH + MyTools.off_side)
					- h_scrollNote - 8;

			drawBG2(g, x_bg2, y_bg2, w_bg2, h_bg2, false, true, true, true, 0xf0d446);
			int x_scrollpan = x_bg2 + listSpace;
			int y_scrollpan = y_bg2 + listSpace;
			int w_scrollpan = Game.GamePanWidth - x_scrollpan * 2;
			int h_scrollpan = h_bg2 - listSpace * 2;
			
			// The experience total sits at the bottom-right of the list area, which is shortened
			// by its height.
			if (type_off == 1) {
				int w_expValueNum = Tools.getNumberLength(GameData.experienceValue) * MyTools.num1W;
				int x_exp = x_scrollpan + w_scrollpan - (img_yueli.getWidth() + w_expValueNum + 3);
				int y_exp = y_scrollpan + h_scrollpan - img_yueli.getHeight();
				g.drawImage(img_yueli, x_exp, y_exp, 20);
				Tools.drawNumberImage(g, GameData.experienceValue, img_yueli.getWidth() + x_exp + 3, y_exp, MyTools.num1, MyTools.num1W, MyTools.num1H, -3, 0, 20);
				h_scrollpan -= img_yueli.getHeight();
			}
			if (taskPan != null) {
				// Rows are at least as tall as one icon cell.
				int h_space = Tools.FONT_ROW_SPACE;
				if (type_off == 1 && taskimg2 != null
						&& h_space < taskimg2.getHeight() / 2) {
					h_space = (byte) (taskimg2.getHeight() / 2);
				} else if (type_off == 0 && taskimg3 != null
						&& h_space < taskimg3.getHeight()) {
					h_space = (byte) (taskimg3.getHeight());
				}
				taskPan.setRowH_ColumnW(w_scrollpan, h_space + 8);
				taskPan.setPanArea(x_scrollpan, y_scrollpan, w_scrollpan,
						h_scrollpan);
				taskPan.paint(g);
			}

			int y_scrollNote = y_bg2 + h_bg2 + off_y;
			// Details are built for the selected row when infoText is null and repositioned every
			// frame.
			if (infoText == null && curShowTasks != null) {
				/** 初始化详细信息 */
				infoText = new ColorfulText();
				infoText.setPosotion(x_bg2, y_scrollNote);
				infoText.setSize(Game.GamePanWidth - x_bg2 * 2, h_scrollNote);
				curShowTasks[taskPan.selectedIndex].getInfo(infoText);
				if (infoText.getTextH() < infoText.heightOfView) {
					infoText.heightOfView = infoText.getTextH();
				}
			}
			if (infoText != null) {
				infoText.setPosotion(x_bg2, y_scrollNote);
				infoText.setSize(Game.GamePanWidth - x_bg2 * 2, h_scrollNote);
				if (infoText.getTextH() < infoText.heightOfView) {
					infoText.heightOfView = infoText.getTextH();
				}
				infoText.drawScrollText(g, 0);
			}
			drawScrollNote1(g, bf.toString(), MyTools.scrollAreaX,
					MyTools.scrollAreaY, MyTools.scrollAreaW,
					MyTools.scrollAreaH);
		} else {
			byte yTitel = 8;
			drawBG2(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height, true,
					true, false, false, 0xf3cb50);
			drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height,
					true, 2);
			MyTools.drawOkReturn(g, MyTools.RETURN, MyTools.off_side,
					SceneCanvas.self.height - MyTools.off_side,
					Game.GamePanWidth - MyTools.off_side);

			// The detail page needs taskPan, curShowTasks and infoText to have been built in the
			// list view.
			Tools.drawFontWithShadow(g,
					curShowTasks[taskPan.selectedIndex].name,
					Game.GamePanWidth >> 1, yTitel, 0xb51707, 0xfffef0,
					Graphics.HCENTER | Graphics.TOP);

			int w = Game.GamePanWidth;
			int x_rect = x_off;
			int y_rect = yTitel + Tools.FONT_ROW_SPACE + 2;
			int w_rect = w - x_rect * 2;
			int h_rect = SceneCanvas.self.height - y_rect
					- (MyTools.h_ox + MyTools.off_side);

			if (infoText != null) {
				infoText.setPosotion(x_rect, y_rect);
				infoText.setSize(w_rect, h_rect);
				infoText.setTextPageCount();
				infoText.drawTextByPage(g);
			}
		}
	}

	/**
	 * Draws a centred ribbon of tabs and returns the ribbon height. Each tab is a k2 tile and its
	 * mirror (k4 when selected, raised 3 px); titelType[i]-1 picks the row of the label sheet, cut
	 * into maxCount rows, from titelImg for the selected tab and titelImg_no for the rest. With
	 * drawStar and several roles it also draws two switch arrows and stores their touch areas in
	 * MyTools.
	 */
	public static short drawTitleItem(Graphics g, int y_title, Image titelImg, Image titelImg_no, byte[] titelType, byte select, boolean drawStar, int maxCount) {
		if (titelType == null || titelImg == null) {
			return 0;
		}
		if (img_k2 == null) {
			img_wb4 = Pool.getImageFromPool("/sys/wb4.png", 0);
			img_k2 = Pool.getImageFromPool("/sys/k2.png", 0);
			img_k4 = Pool.getImageFromPool("/sys/k4.png", 0);
			img_wb1 = Pool.getImageFromPool("/sys/wb1.png", 0);
		}
		
		byte xOff_item_Bg = 15;
		byte itemSpace = 0;
		int itemNum = titelType.length;
		// Width example: three tabs with 30-px k2 and k4 tiles give 30*2*2 + 30*2 + 30 = 210, so
		// on 240 px the ribbon starts at 15.
		int w_bg_totle = img_k2.getWidth() * 2 * (itemNum - 1)
				+ img_k4.getWidth() * 2 + (itemNum - 1) * itemSpace
				+ xOff_item_Bg * 2;
		int x_bg_totle = (Game.GamePanWidth - w_bg_totle) / 2;
		if (img_wb4 != null) {
			for (short i = 0; i <= w_bg_totle - img_wb4.getWidth(); i += img_wb4
					.getWidth() / 2) {
				MyTools.drawClipImg(g, img_wb4, img_wb4.getWidth() / 2, img_wb4
						.getHeight(), 1, img_wb4.getWidth() / 2 + x_bg_totle
						+ i, y_title, 20, 0);
			}
			MyTools.drawClipImg(g, img_wb4, img_wb4.getWidth() / 2, img_wb4
					.getHeight(), 0, x_bg_totle, y_title, 20, 0);
			MyTools.drawRegion(g, img_wb4, 0, 0, img_wb4.getWidth() / 2,
					img_wb4.getHeight(), 2, x_bg_totle + w_bg_totle, y_title,
					24);
		}
		
		// Side ornaments are drawn with fewer than three tabs or on screens wider than 240 px.
		if ((itemNum < 3 && img_wb1 != null) || Game.GamePanWidth > 240) {
			byte off_y = 6;
			MyTools.drawRegion(g, img_wb1, 0, 0, img_wb1.getWidth(), img_wb1
					.getHeight(), 2, x_bg_totle, y_title + off_y, 24);
			g.drawImage(img_wb1, x_bg_totle + w_bg_totle, y_title + off_y, 20);
		}
		
		int x_item = x_bg_totle + xOff_item_Bg;
		int y_item = y_title + 14;
		if (img_k2 != null && titelImg != null) {
			for (byte i = 0; i < itemNum; i++) {
				Image temp_img = titelImg_no;
				Image img_bg = img_k2;
				byte flickerY = 0;
				if (i == select) {
					temp_img = titelImg;
					img_bg = img_k4;
					flickerY = 3;
				}
				int xOff_item = (img_bg.getWidth() * 2 - temp_img.getWidth()) / 2;
				int yOff_item = (img_bg.getHeight() - temp_img.getHeight() / maxCount) / 2;
				g.drawImage(img_bg, x_item, y_item - flickerY, 20);
				MyTools.drawRegion(g, img_bg, 0, 0, img_bg.getWidth(), img_bg
						.getHeight(), 2, x_item + img_bg.getWidth(), y_item
						- flickerY, 20);
				Tools.drawClipImg(g, temp_img, temp_img.getWidth(), temp_img
						.getHeight()
						/ maxCount, titelType[i] - 1, x_item + xOff_item,
						y_item + yOff_item - flickerY, 20, 0);
				x_item += img_bg.getWidth() * 2 + itemSpace;
			}
		}
		
		if (drawStar && roles != null && roles.length > 1 && xj != null) {
			int xXing = x_bg_totle + xOff_item_Bg;
			int yXingJing = y_title + img_wb4.getHeight() / 2;
			MyTools.drawClipImg(g, xj, xj.getWidth() / 2, xj.getHeight(), 0, xXing	- 1, yXingJing	+ SceneCanvas.self.shock, 10, 0);
			int xJing = x_item;
			MyTools.drawClipImg(g, xj, xj.getWidth() / 2, xj.getHeight(), 1, xJing	+ 1, yXingJing	+ SceneCanvas.self.shock, 6, 0);
			// Each touch area is 10 px larger than half the arrow image in both directions.
			MyTools.touchAreaOfStar = new short[] {
					(short) (xXing - xj.getWidth() / 2),
					(short) (yXingJing - xj.getHeight() / 2),
					(short) (xj.getWidth() / 2 + 10),
					(short) (xj.getHeight() + 10) };
			MyTools.touchAreaOfPound = new short[] { (short) xJing,
					(short) (yXingJing - xj.getHeight() / 2),
					(short) (xj.getWidth() / 2 + 10),
					(short) (xj.getHeight() + 10) };
		}
		return (short) (img_wb4.getHeight());
	}

	/**
	 * 清除缓存的图片
	 */
	public static void clearStaticImg() {
		// Nulls cached images here and in ScrollPan, MyTools, GameData, Task, Menu and Chat so
		// each is reloaded on next use; levelup01 is dropped as well.
		img_hpMpExp = null;
		barBgImg = null;
		hpMpBarImg = null;
		xj = null;
		img_wb1 = null;
		img_wb4 = null;
		img_k4 = null;
		img_k2 = null;
		bg3 = null;
		bg1 = null;
		pattern2 = null;
		pattern1 = null;

		k1 = null;
		dim5 = null;
		dim4 = null;
		dim3 = null;

		biankuang6 = null;
		biankuang5 = null;
		biankuang4 = null;
		biankuang3 = null;
		biankuang2 = null;
		biankuang = null;
		arrow06 = null;

		ScrollPan.f1 = null;
		ScrollPan.imgBgFrame = null;
		MyTools.imgButtonBg = null;
		MyTools.imgButton = null;
		MyTools.scrollBar1 = null;
		GameData.fontLib1 = null;

		Task.arrow05 = null;
		Menu.rArrow = null;
		arrow03 = null;

		levelup01 = null;
		Chat.arrow = null;
	}
}
