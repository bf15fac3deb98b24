/*
 * Loads spending-tier rewards from a text resource, lists them, and lets the player claim a tier
 * once their recorded spending reaches its threshold. init parses the file into two parallel
 * arrays: totalpays holds each tier's threshold and allMoneyAward holds its reward entries. Both
 * share their index with the list that updateMenuPan installs in SystemPan. keyPressed switches
 * between a menu state and an info state, and paint builds the info text lazily through setNote
 * whenever curInfotext is null. Each claimed threshold is added to the static totalMoneyArr, after
 * which pay data and game slot 0 are saved.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Gift
{
	private static final byte STATE_MENU = 0;
	private static final byte STATE_INFO = 1;
	/**
	 * Filled from the "functionNote:" section; getAwardNote reads it 1-based, so a type-5 entry
	 * with value 1 shows element 0.
	 */
	private static String[] functionNote;

	/**
	 * Thresholds already claimed; it is static, so the record outlives this instance, which
	 * close() discards.
	 */
	static short[] totalMoneyArr;
	/**
	 * Starts null and grows by one entry per data row, so with no rows updateMenuPan builds no
	 * list at all.
	 */
	private short[] totalpays;
	private String[] totalPayItem;
	/**
	 * Row i holds tier i's reward entries; field 0 of each entry is its type (1 money, 2 item, 4
	 * equipment, 5 function).
	 */
	private int[][][] allMoneyAward;
	private byte state;
	private ColorfulText curInfotext;

	public void init()
	{
		// The pool is cleared both before and after parsing when the config flag is set.
		if (Config.isClearPool)
		{
			Pool.clearAll();
		}
		String content = Tools.readUTFFile("/bin/gift.txt");
		// Each line between "totalpay:" and "end" is split on tabs: column 0 is the threshold and
		// column 1 is the reward list, which is split on "|" into entries and on "," into fields.
		String[][] data = Tools.getStrLineArrEx2(content, "totalpay:", "end", null, "\t");
		functionNote = Tools.getStrLineArrEx(content, "functionNote:", "end", "=");
		// Sized zero when there is no data, so the loop below is skipped and no tiers exist.
		allMoneyAward = new int[data == null ? 0 : data.length][][];
		for (byte i = 0; data != null && i < data.length; i++)
		{
			totalpays = Tools.addToShortArr(totalpays, Tools.str2short(data[i][0]));
			allMoneyAward[i] = MyTools.splitStrToIntArr2(data[i][1], "|", ",");
		}
		updateMenuPan();
		if (Config.isClearPool)
		{
			Pool.clearAll();
		}
	}

	private void updateMenuPan()
	{
		if (totalpays != null)
		{
			totalPayItem = new String[totalpays.length];
			for (byte i = 0; i < totalpays.length; i++)
			{
				String sign = "";
				int totalPay = totalpays[i];
				// A status suffix appears only once spending reaches the tier. For example,
				// threshold 30 with payedTotal 50 and 30 not yet claimed gives "30元奖励（未领取）".
				if (SmsPan.payedTotal >= totalPay)
				{
					if (Tools.intArrContain(totalMoneyArr, totalPay))
					{
						sign = "（已领取）";
					}
					else
					{
						sign = "（未领取）";
					}
				}
				totalPayItem[i] = totalPay + "元奖励" + sign;
			}
			// Replaces the shared list; its selectedIndex then indexes totalpays and allMoneyAward
			// directly.
			SystemPan.initSelecteList(totalPayItem, true, true);
		}
	}

	protected void keyPressed(int gameAction)
	{
		// All keys are ignored while there is no list to act on.
		if (SystemPan.listPan != null && SystemPan.listPan.getSize() > 0)
		{
			if (state == STATE_MENU)
			{
				if (gameAction == Canvas.FIRE || gameAction == Key.LEFT_SOFT)
				{
					state = STATE_INFO;
				}
				else if (gameAction == Key.RIGHT_SOFT)
				{
					close();
				}
				else if (gameAction == Canvas.UP || gameAction == Canvas.DOWN)
				{
					SystemPan.listPan.itemAction(gameAction, true);
				}
			}
			else if (state == STATE_INFO)
			{
				if (gameAction == Key.RIGHT_SOFT)
				{
					state = STATE_MENU;
					// Clearing the text makes paint rebuild it for whichever tier is opened next.
					curInfotext = null;
				}
				else if (gameAction == Canvas.FIRE || gameAction == Key.LEFT_SOFT)
				{
					int money = totalpays[SystemPan.listPan.selectedIndex];
					if (SmsPan.payedTotal >= money)
					{
						if (Tools.intArrContain(totalMoneyArr, money))
						{
							String note = "抱歉！您已经领取了该奖励哦，谢谢支持！";
							SceneCanvas.self.showMeg(note, (byte) 0, 0);
						}
						else
						{
							getAward(allMoneyAward[SystemPan.listPan.selectedIndex]);
							// Recording, relabeling and saving happen only if the threshold is not
							// yet listed, so a tier is recorded once.
							if (!Tools.intArrContain(totalMoneyArr, money))
							{
								totalMoneyArr = Tools.addToShortArr(totalMoneyArr, money);
								updateMenuPan();
								SmsPan.savePayData();
								GameData.save(0);
							}
							String note = "该奖励领取成功，谢谢支持，已保存到第1个记录。";
							SceneCanvas.self.showMeg(note, (byte) 0, 0);
							// Dropping the text forces a rebuild, so the info view now shows the
							// claimed status.
							curInfotext = null;
						}
					}
					else
					{
						String note = "抱歉！您的消费未达到该奖励，谢谢支持！";
						SceneCanvas.self.showMeg(note, (byte) 0, 0);
					}
				}
				else if (curInfotext != null)
				{
					// Any other key pages through the reward text.
					curInfotext.upDownByPage(gameAction);
				}
			}
		}
	}

	public void paint(Graphics g)
	{
		if (SystemPan.listPan != null && SystemPan.listPan.getSize() > 0)
		{
			SystemPan.drawBG2(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height, true, true, false, false, 15977296);
			SystemPan.drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height, true, 2);
			MyTools.drawOkReturn(g, MyTools.OK_and_RETURN, MyTools.off_side, SceneCanvas.self.height - MyTools.off_side, Game.GamePanWidth - MyTools.off_side);
			byte titleY = 8;
			// listY sits one text row plus twice the title offset down. listW and listH leave
			// equal margins on both sides.
			int listX = 20, listY = Tools.FONT_ROW_SPACE + titleY + titleY, listW = Game.GamePanWidth - listX * 2, listH = SceneCanvas.self.height - listY * 2;
			if (state == STATE_MENU)
			{
				Tools.drawFontWithShadow(g, "礼包奖励", Game.GamePanWidth >> 1, titleY, 11867911, 16776944, Graphics.HCENTER | Graphics.TOP);
				// The menu narrows the list to 12 character widths and centres it horizontally.
				listW = Tools.FONT_W * 12;
				listX = (Game.GamePanWidth - listW) >> 1;
				SystemPan.drawSelecteList(g, listX, listY, listW, listH, Tools.FONT_ROW_SPACE + 8);
				MyTools.drawScrollText(
						g,
						"当前消费" + SmsPan.payedTotal + "元",
						MyTools.w_ox + MyTools.off_side,
						SceneCanvas.self.height - (MyTools.off_side + Tools.FONT_ROW_SPACE),
						Game.GamePanWidth - (MyTools.w_ox + MyTools.off_side) * 2, Tools.FONT_ROW_SPACE, 8, 3, 0xff0000);
			}
			else if (state == STATE_INFO)
			{
				g.setColor(255);
				g.drawString(totalPayItem[SystemPan.listPan.selectedIndex], Game.GamePanWidth / 2, titleY, Graphics.HCENTER | Graphics.TOP);
				// The text is built once per visit. Position and size are set before setNote and
				// setTextPageCount so that paging is computed for the final area and content.
				if (curInfotext == null)
				{
					curInfotext = new ColorfulText();
					curInfotext.setPosotion(listX, listY);
					curInfotext.setSize(listW, listH);
					setNote();
					curInfotext.setTextPageCount();
				}
				curInfotext.drawTextByPage(g);
			}
		}
	}

	/**
	 * Produces one display line per recognised entry. Null entries, unknown types, and items or
	 * equipment whose index lookup is negative are all skipped. Returns null when arr is null or
	 * no line results.
	 */
	public static String[] getAwardNote(int[][] arr)
	{
		String[] award = null;
		if (arr != null)
		{
			award = null;
			Vector vc = new Vector();
			for (short i = 0; i < arr.length; i++)
			{
				if (arr[i] != null)
				{
					if (arr[i][0] == 1)
					{
						vc.addElement("银两：" + arr[i][1]);
					}
					else if (arr[i][0] == 2)
					{
						short itemNumberIndex = GameData.getItemNumberIndex(arr[i][1]);
						if (itemNumberIndex >= 0)
						{
							vc.addElement(GameData.itemLib[itemNumberIndex] + arr[i][2] + "个");
						}
					}
					else if (arr[i][0] == 4)
					{
						short equipNumberIndex = Equip.getEqNumberIndex(arr[i][1]);
						if (equipNumberIndex >= 0)
						{
							// Grades 1 to 3 add a quality prefix; any other value adds none.
							byte pinzhi = (byte) arr[i][3];
							String pinzhiStr = "";
							if (pinzhi == 1)
							{
								pinzhiStr = "(普通)";
							}
							else if (pinzhi == 2)
							{
								pinzhiStr = "(精致)";
							}
							else if (pinzhi == 3)
							{
								pinzhiStr = "(天赐)";
							}
							vc.addElement(pinzhiStr + Equip.eqNameArr[equipNumberIndex] + arr[i][2] + "件");
						}
					}
					else if (arr[i][0] == 5)
					{
						if (functionNote != null)
						{
							vc.addElement("功能：" + functionNote[arr[i][1] - 1]);
						}
					}
				}
			}
			if (vc.size() > 0)
			{
				award = new String[vc.size()];
				vc.copyInto(award);
			}
			return award;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Applies each entry to game state by type. For type 5, value 1 raises add_atk_def to 2 but
	 * never lowers an existing 4, and value 2 sets it to 4.
	 */
	public static void getAward(int[][] arr)
	{
		if (arr != null)
		{
			for (short i = 0; i < arr.length; i++)
			{
				if (arr[i] != null)
				{
					if (arr[i][0] == 1)
					{
						GameData.addMoney(arr[i][1]);
					}
					else if (arr[i][0] == 2)
					{
						GameData.addItem(arr[i][1], arr[i][2]);
					}
					else if (arr[i][0] == 4)
					{
						// Equipment receives field 3, the grade, rather than field 2, the count
						// shown in the note.
						GameData.addEquipToBag(arr[i][1], arr[i][3]);
					}
					else if (arr[i][0] == 5)
					{
						if (arr[i][1] == 1)
						{
							if (SmsPan.add_atk_def != 4)
							{
								SmsPan.add_atk_def = 2;
							}
						}
						else if (arr[i][1] == 2)
						{
							SmsPan.add_atk_def = 4;
						}
					}
				}
			}
		}
	}

	/**
	 * Detaches this screen from the game, restores the setup menu list, and returns control to
	 * normal play.
	 */
	private void close()
	{
		SceneCanvas.self.game.gift = null;
		SystemPan.initSelecteList(SceneCanvas.self.game.systemPan.setupMenu, true, true);
		SceneCanvas.self.game.gameState = Game.GAME_STATUS;
		if (Config.isClearPool)
		{
			Pool.clearAll();
		}
	}

	/**
	 * Adds the header and reward lines only when getAwardNote yields lines. The status line is
	 * always added and stays empty below the threshold.
	 */
	private void setNote()
	{
		if (SystemPan.listPan != null && SystemPan.listPan.getSize() > 0)
		{
			String[] note = getAwardNote(allMoneyAward[SystemPan.listPan.selectedIndex]);
			if (note != null)
			{
				curInfotext.addText("为了感谢您对本游戏的支持，特对您推行大赠送，消费达" + totalpays[SystemPan.listPan.selectedIndex] + "元，奖励：", null, 0xff);
				curInfotext.addText(note, null, 0xff0000);
			}
			String sign = "";
			int money = totalpays[SystemPan.listPan.selectedIndex];
			if (SmsPan.payedTotal >= money)
			{
				if (!Tools.intArrContain(totalMoneyArr, money))
				{
					sign = "请领取！";
				}
				else
				{
					sign = "（已领取）";
				}
			}
			curInfotext.addText(sign, null, 0);
		}
	}
}
