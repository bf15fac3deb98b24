import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A treasure box on the map (layerType 12). The box table of every scene is read from
 * /bin/box.txt into the static arrays (index i is one box); Game.loadSceneBox builds the boxes of
 * the current scene from them. Opening gives the contents to GameData once: the box id goes to
 * GameData.openedBox, so the box loads open and empty from then on.
 */
public final class Box extends MyLayer {
	static short[] boxSceneNo;
	static byte[][] boxPhases;
	static int[][] boxPreEvent;
	static short[] boxId;
	static byte[] boxSmsType;
	static short[][] boxPos;
	static byte[] boxVisible;
	static byte[] boxDir;
	static short[] boxMoney;
	// Rows {number, count}; equipment rows {number, rank}.
	static short[][][] boxItems, boxMats, boxEquips;
	static byte[][] boxArtifacts;

	// 0 closed, 1 open.
	byte state;
	// 1: opening needs the SMS purchase (SmsPan type 24) first.
	byte smsType;
	short money;
	short[][] items, mats, equips;
	byte[] artifacts;
	// {x, y, w, h} relative to the foot point.
	private short[] size;

	public Box(Animate ani) {
		this.ani = ani;
		type = 1;
		size = ani.getMaxSize();
	}

	public Box(Image img) {
		roleImg = img;
		size = new short[] { (short) (-img.getWidth() / 2), (short) -img.getHeight(), (short) img.getWidth(),
				(short) img.getHeight() };
	}

	/** An invisible box: only a touch area, which nobody bumps into. */
	public Box(int w, int h) {
		size = new short[] { (short) (-w / 2), (short) -h, (short) w, (short) h };
		checkCollison = false;
	}

	/**
	 * The table "box:" of /bin/box.txt, one tab row per box: scene, phases ("0" any), events that
	 * must be finished first ("0" none), id, smsType, "x,y", visible (1), direction, money, items
	 * "n,count|n,count", materials (same), equipment "n,rank|n,rank", artifact numbers "n,n"; "0"
	 * for none.
	 */
	static void readBoxData() {
		String[][] rows = Tools.getStrLineArrEx2(Tools.readUTFFile("/bin/box.txt"), "box:", "end", null, "\t");
		if (rows == null) {
			return;
		}
		int n = rows.length;
		boxSceneNo = new short[n];
		boxPhases = new byte[n][];
		boxPreEvent = new int[n][];
		boxId = new short[n];
		boxSmsType = new byte[n];
		boxPos = new short[n][];
		boxVisible = new byte[n];
		boxDir = new byte[n];
		boxMoney = new short[n];
		boxItems = new short[n][][];
		boxMats = new short[n][][];
		boxEquips = new short[n][][];
		boxArtifacts = new byte[n][];
		for (int i = 0; i < n; i++) {
			String[] r = rows[i];
			boxSceneNo[i] = Tools.str2short(r[0]);
			boxPhases[i] = Tools.splitStrToByteArr(r[1], ",");
			boxPreEvent[i] = Tools.splitStrToIntArr(r[2], ",");
			boxId[i] = Tools.str2short(r[3]);
			boxSmsType[i] = Tools.str2byte(r[4]);
			boxPos[i] = Tools.splitStrToShortArr(r[5], ",");
			boxVisible[i] = Tools.str2byte(r[6]);
			boxDir[i] = Tools.str2byte(r[7]);
			boxMoney[i] = Tools.str2short(r[8]);
			boxItems[i] = rowsOf(r[9]);
			boxMats[i] = rowsOf(r[10]);
			boxEquips[i] = rowsOf(r[11]);
			boxArtifacts[i] = "0".equals(r[12]) ? null : Tools.splitStrToByteArr(r[12], ",");
		}
	}

	private static short[][] rowsOf(String s) {
		return "0".equals(s) ? null : Tools.splitStrToShortArr2(s, "|", ",");
	}

	static void clearData() {
		boxSceneNo = null;
		boxPhases = null;
		boxPreEvent = null;
		boxId = null;
		boxSmsType = null;
		boxPos = null;
		boxVisible = null;
		boxDir = null;
		boxMoney = null;
		boxItems = null;
		boxMats = null;
		boxEquips = null;
		boxArtifacts = null;
	}

	public void setDirection(int dir) {
		currentDirect = (byte) dir;
	}

	/** 0 closed (act 0 of the animation), 1 open (act 1). */
	public void setState(int s) {
		state = (byte) s;
		if (ani != null) {
			ani.setAct(s);
		}
	}

	/**
	 * Called when the leader confirms in front of the box. An SMS box not yet paid for offers the
	 * purchase instead and stays closed.
	 */
	public void open() {
		if (smsType == 1 && !SmsPan.buy_openBox) {
			SceneCanvas.self.game.externalSms(SmsPan.smsAllType[24][0], "开启神秘宝箱需要购买，是否购买？", 2,
					Game.GAME_WALK, SmsPan.buyBySms);
			return;
		}
		StringBuffer note = new StringBuffer("打开宝箱，获得：");
		if (money > 0) {
			GameData.addMoney(money);
			note.append("银两").append(money).append(' ');
		}
		GameData.readItemData();
		for (int i = 0; items != null && i < items.length; i++) {
			GameData.addItem(items[i][0], items[i][1]);
			note.append(GameData.itemLib[GameData.getItemNumberIndex(items[i][0])]).append(items[i][1]).append("个 ");
		}
		for (int i = 0; mats != null && i < mats.length; i++) {
			GameData.addItem(mats[i][0], mats[i][1]);
			note.append(GameData.itemLib[GameData.getItemNumberIndex(mats[i][0])]).append(mats[i][1]).append("个 ");
		}
		for (int i = 0; equips != null && i < equips.length; i++) {
			GameData.addEquipToBag(equips[i][0], equips[i][1]);
			short k = Equip.getEqNumberIndex(equips[i][0]);
			note.append(Equip.eqNameArr[k]).append(' ');
		}
		for (int i = 0; artifacts != null && i < artifacts.length; i++) {
			for (int k = 0; k < GameData.artifacts.length; k++) {
				if (GameData.artifacts[k].number == artifacts[i] && !GameData.artifacts[k].isHave) {
					GameData.artifacts[k].isHave = true;
					GameData.addScore(5, 1);
					note.append(GameData.artifacts[k].name).append(' ');
				}
			}
		}
		GameData.openedBox = Tools.addToShortArr(GameData.openedBox, id);
		money = 0;
		items = mats = equips = null;
		artifacts = null;
		setState(1);
		SceneCanvas.self.showMeg(note.toString(), (byte) 0, 0);
	}

	public void paint(Graphics g) {
		if (visible) {
			if (ani != null) {
				ani.setPosition(xPosition, yPosition);
				ani.paint(g);
			} else {
				g.drawImage(roleImg, xPosition, yPosition, Graphics.HCENTER | Graphics.BOTTOM);
			}
		}
	}

	public void paintBlock(Graphics g) {
		short[] b = getBlock(1);
		g.setColor(0xffff00);
		g.drawRect(b[0], b[1], b[2], b[3]);
	}

	/** The box's whole size at its position, whatever the type: the touch and collision box. */
	public short[] getBlock(int blockType) {
		return new short[] { (short) (xPosition + size[0]), (short) (yPosition + size[1]), size[2], size[3] };
	}

	public short[] getMaxSize() {
		return size;
	}
}
