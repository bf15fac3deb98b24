/*
 * Runs the in-game paid-purchase screen: a tree menu read from a resource file, a description
 * page, and the granting of each purchased benefit. Input reaches keyPressed, which moves between
 * the menu, info, success and wait states; confirming a leaf calls getBuyInfotext, which either
 * opens the info page or hands off to send. Payment results come back through chargeResult, and
 * success runs sendSuccess, which applies the benefit, saves the game and calls savePayData.
 * Purchase counters are static fields shared with the rest of the game; savePayData and
 * loadPayData write and read them in one fixed order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Handles both in-currency purchases and external payment; as a PayListener it receives the charge
 * outcome in chargeResult.
 */
public final class SmsPan implements PayListener {
	/**
	 * Holds one of the STATE_* values below; keyPressed and paint branch on it.
	 */
	byte state;
	static final byte STATE_MENU = 0;
	static final byte STATE_BUYINFO = 1;
	static final byte STATE_BUYOK = 2;
	static final byte STATE_WAIT = 3;

	/**
	 * Cap on double-experience purchases, checked against dbExp[1] in getBuyInfotext and isBuyed.
	 */
	byte maxTimesDbExp = 3;
	byte maxDbCimelia = 2;

	static final byte DB_percent = 2;
	private final byte DB_SMS_BUY_TIMES = 1;
	private byte SMSFT_ERNIE_GETMONEY = 0;// 获得金钱抽奖类型
	private byte SMSFT_ERNIE_GETITEM = 1;// 获得道具抽奖类型
	private byte SMSFT_ERNIE_GETEQUIP = 2;// 获得装备抽奖类型
	/**
	 * Lottery weights out of 100, used as cumulative thresholds in sendSuccess: below 70 item,
	 * below 93 money, below 100 equipment.
	 */
	private byte EquipRate = 7;
	private byte ItemRate = 70;
	private byte MoneyRate = 23;
	/**
	 * Per-draw result arrays, reallocated with one slot per draw on each lottery purchase.
	 */
	private byte[] btsErnieGetType;// 抽奖得到的类型
	private byte[] btsErnieGetGrade;// 获得的等级
	/**
	 * Lottery prize tables loaded by initSmsFtModule; a drawn grade g from 1 to length selects
	 * entry g - 1.
	 */
	private short[] isErnieGetMoneyList;// 12抽奖得到金钱list
	private short[] isErnieGetItemList;// 12得到道具list
	private short[] isErnieGetEquipList;// 12得到装备list

	/**
	 * Running total of successfully charged amounts, raised in chargeResult and compared with the
	 * pay cap in send.
	 */
	static int payedTotal;
	/**
	 * Event ids already paid for, kept without duplicates by sendSuccess and persisted by
	 * savePayData.
	 */
	static short[] payedEvent;
	static byte buyFlyTimes;
	static byte isBuyLvLimit;
	static short eventId;
	static short buyGTimes;
	static short buyMoneyTimes;
	static boolean addSellPrice;

	/**
	 * Counter raised by 3 on each purchase of type 21 and saved with the pay data.
	 */
	static short force_use_equip;
	static boolean buy_save;
	static boolean buy_openBox;
	static boolean learnOtherSeriesSkill;// 是否学习了其他系的技能

	/**
	 * Animation shown only on the info page for type 17; created in getBuyInfotext and released on
	 * failure in chargeResult.
	 */
	private Animate av;
	private short avH = 75;
	private short avY;
	byte titleY = 8;

	/**
	 * While the money-exchange screen is open, every key goes to it; otherwise the key is handled
	 * by the current state.
	 */
	protected void keyPressed(int keyCode) {
		if (SceneCanvas.self.game.isbuyMoney) {
			if (SceneCanvas.self.game.buymoney != null)
				SceneCanvas.self.game.buymoney.keyPressed(keyCode);
		} else {
			MyTools.updataOffSet();
			if (state == STATE_MENU) {
				if (keyCode == 8 || keyCode == Key.LEFT_SOFT) {
					type = 0;
					// A row needs at least four columns to carry a type; shorter rows keep type 0.
					if (currMenuArr != null && currMenuArr[currMenuIndex] != null && currMenuArr[currMenuIndex].length >= 4) {
						type = Tools.str2byte(currMenuArr[currMenuIndex][3]);
					}
					// Types 1, 2 and 15 open the portable shop instead of a purchase, using column
					// 4 of the row as the shop argument.
					if (type == smsAllType[1][0] || type == smsAllType[2][0] || type == smsAllType[15][0]) {
						SceneCanvas.self.game.enterShop(type == smsAllType[1][0] ? "买道具" : "买装备", Tools.str2byte(//
								currMenuArr[currMenuIndex][4]), 2, 0, "随身店", (byte) 6);
					} else {
						// A row that other rows name as parent is a submenu: enter it and restart
						// selection at the first entry.
						short menuId = Tools.str2short(currMenuArr[currMenuIndex][0]);
						if (haveChild(menuId)) {
							parentId = menuId;
							currMenuIndex = 0;
							updateMenu();
						} else {
							// fromState 6 marks a purchase started from this menu; chargeResult
							// and sendSuccess use it to return here rather than close the panel.
							fromState = 6;
							type = Tools.str2byte(currMenuArr[currMenuIndex][3]);
							getBuyInfotext(type);
						}
					}
				} else if (keyCode == Key.RIGHT_SOFT) {
					// Right soft goes up one level: column 1 is the parent id, so parentId becomes
					// that parent's own parent; at the top level, where the parent id is not
					// positive, the panel closes.
					short upId = Tools.str2short(currMenuArr[currMenuIndex][1]);
					if (upId > 0) {
						for (int i = 0; menuArr != null && i < menuArr.length; i++) {
							if (Tools.str2short(menuArr[i][0]) == upId) {
								parentId = Tools.str2short(menuArr[i][1]);
								updateMenu();
							}
						}
					} else
						close();
				} else if (keyCode == 1 || keyCode == 6) {
					// Keys 1 and 6 move the scroll list, and the index is copied back so paint and
					// the purchase use the new selection.
					menuPan.itemAction(keyCode, true);
					currMenuIndex = menuPan.selectedIndex;
				}
			} else if (state == STATE_BUYINFO) {
				if (keyCode == Key.RIGHT_SOFT) {
					// Backing out is reported as a failed charge with the info text that
					// chargeResult uses to skip the failure alert.
					chargeResult(1, "返回");
				} else if (keyCode == 8 || keyCode == Key.LEFT_SOFT) {
					if (curBuyInfotext != null) {
						if (curBuyInfotext.isLastPage()) {
							// Confirm only acts on the last page; earlier pages are advanced by
							// passing code 6 to the text.
							if (buyType == buyByMoney) {
								// needMoney and buyType were set for the selected row by paint or
								// getBuyInfotext; currency is only deducted in sendSuccess.
								if (GameData.money < needMoney) {
									String note = "银两不够，请在“灵霄宝阁”中用灵石兑换银两";
									SceneCanvas.self.showMeg(note, (byte) 0, 0);
								} else
									sendSuccess();
							} else if (buyType == buyByYuanBao) {
								if (GameData.money_YuanBao < needMoney) {
									String note = "灵石不够，是否便捷购买灵石？";
									SceneCanvas.self.showMeg(note, (byte) 1, 2);
								} else
									sendSuccess();
							} else if (type == smsAllType[17][0]) {
								String chargingNote = "神奇变身仙术“金翅大鹏”，化身大鹏自由翱翔（穿越碰撞，同时不遇敌），并附赠超值属性（" + MySprite.PR_NAME[0] + "最大值+" + (int) flyAddAtkDef[0] + "，" + MySprite.PR_NAME[1] + "最大值+" + (int) flyAddAtkDef[1] + "，" + MySprite.PR_NAME[2] + "+" + (int) flyAddAtkDef[2] + "，" + MySprite.PR_NAME[3] + "+" + (int) flyAddAtkDef[3] + "，" + MySprite.PR_NAME[5] + "+" + (int) flyAddAtkDef[4] + "）";
								send(type, chargingNote, 0, this, needMoney);
							}
						} else
							curBuyInfotext.upDownByPage(6);
					}
				} else {
					if (curBuyInfotext != null) {
						curBuyInfotext.upDownByPage(keyCode);
					}
				}
			} else if (state == STATE_BUYOK) {
				// Leaving the success page rebuilds the menu so items bought to their limit are
				// recoloured.
				if (keyCode == Key.RIGHT_SOFT) {
					updatePan();
					state = STATE_MENU;
					curBuyOkInfotext = null;
				} else if (curBuyOkInfotext != null)
					curBuyOkInfotext.upDownByPage(keyCode);
			} else if (state == STATE_WAIT && SceneCanvas.self.game.smsservice != null) {
				SceneCanvas.self.game.smsservice.keyPressed(keyCode);
			}
		}
	}

	/**
	 * Draws the money-exchange screen when open; otherwise the frame plus the view for the current
	 * state.
	 */
	public void paint(Graphics g) {
		if (SceneCanvas.self.game.isbuyMoney) {
			if (SceneCanvas.self.game.buymoney != null)
				SceneCanvas.self.game.buymoney.paint(g);
		} else {
			SystemPan.drawBG2(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height, true, true, false, false, 15977296);
			SystemPan.drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height, true, 2);
			if (state == STATE_MENU) {
				if (!SceneCanvas.self.showMeg) {
					MyTools.drawOkReturn(g, MyTools.OK_and_RETURN, MyTools.off_side, SceneCanvas.self.height - MyTools.off_side, Game.GamePanWidth - MyTools.off_side);
				}
				Tools.drawFontWithShadow(g, titel, Game.GamePanWidth >> 1, titleY, 11867911, 16776944, 17);
				if (menuPan != null) {
					menuPan.setRowH_ColumnW(width, Tools.FONT_ROW_SPACE + 8);
					menuPan.setPanArea(x, y, width, height);
					menuPan.paint(g);
				}
				// Finds the full-table row of the selected entry, because noteArr, buyCountArr and
				// buyPriceArr are indexed in step with menuArr, not with the current submenu.
				for (short i = 0; menuArr != null && i < menuArr.length; i++) {
					if (Tools.str2short(menuArr[i][0]) == Tools.str2short(currMenuArr[currMenuIndex][0])) {
						menuIndex = i;
						break;
					}
				}
				// For a leaf row this also stores buyType and needMoney, so the price the user
				// later confirms is the one last painted.
				String price = "";
				if (buyPriceArr != null && menuIndex < buyPriceArr.length) {
					short menuId = Tools.str2short(currMenuArr[currMenuIndex][0]);
					if (!haveChild(menuId) && buyPriceArr[menuIndex] != null) {
						buyType = (byte) buyPriceArr[menuIndex][0];
						needMoney = buyPriceArr[menuIndex][1];
						if (buyType == buyByMoney) {
							price = "需花费银两" + needMoney + "，";
						} else if (buyType == buyByYuanBao) {
							price = "需花费灵石" + needMoney + "，";
						}
					}
				}
				String s = price + "当前有银两：" + GameData.money + "，灵石：" + GameData.money_YuanBao;
				byte w_ox = MyTools.w_ox;
				MyTools.drawScrollText(g, s, MyTools.off_side + w_ox, SceneCanvas.self.height - MyTools.off_side - Tools.FONT_ROW_SPACE, Game.GamePanWidth - (MyTools.w_ox + MyTools.off_side) * 2, Tools.FONT_ROW_SPACE, 8, 3, 16711680);
				return;
			}
			if (state == STATE_BUYINFO) {
				if (!SceneCanvas.self.showMeg) {
					MyTools.drawOkReturn(g, MyTools.OK_and_RETURN, MyTools.off_side, SceneCanvas.self.height - MyTools.off_side, Game.GamePanWidth - MyTools.off_side);
				}
				Tools.drawFontWithShadow(g, "说明提示", Game.GamePanWidth / 2, titleY, 255, 16777215, 17);
				int infoY = y;
				int infoH = height;
				// For type 17 the animation plays above the text, which is shifted down and
				// shortened by avH.
				if (type == smsAllType[17][0] && av != null) {
					av.paint(g);
					// Frames advance once per paint; at the last frame the act replays until
					// playCount runs out. Starting at 3, an act plays three times before moving to
					// the next act, cycling 0 to 3.
					if (av.getFrame() < av.getFrameLength() - 1) {
						av.nextFrame(false);
					} else if (playCount <= 1) {
						// 播放完若干遍后切换到下一个动作
						if (av.getActID() < 3) {
							av.setAct(av.getActID() + 1);
						} else {
							av.setAct(0);
						}
						// Each act is positioned at y + 80, centred horizontally.
						if (av.getActID() == 0) {
							avY = (short) (y + 80);
						} else if (av.getActID() == 1) {
							avY = (short) (y + 80);
						} else if (av.getActID() == 2) {
							avY = (short) (y + 80);
						} else if (av.getActID() == 3) {
							avY = (short) (y + 80);
						}
						av.setPosition(Game.GamePanWidth / 2, avY);
						playCount = maxPlayCount;
					} else {
						playCount--;
						av.setFrame(0);
					}
					// The text area moves below the animation; with avH 75 and y 32 the text
					// starts at 107.
					infoY += avH;
					infoH -= avH;
					if (Config.debug) {
						av.paintBlock(g);
					}
				}
				curBuyInfotext.setPosotion(x, infoY);
				curBuyInfotext.drawTextByPage(g);
				String s = "当前有银两：" + GameData.money + "，灵石：" + GameData.money_YuanBao;
				byte w_ox = MyTools.w_ox;
				MyTools.drawScrollText(g, s, MyTools.off_side + w_ox, SceneCanvas.self.height - MyTools.off_side - Tools.FONT_ROW_SPACE, Game.GamePanWidth - (MyTools.w_ox + MyTools.off_side) * 2, Tools.FONT_ROW_SPACE, 8, 3, 16711680);
			} else if (state == STATE_BUYOK) {
				MyTools.drawOkReturn(g, MyTools.RETURN, MyTools.off_side, SceneCanvas.self.height - MyTools.off_side, Game.GamePanWidth - MyTools.off_side);
				g.setColor(255);
				g.drawString("购买成功", Game.GamePanWidth / 2, titleY, 17);
				curBuyOkInfotext.drawTextByPage(g);
			} else if (state == STATE_WAIT && SceneCanvas.self.game.smsservice != null) {
				// Moves the origin so the payment screen, which works in full canvas coordinates,
				// draws over the centred game area, then restores it. With canvas width 360 and
				// pan width 320 the shift is -20 in x.
				g.translate(-((SceneCanvas.self.width - Game.GamePanWidth) / 2), -((SceneCanvas.self.height - Game.GamePanH) / 2));
				SceneCanvas.self.game.smsservice.paint(g);
				g.translate((SceneCanvas.self.width - Game.GamePanWidth) / 2, (SceneCanvas.self.height - Game.GamePanH) / 2);
			}
		}
	}

	/**
	 * Payment callback: result 0 counts the amount toward payedTotal and grants the purchase; any
	 * other result undoes the flow. smsservice is cleared on every result.
	 */
	@Override
	public void chargeResult(int result, String info) {
		System.out.println("支付回调result=" + result + "," + "string=" + info);
		if (result == 0) {
			payedTotal += needMoney;
			sendSuccess();
		} else {
			// A purchase started outside the menu owns this panel only for the charge, so on
			// failure the panel and its animation are released; from the menu it just goes back to
			// the menu.
			if (fromState != 6) {
				if (Config.isClearPool) {
					SystemPan.clearStaticImg();
				}
				if (SceneCanvas.self.game.smsPan.av != null) {
					SceneCanvas.self.game.smsPan.av = null;
					if (Config.isClearPool) {
						Pool.clear(0);
					}
				}
				SceneCanvas.self.game.smsPan = null;
			} else {
				state = STATE_MENU;
			}
			SceneCanvas.self.game.gameState = fromState;
			// Failure still lets some callers continue: type 22 advances its script by branch 16
			// (success uses 17), type 0 loses the battle and type 18 wins it.
			if (type == smsAllType[22][0]) {
				SceneCanvas.self.game.eventManager.nextScript(0, 16);
			} else if (type == smsAllType[0][0]) {
				SceneCanvas.self.game.battle.lose();
			} else if (type == smsAllType[18][0]) {
				SceneCanvas.self.game.battle.win();
			}
			// The string sent by the back key in the info state suppresses the failure alert.
			if (!info.equals("返回"))
				SceneCanvas.self.showAlert("购买失败", true);
		}
		SceneCanvas.self.game.smsservice = null;
	}

	/**
	 * Builds the description for type and decides the next step: per-type guards can show a
	 * message and stop, external payment types other than 17 go straight to send, and the rest
	 * open the info page.
	 */
	public void getBuyInfotext(byte type) {
		StringBuffer bf = new StringBuffer();
		// Text set by the caller in external replaces the menu note for this row.
		if (external != null && !external.equals("")) {
			bf.append(external);
		} else {
			if (noteArr != null && menuIndex < noteArr.length && !"".equals(noteArr[menuIndex])) {
				bf.append(noteArr[menuIndex]);
			}
		}

		// Each guard below mirrors isBuyed; a type already at its limit only shows a message and
		// leaves the state unchanged.
		if (type == smsAllType[3][0]) {
			if (dbExp[2] > 1) {
				bf.append("当前拥有").append(dbExp[2]).append("倍战斗经验");
			}
			// Example: after three purchases dbExp[1] is 3, which meets maxTimesDbExp 3, so no
			// further purchase is offered.
			if (dbExp[1] >= maxTimesDbExp) {
				setFailInfo("您当前有最高的" + (int) dbExp[2] + "倍战斗经验。");
				return;
			}
		} else if (type == smsAllType[4][0]) {
			if (dbCimelia[2] >= maxDbCimelia) {
				setFailInfo("您已开通此功能。");
				return;
			}
		} else if (type == smsAllType[5][0]) {
			if (dbTraining) {
				setFailInfo("您已开通此功能。");
				return;
			}
		} else if (type == smsAllType[6][0]) {
			if (isNoAmerce) {
				setFailInfo("您已开通此功能。");
				return;
			}
		} else if (type == smsAllType[14][0]) {
			if (addSellPrice) {
				setFailInfo("您已开通此功能。");
				return;
			}
		} else if (type == smsAllType[17][0]) {
			// Only one flight purchase is allowed (buyFlyMaxTimes); the animation is loaded here
			// so paint can show it on the info page.
			if (buyFlyTimes >= buyFlyMaxTimes) {
				setFailInfo("您习得变身仙术“金翅大鹏”。");
				return;
			}
			if (fromState == 6) {
				bf.append("（" + MySprite.PR_NAME[0] + "最大值+" + (int) flyAddAtkDef[0] + "，" + MySprite.PR_NAME[1] + "最大值+" + (int) flyAddAtkDef[1] + "，" + MySprite.PR_NAME[2] + "+" + (int) flyAddAtkDef[2] + "，" + MySprite.PR_NAME[3] + "+" + (int) flyAddAtkDef[3] + "，" + MySprite.PR_NAME[5] + "+" + (int) flyAddAtkDef[4] + "，按9键或点击9标识开启、关闭），是否学习此变身仙术？");
			}
			av = new Animate();
			av.readFile("/av/feixing.av", "/av/pics", 0);
			avH = 75;
			av.setAct(0);
			avY = (short) (y + 60);
			av.setPosition(Game.GamePanWidth >> 1, avY);
		} else if (type == smsAllType[18][0]) {
			if (isBuyLvLimit >= maxTimesBuyLvLimit) {
				setFailInfo("您已开通此功能。");
				return;
			}
		} else if (type == smsAllType[20][0]) {
			if (buy_save) {
				setFailInfo("您已开通此功能。");
				return;
			}
		} else if (type == smsAllType[12][0]) {
			// Checks bag room for the lottery's equipment: with 30 slots, 28 used and 5 draws, 33
			// exceeds 30, so the message reports 2 slots left and asks for 5.
			if (GameData.getEquipSum() + buyCountArr[menuIndex] > GameData.equipBoxSum) {
				StringBuffer notebf = new StringBuffer();
				notebf.append("包裹中装备格子");
				if (GameData.equipBoxSum - GameData.getEquipSum() > 0)
					notebf.append("剩").append(GameData.equipBoxSum - GameData.getEquipSum()).append("格");
				else
					notebf.append("已满");
				notebf.append("，请清理出").append(buyCountArr[menuIndex]).append("格子再来吧");
				setFailInfo(notebf.toString());
				return;
			}
		}
		// Menu purchases take the payment type and price from the row's buyPrice entry; other
		// callers must have set buyType and needMoney first.
		if (fromState == 6 && buyPriceArr != null) {
			buyType = (byte) buyPriceArr[menuIndex][0];
			needMoney = buyPriceArr[menuIndex][1];
		}
		int infoH = height;
		boolean isEnterBuyInfoState;
		// External payment for any type but 17 skips the info page; type 17 still shows it with
		// room reserved for the animation.
		if (buyType == buyBySms) {
			if (type != smsAllType[17][0]) {
				send(type, bf.toString(), 0, this, needMoney);
				return;
			} else {
				isEnterBuyInfoState = true;
				// 变身动画占用的高度
				if (type == smsAllType[17][0] && av != null)
					infoH -= avH;
			}
		} else
			isEnterBuyInfoState = true;
		// The info page shows the description, then the currency price for currency purchases,
		// paginated for keyPressed.
		if (isEnterBuyInfoState) {
			curBuyInfotext = new ColorfulText();
			curBuyInfotext.setPosotion(x, y);
			curBuyInfotext.setSize(width, infoH);
			curBuyInfotext.addText(bf.toString(), "\n", 255);
			if (buyType == buyByMoney) {
				curBuyInfotext.addText("需花费银两：" + needMoney, null, 0);
			} else if (buyType == buyByYuanBao) {
				curBuyInfotext.addText("需花费灵石：" + needMoney, null, 0);
			}
			curBuyInfotext.setTextPageCount();
			state = STATE_BUYINFO;
		}
	}

	/**
	 * Shows failInfo as a message with no state change, so the menu stays where it was.
	 */
	private void setFailInfo(String failInfo) {
		SceneCanvas.self.showMeg(failInfo, (byte) 0, 0);
	}

	/**
	 * Grants a completed purchase: deducts in-game currency if that was the payment, applies the
	 * benefit for type, saves, then either closes the panel with a message or shows the success
	 * page.
	 */
	private void sendSuccess() {
		if (buyType == buyByMoney) {
			GameData.money -= needMoney;
		} else if (buyType == buyByYuanBao) {
			GameData.money_YuanBao -= needMoney;
		}
		StringBuffer bf = new StringBuffer();
		bf.append("购买成功！");
		if (type == smsAllType[22][0]) {
			// Records the event once, grants 2000 money and continues its script on branch 17.
			if (!Tools.intArrContain(payedEvent, eventId)) {
				payedEvent = Tools.addToShortArr(payedEvent, eventId);
			}
			GameData.addMoney(2000);
			SceneCanvas.self.game.eventManager.nextScript(0, 17);
		} else if (type == smsAllType[24][0]) {
			buy_openBox = true;
		} else if (type == smsAllType[21][0]) {
			force_use_equip += 3;
		} else if (type == smsAllType[20][0]) {
			buy_save = true;
		} else if (type == smsAllType[10][0]) {
			// Marks the artifact selected in the system panel as owned and refreshes its image.
			if (GameData.artifacts != null && GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex] != null) {
				GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex].isHave = true;
				GameData.addScore(5, 1);
				SceneCanvas.self.game.systemPan.loadCurArtifactImg();
				SceneCanvas.self.game.systemPan.artifactNote1 = null;
			}
		} else if (type == smsAllType[13][0]) {
			Artifacts.artifactsCountOfRole++;
		} else if (type == smsAllType[28][0]) {
			GameData.equipBoxSum = GameData.equipMaxBoxSum;
			GameData.itemBoxSum = GameData.itemMaxBoxSum;
			SceneCanvas.self.game.systemPan.initItemPan();
			SceneCanvas.self.game.systemPan.initGoodsEquipPan();
		} else if (type == smsAllType[0][0]) {
			// Type 0 runs in battle: every battle role's statusData[3] and [5] are reset to the
			// role's battle HP and MP maxima, then a new turn starts. It also adds 1000 money.
			if (SceneCanvas.self.game.battle != null) {
				for (byte i = 0; i < SceneCanvas.self.game.battle.roles.length; i++) {
					if (GameData.teamRoles[i].battleRole) {
						SceneCanvas.self.game.battle.roles[i].statusData[3] = SceneCanvas.self.game.battle.roles[i].getBattleTotalHPMax();
						SceneCanvas.self.game.battle.roles[i].statusData[5] = SceneCanvas.self.game.battle.roles[i].getBattleTotalMPMax();
					}
				}
				GameData.addMoney(1000);
				SceneCanvas.self.game.battle.newTurn();
			}
		} else if (type == smsAllType[27][0]) {
			GameData.addMoney(1000);
			// Sets enBaseData[0] of every enemy to 0, counts each as killed and adds score from
			// enBaseData[9].
			for (byte i = 0; i < SceneCanvas.self.game.battle.enemySprite.length; i++) {
				SceneCanvas.self.game.battle.enemySprite[i].enemy.enBaseData[0] = 0;
				Task.updataKillEnemyAmount(SceneCanvas.self.game.battle.enemySprite[i].id);
				GameData.addScore(8, SceneCanvas.self.game.battle.enemySprite[i].enemy.enBaseData[9]);
			}
		} else if (type == smsAllType[18][0]) {
			// Counts the purchase against maxTimesBuyLvLimit and ends the battle as a win.
			isBuyLvLimit++;
			SceneCanvas.self.game.battle.win();
		} else if (type == smsAllType[25][0] || type == smsAllType[26][0]) {
			clearNadiscondition = true;
			nadisMaxLvDoubleUp = true;
		} else if (type == smsAllType[16][0]) {
			// Reloads skill data and gives every battle role each skill whose book number is 0 and
			// whose series is not 0.
			learnOtherSeriesSkill = true;
			Skill.readSkillData();
			for (byte i = 0; Skill.skNameArr != null && i < Skill.skNameArr.length; i++) {
				short skillNum = Skill.skNumArr[i];
				short bookNum = Skill.getSkNeedBookNumber(skillNum);
				byte curSeries = Skill.getSeriesType(skillNum);
				if (bookNum == 0 && curSeries != 0) {
					for (byte j = 0; GameData.teamRoles != null && j < GameData.teamRoles.length; j++) {
						if (GameData.teamRoles[j].battleRole) {
							GameData.addSkill(GameData.teamRoles[j], skillNum);
						}
					}
				}
			}
			GameData.updateRoleData(GameData.teamRoles);
		} else if (type == smsAllType[3][0]) {
			// The purchase count picks the multiplier: first purchase 3, second 6, third 10.
			dbExp[1]++;
			if (dbExp[1] == 1) {
				dbExp[2] = 3;
			} else if (dbExp[1] == 2) {
				dbExp[2] = 6;
			} else if (dbExp[1] == 3) {
				dbExp[2] = 10;
			}
			bf.append("恭喜！您获得").append(dbExp[2]).append("倍战斗经验");
		} else if (type == smsAllType[4][0]) {
			// dbCimelia[2] stops at maxDbCimelia, while dbCimelia[1] keeps counting; this type
			// also sets isNoAmerce.
			dbCimelia[1]++;
			if (dbCimelia[2] < maxDbCimelia) {
				dbCimelia[2]++;
			}
			isNoAmerce = true;
			buyGTimes++;
			bf.append("（现已开通此功能）");
		} else if (type == smsAllType[5][0]) {
			dbTraining = true;
			bf.append("（现已开通此功能）");
		} else if (type == smsAllType[6][0]) {
			isNoAmerce = true;
			bf.append("（现已开通此功能）");
		} else if (type == smsAllType[7][0]) {
			// Each purchase adds 50 to dbLatent[1] and gives each battle role 50 times its
			// statusData[0] in statusData[27], e.g. 20 gives 1000.
			dbLatent[0]++;
			dbLatent[1] += 50;
			for (byte i = 0; GameData.teamRoles != null && i < GameData.teamRoles.length; i++) {
				if (GameData.teamRoles[i].battleRole) {
					GameData.teamRoles[i].statusData[27] += (GameData.teamRoles[i].statusData[0] * 50);
				}
			}
			bf.append("（当前升级可获得" + (int) dbLatent[1] + "点额外" + MySprite.PR_NAME[11] + "点）");
		} else if (type == smsAllType[12][0]) {
			StringBuffer sb = new StringBuffer("");
			// Number of draws comes from the row's buyCount entry.
			int aErnieNum = (byte) buyCountArr[menuIndex];
			btsErnieGetType = new byte[aErnieNum];
			btsErnieGetGrade = new byte[aErnieNum];
			sb.append("恭喜您获得");
			for (short i = 0; i < aErnieNum; i++) {// 抽金钱、道具和装备
				// The roll is 1 to 100; 1 to 69 gives an item, 70 to 92 money, 93 to 99 equipment,
				// and 100 matches none of the branches.
				int aErnieType = 100 - Math.abs(SceneCanvas.ran.nextInt() % 100);
				byte aErnieGrade;
				if (aErnieType < ItemRate) {
					btsErnieGetType[i] = SMSFT_ERNIE_GETITEM;
					// Grade is 1 to length: with 5 entries, a remainder of 0 gives 5 and a
					// remainder of 4 gives 1.
					aErnieGrade = (byte) (isErnieGetItemList.length - Math.abs(SceneCanvas.ran.nextInt() % isErnieGetItemList.length));
					btsErnieGetGrade[i] = aErnieGrade;
					short itemNumberIndex = GameData.getItemNumberIndex(isErnieGetItemList[btsErnieGetGrade[i] - 1]);
					if (itemNumberIndex >= 0) {
						sb.append("道具：").append(GameData.itemLib[itemNumberIndex]).append("1个,");
						GameData.addItem(isErnieGetItemList[btsErnieGetGrade[i] - 1], 1);
					}
				} else if (aErnieType < ItemRate + MoneyRate) {
					btsErnieGetType[i] = SMSFT_ERNIE_GETMONEY;
					aErnieGrade = (byte) (isErnieGetMoneyList.length - Math.abs(SceneCanvas.ran.nextInt() % isErnieGetMoneyList.length));
					btsErnieGetGrade[i] = aErnieGrade;
					sb.append("银两：").append(isErnieGetMoneyList[btsErnieGetGrade[i] - 1]).append(",");
					GameData.addMoney(isErnieGetMoneyList[btsErnieGetGrade[i] - 1]);
				} else if (aErnieType < ItemRate + MoneyRate + EquipRate) {
					btsErnieGetType[i] = SMSFT_ERNIE_GETEQUIP;
					aErnieGrade = (byte) (isErnieGetEquipList.length - Math.abs(SceneCanvas.ran.nextInt() % isErnieGetEquipList.length));
					btsErnieGetGrade[i] = aErnieGrade;
					short equipNumberIndex = Equip.getEqNumberIndex(isErnieGetEquipList[btsErnieGetGrade[i] - 1]);
					if (equipNumberIndex >= 0) {
						sb.append("装备：").append(Equip.eqNameArr[equipNumberIndex]).append("1件,");
						GameData.addEquipToBag(isErnieGetEquipList[btsErnieGetGrade[i] - 1], -1);
					}
				}
			}
			bf.append(sb.toString());
		} else if (type == smsAllType[14][0]) {
			addSellPrice = true;
			bf.append("（现已开通此功能）");
		} else if (type == smsAllType[17][0]) {
			buyFlyTimes++;
			bf.append("已习得“金翅大鹏”，触摸飞行图标开启/关闭");
		} else if (type == smsAllType[19][0]) {
			// Level-up purchase: the success text is created here first, since role upgrade
			// messages are added to it before the common path.
			if (curBuyOkInfotext == null) {
				curBuyOkInfotext = new ColorfulText();
				curBuyOkInfotext.setPosotion(x, y);
				curBuyOkInfotext.setSize(width, height);
			}
			for (byte i = 0; GameData.teamRoles != null && i < GameData.teamRoles.length; i++) {
				if (GameData.teamRoles[i].battleRole) {
					// Raises each battle role's statusData[0] by buyCount, recomputes
					// statusData[2] from the new value and reports the changes.
					GameData.teamRoles[i].statusData[0] += buyCountArr[menuIndex];
					GameData.addScore(1, buyCountArr[menuIndex]);
					GameData.teamRoles[i].statusData[2] = Battle.getNextExp(GameData.teamRoles[i].statusData[0]);
					curBuyOkInfotext.addText(GameData.teamRoles[i].name, null, 255);
					Task.roleUpDate3(GameData.teamRoles[i], (byte) buyCountArr[menuIndex], curBuyOkInfotext, 0);
				}
			}
			GameData.updateRoleData(GameData.teamRoles);
		} else if (type == smsAllType[20][0]) {
			buy_save = true;
		} else if (type == smsAllType[8][0]) {
			// Money purchase adds the row's buyCount to the player's money.
			GameData.money += buyCountArr[menuIndex];
			bf.append("已获得银两 ").append(buyCountArr[menuIndex]);
		}
		// Type 0 is bought mid-battle, so it skips writing the first save slot; all other types
		// save to slot 0.
		if (type != smsAllType[0][0]) {
			bf.append("|已保存到第1个记录，谢谢支持！");
			GameData.save(0);
		}
		// Purchase counters are written to their own record after every grant.
		savePayData();
		// Outside the menu the panel is released and the result shown as a message, except for
		// type 22, whose script continues instead.
		if (fromState != 6) {
			SceneCanvas.self.game.smsPan = null;
			if (type != smsAllType[22][0]) {
				SceneCanvas.self.showMeg(bf.toString(), (byte) 0, 0);
			}
		} else {
			if (curBuyOkInfotext == null) {
				curBuyOkInfotext = new ColorfulText();
				curBuyOkInfotext.setPosotion(x, y);
				curBuyOkInfotext.setSize(width, height);
			}
			curBuyOkInfotext.addText(bf.toString(), "|", 255);
			curBuyOkInfotext.setTextPageCount();
			state = STATE_BUYOK;
		}
		// Returns the game to the state that opened the purchase.
		SceneCanvas.self.game.gameState = fromState;
	}

	/**
	 * Loads item data and the three lottery prize tables from the menu file text; readData calls
	 * it before any lottery can run.
	 */
	private void initSmsFtModule(String path) {
		GameData.readItemData(); // 读取道具属性
		isErnieGetMoneyList = Tools.getShortArrProperty(path, "ErnieMoneyList");
		isErnieGetItemList = Tools.getShortArrProperty(path, "ErnieGetItemList");
		isErnieGetEquipList = Tools.getShortArrProperty(path, "ErnieGetEquipList");
	}

	/**
	 * Times each act of the flight animation plays before paint moves to the next act.
	 */
	private final byte maxPlayCount = 3;
	private byte playCount = maxPlayCount;

	/**
	 * Leaves the panel: drops the payment screen and this panel, returns to the normal game state
	 * and frees cached images if pooling is on.
	 */
	private void close() {
		SceneCanvas.self.game.smsservice = null;
		SceneCanvas.self.game.smsPan = null;
		SceneCanvas.self.game.gameState = Game.GAME_STATUS;
		if (Config.isClearPool) {
			SystemPan.clearStaticImg();
			Pool.clear(0);
		}
	}

	/**
	 * Collects the rows whose parent id equals parentId; if none match, the previous list is kept
	 * so the menu never becomes empty.
	 */
	private void updateMenu() {
		Vector vc = new Vector(1, 1);
		for (int i = 0; menuArr != null && i < menuArr.length; i++) {
			if (Tools.str2short(menuArr[i][1]) == parentId) {
				vc.addElement(menuArr[i]);
			}
		}
		if (vc.size() > 0) {
			currMenuArr = new String[vc.size()][];
			vc.copyInto(currMenuArr);
		}
		updatePan();
	}

	/**
	 * Rebuilds the scroll list from currMenuArr, reusing the list object when it exists.
	 */
	private void updatePan() {
		if (menuPan == null) {
			menuPan = new ScrollPan();
		} else {
			menuPan.clearItem();
		}
		menuPan.type = 0;
		Image icon = null;
		byte clipw = 0;
		byte cliph = 0;
		short clipIndex = 0;
		if (currMenuArr != null) {
			for (short i = 0; i < currMenuArr.length; i++) {
				// Default colour; items that isBuyed reports as at their limit use the second
				// colour.
				int color = 11927548;
				// 已购买到上限的项目换色显示
				if (currMenuArr[i].length >= 4 && isBuyed(Tools.str2byte(currMenuArr[i][3]))) {
					color = 65793;
				}
				menuPan.addItem(currMenuArr[i][2], icon, clipw, cliph, clipIndex, i, 1, color, -1);
			}
		}
		// Clamps the selection to the last item when the new list is shorter than the old index.
		if (menuPan.getSize() > 0) {
			menuPan.selectedIndex = 0;
			if (currMenuIndex >= menuPan.getSize()) {
				currMenuIndex = (short) (menuPan.getSize() - 1);
			} else {
				menuPan.selectedIndex = currMenuIndex;
			}
			menuPan.selectedIndex = currMenuIndex;
		}
	}

	/**
	 * Returns true when any row names id as its parent, that is, when id is a submenu.
	 */
	private boolean haveChild(int id) {
		for (short i = 0; menuArr != null && i < menuArr.length; i++) {
			if (Tools.str2short(menuArr[i][1]) == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reports whether a type has reached its purchase limit; its checks match the guards in
	 * getBuyInfotext and must be kept in step with them.
	 */
	private boolean isBuyed(byte type) {
		boolean isbuyed = false;
		if (type == smsAllType[3][0]) {
			if (dbExp[1] >= maxTimesDbExp) {
				isbuyed = true;
			}
		} else if (type == smsAllType[4][0]) {
			if (dbCimelia[2] >= maxDbCimelia) {
				isbuyed = true;
			}
		} else if (type == smsAllType[5][0]) {
			if (dbTraining) {
				isbuyed = true;
			}
		} else if (type == smsAllType[6][0]) {
			if (isNoAmerce) {
				isbuyed = true;
			}
		} else if (type == smsAllType[14][0]) {
			if (addSellPrice) {
				isbuyed = true;
			}
		} else if (type == smsAllType[17][0]) {
			if (buyFlyTimes >= buyFlyMaxTimes) {
				isbuyed = true;
			}
		} else if (type == smsAllType[18][0]) {
			if (isBuyLvLimit >= maxTimesBuyLvLimit) {
				isbuyed = true;
			}
		} else if (type == smsAllType[20][0] && buy_save) {
			isbuyed = true;
		}
		return isbuyed;
	}

	/**
	 * Starts a charge for chargingType; from 0 means listener is a SmsPan, any other value means
	 * it is a BuyMoney. Free mode or a reached pay cap grants at once; otherwise a payment screen
	 * is opened and the listener is put into its wait state.
	 */
	public static void send(byte chargingType, String chargingNote, int from, PayListener listener, int chargingPointPrice) {
		if (listener != null) {
			if (SmsConfig.useFreeCode) {
				// 免费模式直接发放
				if (from == 0) {
					((SmsPan) listener).sendSuccess();
				} else {
					((BuyMoney) listener).getMoney();
				}
			} else if (SmsConfig.maxPayTotal > 0 && (payedTotal >= SmsConfig.maxPayTotal || SmsConfig.maxPayTotal <= 0)) {
				// 已达付费上限时直接发放
				if (from == 0) {
					((SmsPan) listener).sendSuccess();
				} else {
					((BuyMoney) listener).getMoney();
				}
			} else {
				// Pads the column-1 code of the type to two digits: 2 becomes "02", 13 stays "13".
				String s;
				if (smsAllType[chargingType][1] < 10) {
					s = "0" + (int) smsAllType[chargingType][1];
				} else {
					s = "" + (int) smsAllType[chargingType][1];
				}
				MyTools.touchAreaOfRightSoft = null;
				MyTools.touchAreaOfLeftSoft = null;
				// The payment screen is stored on the game so keyPressed and paint can forward to
				// it in the wait state.
				SceneCanvas.self.game.smsservice = new PayCenter(Main.self, SceneCanvas.self.width, SceneCanvas.self.height);
				// Device models in this list get their soft buttons swapped on the payment screen.
				if (Config.model.equals("E2") || Config.model.equals("E398") || Config.model.equals("L7") || Config.model.equals("L6") || Config.model.equals("K1") || Config.model.equals("V8") || Config.model.equals("V600")) {
					SceneCanvas.self.game.smsservice.setSwapSoftButton(true);
				}
				// Picks a command string and charging-point name for the types that have one;
				// other types keep the defaults.
				String[] cmdArr = { "SMS_CMD_PLACEHOLDER_1" };
				String name = "";
				if (chargingType == smsAllType[8][0]) {
					cmdArr[0] = "SMS_CMD_PLACEHOLDER_1";
					name = "104183";
				} else if (chargingType == smsAllType[3][0]) {
					cmdArr[0] = "SMS_CMD_PLACEHOLDER_2";
					name = "104184";
				} else if (chargingType == smsAllType[19][0]) {
					cmdArr[0] = "SMS_CMD_PLACEHOLDER_3";
					name = "104185";
				} else if (chargingType == smsAllType[17][0]) {
					cmdArr[0] = "SMS_CMD_PLACEHOLDER_4";
					name = "104186";
				} else if (chargingType == smsAllType[4][0]) {
					cmdArr[0] = "SMS_CMD_PLACEHOLDER_5";
					name = "104187";
				} else if (chargingType == smsAllType[0][0]) {
					cmdArr[0] = "SMS_CMD_PLACEHOLDER_6";
					name = "104188";
				} else if (chargingType == smsAllType[22][0]) {
					cmdArr[0] = "SMS_CMD_PLACEHOLDER_7";
					name = "104189";
				}
				String[] numArr = { "10659811002" };
				if (chargingType == smsAllType[22][0]) {
					numArr[0] = "10659811004";
				}
				// The outcome reaches the listener later through chargeResult.
				DianXinPay.payDianXin_EgamePay(name, listener);
				if (from == 0) {
					((SmsPan) listener).state = STATE_WAIT;
				} else {
					((BuyMoney) listener).state = 3;
				}
			}
		}
	}

	/**
	 * Serialises all purchase counters into the pay record; the write order below is the record
	 * format and must match loadPayData field for field.
	 */
	public static void savePayData() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeInt(payedTotal);
			byte i;
			for (i = 0; i < dbExp.length; i++) {
				dos.writeShort(dbExp[i]);
			}
			for (i = 0; i < dbCimelia.length; i++) {
				dos.writeShort(dbCimelia[i]);
			}
			dos.writeBoolean(dbTraining);
			dos.writeBoolean(isNoAmerce);
			// dbLatent is written as raw bytes with no length prefix, so its two-element size is
			// part of the format.
			dos.write(dbLatent);
			dos.writeShort(buyMoneyTimes);
			dos.writeShort(buyGTimes);
			dos.writeBoolean(addSellPrice);

			// Variable-length arrays are written as a short count followed by the values; a null
			// array is written as count 0.
			int payedEventnum = (payedEvent != null ? payedEvent.length : 0);
			dos.writeShort(payedEventnum);
			if (payedEventnum > 0) {
				for (i = 0; i < payedEventnum; i++) {
					dos.writeShort(payedEvent[i]);
				}
			}
			dos.writeByte(buyFlyTimes);
			dos.writeByte(isBuyLvLimit);
			dos.writeByte(add_atk_def);

			int giftlen = 0;
			if (Gift.totalMoneyArr != null) {
				giftlen = Gift.totalMoneyArr.length;
			}
			dos.writeShort(giftlen);
			if (giftlen > 0) {
				for (i = 0; i < giftlen; i++) {
					dos.writeShort(Gift.totalMoneyArr[i]);
				}
			}

			dos.writeShort(force_use_equip);
			dos.writeBoolean(buy_save);
			dos.writeBoolean(buy_openBox);
			dos.writeByte(Artifacts.artifactsCountOfRole);
			dos.writeBoolean(clearNadiscondition);
			dos.writeBoolean(nadisMaxLvDoubleUp);
			dos.writeBoolean(learnOtherSeriesSkill);

			// Errors are only printed, so a failed write leaves the previous record in place.
			byte[] gameData = bos.toByteArray();
			GameData.writeDataToRms(GameData.smssave, gameData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores the counters in the same order savePayData writes them; when no record exists every
	 * static keeps its current value.
	 */
	public static void loadPayData() {
		byte[] gameData = GameData.readDataFromRms(GameData.smssave);
		if (gameData != null) {
			ByteArrayInputStream bis = new ByteArrayInputStream(gameData);
			DataInputStream dis = new DataInputStream(bis);
			try {
				payedTotal = dis.readInt();
				byte i;
				for (i = 0; i < dbExp.length; i++) {
					dbExp[i] = dis.readShort();
				}
				for (i = 0; i < dbCimelia.length; i++) {
					dbCimelia[i] = dis.readShort();
				}
				dbTraining = dis.readBoolean();
				isNoAmerce = dis.readBoolean();
				// Reads back the two raw dbLatent bytes.
				dis.read(dbLatent);
				buyMoneyTimes = dis.readShort();
				buyGTimes = dis.readShort();
				addSellPrice = dis.readBoolean();

				int payedEventnum = dis.readShort();
				// A count of 0 leaves the existing array as it is instead of clearing it.
				if (payedEventnum > 0) {
					payedEvent = new short[payedEventnum];
					for (i = 0; i < payedEventnum; i++) {
						payedEvent[i] = dis.readShort();
					}
				}

				buyFlyTimes = dis.readByte();
				isBuyLvLimit = dis.readByte();
				add_atk_def = dis.readByte();

				// Restores Gift.totalMoneyArr with the same count-then-values layout.
				int giftlen = dis.readShort();
				if (giftlen > 0) {
					Gift.totalMoneyArr = new short[giftlen];
					for (i = 0; i < giftlen; i++) {
						Gift.totalMoneyArr[i] = dis.readShort();
					}
				}

				force_use_equip = dis.readShort();
				buy_save = dis.readBoolean();
				buy_openBox = dis.readBoolean();
				Artifacts.artifactsCountOfRole = dis.readByte();
				clearNadiscondition = dis.readBoolean();
				nadisMaxLvDoubleUp = dis.readBoolean();
				learnOtherSeriesSkill = dis.readBoolean();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Part of PayListener; this panel keeps no purchase info through it.
	 */
	@Override
	public void saveBuyInfo(String string) {
	}

	/**
	 * Values of buyType: external payment, money, or the premium currency.
	 */
	static final byte buyBySms = 1;
	static final byte buyByMoney = 2;
	static final byte buyByYuanBao = 3;
	static final byte buyFlyMaxTimes = 1;// 变身飞行最大购买次数
	/**
	 * Price of the current purchase, set from buyPriceArr by paint or getBuyInfotext and added to
	 * payedTotal on a successful charge.
	 */
	int needMoney;
	/**
	 * Menu rows: id, parent id, label, type, and for shop types the shop argument.
	 */
	private String[][] menuArr;
	/**
	 * Arrays parallel to menuArr, indexed by menuIndex: description note, count (draws, levels or
	 * money) and payment type with price.
	 */
	private String[] noteArr;
	private short[] buyCountArr;
	private int[][] buyPriceArr;// 购买方式以及价格
	private String[][] currMenuArr;
	private ScrollPan menuPan;
	/**
	 * Index into menuArr of the selected row, kept in step with currMenuIndex by paint.
	 */
	private short menuIndex;
	private short currMenuIndex;
	private short parentId;

	private short x;
	private short y;
	private short width;
	private short height;

	private ColorfulText curBuyInfotext;
	private ColorfulText curBuyOkInfotext;
	/**
	 * State to return to when the purchase ends; 6 means the purchase came from this menu.
	 */
	byte fromState;
	byte type;
	/**
	 * Optional description that replaces the menu note in getBuyInfotext.
	 */
	String external;
	String titel;
	byte buyType;

	/**
	 * Lays out the content area below the title: x is 20, or 10 on panels 176 wide or less; with
	 * titleY 8 and row height 16, y is 32, and a 240-wide panel gives width 200.
	 */
	public SmsPan() {
		x = 20;
		if (Game.GamePanWidth <= 176) {
			x = 10;
		}
		y = (short) (titleY + Tools.FONT_ROW_SPACE + titleY);
		width = (short) (Game.GamePanWidth - x * 2);
		height = (short) (SceneCanvas.self.height - y - (MyTools.off_side + Tools.FONT_ROW_SPACE) - 3);
	}

	/**
	 * 
	 * @param path
	 *            菜单资源
	 */
	public void readData(String path) {
		// Clears the pool before and after loading so the parse does not keep cached images.
		if (Config.isClearPool) {
			Pool.clear(0);
		}
		// The whole file text is parsed into the tables by section; each section runs from its
		// label to "end" with "=" separating fields.
		String file = Tools.readUTFFile(path);
		menuArr = Tools.getStrLineArrEx2(file, "menu:", "end", "=");
		noteArr = Tools.getStrLineArrEx(file, "note:", "end", "=");
		buyCountArr = Tools.getShortLineArrEx(file, "buyCount:", "end", "=");
		buyPriceArr = Tools.getIntLineArrEx2(file, "buyPrice:", "end", "=");
		// Lottery tables must load before updateMenu builds the first list.
		initSmsFtModule(file);
		updateMenu();
		if (Config.isClearPool) {
			Pool.clear(0);
		}
	}

	/**
	 * [1] counts purchases and [2] holds the experience multiplier, starting at 1.
	 */
	static short[] dbExp = new short[] { 0, 0, 1 };
	/**
	 * [1] counts purchases and [2] is a level capped at maxDbCimelia.
	 */
	static short[] dbCimelia = new short[] { 0, 0, 1 };
	static boolean dbTraining = true;
	static boolean isNoAmerce;
	static short[] lvLimit = new short[] { 30, 60, 100, 150 };
	static byte maxTimesBuyLvLimit = 4;
	/**
	 * [0] counts purchases and [1] holds the bonus points per level, raised by 50 each time.
	 */
	static byte[] dbLatent = new byte[2];
	static byte add_atk_def = 1;
	static boolean nadisMaxLvDoubleUp;
	static boolean clearNadiscondition;
	/* 变身飞行 */
	static final short[] flyAddAtkDef = new short[] { 200, 200, 100, 100, 20 };

	/**
	 * Rows are indexed by type and column 0 equals the row index, so every smsAllType[n][0]
	 * comparison is a comparison with n; column 1 is the code padded in send.
	 */
	static final byte[][] smsAllType = {//
			{ 0, 2, 2, 1 },
					{ 1, 3, 3, 0 },
					{ 2, 4, 4, 0 },
					{ 3, 13, 13, 2 },
					{ 4, 14, 10, 5 },
					{ 5, 21, 17, 0 },
					{ 6, 22, 17, 2 },
					{ 7, 23, 17, 5 },
					{ 8, 6, 6, 4 },
					{ 9, 24, 17, 5 },
					{ 10, 38, 3, 0 },
					{ 11, 25, 17, 0 },
					{ 12, 26, 17, 1 },
					{ 13, 39, 17, 0 },
					{ 14, 27, 17, 0 },
					{ 15, 3, 3, 0 },
					{ 16, 25, 17, 5 },
					{ 17, 36, 17, 5 },
					{ 18, 11, 11, 5 },
					{ 19, 15, 15, 2 },
					{ 20, 9, 9, 0 },
					{ 21, 28, 17, 0 },
					{ 22, 1, 1, 3 },
					{ 23, 1, 1, 0 },
					{ 24, 17, 17, 0 },
					{ 25, 10, 17, 5 },
					{ 26, 18, 17, 5 },
					{ 27, 16, 17, 5 },
					{ 28, 17, 17, 5 },
					{ 29, 15, 17, 5 }

			};
}
