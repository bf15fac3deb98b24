import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SystemPan {

	/**
	 * 当前状态
	 */
	static byte viewTag;

	/**
	 * 使用物品时选择的角色索引
	 */
	static byte useItemChooseRoleIndex;
	/** 最近使用物品角色 */
	static byte lastUseObjectIndex;
	/** 使用物品选择的目标列表 */
	byte[] targetRoleIndex;
	/** 操作选项 */
	static String[] operateItemArr;

	static byte operateChoosedIndex;

	static MySprite[] roles;

	ScrollPan[] bagEquipPans;
	boolean cancelCondition;
	byte equipIndex;
	ScrollPan goodsEquipPans;
	ScrollPan itemPans;
	ColorfulText noteText;
	ColorfulText suitEquipNoteText;

	/**
	 * 用物品栏中选定的装备替换目标角色对应部位的装备
	 */
	public void replaceGoodsEquip() {
		if (goodsEquipPans != null) {
			short curEquipId = goodsEquipPans.getSelectedItemId();
			Equip curEquip = GameData.getEquip(curEquipId);
			byte equipPosIndex = -1;
			if (curEquip != null) {
				// getEqPos is 1-based while the equip slot arrays are 0-based, so eqPos 3 maps to
				// slot 2. A position of 0 or less gives a negative index and the whole swap is
				// skipped.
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
				// The condition flag is cleared on the bag entry before it is worn, and
				// cancelCondition is reset so this happens only once per request.
				if (cancelCondition) {
					GameData.realEquipInBag[equipPosIndex][removeIndex].haveCondition = false;
					cancelCondition = false;
				}
				// 角色当前穿的装备
				int tempEquipNum = 0;
				// The worn piece must be captured before the next line overwrites the slot, or it
				// could not go back into the bag.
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
				// Only the target role's derived stats are recomputed. The goods panel is then
				// rebuilt because the bag contents have changed.
				GameData.updateRoleData(new MySprite[] { roles[targetRoleIndex[0]] });
				initGoodsEquipPan();
			}
		}
	}

	/**
	 * 从选择目标返回物品界面
	 */
	public void returnGoodsState() {
		if (viewTag == 13) {
			if (itemPans != null && itemPans.getSize() > 0) {
				viewTag = 10;
			} else {
				viewTag = 8;
			}
		} else if (viewTag == 12) {
			if (goodsEquipPans != null && goodsEquipPans.getSize() > 0) {
				viewTag = 9;
			} else {
				viewTag = 8;
			}
			noteText = null;
			suitEquipNoteText = null;
		}
		// targetRoleIndex must still be set here. Its first entry is remembered before the list is
		// dropped.
		lastUseObjectIndex = targetRoleIndex[0];
		targetRoleIndex = null;
		useItemChooseRoleIndex = 0;
	}

	private short drawAbilityChange(Graphics g, MySprite role, int baseX,
			int baseY) {
		if (menuWords == null)
			return 0;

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

		// For taking off or selling, the "current" value counts the piece's own stats but the
		// "new" value does not, so the delta shows the loss of the piece and of any suit bonus it
		// completed.
		if (viewTag == 4) {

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
					currentMPMax = (short) (role.equip[equipIndex].getEqAddMp()
							+ Equip.suitAdd(role.suitEquip, (byte) 1, null) + Equip
							.suitAdd(role.suitEquip, (byte) 10, null) * 10);
					currentAtk = (short) (role.equip[equipIndex].getEqAddAtk()
							+ Equip.suitAdd(role.suitEquip, (byte) 2, null) + Equip
							.suitAdd(role.suitEquip, (byte) 7, null) * 2);
					currentDef = (short) (role.equip[equipIndex].getEqAddDef()
							+ Equip.suitAdd(role.suitEquip, (byte) 3, null) + Equip
							.suitAdd(role.suitEquip, (byte) 8, null) * 4);
					// Suit type 8 feeds both defence (×4) and dodge (/2), and type 10 feeds both
					// MP (×10) and crit (/2). Integer division drops the remainder, so a type 8
					// value of 5 adds 2 dodge.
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
		} else if (viewTag == 6) {
			// A null operateItemArr is treated the same as choosing "穿上".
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
		} else if (viewTag == 12) {
			if (goodsEquipPans != null) {
				// 当前选定装备id
				short curEquipId = goodsEquipPans.getSelectedItemId();

				Equip curEquip = GameData.getEquip(curEquipId);
				if (curEquip != null) {
					// 当前装备穿在那个部位
					byte equipPosIndex = (byte) (curEquip.getEqPos() - 1);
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
		// The deltas are cast to short, so sums outside the short range wrap instead of
		// saturating.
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
		int h_suitEquipNoteText = Tools.FONT_ROW_SPACE * 2 + 4;
		int h_item = row * rowSpace;
		int h_bg = h_item + 6 + h_suitEquipNoteText;

		// 背景
		SystemPan.drawBG2(g, x_bg, y_bg, w_bg, h_bg, false, false, true, true,0xF0D446);

		int x_item = x_bg + listSpace;
		int y_item = y_bg + y_listSpace;
		int w_item = w_bg - listSpace * 2;
		int colSpace = w_item / cow;
		// Six stats are laid out in a grid of cow columns and row rows. For example, i = 3 goes to
		// column 1, row 1. The frame indexes 8, 9, 1, 3, 5, 7 pick the menuWords label for HP, MP,
		// atk, def, dodge and crit, in the same order as num below.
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
			// The change value starts 2 pixels after the digits of the current value, so the
			// current number's length has to be measured first.
			int numX2 = numX1
					+ MyTools.getNumberLength(num) * numImgW + 2;

			if (offValueArr[i] != 0) {
				// Only positive changes get frame 13 of num3 drawn in front of them, and that
				// frame shifts the number right by one glyph. Zero changes are not drawn at all.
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
		// The caller gets the panel height for layout. It gets 0 when menuWords is missing and
		// nothing is drawn.
		return (short) h_bg;
	}

	/**
	 * 获取使用物品作用目标列表
	 */
	public MySprite[] getTargetOfItem() {
		MySprite[] sprites = null;
		Vector vc = new Vector();
		for (int i = 0; targetRoleIndex != null && i < targetRoleIndex.length; i++) {
			vc.addElement(roles[targetRoleIndex[i]]);
		}
		// When there are no targets, null is returned rather than an empty array.
		if (vc.size() > 0) {
			sprites = new MySprite[vc.size()];
			vc.copyInto(sprites);
		}
		return sprites;
	}

	// 任务滚动条
	ScrollPan taskPan;
	// 活动任务
	Task[] curShowTasks;
	private Image menuWords;
	byte listSpace;
	private int shuxingH;
	private int shuxingW;

	private Image taskimg2;
	private Image taskimg3;
	static byte taskTypeIndex;

	public void initTaskPan(int showType) {
		taskPan = null;
		curShowTasks = null;
		for (short i = 0; GameData.tasks != null
				&& i < GameData.tasks.length; i++) {
			// Only tasks in state 1 or 2 are listed. showType 0 takes types 1 and 2. showType 1
			// takes only the single type taskTypeIndex + 3. Any other showType adds nothing.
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
				int color = 0xB5FFFC;
				// taskimg2 holds two frames stacked vertically: frame 0 for complete, frame 1
				// otherwise. Frame sizes are cast to byte, so they must stay below 128 pixels.
				if (showType == 1 && taskimg2 != null) {
					icon = taskimg2;
					clipw = (byte) taskimg2.getWidth();
					cliph = (byte) (taskimg2.getHeight() / 2);
					clipIndex = 1;
					if (curShowTasks[i].isComplete()) {
						clipIndex = 0;
					}
				} else if (showType == 0 && taskimg3 != null) {
					// taskimg3 holds four frames side by side: type 1 complete or open uses 0 or
					// 1, and type 2 complete or open uses 2 or 3.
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
			// The first task is preselected only when the list is non-empty.
			if (taskPan.getSize() > 0) {
				taskPan.selectedIndex = 0;
			}
		}
	}
}
