/*
 * Runs a shop screen where the player buys items or equipment, or sells them, paying with money,
 * yuanbao or another item. The caller sets tradeType, payType, shopNum and fromState, then calls
 * init(), which builds shopStore rows from the static shop tables and game data and fills the
 * ScrollPan list from those rows. paint() draws the list, the details of the selected row and, in
 * the quantity state, a quantity dialog. keyPressed() sends keys to logicOfTrade(), which switches
 * between choosing and quantity states and calls buy() or sell(). While game.isbuyMoney is set,
 * painting and keys go to game.buymoney instead, and close() hands control back to the game state
 * stored in fromState.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Shop {
	/**
	 * Matched in getShopNumberIndex against the first key value of each shop table row; only
	 * values above 0 can match.
	 */
	byte shopNum;
	/**
	 * One of the tradeBy constants; selects which price slot is read, which balance is checked and
	 * debited, and which labels are drawn.
	 */
	byte payType;
	final static byte tradeByMoney = 1;
	final static byte tradeByYuanBao = 2;
	final static byte tradeByItem = 3;

	/**
	 * One of the TRADE_ constants; set it before init(), because initShopData, initTradePan and
	 * every key and paint branch switch on it.
	 */
	byte tradeType;
	final static byte TRADE_BUYITEM = 1;
	final static byte TRADE_SELLITEM = 2;
	final static byte TRADE_BUYEQUIP = 3;
	final static byte TRADE_SELLEQUIP = 4;

	/**
	 * In CHOOSING, navigation keys move the list selection; in NUM, the quantity dialog is shown
	 * and keys change or confirm tradeCount.
	 */
	byte tradeState;
	final static byte TRADESTATE_CHOOSING = 0;
	final static byte TRADESTATE_NUM = 1;

	/**
	 * Game state written back to gameState in close(); GAME_BATTLE and GAME_WALK also get their
	 * own cleanup there.
	 */
	byte fromState;
	/**
	 * Static table per shop row: [0] holds the key values, whose first entry is the shop number,
	 * and [1] lists the goods sold. It is shared by all instances, parsed by readShopData and
	 * nulled in close() so the next shop parses it again.
	 */
	private static short[][][] allItemShopData;
	private static short[][][] allEquipShopData;
	/**
	 * One int[4] row per list entry, filled by initShopData. A buy row whose number has no data
	 * index stays all zeros. Column 3 holds the payment item for pay-by-item purchases, 1 for
	 * sellable item rows and the equipment id for sold equipment.
	 */
	private int[][] shopStore;
	// 0 -- num
	// 1 -- price
	// 2 -- count
	// 3 -- need item id / sell flag / equip id
	private ScrollPan tradePans;
	/**
	 * Quantity in the dialog; starts at 1 and is put back to 1 after buy(), sell() and cancel.
	 */
	short tradeCount = 1;
	/**
	 * Index into shopStore for the current selection, copied from tradePans.selectedIndex after
	 * navigation keys.
	 */
	private short tradeIndex = 0;

	String title;

	/**
	 * Quantity dialog content, built lazily in drawGoods. It is set to null whenever the count or
	 * state changes, so the next paint rebuilds it with fresh numbers.
	 */
	private ColorfulText chooseNumText;

	private Image wenzi_wuPin2;

	private Image moneyImg_yinLiang;

	private Animate moneyAv_yuanBao;

	int buyExperienceValue;

	/**
	 * initShopData must run before initTradePan, because the list is built from shopStore. The
	 * selection goes back to the first row on every call.
	 */
	public void init() {
		initShopData();
		if (Task.arrow05 == null) {
			Task.arrow05 = Pool.getImageFromPool("/sys/arrow05.png", 0);
		}
		MyTools.loadNumberImg(5);

		if (wenzi_wuPin2 == null) {
			wenzi_wuPin2 = Pool.getImageFromPool("/sys/wenzi13.png", 0);
		}
		if (moneyImg_yinLiang == null) {
			// The yuanbao animation is created under the same null check as the silver image, so
			// both are made together on the first init.
			moneyAv_yuanBao = new Animate();
			moneyAv_yuanBao.readFile("/sys/yuanbao.av", "/sys/pics", 0);
			moneyImg_yinLiang = Pool.getImageFromPool("/sys/w17.png", 0);
		}
		tradeIndex = 0;
		initTradePan();
	}

	/**
	 * Linear scan of the table that matches tradeType; the first matching row wins. Returns -1 in
	 * sell modes, for shopNum of 0 or below, when the table is null or when no row matches.
	 */
	private short getShopNumberIndex(int shopNum) {
		short index = -1;
		if (tradeType == TRADE_BUYITEM) {
			for (int i = 0; shopNum > 0 && allItemShopData != null && i < allItemShopData.length; i++) {
				if (allItemShopData[i][0][0] == shopNum) {
					index = (short) i;
					break;
				}
			}
		} else if (tradeType == TRADE_BUYEQUIP) {
			for (int i = 0; shopNum > 0 && allEquipShopData != null && i < allEquipShopData.length; i++) {
				if (allEquipShopData[i][0][0] == shopNum) {
					index = (short) i;
					break;
				}
			}
		}
		return index;
	}

	private void initShopData() {

		// Buy-item mode: load item data and shop tables, find this shop's row, and make one
		// shopStore row per listed item number.
		if (tradeType == TRADE_BUYITEM) {
			GameData.readItemData();
			readShopData();
			short shopNumIndex = getShopNumberIndex(shopNum);
			if (shopNumIndex >= 0) {
				short[] tmp = allItemShopData[shopNumIndex][1];
				if (tmp != null) {
					shopStore = new int[tmp.length][4];
					for (short i = 0; i < tmp.length; i++) {
						short itemNumberIndex = GameData.getItemNumberIndex(tmp[i]);
						if (itemNumberIndex >= 0) {
							shopStore[i][0] = tmp[i];
							short needMoney = 0;
							// needMoney stays 0 when no price data exists for the item; drawGoods
							// then marks the item as not for sale.
							if (GameData.itemBuyPrice != null && GameData.itemBuyPrice[itemNumberIndex] != null) {
								if (payType == Shop.tradeByMoney) {
									needMoney = GameData.itemBuyPrice[itemNumberIndex][0][0];
									// In battle, money prices rise by 20% with integer math: 50
									// becomes 50*20/100+50 = 60, and 7 becomes 1+7 = 8.
									if (SceneCanvas.self.game.battle != null) {
										needMoney = (short) (needMoney * 20 / 100 + needMoney);
									}
								} else if (payType == Shop.tradeByYuanBao) {
									needMoney = GameData.itemBuyPrice[itemNumberIndex][1][0];
								} else if (payType == Shop.tradeByItem) {
									// For pay-by-item, slot [2][0] is the item consumed, kept in
									// column 3, and [2][1] is how many are needed per unit, kept
									// as the price.
									needMoney = GameData.itemBuyPrice[itemNumberIndex][2][1];
									shopStore[i][3] = GameData.itemBuyPrice[itemNumberIndex][2][0];
								}
							}
							shopStore[i][1] = needMoney;
							// Buy rows get a count of 1; buying is limited only by funds and bag
							// space, not by this column.
							shopStore[i][2] = 1;
						}
					}
				}
				tmp = null;

			}
		} else if (tradeType == TRADE_BUYEQUIP) {
			// Equipment purchase follows the same steps as items, but without the battle
			// surcharge.
			Equip.readEquipData();
			readShopData();
			short shopNumIndex = getShopNumberIndex(shopNum);
			if (shopNumIndex >= 0) {
				short[] tmp = allEquipShopData[shopNumIndex][1];
				if (tmp != null) {
					shopStore = new int[tmp.length][4];
					for (short i = 0; i < tmp.length; i++) {
						short equipNumberIndex = Equip.getEqNumberIndex(tmp[i]);
						if (equipNumberIndex >= 0) {
							shopStore[i][0] = tmp[i];
							short needMoney = 0;
							if (Equip.eqBuyPriceArr != null && Equip.eqBuyPriceArr[equipNumberIndex] != null) {
								if (payType == Shop.tradeByMoney) {
									needMoney = Equip.eqBuyPriceArr[equipNumberIndex][0][0];
								} else if (payType == Shop.tradeByYuanBao) {
									needMoney = Equip.eqBuyPriceArr[equipNumberIndex][1][0];
								} else if (payType == Shop.tradeByItem) {
									needMoney = Equip.eqBuyPriceArr[equipNumberIndex][2][1];
									shopStore[i][3] = Equip.eqBuyPriceArr[equipNumberIndex][2][0];
								}
							}
							shopStore[i][1] = needMoney;
							shopStore[i][2] = 1;
						}
					}
				}
				tmp = null;
			}
		} else if (tradeType == TRADE_SELLITEM) {
			GameData.readItemData();
			shopStore = null;
			Vector rows = new Vector();
			if (GameData.teamItems != null) {
				for (short i = 0; i < GameData.teamItems.length; i++) {
					short num = GameData.teamItems[i][0];
					short itemNumberIndex = GameData.getItemNumberIndex(num);

					if (itemNumberIndex >= 0) {
						short price = GameData.itemSellPrice[itemNumberIndex];
						// Items with a sell price of 0 or less are left out of the sell list.
						if (price > 0) {
							if (SmsPan.addSellPrice) {
								// With SmsPan.addSellPrice, the price rises by half using integer
								// division: 40 becomes 60, and 15 becomes 15+7 = 22.
								price = (short) (price + price / 2);
							}
							short count = GameData.teamItems[i][1];
							// Column 3 = 1 flags a sellable item row; initTradePan, drawGoods and
							// sell() check this flag.
							rows.addElement(new int[] { num, price, count, 1 });
						}
					}
				}
			}
			if (rows.size() > 0) {
				shopStore = new int[rows.size()][4];
				// copyInto places the collected int[4] arrays directly as the rows of shopStore.
				rows.copyInto(shopStore);
			}

		} else if (tradeType == TRADE_SELLEQUIP) {
			Equip.readEquipData();
			shopStore = null;
			Vector rows = new Vector();
			// Sell-equipment mode: every piece in every bag row becomes its own row with count 1
			// and its id in column 3, so sell() can remove that exact piece.
			for (int i = 0; GameData.realEquipInBag != null && i < GameData.realEquipInBag.length; i++) {
				for (int j = 0; GameData.realEquipInBag[i] != null && j < GameData.realEquipInBag[i].length; j++) {
					short price = GameData.realEquipInBag[i][j].price_Sell();
					rows.addElement(new int[] { GameData.realEquipInBag[i][j].number, price, 1, GameData.realEquipInBag[i][j].id });
				}
			}
			if (rows.size() > 0) {
				shopStore = new int[rows.size()][4];
				rows.copyInto(shopStore);
			}
		}
	}

	/**
	 * Parses /bin/shop.txt when either table is null, and then rebuilds both. Lines between
	 * "item:" and "end", and between "equip:" and "end", are split on tabs; columns 0 and 1 are
	 * comma-separated short lists. A missing section leaves its table null, so the file is parsed
	 * again on later calls.
	 */
	private void readShopData() {
		if (allItemShopData == null || allEquipShopData == null) {
			String content = Tools.readUTFFile("/bin/shop.txt");
			String[][] itemData = Tools.getStrLineArrEx2(content, "item:", "end", null, "\t");
			int i;
			if (itemData != null) {
				allItemShopData = new short[itemData.length][2][];
				for (i = 0; i < itemData.length; i++) {
					allItemShopData[i] = new short[2][];
					allItemShopData[i][0] = Tools.splitStrToShortArr(itemData[i][0], ",");
					allItemShopData[i][1] = Tools.splitStrToShortArr(itemData[i][1], ",");
				}
			}

			String[][] equipData = Tools.getStrLineArrEx2(content, "equip:", "end", null, "\t");
			if (equipData != null) {
				allEquipShopData = new short[equipData.length][2][];
				for (i = 0; i < equipData.length; i++) {
					allEquipShopData[i] = new short[2][];
					allEquipShopData[i][0] = Tools.splitStrToShortArr(equipData[i][0], ",");
					allEquipShopData[i][1] = Tools.splitStrToShortArr(equipData[i][1], ",");
				}
			}
		}
	}

	private void initTradePan() {
		try {
			// An existing pan is cleared and reused rather than replaced.
			if (tradePans == null) {
				tradePans = new ScrollPan();
				tradePans.showtype = 2;
			} else {
				tradePans.clearItem();
			}
			if (tradeType == TRADE_BUYITEM || tradeType == TRADE_BUYEQUIP || tradeType == TRADE_SELLEQUIP) {
				tradePans.type = 0;
			} else if (tradeType == TRADE_SELLITEM) {
				tradePans.type = 1;
			}

			short itemNumberIndex;
			short equipNumberIndex;
			byte iconNum;

			// icon and the clip values are declared outside the loop, so a row without icon data
			// reuses the previous row's values.
			Image icon = null;
			byte clipw = 0;
			byte cliph = 0;
			byte clipIndex = 0;
			for (short i = 0; shopStore != null && i < shopStore.length; i++) {
				if (tradeType == Shop.TRADE_BUYITEM) {
					itemNumberIndex = GameData.getItemNumberIndex(shopStore[i][0]);
					if (itemNumberIndex >= 0) {
						if (GameData.itemIcon != null) {

							iconNum = GameData.itemIcon[itemNumberIndex][0];
							icon = Equip.getIconImg(iconNum);
							clipw = Equip.getIconClipWH(iconNum)[0];
							cliph = Equip.getIconClipWH(iconNum)[1];
							// Icon frame numbers in the data start at 1: a value of 3 gives clip
							// index 2.
							clipIndex = (byte) (GameData.itemIcon[itemNumberIndex][1] - 1);
						}
						tradePans.addItem(GameData.itemLib[itemNumberIndex], icon, clipw, cliph, clipIndex, shopStore[i][0], shopStore[i][2],
								0x373737, 0);
					}
				} else if (tradeType == Shop.TRADE_SELLITEM) {
					// Only rows flagged 1 in column 3 are listed in sell-item mode.
					if (shopStore[i][3] == 1) {
						itemNumberIndex = GameData.getItemNumberIndex(shopStore[i][0]);
						if (itemNumberIndex >= 0) {
							if (GameData.itemIcon != null) {
								iconNum = GameData.itemIcon[itemNumberIndex][0];
								icon = Equip.getIconImg(iconNum);
								clipw = Equip.getIconClipWH(iconNum)[0];
								cliph = Equip.getIconClipWH(iconNum)[1];
								clipIndex = (byte) (GameData.itemIcon[itemNumberIndex][1] - 1);
							}
							tradePans.addItem(GameData.itemLib[itemNumberIndex], icon, clipw, cliph, clipIndex, shopStore[i][0],
									shopStore[i][2], 0x373737, 0);
						}

					}
				} else if (tradeType == Shop.TRADE_BUYEQUIP || tradeType == Shop.TRADE_SELLEQUIP) {
					equipNumberIndex = Equip.getEqNumberIndex(shopStore[i][0]);
					if (equipNumberIndex >= 0) {
						if (Equip.eqIconArr != null) {

							iconNum = Equip.eqIconArr[equipNumberIndex][0];
							icon = Equip.getIconImg(iconNum);
							clipw = Equip.getIconClipWH(iconNum)[0];
							cliph = Equip.getIconClipWH(iconNum)[1];
							clipIndex = (byte) (Equip.eqIconArr[equipNumberIndex][1] - 1);
						}
						int color = 0x373737;
						int indexBgFrame = 0;
						if (tradeType == TRADE_SELLEQUIP) {
							// Sold equipment is looked up by the id in column 3. Its rank picks
							// the text color and background frame, with rank 1 giving index 0.
							Equip eq = GameData.getEquip(shopStore[i][3]);
							color = Equip.wordsColor[eq.eqRank - 1];
							indexBgFrame = eq.eqRank - 1;
						}
						tradePans.addItem(Equip.eqNameArr[equipNumberIndex], icon, clipw, cliph, clipIndex, shopStore[i][0], shopStore[i][2],
								color, indexBgFrame);
					}
				}
			}
			// Selects the first row only when the list has entries; an empty list keeps its
			// previous selectedIndex.
			if (tradePans.getSize() > 0) {
				tradePans.selectedIndex = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * While the money-purchase screen is active it is drawn in place of the shop.
	 */
	public void paint(Graphics g) {

		if (SceneCanvas.self.game.isbuyMoney) {
			if (SceneCanvas.self.game.buymoney != null)
				SceneCanvas.self.game.buymoney.paint(g);
		} else {
			drawGoods(g);
		}
	}

	/** 畫購物欄 */
	private void drawGoods(Graphics g) {
		try {

			// Side margin depends on screen width: 40 at 320 or more, 5 at 176 or less, 13
			// otherwise.
			int x = 13;
			int y = 1;
			if (Game.GamePanWidth >= 320) {
				x = 40;
			} else if (Game.GamePanWidth <= 176) {
				x = 5;
			}
			// 背景
			SystemPan.drawBG1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
			// 最外框
			SystemPan.drawFrame2(g, 0, 10, Game.GamePanWidth, 0);
			// 最外框
			SystemPan.drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
			// □按鈕
			MyTools.drawButton(g, new short[] { 7, 8, 3, 4 }, 0, SceneCanvas.self.height - MyTools.buttonH, Game.GamePanWidth - MyTools.buttonW,
					(byte) 3);

			int infoAreaY = 4;

			// 標題
			if (true) {
				byte[] itemClipNums = new byte[] { 2 };
				if (tradeType == TRADE_BUYEQUIP || tradeType == TRADE_SELLEQUIP) {
					itemClipNums = new byte[] { 1 };
				}
				int h = SystemPan.drawTitleItem(g, y, wenzi_wuPin2, null, itemClipNums, (byte) 0, false, 2);
				y += h + infoAreaY;
			}
			// Space reserved under the list for the name, price and balance lines: two font rows
			// plus 36 px.
			int itemInfoH = Tools.FONT_ROW_SPACE * 2 + 20 + 16;
			int listPanX = x + 5;
			int listPanW = Game.GamePanWidth - listPanX * 2;
			// List panel height is the screen height minus the area above, the button bar with its
			// margin, and the info area.
			int listPanH = SceneCanvas.self.height - y - (MyTools.buttonH + MyTools.off_side) - itemInfoH;

			// 左面板背景2
			SystemPan.drawBG2(g, listPanX, y, listPanW, listPanH, true, true, true, true, 0xf0d446);
			// 面板区域，供下方信息与数量框定位
			int bgX = listPanX;
			// Outer panel bounds, saved before the inset, place the info lines below the panel and
			// the quantity dialog within it.
			int bgY = y;
			int bgW = listPanW;
			int bgH = listPanH;

			byte listOffset = 13;
			if (Game.GamePanWidth <= 176) {
				listOffset = 3;
			}

			// Insets the list on every side, so width and height shrink by twice the offset: 26 px
			// with an offset of 13.
			listPanX += listOffset;
			y += listOffset;
			listPanW -= (listOffset << 1);
			listPanH -= (listOffset << 1);

			// List
			if (tradePans != null) {
				// 每格长、高
				tradePans.setRowH_ColumnW(26, 26);
				tradePans.setPanArea(listPanX, y, listPanW, listPanH);
				tradePans.paint(g);
			}

			// buy info
			if (shopStore != null && tradeIndex < shopStore.length) {
				y = bgY + bgH + infoAreaY;
				String goodsname_buy = "";
				if (tradeType == TRADE_BUYITEM || tradeType == TRADE_SELLITEM) {
					// Rows holding 2 in column 3 get no name drawn.
					if (shopStore[tradeIndex][3] != 2) {
						short goodsNumIndex_buy = GameData.getItemNumberIndex(shopStore[tradeIndex][0]);
						if (goodsNumIndex_buy >= 0) {
							goodsname_buy = GameData.itemLib[goodsNumIndex_buy];
						}
					}
				} else if (tradeType == TRADE_BUYEQUIP || tradeType == TRADE_SELLEQUIP) {
					short goodsNumIndex_buy = Equip.getEqNumberIndex(shopStore[tradeIndex][0]);
					if (goodsNumIndex_buy >= 0) {
						goodsname_buy = Equip.eqNameArr[goodsNumIndex_buy];
					}
				}

				// goods name
				g.setColor(0xff0000);
				g.drawString(goodsname_buy, listPanX, y, Graphics.TOP | Graphics.LEFT);

				// goods price
				StringBuffer tempStrBf = new StringBuffer();
				String goodsname_need = "";
				// In pay-by-item mode, the name of the item consumed comes from column 3.
				if (payType == Shop.tradeByItem) {
					short goodsNumIndex_need = GameData.getItemNumberIndex(shopStore[tradeIndex][3]);
					if (goodsNumIndex_need >= 0) {
						goodsname_need = GameData.itemLib[goodsNumIndex_need];
					}
				}
				if (payType == Shop.tradeByMoney) {
					tempStrBf.append("单价：" + shopStore[tradeIndex][1] + "银两");
				} else if (payType == Shop.tradeByYuanBao) {
					tempStrBf.append("单价：" + shopStore[tradeIndex][1] + "灵石");
				} else if (payType == Shop.tradeByItem) {
					tempStrBf.append("消耗：" + goodsname_need + shopStore[tradeIndex][1] + "个");
				}
				g.setColor(0xff0000);
				g.drawString(tempStrBf.toString(), listPanX, y + Tools.FONT_ROW_SPACE + infoAreaY, Graphics.TOP | Graphics.LEFT);
				// The balance line sits two row steps below the name line.
				int y_have = y + (Tools.FONT_ROW_SPACE + infoAreaY) * 2;

				if (payType == Shop.tradeByMoney) {
					// Anchor 20 is Graphics.TOP|Graphics.LEFT. The digit images are centered in a
					// 20 px row by the offset (20 - num5H)/2.
					g.drawImage(moneyImg_yinLiang, listPanX, y_have, 20);
					Tools.drawNumberImage(g, GameData.money, moneyImg_yinLiang.getWidth() + listPanX + 3, y_have + (20 - MyTools.num5H) / 2,
							MyTools.num5, MyTools.num5W, MyTools.num5H, Graphics.TOP | Graphics.LEFT);
				} else if (payType == Shop.tradeByYuanBao) {
					moneyAv_yuanBao.setPosition(listPanX, y_have + 17);
					moneyAv_yuanBao.paint(g);
					// The animation advances only on even thread steps, which halves its frame
					// rate.
					if (SceneCanvas.self.threadStep % 2 == 0) {
						moneyAv_yuanBao.nextFrame(true);
					}
					Tools.drawNumberImage(g, GameData.money_YuanBao, listPanX + 12 + 4, y_have + (20 - MyTools.num5H) / 2, MyTools.num5,
							MyTools.num5W, MyTools.num5H, Graphics.TOP | Graphics.LEFT);
				} else if (payType == Shop.tradeByItem) {
					g.drawString(goodsname_need + "有" + GameData.getItemCount(shopStore[tradeIndex][3]) + "个", listPanX, y_have,
							Graphics.TOP | Graphics.LEFT);
				}

				// -------------------------------------------------
				// 買選數量
				// -------------------------------------------------
				if (tradeState == Shop.TRADESTATE_NUM) {
					int spaceToSide = 7;

					// 框屏中間
					x = bgX + 15;
					int panW = bgW - 30;
					int panH = Tools.FONT_ROW_SPACE * 3 + 14;
					// The dialog is inset 15 px on each side of the list panel and centered
					// vertically within it.
					y = bgY + (bgH - panH) / 2;
					// 底面板
					SystemPan.drawBG2(g, x, y, panW, panH, false, false, false, false, 0xdec58d);
					SystemPan.drawFrame1(g, x, y, panW, panH, true, 2);

					// Built only while chooseNumText is null, so its text stays fixed until a key
					// handler clears it.
					if (chooseNumText == null) {
						chooseNumText = new ColorfulText();
						chooseNumText.setPosotion(x + spaceToSide, y + spaceToSide);
						chooseNumText.setSize(panW - spaceToSide * 2, panH - spaceToSide * 2);

						// name
						tempStrBf = new StringBuffer();
						if (tradeType == TRADE_BUYITEM || tradeType == TRADE_BUYEQUIP) {
							if (payType == Shop.tradeByMoney) {
								tempStrBf.append("买 ");
							} else if (payType == Shop.tradeByYuanBao) {
								tempStrBf.append("买 ");
							} else if (payType == Shop.tradeByItem) {
								tempStrBf.append("换 ");
							}
						} else if (tradeType == TRADE_SELLITEM || tradeType == TRADE_SELLEQUIP) {
							tempStrBf.append("卖 ");
						}
						tempStrBf.append(goodsname_buy);
						chooseNumText.addText(tempStrBf.toString(), null, 0xff0000);

						// 數量
						chooseNumText.addElementOfStr("数量：", 0xff0000);
						if (Menu.rArrow == null) {
							Menu.rArrow = Pool.getImageFromPool("/sys/biao.png", 0);
						}
						// 左箭頭
						chooseNumText.addElementOfImageBlock(Menu.rArrow, Menu.rArrow.getWidth() / 2, Menu.rArrow.getHeight(), 0);
						// 空間
						chooseNumText.addElementOfSpace(8);
						// 數字
						if (MyTools.num5 == null) {
							MyTools.loadNumberImg(5);
						}
						Task.addNumsImgToColorfulText(chooseNumText, MyTools.num5, MyTools.num5W, MyTools.num5H, tradeCount, 0);
						// 空間
						chooseNumText.addElementOfSpace(8);
						// 右箭頭
						chooseNumText.addElementOfImageBlock(Menu.rArrow, Menu.rArrow.getWidth() / 2, Menu.rArrow.getHeight(), 1);
						chooseNumText.addOneRow();

						// 需
						tempStrBf = new StringBuffer();
						if (tradeType == TRADE_BUYITEM || tradeType == TRADE_BUYEQUIP) {
							tempStrBf.append("总计需");
							if (payType == Shop.tradeByMoney) {
								tempStrBf.append("银两 ");
							} else if (payType == Shop.tradeByYuanBao) {
								tempStrBf.append("灵石 ");
							} else if (payType == Shop.tradeByItem) {
								tempStrBf.append("消耗 " + goodsname_need);
							}
						} else if (tradeType == TRADE_SELLITEM || tradeType == TRADE_SELLEQUIP) {
							tempStrBf.append("总计得银两 ");
						}
						// Total is unit price times count: a price of 25 with a count of 3 shows
						// 75.
						tempStrBf.append(shopStore[tradeIndex][1] * tradeCount);
						chooseNumText.addText(tempStrBf.toString(), null, 0xff0000);

						chooseNumText.setTextPageCount();
					}

					if (chooseNumText != null) {
						chooseNumText.drawTextByPage(g, 2);
					}
				}
				StringBuffer noteStrBuf = new StringBuffer();
				if (shopStore != null && tradeIndex < shopStore.length && (tradeState == Shop.TRADESTATE_CHOOSING || tradeState == Shop.TRADESTATE_NUM)) {
					short itemNumberIndex;
					if (tradeType == TRADE_BUYITEM) {
						itemNumberIndex = GameData.getItemNumberIndex(shopStore[tradeIndex][0]);
						if (itemNumberIndex >= 0) {
							// A price of 0 or less adds the "not for sale" suffix to the
							// description.
							if (shopStore[tradeIndex][1] > 0) {
								noteStrBuf.append(GameData.itemNote[itemNumberIndex]);
							} else {
								noteStrBuf.append(GameData.itemNote[itemNumberIndex] + "(非卖品)");
							}
							short count = GameData.getItemCount(shopStore[tradeIndex][0]);
							noteStrBuf.append("（当前包裹中有 " + count + " 个）");
						}
					} else if (tradeType == TRADE_SELLITEM) {
						if (shopStore[tradeIndex][3] == 1) {
							itemNumberIndex = GameData.getItemNumberIndex(shopStore[tradeIndex][0]);
							if (itemNumberIndex >= 0) {
								if (shopStore[tradeIndex][1] > 0) {
									noteStrBuf.append(GameData.itemNote[itemNumberIndex]);
								} else {
									noteStrBuf.append(GameData.itemNote[itemNumberIndex] + "(非卖品)");
								}
							}
						}
					} else if (tradeType == TRADE_BUYEQUIP) {
						short equipNumberIndex = Equip.getEqNumberIndex(shopStore[tradeIndex][0]);
						if (equipNumberIndex >= 0) {
							noteStrBuf.append(Equip.eqNoteArr[equipNumberIndex]);
							short count = (short) GameData.getEquipCount(shopStore[tradeIndex][0]);
							noteStrBuf.append("（当前包裹中有 " + count + " 个）");
						}
					} else if (tradeType == TRADE_SELLEQUIP) {
						// Sold equipment is looked up by the id in column 3 and described through
						// getEqInfo.
						Equip eq = GameData.getEquip(shopStore[tradeIndex][3]);
						noteStrBuf.append(eq.getEqInfo(null, 1));
					}
				}

				SystemPan.drawScrollNote1(g, noteStrBuf.toString(), MyTools.scrollAreaX, MyTools.scrollAreaY, MyTools.scrollAreaW,
						MyTools.scrollAreaH);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Exceptions from key handling are printed and dropped, and the shop stays open.
	 */
	public void keyPressed(int keycode) {
		try {
			if (SceneCanvas.self.game.isbuyMoney) {
				if (SceneCanvas.self.game.buymoney != null)
					SceneCanvas.self.game.buymoney.keyPressed(keycode);
			} else {
				logicOfTrade(keycode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void logicOfTrade(int keycode) {
		MyTools.updataOffSet();
		if (tradeState == Shop.TRADESTATE_CHOOSING) {
			// LEFT_SOFT or key 8 confirms. In the choosing state it opens the quantity dialog, but
			// only when shopStore exists.
			if (keycode == Key.LEFT_SOFT || keycode == 8) {
				if (shopStore != null) {
					tradeState = Shop.TRADESTATE_NUM;
				}
			} else if (keycode == Key.RIGHT_SOFT) {
				close();
			} else {
				// Any other key goes to the list, and tradeIndex follows its new selection.
				tradePans.itemAction(keycode, true);
				tradeIndex = tradePans.selectedIndex;
			}
		} else if (tradeState == Shop.TRADESTATE_NUM) {
			if (keycode == Key.LEFT_SOFT || keycode == 8) {

				if (tradeType == TRADE_BUYITEM || tradeType == TRADE_BUYEQUIP) {
					// Funds are checked for the full count first. Items then need just one free
					// slot, whatever the count. Equipment needs room for the whole count: with a
					// box of 20, 18 held and a count of 3, 21 > 20 is refused and the message
					// shows 2 slots left.
					if (isHaveEnoughMoney(tradeCount)) {
						if (tradeType == Shop.TRADE_BUYITEM) {
							if (GameData.getItemSum() >= GameData.itemBoxSum) {
								String note = "包裹中道具格子已满，无法购买，请及时清理";
								SceneCanvas.self.showMeg(note, Message.SHOW_INFO, 0);
								// Returning here keeps the dialog open and the count unchanged.
								return;
							}
						} else if (tradeType == Shop.TRADE_BUYEQUIP) {
							if (GameData.getEquipSum() + tradeCount > GameData.equipBoxSum) {
								// 裝備背包
								StringBuffer notebf = new StringBuffer();
								notebf.append("包裹中装备格子");
								if (GameData.equipBoxSum - GameData.getEquipSum() > 0) {
									notebf.append("剩" + (GameData.equipBoxSum - GameData.getEquipSum()) + "格");
								} else {
									notebf.append("已满");
								}
								notebf.append("，无法购买" + tradeCount + "件装备，请及时清理");
								SceneCanvas.self.showMeg(notebf.toString(), Message.SHOW_INFO, 0);
								return;
							}
						}
						buy();
					} else {
						String note = "";
						byte showType = Message.SHOW_INFO;
						byte opType = 0;
						if (payType == Shop.tradeByMoney) {
							note = "银两不够";
						} else if (payType == Shop.tradeByYuanBao) {
							note = "灵石不够";
							// Outside battle, a yuanbao shortfall offers an operate dialog that
							// leads to buying yuanbao.
							if (SceneCanvas.self.game.battle == null) {
								note += "，是否便捷购买灵石？";
								showType = Message.SHOW_OPERATE;
								opType = Message.OPERATE_SHOP_BUY_MONEY;
							}
						} else if (payType == Shop.tradeByItem) {
							note = "道具不够";
						}
						SceneCanvas.self.showMeg(note, showType, opType);
						return;
					}
					// The state is always NUM here, so this toggle goes back to CHOOSING.
					tradeState = tradeState == Shop.TRADESTATE_NUM ? Shop.TRADESTATE_CHOOSING : Shop.TRADESTATE_NUM;
					chooseNumText = null;
				} else if (tradeType == TRADE_SELLITEM || tradeType == TRADE_SELLEQUIP) {

					sell();
					tradeState = tradeState == Shop.TRADESTATE_NUM ? Shop.TRADESTATE_CHOOSING : Shop.TRADESTATE_NUM;
					chooseNumText = null;
				}
			} else if (keycode == Key.RIGHT_SOFT) {
				// Cancel leaves the dialog and resets the count to 1.
				tradeState = tradeState == Shop.TRADESTATE_NUM ? Shop.TRADESTATE_CHOOSING : Shop.TRADESTATE_NUM;
				tradeCount = 1;
				chooseNumText = null;
			} else if (keycode == 2) {
				if (tradeCount > 1) {
					tradeCount--;
					chooseNumText = null;
				}
			} else if (keycode == 5) {
				// Key 5 raises the count. When buying it rises only if funds cover count + 1; when
				// selling it is capped at the row's count in column 2.
				if (tradeType == TRADE_BUYITEM || tradeType == TRADE_BUYEQUIP) {
					if (isHaveEnoughMoney(tradeCount + 1)) {
						tradeCount++;
						chooseNumText = null;
					} else {
						String note = "";
						byte showType = Message.SHOW_INFO;
						byte opType = 0;
						if (payType == Shop.tradeByMoney) {
							note = "银两不够";
						} else if (payType == Shop.tradeByYuanBao) {
							note = "灵石不够";

							if (SceneCanvas.self.game.battle == null) {
								note += "，是否便捷购买灵石？";
								showType = Message.SHOW_OPERATE;
								opType = Message.OPERATE_SHOP_BUY_MONEY;
							}
						} else if (payType == Shop.tradeByItem) {
							note = "道具不够";
						}
						SceneCanvas.self.showMeg(note, showType, opType);
					}
				} else if (tradeType == TRADE_SELLITEM || tradeType == TRADE_SELLEQUIP) {
					if (tradeCount < shopStore[tradeIndex][2]) {
						tradeCount++;
						chooseNumText = null;
					}
				}
			}
		}
	}

	/**
	 * Cost is unit price times buyCount, compared with the balance that matches payType: a price
	 * of 30 with a count of 4 needs 120. In pay-by-item mode the cost is compared with the held
	 * count of the column 3 item. Any other payType counts as enough.
	 */
	private boolean isHaveEnoughMoney(int buyCount) {
		boolean isEnough = true;
		int use = shopStore[tradeIndex][1] * buyCount;
		if (payType == Shop.tradeByMoney) {
			if (use > GameData.money) {
				isEnough = false;
			}
		} else if (payType == Shop.tradeByYuanBao) {
			if (use > GameData.money_YuanBao) {
				isEnough = false;
			}
		} else if (payType == Shop.tradeByItem) {
			if (use > GameData.getItemCount(shopStore[tradeIndex][3])) {
				isEnough = false;
			}
		}
		return isEnough;
	}

	/**
	 * Adds goods before paying. Equipment is added one piece per unit of tradeCount. shopStore and
	 * the list are not rebuilt here, so buy rows stay as they were.
	 */
	public void buy() {
		if (shopStore != null) {
			// 購買數量
			int num = shopStore[tradeIndex][0];
			int use = shopStore[tradeIndex][1] * tradeCount;
			if (tradeType == TRADE_BUYITEM) {
				GameData.addItem(num, tradeCount);
			} else if (tradeType == TRADE_BUYEQUIP) {
				for (int i = 0; i < tradeCount; i++) {
					GameData.addEquipToBag(num, 0);
				}
			}

			if (payType == Shop.tradeByMoney) {
				GameData.money -= use;
			} else if (payType == Shop.tradeByYuanBao) {
				GameData.money_YuanBao -= use;
			} else if (payType == Shop.tradeByItem) {
				GameData.removeItem(shopStore[tradeIndex][3], use);
			}
			tradeCount = 1;

			SceneCanvas.self.showAlert("购买成功", true);
		}
	}

	public void sell() {
		if (shopStore != null) {
			// Proceeds are unit price times count; the money is added after the goods are removed.
			int sellMoney = shopStore[tradeIndex][1] * tradeCount;
			int itemNum = shopStore[tradeIndex][0];

			// 出貨
			if (tradeType == TRADE_SELLITEM) {
				// Only rows flagged 1 remove items from the inventory.
				if (shopStore[tradeIndex][3] == 1) {
					GameData.removeItem(itemNum, tradeCount);
				}
			} else if (tradeType == TRADE_SELLEQUIP) {
				// 在背包中找出要卖的装备并移除
				int removeIndex = -1;
				// The bag row is the equipment's position value minus 1. The piece with the
				// matching id is searched for there, and removeIndex stays -1 if no piece matches.
				short equipNumberIndex = Equip.getEqNumberIndex(itemNum);
				if (equipNumberIndex >= 0) {
					for (int i = 0; GameData.realEquipInBag != null && GameData.realEquipInBag[Equip.eqPosArr[equipNumberIndex] - 1] != null
							&& i < GameData.realEquipInBag[Equip.eqPosArr[equipNumberIndex] - 1].length; i++) {
						if (GameData.realEquipInBag[Equip.eqPosArr[equipNumberIndex] - 1][i].id == shopStore[tradeIndex][3]) {
							removeIndex = i;
							break;
						}
					}
					GameData.realEquipInBag[Equip.eqPosArr[equipNumberIndex] - 1] = GameData.removeOneFromEquipArr(GameData.realEquipInBag[Equip.eqPosArr[equipNumberIndex] - 1],
							removeIndex);
				}
			}

			// 得金錢
			GameData.addMoney(sellMoney);
			tradeCount = 1;

			// Rebuilds shopStore from the updated inventory, so sold-out goods drop out of the
			// list.
			initShopData();

			SceneCanvas.self.showAlert("已卖出", true);
		}
		// Runs even when shopStore is null, so the pan is cleared or refilled either way.
		initTradePan();
		if (tradePans.getSize() > 0) {
			tradePans.selectedIndex = 0;
			// Keeps the selection in range after the list shrinks: with 5 rows and index 4 sold
			// out, 4 rows remain and tradeIndex becomes 3.
			if (tradeIndex >= tradePans.getSize()) {
				tradeIndex = (short) (tradePans.getSize() - 1);
			} else {
				tradePans.selectedIndex = tradeIndex;
			}
			tradePans.selectedIndex = tradeIndex;
		}
	}

	/**
	 * Detaches the shop from the game and nulls the static tables, so the next shop reads the file
	 * again. Battle refreshes its usable items; walking restarts NPC movement, returns to the
	 * scene and resumes the script. Then the saved state is restored.
	 */
	private void close() {
		SceneCanvas.self.game.shop = null;
		allItemShopData = null;
		allEquipShopData = null;
		if (fromState == Game.GAME_BATTLE) {
			if (SceneCanvas.self.game.battle != null) {
				SceneCanvas.self.game.battle.updateCanUsedItems();
			}
		} else if (fromState == Game.GAME_WALK) {
			SceneCanvas.self.game.startAllNpcAutoWalk();
			SceneCanvas.self.game.returnScene();
			SceneCanvas.self.game.eventManager.nextScript(0, 19);
		}
		SceneCanvas.self.game.gameState = fromState;

		// Cached images are released only when the config asks for it.
		if (Config.isClearPool) {
			Pool.clear(0);
		}

	}

}
