/*
 * Runs the equipment enhancement screen: the player picks one item of equipment from the bag and
 * fills three gem slots, then confirms to get a cost prompt. init reads item data, builds two
 * ScrollPan lists from GameData and sets the main view. paint and keyPressed then send control to
 * the drawing and key logic, unless a money purchase panel is active. viewTag switches between the
 * main slot menu and two pop-up lists. Picking from a list moves the equipment or gem out of
 * GameData's bag into this screen, and exiting moves them back before close returns to the scene.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 装备强化界面
 * 
 */
public final class UpEquip {

	/** * 宝石或装备槽菜单选择 */
	byte chooseIndex;
	/**
	 * View codes held in viewTag: 1 is the main slot menu, 2 the pop-up list of bag equipment, 3
	 * the pop-up list of gems.
	 */
	private final byte view_chooseOFupequip = 1;
	private final byte view_choose_upequip_replace = 2;
	private final byte view_stuff_replace = 3;
	/** * 当前界面 */
	private byte viewTag;

	/**
	 * Held outside GameData.realEquipInBag while selected; it goes back into the bag on exit or
	 * when another item replaces it.
	 */
	Equip updateEquip;// 要强化装备
	/**
	 * Holds item ids, not list indexes; 0 marks an empty slot, and the gem in a filled slot has
	 * already been removed from the bag.
	 */
	short[] chooseStuff = new short[3];// 选中的强化宝石的ID
	/**
	 * Row count of the main menu, 5 with three gem slots: row 0 is the equipment, rows 1 to 3 the
	 * gems, row 4 the enhance button; chooseIndex runs from 0 to maxChooseCount - 1.
	 */
	private byte maxChooseCount = (byte) (chooseStuff.length + 2);// 选择装备、装备三种强化宝石和强化按钮

	private ScrollPan equipPansOfUp;// 背包中可强化装备列表
	private ScrollPan stuffPansOfUp;// 背包中可强化装备时所需的宝石列表

	/**
	 * Title image, loaded in init only while still null and kept across later inits.
	 */
	private Image wenzi07;
	/**
	 * Enhance button image holding two frames of equal height; drawUpdateEquip uses frame 0 when
	 * the button row is selected and frame 1 otherwise.
	 */
	private Image wenzi09;

	public UpEquip() {
	}

	public void init() {
		if (Config.isClearPool)
			Pool.clear(0);
		// 读取物品静态数据
		GameData.readItemData();
		// 初始化能强化的装备
		initUpEquips();

		// Images are fetched only when null, so a repeated init reuses them.
		if (wenzi07 == null) {
			wenzi07 = Pool.getImageFromPool("/sys/w27.png",
					0);
		}
		if (wenzi09 == null) {
			wenzi09 = Pool.getImageFromPool("/sys/wenzi09.png",
					0);
		}
		// Each init returns to the main menu, while chooseIndex, updateEquip and chooseStuff keep
		// their values.
		viewTag = view_chooseOFupequip;

		if (Config.isClearPool)
			Pool.clear(0);
	}

	public void paint(Graphics g) {
		// While the buy-money panel is shown it takes over both drawing and input, so this screen
		// is neither drawn nor updated.
		if (SceneCanvas.self.game.isbuyMoney) {
			if (SceneCanvas.self.game.buymoney != null) {
				SceneCanvas.self.game.buymoney.paint(g);
			}
		} else
			drawUpdateEquip(g);
	}

	public void keyPressed(int gameAction) {
		// Any exception from the key logic is printed and swallowed, so a failed key press leaves
		// the screen in whatever state it had reached.
		try {
			if (SceneCanvas.self.game.isbuyMoney) {
				if (SceneCanvas.self.game.buymoney != null) {
					SceneCanvas.self.game.buymoney.keyPressed(gameAction);
				}
			} else
				logicOfUpEquip(gameAction);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化背包中可强化的装备、宝石
	 */
	private void initUpEquips() {
		// Both lists are created once and cleared on later calls, so their showtype and type
		// settings persist.
		if (equipPansOfUp == null) {
			equipPansOfUp = new ScrollPan();
			equipPansOfUp.showtype = 2;
			equipPansOfUp.type = 0;// 装备
		} else
			equipPansOfUp.clearItem();

		// Icon and clip values carry over between loop passes; when the icon table is null, each
		// entry reuses the last values, which start as null and 0.
		Image icon = null;
		byte clipw = 0, cliph = 0;
		short clipIndex = 0;
		// 装备
		short i = 0;
		// realEquipInBag is indexed first by equipment position, then by item; entries whose
		// number has no index in the equipment table are skipped.
		for (; GameData.realEquipInBag != null
				&& i < GameData.realEquipInBag.length; i++) {
			short j = 0;
			for (; GameData.realEquipInBag[i] != null
					&& j < GameData.realEquipInBag[i].length; j++) {
				short equipNumberIndex = Equip
						.getEqNumberIndex(GameData.realEquipInBag[i][j].number);
				if (equipNumberIndex >= 0) {
					if (Equip.eqIconArr != null) {
						byte iconNum = Equip.eqIconArr[equipNumberIndex][0];
						icon = Equip.getIconImg(iconNum);
						clipw = Equip.getIconClipWH(iconNum)[0];
						cliph = Equip.getIconClipWH(iconNum)[1];
						// The table stores icon frames from 1, and they are passed on from 0; a
						// stored 3 becomes clip index 2.
						clipIndex = (byte) (Equip.eqIconArr[equipNumberIndex][1] - 1);
					}
					// The label is the name plus the level, so level 4 gives name+4; the count is
					// fixed at 1, and eqRank - 1 picks both the colour and the rank argument.
					equipPansOfUp.addItem(Equip.eqNameArr[equipNumberIndex]
							+ "+" + GameData.realEquipInBag[i][j].level, icon,
							clipw, cliph, clipIndex,
							GameData.realEquipInBag[i][j].id, 1,
							Equip.wordsColor[GameData.realEquipInBag[i][j].eqRank - 1],
							(GameData.realEquipInBag[i][j].eqRank - 1));
				}
			}
		}
		if (equipPansOfUp.getSize() > 0)
			equipPansOfUp.selectedIndex = 0;

		// 宝石
		if (stuffPansOfUp == null) {
			stuffPansOfUp = new ScrollPan();
			stuffPansOfUp.showtype = 2;
			stuffPansOfUp.type = 1;// 道具
		} else
			stuffPansOfUp.clearItem();
		i = 0;
		// Each teamItems row holds an item id in column 0 and its count in column 1; only items of
		// type 6 become gem entries.
		for (; GameData.teamItems != null && i < GameData.teamItems.length; i++) {
			short itemNumberIndex = GameData
					.getItemNumberIndex(GameData.teamItems[i][0]);
			// 强化宝石
			if (itemNumberIndex >= 0
					&& GameData.itemType[itemNumberIndex] == 6) {
				if (GameData.itemIcon != null) {
					byte iconNum = GameData.itemIcon[itemNumberIndex][0];
					icon = Equip.getIconImg(iconNum);
					clipw = Equip.getIconClipWH(iconNum)[0];
					cliph = Equip.getIconClipWH(iconNum)[1];
					clipIndex = (byte) (GameData.itemIcon[itemNumberIndex][1] - 1);
				}
				byte usetype = (byte) GameData.useType[itemNumberIndex][0];
				// Quality defaults to 1 and is read from useType column 1 only for use type 13;
				// pinzhi - 1 then indexes wordsColor.
				byte pinzhi = 1;
				if (usetype == 13) {
					pinzhi = (byte) GameData.useType[itemNumberIndex][1];
				}
				stuffPansOfUp.addItem(GameData.itemLib[itemNumberIndex], icon,
						clipw, cliph, clipIndex, GameData.teamItems[i][0],
						GameData.teamItems[i][1], Equip.wordsColor[pinzhi - 1],
						pinzhi - 1);
			}
		}
		if (stuffPansOfUp.getSize() > 0)
			stuffPansOfUp.selectedIndex = 0;
	}

	private void drawUpdateEquip(Graphics g) {

		// The left inset depends on screen width: 40 at 320 or wider, 5 at 176 or narrower, 13
		// otherwise.
		int startX = 13, startY = 1;
		if (Game.GamePanWidth >= 320) {
			startX = 40;
		} else if (Game.GamePanWidth <= 176) {
			startX = 5;
		}

		// 背景框
		SystemPan.drawBG1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
		SystemPan.drawFrame2(g, 0, 10, Game.GamePanWidth, 0);

		SystemPan.drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
		// The soft-key buttons are hidden while a message box is shown.
		if (!SceneCanvas.self.showMeg)
			MyTools.drawButton(g, new short[] { 7, 8, 3, 4 }, 0,
					SceneCanvas.self.height - MyTools.buttonH,
					Game.GamePanWidth - MyTools.buttonW, (byte) 3);
		
		int middleSpace = 4;
		// 标题
		short titleh = SystemPan.drawTitleItem(g, startY, wenzi07, null,
				new byte[] { 1 }, (byte) 0, false, 1);
		startY += titleh + middleSpace;
		// 内容框
		int panX = startX + 5;
		int panY = startY;
		// The width mirrors the left offset on the right side, so a 240 screen with panX 18 gives
		// 204.
		int panW = Game.GamePanWidth - panX * 2;
		int panH = SceneCanvas.self.height - panY - MyTools.buttonH - MyTools.off_side
				- middleSpace;
		SystemPan.drawBG2(g, panX, panY, panW, panH, true, true, true, true,
				0xf0d446);

		// The rows are laid out inside a 13-pixel margin, so the usable height loses 26 for the
		// top and bottom.
		panX += 13;
		panY += 13;
		panH -= 26;

		int bgColor = 0x0591a1;
		int lineh = Tools.FONT_ROW_SPACE + 8;
		int linew = Tools.FONT_ROW_SPACE * 8;
		if (Game.GamePanWidth < 240) {
			linew = Tools.FONT_ROW_SPACE * 6;
		}
		int linex = (Game.GamePanWidth - linew) / 2;
		// Spreads the five rows evenly; panH 200 with lineh 24 gives (200 - 120) / 4 = 20 between
		// rows, and a panH smaller than the rows gives negative spacing.
		int spaceY = (panH - maxChooseCount * lineh) / (maxChooseCount - 1);// 每行间的间隔
		// The selected row gets a red background and an arrow, and the others keep the teal
		// default.
		if (chooseIndex == 0) {
			bgColor = 0xa60400;
			ScrollPan.drawSelectedArrow(g, linex, panY, linew, lineh);
		}
		ScrollPan.drawFrame(g, linex, panY, linew, lineh, bgColor);
		int drawx = linex + 5;
		// 显示选中的装备
		if (updateEquip != null) {
			short equipNumberIndex = Equip.getEqNumberIndex(updateEquip.number);
			if (equipNumberIndex >= 0) {
				byte iconNum = Equip.eqIconArr[equipNumberIndex][0];
				Image icon = Equip.getIconImg(iconNum);
				byte clipw = 0;// 画图标
				if (icon != null) {
					clipw = Equip.getIconClipWH(iconNum)[0];
					byte cliph = Equip.getIconClipWH(iconNum)[1];
					short clipIndex = (short) (Equip.eqIconArr[equipNumberIndex][1] - 1);
					Tools.drawClipImg(g, icon, clipw, cliph, clipIndex, drawx,
							panY + (lineh - cliph) / 2, 20, 0);
				}
				g.setColor(
						Equip.wordsColor[updateEquip.eqRank - 1]);
				g.drawString(Equip.eqNameArr[equipNumberIndex] + "+"
						+ updateEquip.level, drawx + 2 + clipw, (lineh - Tools.FONT_ROW_SPACE) / 2
						+ panY, 20);
			}
		} else {
			g.setColor(0xb5fffc);
			// Anchor 17 is HCENTER|TOP in Graphics, so the placeholder is centred on the screen;
			// names use 20, TOP|LEFT, from drawx.
			g.drawString("选择装备", Game.GamePanWidth >> 1, (lineh - Tools.FONT_ROW_SPACE) / 2
					+ panY, 17);
		}

		// 显示选中的宝石
		int stuffsY = panY + lineh + spaceY;
		// Gem rows follow the equipment row: row i sits at stuffsY + (lineh + spaceY) * i, and
		// menu row i + 1 highlights it.
		for (byte i = 0; chooseStuff != null && i < chooseStuff.length; i++) {

			linex = (Game.GamePanWidth - linew) / 2;
			int selectspaceY = stuffsY + (lineh + spaceY) * i;
			bgColor = 0x0591a1;
			if (chooseIndex == i + 1) {
				bgColor = 0xa60400;
				ScrollPan.drawSelectedArrow(g, linex, selectspaceY, linew, lineh);
			}
			ScrollPan.drawFrame(g, linex, selectspaceY, linew, lineh, bgColor);

			if (chooseStuff[i] > 0) {
				short itemNumberIndex = GameData
						.getItemNumberIndex(chooseStuff[i]);
				if (itemNumberIndex >= 0) {
					byte iconNum = GameData.itemIcon[itemNumberIndex][0];
					Image icon = Equip.getIconImg(iconNum);
					byte clipw = 0;// 画图标
					if (icon != null) {
						clipw = Equip.getIconClipWH(iconNum)[0];
						byte cliph = Equip.getIconClipWH(iconNum)[1];
						short clipIndex = (short) (GameData.itemIcon[itemNumberIndex][1] - 1);
						Tools.drawClipImg(g, icon, clipw, cliph, clipIndex,
								drawx, selectspaceY + (lineh - cliph) / 2, 20,
								0);
					}
					// No setColor comes before this call, so the gem name is drawn in whatever
					// colour was last set.
					g.drawString(GameData.itemLib[itemNumberIndex], drawx + 2
							+ clipw, (lineh - Tools.FONT_ROW_SPACE) / 2
							+ selectspaceY, 20);
				}
			} else {
				g.setColor(0xb5fffc);
				g.drawString("选择宝石", Game.GamePanWidth >> 1, (lineh - Tools.FONT_ROW_SPACE) / 2
						+ selectspaceY, 17);
			}
		}

		// 强化
		int upTilteY = stuffsY + (chooseStuff.length) * (lineh + spaceY);
		if (wenzi09 != null) {
			byte index = (byte) (chooseIndex == maxChooseCount - 1 ? 0 : 1);
			Tools.drawClipImg(g, wenzi09, wenzi09.getWidth(),
					wenzi09.getHeight() >> 1, index, Game.GamePanWidth >> 1, upTilteY, 17, 0);
		}

		// A pop-up list is drawn over the menu only in views 2 and 3; its box is two thirds of the
		// width and half the height, centred.
		ScrollPan drawPan = null;
		if (viewTag == view_choose_upequip_replace) {
			drawPan = equipPansOfUp;
		} else if (viewTag == view_stuff_replace) {
			drawPan = stuffPansOfUp;
		}
		if (drawPan != null) {
			short padding = 13;
			panW = (Game.GamePanWidth / 3) * 2;
			panH = SceneCanvas.self.height / 2;
			panX = ((Game.GamePanWidth - panW) / 2);
			panY = ((SceneCanvas.self.height - panH) / 2);

			SystemPan.drawBG2(g, panX, panY, panW, panH, false, false, false,
					false, 0xdec58d);
			SystemPan.drawFrame1(g, panX, panY, panW, panH, true, 2);
			panX += padding;
			panY += padding;
			// The inner width is taken from the padded left edge, so the list stays symmetric
			// about the screen centre.
			panW = Game.GamePanWidth - panX * 2;
			panH = panH - padding * 2;
			drawPan.setRowH_ColumnW(26, 26);
			drawPan.setPanArea(panX, panY, panW, panH);
			drawPan.paint(g);
		}

		// 提示文字
		StringBuffer note = new StringBuffer();
		int ncolor = 0x373737;
		if (viewTag == view_chooseOFupequip) {
			if (chooseIndex == 0) {
				if (updateEquip != null) {
					note.append(updateEquip.getEqInfo(null, 1));
					ncolor = Equip.wordsColor[updateEquip.eqRank - 1];
				} else {
					note.append("请按确定键选一件强化的装备");
				}
			} else if (chooseIndex >= 1 && chooseIndex <= maxChooseCount - 2) {
				if (chooseStuff != null && chooseStuff[chooseIndex - 1] > 0) {
					short itemNumberIndex = GameData
							.getItemNumberIndex(chooseStuff[chooseIndex - 1]);
					if (itemNumberIndex >= 0) {
						note.append(GameData.itemNote[itemNumberIndex]);
					}
				} else {
					note.append("请按确定键选一个强化宝石");
				}
			} else if (chooseIndex == maxChooseCount - 1) {
				note.append("请按确定键强化装备");
			}
		} else if (viewTag == view_choose_upequip_replace) {
			if (GameData.realEquipInBag != null) {
				short curEquipId = equipPansOfUp.getSelectedItemId();
				Equip curEquip = GameData.getEquip(curEquipId);
				if (curEquip != null) {
					note.append(curEquip.getEqInfo(null, 1));
					ncolor = Equip.wordsColor[curEquip.eqRank - 1];
				}
			}
		} else if (viewTag == view_stuff_replace) {
			short itemNumberIndex = GameData
					.getItemNumberIndex(stuffPansOfUp.getSelectedItemId());
			if (itemNumberIndex >= 0) {
				note.append(GameData.itemNote[itemNumberIndex]);
			}
		}
		g.setColor(ncolor);
		SystemPan.drawScrollNote1(g, note.toString(), MyTools.scrollAreaX,
				MyTools.scrollAreaY, MyTools.scrollAreaW, MyTools.scrollAreaH);
	}

	/**
	 * 强化时逻辑
	 * 
	 * @param keyCode
	 */
	private void logicOfUpEquip(int keyCode) {
		MyTools.updataOffSet();
		if (viewTag == view_chooseOFupequip) {
			// Key.LEFT_SOFT and game action 8, FIRE, both confirm in every view.
			if (keyCode == Key.LEFT_SOFT || keyCode == 8) {
				// 选择宝石或装备
				if (chooseIndex == 0) {
					// 选装备
					if (updateEquip != null || GameData.realEquipInBag != null) {
						initUpEquips();
						viewTag = view_choose_upequip_replace;
					} else {
						SceneCanvas.self.showAlert("包中无装备", true);
					}
				} else if (chooseIndex >= 1 && chooseIndex <= maxChooseCount - 2) {
					// 选宝石
					initUpEquips();
					if (stuffPansOfUp != null && stuffPansOfUp.getSize() > 0) {
						viewTag = view_stuff_replace;
					} else {
						SceneCanvas.self.showAlert("无强化宝石", true);
					}
				} else if (chooseIndex == maxChooseCount - 1) {
					// 强化
					if (updateEquip == null) {
						SceneCanvas.self.showAlert("请选一件装备", true);
					} else if (Tools.intArrContain(chooseStuff, 0)) {
						SceneCanvas.self.showAlert("宝石不足", true);
					} else if (updateEquip.level >= Equip.MaxupdateNum) {
						String note = "抱歉，每件装备只能强化到+10";
						SceneCanvas.self.showMeg(note, Message.SHOW_INFO, 0);
					} else {
						// The int returned here is shown as the silver cost, and the yes or no
						// answer is handled under Message.OPERATE_equipUpdata_cost.
						int cost = updateEquip.updateOfEquip(chooseStuff, 0);
						SceneCanvas.self.showMeg("强化该装备需花费银两" + cost + "，是否强化？",
								Message.SHOW_OPERATE, Message.OPERATE_equipUpdata_cost);
					}
				}
			} else if (keyCode == Key.RIGHT_SOFT) {// 退出强化
				// 把选中的宝石放回背包
				for (byte i = 0; i < chooseStuff.length; i++) {
					if (chooseStuff[i] > 0) {
						GameData.addItem(chooseStuff[i], 1);
						chooseStuff[i] = 0;
					}
				}

				if (updateEquip != null) {
					byte equipPosIndex = -1;
					if (updateEquip != null) {
						equipPosIndex = (byte) (updateEquip.getEqPos() - 1);
					}
					// 把选中的装备放回背包
					if (equipPosIndex >= 0) {
						GameData.realEquipInBag[equipPosIndex] = GameData
								.addToEquipArr(
										GameData.realEquipInBag[equipPosIndex],
										updateEquip);
					}
					updateEquip = null;
				}

				// close always returns true, so the event script always moves on when leaving.
				if (close()) {
					SceneCanvas.self.game.eventManager.nextScript(
							0, 15);
				}
				// Returns at once, because close has already removed this screen from
				// game.upequip.
				return;
			} else if (keyCode == 1) {
				// Up (1) and down (6) wrap around: up from row 0 goes to row 4, and down from row
				// 4 goes to row 0.
				chooseIndex--;
				if (chooseIndex < 0)
					chooseIndex = (byte) (maxChooseCount - 1);
			} else if (keyCode == 6) {
				chooseIndex++;
				if (chooseIndex > maxChooseCount - 1)
					chooseIndex = 0;
			}
		} else if (viewTag == view_choose_upequip_replace) {
			if (keyCode == Key.LEFT_SOFT || keyCode == 8) {
				// 状态改变
				upEquipChoose();
				viewTag = view_chooseOFupequip;
			} else if (keyCode == Key.RIGHT_SOFT) {
				viewTag = view_chooseOFupequip;
			} else {
				// 动作－列表
				equipPansOfUp.itemAction(keyCode, true);
			}
		} else if (viewTag == view_stuff_replace) {
			if (keyCode == Key.LEFT_SOFT || keyCode == 8) {
				// 替换
				if (chooseStuff[chooseIndex - 1] <= 0) {
					// 原宝石为空
					chooseStuff[chooseIndex - 1] = stuffPansOfUp
							.getSelectedItemId();
					GameData.removeItem(chooseStuff[chooseIndex - 1], 1);
				} else {
					// 原宝石非空
					short oldStuff = chooseStuff[chooseIndex - 1];
					chooseStuff[chooseIndex - 1] = stuffPansOfUp
							.getSelectedItemId();
					GameData.removeItem(chooseStuff[chooseIndex - 1], 1);
					GameData.addItem(oldStuff, 1);
				}
				viewTag = view_chooseOFupequip;
			} else if (keyCode == Key.RIGHT_SOFT) {
				viewTag = view_chooseOFupequip;
			} else {
				stuffPansOfUp.itemAction(keyCode, true);
			}
		}
	}

	/**
	 * 强化装备的选择
	 */
	private void upEquipChoose() {

		if (equipPansOfUp != null) {
			short curEquipId = equipPansOfUp.getSelectedItemId();// 当前列表中选中的装备id

			Equip curEquip = GameData.getEquip(curEquipId);// 当前列表中选中的装备
			byte equipPosIndex = -1;
			if (curEquip != null) {
				equipPosIndex = (byte) (curEquip.getEqPos() - 1);
			}

			if (equipPosIndex >= 0) {
				// Finds the selected item by id inside the bag row for its position.
				int removeIndex = -1;
				for (short i = 0; GameData.realEquipInBag != null
						&& GameData.realEquipInBag[equipPosIndex] != null
						&& i < GameData.realEquipInBag[equipPosIndex].length; i++) {
					if (GameData.realEquipInBag[equipPosIndex][i].id == curEquipId) {
						removeIndex = i;
						break;
					}
				}
				// The previous choice is remembered so it can go back into the bag after the swap.
				int oldEquipNumber = 0;
				Equip oldEquip = null;
				// 如果原装备非空，把原装备添入同位置包中
				if (updateEquip != null) {
					oldEquipNumber = updateEquip.number;
					oldEquip = updateEquip;
				}

				// 把当前选中的装备从包中数组删除
				updateEquip = new Equip();
				// The bag entry itself becomes updateEquip, and removeOneFromEquipArr then takes
				// it out of that row.
				updateEquip = GameData.realEquipInBag[equipPosIndex][removeIndex];
				GameData.realEquipInBag[equipPosIndex] = GameData
						.removeOneFromEquipArr(
								GameData.realEquipInBag[equipPosIndex],
								removeIndex);

				// The old equipment goes back under its own position, which can differ from that
				// of the new choice.
				if (oldEquipNumber > 0) {
					equipPosIndex = (byte) (oldEquip.getEqPos() - 1);
					GameData.realEquipInBag[equipPosIndex] = GameData
							.addToEquipArr(
									GameData.realEquipInBag[equipPosIndex],
									oldEquip);
				}
			}
		}
	}

	/**
	 * 释放装备强化资源
	 */
	private boolean close() {
		// 释放类成员和类对象
		SceneCanvas.self.game.upequip = null;

		// Dropping game.upequip ends this screen; the characters then resume random walking and
		// the scene view returns.
		SceneCanvas.self.game.startAllNpcAutoWalk();// 所有人物随机移动
		SceneCanvas.self.game.returnScene();

		if (Config.isClearPool)
			Pool.clear(0);
		return true;
	}

}
