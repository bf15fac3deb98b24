/**
 * One artifact (神器) of the table in /bin/artifact.txt, with its ownership: owned (isHave) and
 * worn by the role roleId (0 = owned but worn by nobody). Its bonuses count for the wearer.
 */
public final class Artifacts {
	/** Text colours of the equipment and artifact descriptions. */
	static int[] color1 = { 0x373737, 0x0b6a9c, 0xb41e1e, 0x1e7828 };
	/** Artifacts one role may wear; the "替身玉俑" purchase raises it to 2. Kept in the pay data. */
	static byte artifactsCountOfRole = 1;

	/** Bonus kinds of the function column: {kind, value}. */
	private static final String[] FUNCTION_NAME = { "", "生命", "法力", "攻击", "防御", "速度",
			"身法", "致命", "力道", "根骨", "体质", "功力", "技能耗法减少" };

	byte number;
	String name;
	String imgPath;
	/** {how, price}: how 1 SMS, 2 silver, 3 mystery box, 4 story, 5 spirit stones; null none. */
	short[] getType;
	/** Rows {kind, value}; null: it can be neither worn nor upgraded. */
	short[][] curFunctions;
	private String note;
	boolean isHave;
	byte roleId;
	byte level = 1;
	/** addAtk is a percentage of the base attack; the others are flat. */
	short addHp, addMp, addAtk, addDef, addSpeed, addDodge, addPr1, addPr2, addPr3, addPr4;
	private short addCrit, decreaseSkillMp;

	/**
	 * The artifact table: tab rows of number, name, .av path, how to get it ("how,price" or 0),
	 * functions ("kind,value|…" or 0) and note.
	 */
	static Artifacts[] readData() {
		String[][] rows = Tools.getStrLineArrEx2(Tools.readUTFFile("/bin/artifact.txt"),
				"artifact:", "end", null, "\t");
		Artifacts[] arr = null;
		for (int i = 0; rows != null && i < rows.length; i++) {
			Artifacts a = new Artifacts();
			a.number = Tools.str2byte(rows[i][0]);
			a.name = rows[i][1];
			a.imgPath = rows[i][2];
			if (!rows[i][3].equals("0")) {
				a.getType = Tools.splitStrToShortArr(rows[i][3], ",");
			}
			if (!rows[i][4].equals("0")) {
				a.curFunctions = Tools.splitStrToShortArr2(rows[i][4], "|", ",");
			}
			a.note = rows[i][5];
			for (int k = 0; a.curFunctions != null && k < a.curFunctions.length; k++) {
				short v = a.curFunctions[k][1];
				switch (a.curFunctions[k][0]) {
				case 1: a.addHp += v; break;
				case 2: a.addMp += v; break;
				case 3: a.addAtk += v; break;
				case 4: a.addDef += v; break;
				case 5: a.addSpeed += v; break;
				case 6: a.addDodge += v; break;
				case 7: a.addCrit += v; break;
				case 8: a.addPr1 += v; break;
				case 9: a.addPr2 += v; break;
				case 10: a.addPr3 += v; break;
				case 11: a.addPr4 += v; break;
				case 12: a.decreaseSkillMp += v; break;
				}
			}
			Artifacts[] tmp = new Artifacts[arr == null ? 1 : arr.length + 1];
			if (arr != null) {
				System.arraycopy(arr, 0, tmp, 0, arr.length);
			}
			tmp[tmp.length - 1] = a;
			arr = tmp;
		}
		return arr;
	}

	/** Crit bonus of the artifacts the role wears. */
	static int getArAddCrit(int roleId) {
		int sum = 0;
		for (int i = 0; GameData.artifacts != null && i < GameData.artifacts.length; i++) {
			if (GameData.artifacts[i].isHave && GameData.artifacts[i].roleId == roleId) {
				sum += GameData.artifacts[i].addCrit;
			}
		}
		return sum;
	}

	/** Skill MP discount in percent of the artifacts the role wears. */
	static short getArDecreaseSkillMp(int roleId) {
		short sum = 0;
		for (int i = 0; GameData.artifacts != null && i < GameData.artifacts.length; i++) {
			if (GameData.artifacts[i].isHave && GameData.artifacts[i].roleId == roleId) {
				sum += GameData.artifacts[i].decreaseSkillMp;
			}
		}
		return sum;
	}

	/** Numbers of the owned artifacts the role wears; null when none. */
	static byte[] getRolePutOnArCount(int roleId) {
		byte[] nums = null;
		for (int i = 0; GameData.artifacts != null && i < GameData.artifacts.length; i++) {
			if (GameData.artifacts[i].isHave && GameData.artifacts[i].roleId == roleId) {
				nums = Tools.addToByteArr(nums, GameData.artifacts[i].number);
			}
		}
		return nums;
	}

	/** The effect lines, then the note. */
	void getInfo(ColorfulText text) {
		if (curFunctions == null) {
			text.addText("此神器不能附体", null, color1[2]);
		}
		for (int k = 0; curFunctions != null && k < curFunctions.length; k++) {
			short kind = curFunctions[k][0];
			text.addText(FUNCTION_NAME[kind] + "+" + curFunctions[k][1]
					+ (kind == 3 || kind == 12 ? "%" : ""), null, color1[3]);
		}
		text.addText(note, "|", color1[0]);
	}
}
