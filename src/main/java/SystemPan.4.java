import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SystemPan {
	/** 角色选定序号 */
	static byte roleIndex;
	static MySprite[] roles;

	static String[] operateItemArr;
	static byte operateChoosedIndex;
	
	private String[] helpMenu, allHelpArr;
	ColorfulText helpText;
	/** 当前界面的标识 */
	static byte viewTag;
	ColorfulText suitEquipNoteText;
	static short goodsIndex;
	static ScrollPan listPan;
	ScrollPan artifactsPans;
	ScrollPan itemPans;
	ScrollPan[] bagEquipPans;
	ScrollPan specialPans;
	/** 当前选中的装备位置编号。 */
	byte equipIndex;
	/** 当前选中的装备槽坐标数组 */
	short[][] curEquipDrawPos;
	
	byte listSpace;//列表边框距离。
	private Image wenzi_xiTong;
	/** 当前选中的记录文件索引 */
	byte saveIndex;
	byte curEquipPosIndex;
	private Animate[] roleBodyAnis;
	private Image moneyImg_yinLiang;
	private Animate moneyAv_yuanBao;
	
	/** 替换当前装备 */
	public void replaceEquip() {
		// 检查该装备能否使用
		int id = bagEquipPans[equipIndex].getSelectedItemId();
		if(id != 0) {
			// Position of the chosen item inside this slot's bag array.
			int removeIndex = -1;
			for(int i = 0; GameData.realEquipInBag != null && GameData.realEquipInBag[equipIndex] != null && i < GameData.realEquipInBag[equipIndex].length; i++) {
				if(GameData.realEquipInBag[equipIndex][i].id == id) {
					removeIndex = i;
					break;
				}
			}
			boolean canUse = false;
			// The item can be equipped only if haveCondition is true and checkEqUse accepts the
			// current role.
			if(GameData.realEquipInBag[equipIndex][removeIndex].haveCondition && GameData.realEquipInBag[equipIndex][removeIndex].checkEqUse(roles[roleIndex])) {
				canUse = true;
			}
			if(canUse) {
				int tmp = 0;
				// The worn item is kept before the slot is overwritten, so it can go back into the
				// bag.
				Equip tempEquip = null;
				if(roles[roleIndex].equip[equipIndex] != null) {
					tmp = roles[roleIndex].equip[equipIndex].number;
					tempEquip = roles[roleIndex].equip[equipIndex];
				}
				roles[roleIndex].equip[equipIndex] = new Equip();
				roles[roleIndex].equip[equipIndex] = GameData.realEquipInBag[equipIndex][removeIndex];
				// The chosen item is removed before the old one is added back, while removeIndex
				// still points into the array that was scanned.
				GameData.realEquipInBag[equipIndex] = GameData.removeOneFromEquipArr(GameData.realEquipInBag[equipIndex], removeIndex);
				// The old item returns to the bag only if its number is above zero.
				if(tmp>0) {
					GameData.realEquipInBag[equipIndex] = GameData.addToEquipArr(GameData.realEquipInBag[equipIndex], tempEquip);
				}
			} else {
				SceneCanvas.self.showAlert("能力不够", true);
			}
		} else if(roles[roleIndex].equip[equipIndex] != null && roles[roleIndex].equip[equipIndex].number > 0) {
			GameData.realEquipInBag[equipIndex] = GameData.addToEquipArr(GameData.realEquipInBag[equipIndex], roles[roleIndex].equip[equipIndex]);
			roles[roleIndex].equip[equipIndex] = null;
		}
		// Role data is recomputed before both panes are rebuilt from the changed equipment and
		// bag.
		GameData.updateRoleData(new MySprite[]{roles[roleIndex]});
		initCurEquipPan();
		initBagEquipPan();
	}
	
	/** 刷新当前选中的装备位置 */
	public void initCurEquipPan() {
		suitEquipNoteText = null;
		if (roleBodyAnis != null) {
			// The slot index comes from column 0 of the selected row of draw positions.
			equipIndex = (byte)curEquipDrawPos[curEquipPosIndex][0];
		}
	}
	
	/** 装载背包所有可选装备到list中。 */
	public void initBagEquipPan() {
		if (bagEquipPans == null) {
			// There is one pane per equipment slot, 8 in all, and each is created the first time
			// its slot is shown.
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
		for(short i=0; GameData.realEquipInBag != null && GameData.realEquipInBag[equipIndex] != null && i<GameData.realEquipInBag[equipIndex].length; i++) {
			short equipNumberIndex = Equip.getEqNumberIndex((GameData.realEquipInBag[equipIndex][i].number));
			if(equipNumberIndex >= 0) {
				if(Equip.eqIconArr != null) {
					byte iconNum = Equip.eqIconArr[equipNumberIndex][0];
					icon = Equip.getIconImg(iconNum);
					clipw = Equip.getIconClipWH(iconNum)[0];
					cliph = Equip.getIconClipWH(iconNum)[1];
					// The table holds 1-based clip indices, and the pane takes them 0-based.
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
		
		// A reused pane keeps its old selection. It is clamped to the last row if the list shrank,
		// and set to 0 if the list is empty.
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
			// Type 4 items are story items. They are listed only in the special pane.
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
			// goodsIndex is shared by the item and special panes. It is clamped to the last row,
			// then always used as the selection. An empty list leaves both unchanged.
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
	
	private void drawSys(Graphics g, int x, int y) {
		// Every screen drawn here, including save, load and settings, is skipped while listPan is
		// missing or empty.
		if(listPan == null || listPan.getSize() <= 0) {
			return;
		}
		//标题栏. Draw title
		int yTitel = y+8;
		if(viewTag == 14) {
			drawBG1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
			drawFrame2(g, 0, 10, Game.GamePanWidth, 0);
			drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
			yTitel += Tools.FONT_ROW_SPACE;
			final byte spaceY0 = 8;
			int titleItemH = drawTitleItem(g, y, wenzi_xiTong, null, new byte[]{
					1}, (byte)0, false, 1);
			// wBg2 keeps equal margins of xBg2 on both sides. hBg2 also leaves room for the
			// 20-pixel money row and the bottom button bar.
			int xBg2 = x+5, yBg2 = titleItemH+spaceY0, wBg2=Game.GamePanWidth-xBg2*2, hBg2 = SceneCanvas.self.height-yBg2-(MyTools.h_ox+MyTools.off_side)-20-spaceY0;
			drawBG2(g, xBg2, yBg2, wBg2, hBg2, true, true, true, true, 15782982);
			
			// The list is inset by listSpace on every side, so it is 2*listSpace narrower and
			// shorter than the background.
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
			// Anchor 20 is Graphics.TOP|LEFT (16+4). The title calls use 17, which is TOP|HCENTER
			// (16+1).
			g.drawImage(moneyImg_yinLiang, x2Money, yMoney, 20);
			Tools.drawNumberImage(g, GameData.money, x2Money+moneyImg_yinLiang.getWidth()+3, yMoney+(20-MyTools.num5H)/2, MyTools.num5, MyTools.num5W, MyTools.num5H, 20);
			
			if(!SceneCanvas.self.showMeg) {
				MyTools.drawOkReturn(g, (byte)3, MyTools.off_side, SceneCanvas.self.height-MyTools.off_side, Game.GamePanWidth-MyTools.off_side);
			}
			//list接口显示物品
			drawSelecteList(g, listX, listY, listW, listH, Tools.FONT_ROW_SPACE+8);
		}
		else {
			drawBG2(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height, true, true, false, false, 15977296);
			drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height, true, 2);
			int x_rect = x, y_rect = Tools.FONT_ROW_SPACE+yTitel+2, w_rect = Game.GamePanWidth-x_rect*2, h_rect = SceneCanvas.self.height-y_rect-(MyTools.h_ox+MyTools.off_side);
			if(viewTag == 17 || viewTag == 18) {
				MyTools.drawOkReturn(g, (byte)3, MyTools.off_side, SceneCanvas.self.height-MyTools.off_side, Game.GamePanWidth-MyTools.off_side);
				Tools.drawFontWithShadow(g, viewTag == 18?"读取记录":"储存记录", Game.GamePanWidth>>1, yTitel, 11867911, 16776944, 17);
				GameData.drawRmsRecord(g, saveIndex, x_rect, y_rect, w_rect);
			}
			else if(viewTag == 16) {
				MyTools.drawOkReturn(g, (byte)3, MyTools.off_side, SceneCanvas.self.height-MyTools.off_side, Game.GamePanWidth-MyTools.off_side);
				Tools.drawFontWithShadow(g, "游戏帮助", Game.GamePanWidth>>1, yTitel, 11867911, 16776944, 17);
				drawSelecteList(g, x_rect, y_rect, w_rect, h_rect, Tools.FONT_ROW_SPACE+8);
			}
			else if(viewTag == 19) {
				MyTools.drawOkReturn(g, (byte)2, MyTools.off_side, SceneCanvas.self.height-MyTools.off_side, Game.GamePanWidth-MyTools.off_side);
				// helpMenu and allHelpArr are filled in the same loop, so one selectedIndex gives
				// both the title and its body.
				Tools.drawFontWithShadow(g, helpMenu[listPan.selectedIndex], Game.GamePanWidth>>1, yTitel, 11867911, 16776944, 17);
				// The help text is laid out only while helpText is null. Another entry shows only
				// after helpText is set back to null.
				if(helpText == null) {
					helpText = new ColorfulText();
					helpText.setPosotion(x_rect, y_rect);
					helpText.setSize(w_rect, h_rect);
					helpText.addText("        "+allHelpArr[listPan.selectedIndex], "|", 0x1d1c1c);
					helpText.setTextPageCount();
				}
				helpText.drawTextByPage(g);
			}
			else if(viewTag == 15) {
				MyTools.drawOkReturn(g, (byte)2, MyTools.off_side, SceneCanvas.self.height-MyTools.off_side, Game.GamePanWidth-MyTools.off_side);
				Tools.drawFontWithShadow(g, "游戏设置", Game.GamePanWidth>>1, yTitel, 11867911, 16776944, 17);
				Menu.drawMusicSet(g, Config.musicVolumn);
			}
		}
	}
	
	/** 读取功能帮助 */
	public void readHelpData() {
		// The help file is parsed only once. Column 0 of each row is the menu title and column 1
		// is the body text.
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
		operateChoosedIndex = 0;
		operateItemArr = null;
	}

	/** 设置选择列表。<p>
	 * <b>供listPan调用</b>
	 */
	public static void initSelecteList(String[] listStrArr, boolean isH_Center, boolean isV_Center) {
		// A null array keeps the previous listPan. Otherwise a new pane replaces it, and each
		// row's id is its index.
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
		if(listPan != null) {
			// The column width equals the pane width, so the list has a single column.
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
		if(artifactsPans == null) {
			artifactsPans = new ScrollPan();
			artifactsPans.type = 0;
			artifactsPans.isHCENTER = true;
			// On screens narrower than 240 pixels the artifact names are left-aligned.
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
}
