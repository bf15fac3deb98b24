import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SystemPan {

	/**
	 * 列表项间的空间
	 */
	byte listSpace;

	/**
	 * 显示项
	 */
	static byte viewTag;

	/**
	 * 当前装备类型索引
	 */
	byte equipIndex = 0;

	/**
	 * 当前选中的装备位置索引
	 */
	byte curEquipPosIndex = 0;

	/**
	 * 武功类型标识
	 */
	byte skillTypeIndex = 0;

	/**
	 * 当前选择的菜单项索引
	 */
	private byte selectedMenu;

	/**
	 * 操作状态及相应标识
	 */
	static byte opState;

	/**
	 * 角色形象动画
	 */
	private Animate[] roleBodyAnis;

	/**
	 * 当前装备绘制位置：每项为装备类型、x 偏移、y 偏移
	 */
	short[][] curEquipDrawPos;

	ScrollPan[] bagEquipPans;

	/**
	 * 选中的角色
	 */
	static byte roleIndex;
	static MySprite[] roles;

	/**
	 * 当前选择的技能号
	 */
	byte curChoosedSkillNumber;

	ColorfulText noteText;
	private Animate avSelected;

	private Image biankuang04 /** 边框 */
	, skillTypeImg /** 类别图 */
	, menuBg1 /** 按钮图 */
	, menuBg2 /** 按钮图高光部分 */
	, menuImg1 /** 菜单文字图 */
	, menuImg2, finger;

	/**
	 * 信息文本
	 */
	static ColorfulText infoText;
	static String[] operateItemArr = null;

	/**
	 * 是否取消装备使用条件
	 */
	boolean cancelCondition = false;

	private void drawEquip(Graphics g, MySprite role, int startX, int startY) {
		try {
			drawBG1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
			// The second frame is drawn only with fewer than three roles or a panel wider than
			// 240.
			if (roles.length < 3 || Game.GamePanWidth > 240) {
				drawFrame2(g, 0, startY + 10, Game.GamePanWidth, 0);
			}
			drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
			{
				// 绘制头像等角色信息
				short abilityH = drawEquipChangeAbility(g, role, roleIndex,
						startX, startY);

				// 当前装备框坐标等
				byte y_space = 0;
				int x_area2 = startX + y_space;
				int y_area2 = startY + abilityH + y_space;
				int w_area2 = Game.GamePanWidth - x_area2 * 2;
				int h_area2 = SceneCanvas.self.height - abilityH
						- (MyTools.buttonH + MyTools.off_side) + 0;

				// 当前装备框
				int w_curEquip = 84;

				StringBuffer bf = new StringBuffer();
				if (viewTag == 4 || viewTag == 6) {// 装备/阵法
					if (!SceneCanvas.self.showMeg) {
						MyTools.drawButton(g, new short[] { 7, 8, 3, 4 }, 0,
								SceneCanvas.self.height - MyTools.buttonH,
								Game.GamePanWidth - MyTools.buttonW, (byte) 3);
					}
					if (roleBodyAnis != null && roleBodyAnis[roleIndex] != null) {
						// 显示人物形象
						byte roleBodyH = 70;
						int x_body = x_area2 + 42;
						// The bottom of a 70-pixel body band centred in the area. For example,
						// h_area2 = 200 gives y_area2 + 200 - 65 = y_area2 + 135.
						int y_body = y_area2 + h_area2
								- (h_area2 - roleBodyH) / 2;
						roleBodyAnis[roleIndex].setAct(4);// 站立第1方向
						roleBodyAnis[roleIndex].setPosition(x_body, y_body);
						roleBodyAnis[roleIndex].paint(g);
						// The body advances one frame every second thread step. The selection
						// marker below advances every third.
						if (SceneCanvas.self.threadStep % 2 == 0)
							roleBodyAnis[roleIndex].nextFrame(true);
						// 调试时绘制动画区域
						if (Config.debug) {
							roleBodyAnis[roleIndex].paintBlock(g);
						}

						if (curEquipDrawPos != null && biankuang04 != null) {
							if (viewTag == 4) {// 绘制选中框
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
								// Anchor 3 is HCENTER | VCENTER, so each frame is centred on the
								// slot offset.
								g.drawImage(biankuang04, bgImgX, bgImgY, 3);
								if (roles[roleIndex] != null) {
									int index = curEquipDrawPos[i][0];
									Equip eq = roles[roleIndex].equip[index];
									if (eq != null) {
										short equipNumberIndex = Equip
												.getEqNumberIndex(eq.number);
										if (equipNumberIndex >= 0) {
											byte iconNum = Equip.eqIconArr[equipNumberIndex][0];
											Image icon = Equip
													.getIconImg(iconNum);
											byte clipw = Equip
													.getIconClipWH(iconNum)[0];
											byte cliph = Equip
													.getIconClipWH(iconNum)[1];
											// The icon table's second column is 1-based. It is
											// turned into a 0-based clip index.
											byte clipIndex = (byte) (Equip.eqIconArr[equipNumberIndex][1] - 1);

											// The shared frame image is loaded on first use and
											// then reused.
											if (ScrollPan.imgBgFrame == null) {
												ScrollPan.imgBgFrame = Pool
														.getImageFromPool(
																"/sys/djk.png",
																0);
											}
											if (ScrollPan.imgBgFrame != null) {
												// The frame image is three equal cells side by side.
												// eqRank - 1 picks the cell, so eqRank runs from 1
												// to 3.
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
					short bagX = (short) (x_area2 + w_curEquip + y_space);
					int bagH = h_area2;
					int equipBoxW = w_area2 - w_curEquip;
					drawBagPan(g, bagEquipPans[equipIndex], bagX, y_area2,
							equipBoxW, bagH);
					if (!SceneCanvas.self.showMeg && operateItemArr == null) {
						if (roles.length > 1) {
							bf.append("触摸“ * # ”图标切换人物，");
						}

						bf.append("上下选择装备，");
						if (viewTag == 4) {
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
				} else if (viewTag == 5 || viewTag == 7) {// 装备简介
					MyTools.drawButton(g, new short[] { 0, 0, 3, 4 }, 0,
							SceneCanvas.self.height - MyTools.buttonH,
							Game.GamePanWidth - MyTools.buttonW, (byte) 2);
					// The description text is built only while noteText is null, so it is not
					// rebuilt every frame.
					if (noteText == null) {
						noteText = new ColorfulText();
						noteText.setPosotion(x_area2, y_area2);
						noteText.setSize(w_area2, h_area2);

						if (viewTag == 5 && role.equip[equipIndex] != null) {// 当前装备
							role.equip[equipIndex].getEqInfo(noteText, 0);
						} else if (viewTag == 7
								&& bagEquipPans[equipIndex].getSize() > 0) {// 包裹
							// The pane gives the selected item's id, so the bag array is searched
							// for the matching entry before its info is read.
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
					// Width fits four characters plus 10. Height is one row per option plus 24.
					// For example, 3 options with row space 20 gives 84.
					short rectW = (short) (MyTools.FONT_W * 4 + 10);
					short rectH = (short) (operateItemArr.length
							* Tools.FONT_ROW_SPACE + 24);
					// Subtraction binds tighter than >>, so this is (GamePanWidth - rectW) / 2.
					// For example, (240 - 74) / 2 = 83.
					short rectX = (short) (Game.GamePanWidth - rectW >> 1);
					short rectY = (short) ((h_area2 - rectH) / 2 + y_area2);
					drawOperateList(g, rectX, rectY, rectW, rectH);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void drawBagPan(Graphics g, ScrollPan pan, int x, int y, int w,
			int h) {
		// One full-width column, with rows 8 pixels taller than a text row.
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
					if (viewTag == 1 || viewTag == 2) {

						byte skillTypeCount = 3;
						// The type image is 2 columns by 3 rows. Cell i*2 is the selected look and
						// i*2+1 the normal look. The selected tab is also raised by shock.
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

						int ySkillTree = y_typeArea + h_typeArea + 5;
						int hSkillTree = h_skillBg - listSpace - h_typeArea - 5;

						if (Config.debug) {
							g.setColor(0xff0000);
							g.drawRect(x_skill, ySkillTree, w_skill, hSkillTree);
						}
						locateWindow(w_skill, hSkillTree);
						// 画左右箭头
						if (viewTag == 2) {
							// The arrow image is loaded on the first frame and drawn from the next
							// frame on. The finger image below works the same way.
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

						// Clip to the tree area, 3 pixels above it, so the tree cannot paint over
						// the tabs. Then restore the full-screen clip.
						g.setClip(x_skill, ySkillTree - 3, w_skill,
								hSkillTree + 3);
						drawSkillTree(g, x_skill, ySkillTree);
						g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
					} else if (viewTag == 3) {
						if (infoText == null) {
							infoText = new ColorfulText();
							infoText.setPosotion(x_skill, y_skill);
							infoText.setSize(w_skill
									- (infoText.x - x_skill) * 2, h_skill);
							Skill.getSkInfo(infoText, roles[roleIndex],
									curChoosedSkillNumber);

							// The view is shrunk to the text height when the text is shorter, so
							// no empty scroll space remains.
							if (infoText.getTextH() < infoText.heightOfView) {
								infoText.heightOfView = infoText.getTextH();
							}
						}
						if (infoText != null) {
							infoText.drawScrollText(g, 0);
						}
					}

					if (viewTag == 1) {
						if (roles.length > 1) {
							bf.append("点击 * 或 # 图标切换人物");
						}
						bf.append("，左右选技能类别");
						bf.append("，点击O确认");
					} else {
						if (viewTag == 2) {

							short index = GameData.haveSkill(roles[roleIndex].skill,
									curChoosedSkillNumber);
							short skillNumberIndex = Skill
									.getSkNumberIndex(curChoosedSkillNumber);
							// An unknown skill number ends the method here, so no scroll note is
							// drawn this frame.
							if (skillNumberIndex < 0)
								return;
							bf.append(Skill.skNameArr[skillNumberIndex]);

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
										// Levelling up needs statusData[28] of at least 1.
										// Otherwise the shortage is named with PR_NAME[12].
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

	private void drawMenu(Graphics g) {
		if (menuImg1 == null)
			return;

		MyTools.drawOkReturn(g, (byte) 3, 0, SceneCanvas.self.height, Game.GamePanWidth);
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
		// Seven entries. menuImg1 and menuImg2 are strips of seven equal cells, one per entry.
		for (byte i = 0; i < 7; i++) {
			bg = menuBg1;
			xOffOfSelect = xOff2 = 0;
			// The selected entry uses the highlight background and shifts its images 12 and 10
			// pixels right.
			if (selectedMenu == i) {
				bg = menuBg2;
				xOffOfSelect = 12;
				xOff2 = 10;
			}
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
	 * Maps the menu entry to a page state only from the menu state (opState 1). infoText is
	 * cleared so the next page rebuilds it. init() runs in every state.
	 */
	public void chooseMenu() {
		if (opState == 1) {
			if (selectedMenu == 0) {
				opState = 2;
			} else if (selectedMenu == 1) {
				opState = 3;
			} else if (selectedMenu == 2) {
				opState = 4;
			} else if (selectedMenu == 3) {
				opState = 5;
			} else if (selectedMenu == 5) {
				opState = 7;
			} else if (selectedMenu == 7) {
				opState = 8;
			} else if (selectedMenu == 4) {
				// Entry 4 also clears the move points before opening its page.
				opState = 6;
				Game.clearMovePoint();
			} else if (selectedMenu == 6) {
				opState = 10;
			}
			infoText = null;
		}
		init();
	}

	/**
	 * Wraps within entries 0 to 6. prevChoice wraps the other way.
	 */
	public void nextChoice() {
		if (opState == 1) {
			if (selectedMenu < 6) {
				selectedMenu++;
			} else {
				selectedMenu = 0;
			}
		}
	}

	public void prevChoice() {
		if (opState == 1) {
			if (selectedMenu > 0) {
				selectedMenu--;
			} else {
				selectedMenu = 6;
			}
		}
	}

	public void unloadEquip() {
		if (roles[roleIndex].equip[equipIndex] == null)
			return;
		// Only a piece with number above zero is moved to the bag and the slot cleared. Afterwards
		// both panes and the role's data are refreshed.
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
		// Items without haveCondition are always usable. Otherwise checkEqUse decides for the
		// current role.
		if (GameData.realEquipInBag[equipIndex][removeIndex].haveCondition) {
			if (GameData.realEquipInBag[equipIndex][removeIndex]
					.checkEqUse(roles[roleIndex]))
				canUse = true;
		} else {
			canUse = true;
		}
		return canUse;
	}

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
		// cancelCondition is one-shot. It clears haveCondition on the chosen bag item, then resets
		// itself so the next swap checks conditions again.
		if (cancelCondition) {
			GameData.realEquipInBag[equipIndex][removeIndex].haveCondition = false;
			cancelCondition = false;
		}
		int tmp = 0;
		Equip tempEquip = null;
		if (roles[roleIndex].equip[equipIndex] != null) {
			tmp = roles[roleIndex].equip[equipIndex].number;
			tempEquip = roles[roleIndex].equip[equipIndex];
		}
		roles[roleIndex].equip[equipIndex] = new Equip();
		// Order matters here. The old piece was saved in tempEquip above before this slot is
		// overwritten. The chosen bag item must be placed in the slot before its bag array is
		// rebuilt without it.
		roles[roleIndex].equip[equipIndex] = GameData.realEquipInBag[equipIndex][removeIndex];
		GameData.realEquipInBag[equipIndex] = GameData
				.removeOneFromEquipArr(
						GameData.realEquipInBag[equipIndex], removeIndex);
		// The old piece goes back into the bag only when its number is above zero. An empty slot,
		// or a piece with number 0, is not added.
		if (tmp > 0) {
			GameData.realEquipInBag[equipIndex] = GameData
					.addToEquipArr(
							GameData.realEquipInBag[equipIndex],
							tempEquip);
		}
		// Role data is recomputed after the swap. Both panes are rebuilt because the bag array was
		// replaced. The view returns to the equip page (viewTag 4).
		GameData.updateRoleData(new MySprite[] { roles[roleIndex] });
		initCurEquipPan();
		initBagEquipPan();
		viewTag = 4;

	}
}
