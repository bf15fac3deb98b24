import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The events of the current scene and the script runner. Game makes a new one for every scene
 * load, so a script ends with its scene; GameData.autoEventNo carries a script on into the next
 * scene through the special auto events.
 *
 * /bin/s<N>e.txt holds "events=id,id", one block "event<id>:" ... "event<id>End" per event
 * (keys npc, area, auto, loop, phase, preEvent, name and a table "script:" ... "end" of tab rows,
 * one command per row), and the tables "exit:" and "special:". /bin/autoevent.txt holds the
 * special auto events in the same blocks, with "focus=scene,type,x,y" (type 1: scene,1,roleId).
 */
public final class EventManager {
	static Event[] specialAutoEvents;
	static boolean loadAutoEventScene;

	boolean toExecuteEvent;
	boolean inEventAutoPlay;
	boolean isEventEnterSystemPan;
	Event eventObj;
	byte battleResult;
	boolean storyBattle, mustLose;
	Event newSceneChangeEvent;
	/** Set by GameController when the confirm key is pressed while walking. */
	boolean confirm;

	private static final byte WAIT_ONE = 0;
	private static final byte WAIT_ALL = 2;
	private static final byte WAIT_BATTLE = 4;

	private Event[] events;
	private int[][] preEvents;
	// An exit: area, focus {scene, entrance}, name = the label shown in map view.
	private Event[] exits;
	private short[][] specialAreas;
	private String[] specialNotes;
	private int lastSpecial = -1;

	private int line;
	private boolean waiting;
	private byte waitKind;
	// Walks, acts, emotions and map animations still running.
	private int pending;
	// The last choice, answer or outcome, for "if".
	private String result;

	/** Loads the scene's events valid in phase; a phase list of a single 0 means any phase. */
	public void readFile(String path, byte phase) {
		String file = Tools.readUTFFile(path);
		short[] ids = Tools.getShortArrProperty(file, "events");
		Vector vc = new Vector();
		Vector pres = new Vector();
		for (int i = 0; ids != null && i < ids.length; i++) {
			String block = Tools.getSubString(file, "event" + ids[i] + ":", "event" + ids[i] + "End");
			short[] usePhase = getShortArrPropertyEx(block, "phase");
			if (usePhase != null && !(usePhase.length == 1 && usePhase[0] == 0)
					&& !Tools.intArrContain(usePhase, phase)) {
				continue;
			}
			Event e = readEvent(block, ids[i]);
			if (!e.loop && Tools.intArrContain(GameData.finishedEvent, e.id)) {
				continue;
			}
			int[] pre = Tools.getIntArrProperty(block, "preEvent");
			vc.addElement(e);
			pres.addElement(pre != null && pre.length == 1 && pre[0] == 0 ? null : pre);
		}
		events = new Event[vc.size()];
		vc.copyInto(events);
		preEvents = new int[pres.size()][];
		pres.copyInto(preEvents);
		String[][] rows = Tools.getStrLineArrEx2(file, "special:", "end", null, "\t");
		for (int i = 0; rows != null && i < rows.length; i++) {
			specialAreas = Tools.addToShortArr2(specialAreas, Tools.splitStrToShortArr(rows[i][0], ","));
			specialNotes = Tools.addToStrArr(specialNotes, rows[i][1]);
		}
	}

	private static Event readEvent(String block, short id) {
		Event e = new Event();
		e.id = id;
		e.name = Tools.getStrProperty(block, "name");
		e.area = Tools.getShortArrProperty(block, "area");
		e.focus = Tools.getShortArrProperty(block, "npc");
		if (e.focus != null) {
			e.type = 1;
		} else {
			e.focus = Tools.getShortArrProperty(block, "focus");
		}
		e.isAuto = Tools.getBooleanProperty(block, "auto");
		e.loop = Tools.getBooleanProperty(block, "loop");
		e.enable = true;
		e.script = Tools.getStrLineArrEx2(block, "script:", "end", null, "\t");
		return e;
	}

	/**
	 * The exits of the scene: table "exit:" of its s<N>e.txt, tab rows "x,y,w,h", target scene,
	 * 1-based entrance there, label.
	 */
	public void readSceneChangeFile(short sceneNum) {
		String[][] rows = Tools.getStrLineArrEx2(Tools.readUTFFile("/bin/s" + sceneNum + "e.txt"),
				"exit:", "end", null, "\t");
		exits = rows == null ? null : new Event[rows.length];
		for (int i = 0; rows != null && i < rows.length; i++) {
			exits[i] = new Event();
			exits[i].area = Tools.splitStrToShortArr(rows[i][0], ",");
			exits[i].focus = new short[] { Tools.str2short(rows[i][1]), Tools.str2short(rows[i][2]) };
			exits[i].name = rows[i][3];
		}
	}

	static void readSpecialAutoEvents() {
		String file = Tools.readUTFFile("/bin/autoevent.txt");
		short[] ids = Tools.getShortArrProperty(file, "events");
		specialAutoEvents = new Event[ids == null ? 0 : ids.length];
		for (int i = 0; i < specialAutoEvents.length; i++) {
			specialAutoEvents[i] = readEvent(Tools.getSubString(file, "event" + ids[i] + ":", "event"
					+ ids[i] + "End"), ids[i]);
		}
	}

	/** A comma list in which "a~b" stands for every number from a to b. */
	static short[] getShortArrPropertyEx(String content, String key) {
		String[] arr = Tools.getStrArrProperty(content, key);
		short[] v = null;
		for (int i = 0; arr != null && i < arr.length; i++) {
			int k = arr[i].indexOf('~');
			short from = Tools.str2short(k < 0 ? arr[i] : arr[i].substring(0, k));
			short to = k < 0 ? from : Tools.str2short(arr[i].substring(k + 1));
			for (int n = from; n <= to; n++) {
				v = Tools.addToShortArr(v, n);
			}
		}
		return v;
	}

	// ------------------------------------------------------------------ triggering

	private boolean allowed(int i) {
		Event e = events[i];
		if (!e.enable || !e.loop && Tools.intArrContain(GameData.finishedEvent, e.id)) {
			return false;
		}
		for (int k = 0; preEvents[i] != null && k < preEvents[i].length; k++) {
			if (!Tools.intArrContain(GameData.finishedEvent, preEvents[i][k])) {
				return false;
			}
		}
		return true;
	}

	/** An auto event fires when the leader steps into its area, and again only after leaving it. */
	public void checkAutoEvent(short[] box) {
		for (int i = 0; events != null && i < events.length; i++) {
			Event e = events[i];
			if (e.isAuto && e.area != null) {
				if (box == null || !Tools.checkBoxInter(e.area, box)) {
					e.tempPosition = null;
				} else if (e.tempPosition == null && allowed(i)) {
					MySprite lead = GameData.teamRoles[GameData.firstRoleIndex];
					e.tempPosition = new short[] { lead.xPosition, lead.yPosition };
					startEvent(e, null);
					return;
				}
			}
		}
	}

	/**
	 * After the confirm key: the first event of the NPC in front (npc=id), else the first manual
	 * event whose area the leader stands in.
	 */
	public void checkManualEvent(short[] box) {
		if (!confirm) {
			return;
		}
		confirm = false;
		Game game = SceneCanvas.self.game;
		MySprite npc = game.inChatArea ? game.chatSprite : null;
		for (int i = 0; events != null && i < events.length; i++) {
			Event e = events[i];
			if (!e.isAuto && allowed(i)
					&& (e.type == 1 ? npc != null && e.focus[0] == npc.id : e.area != null
							&& box != null && Tools.checkBoxInter(e.area, box))) {
				startEvent(e, e.type == 1 ? npc : null);
				return;
			}
		}
	}

	public void checkSceneChangeEvent(short[] box) {
		for (int i = 0; exits != null && box != null && i < exits.length; i++) {
			if (Tools.checkBoxInter(exits[i].area, box)) {
				// The exit gives the arrival point: changeScene then ignores its pos.
				newSceneChangeEvent = exits[i];
				Game.nextRolePos = (byte) exits[i].focus[1];
				SceneCanvas.self.game.changeScene(exits[i].focus[0], (byte) exits[i].focus[1]);
				return;
			}
		}
	}

	/** Stepping into a special area shows its note once. */
	public void checkSpecialArea(short[] box) {
		int hit = -1;
		for (int i = 0; specialAreas != null && box != null && i < specialAreas.length; i++) {
			if (Tools.checkBoxInter(specialAreas[i], box)) {
				hit = i;
				break;
			}
		}
		if (hit >= 0 && hit != lastSpecial) {
			SceneCanvas.self.showMeg(specialNotes[hit], Message.SHOW_INFO, 0);
		}
		lastSpecial = hit;
	}

	public void checkSpecialAutoEvent(byte n) {
		if (specialAutoEvents == null) {
			readSpecialAutoEvents();
		}
		if (n > 0 && n <= specialAutoEvents.length) {
			startEvent(specialAutoEvents[n - 1], null);
		}
	}

	private void startEvent(Event e, MySprite speaker) {
		eventObj = e;
		e.chatSprite = speaker;
		line = 0;
		waiting = false;
		pending = 0;
		result = null;
		toExecuteEvent = true;
		inEventAutoPlay = true;
		SceneCanvas.self.pressedKey = null;
	}

	/** record: a non-loop event is written to GameData.finishedEvent and does not run again. */
	private void finish(boolean record) {
		if (record && !eventObj.loop) {
			GameData.addFinishedEvent(eventObj.id);
			eventObj.enable = false;
		}
		MySprite sp = eventObj.chatSprite;
		if (sp != null) {
			sp.inEvent = false;
			if (sp.prevDirect >= 0) {
				sp.changeDirect(sp.prevDirect);
				sp.prevDirect = -1;
			}
			sp.startAutoMove();
		}
		eventObj = null;
		waiting = false;
		toExecuteEvent = false;
		inEventAutoPlay = false;
	}

	// ------------------------------------------------------------------ running

	/** Runs script rows until one has to wait; Game calls it every 4th frame. */
	public void executeEvent() {
		if (eventObj == null) {
			return;
		}
		Game game = SceneCanvas.self.game;
		if (waiting) {
			if (waitKind == WAIT_ALL && pending <= 0) {
				waiting = false;
			} else if (waitKind == WAIT_BATTLE && game.battle == null && !game.doExecBattle
					&& game.gameState == Game.GAME_WALK) {
				result = battleResult == -1 ? "lose" : "win";
				waiting = false;
			} else {
				return;
			}
		}
		while (eventObj != null && !waiting) {
			if (eventObj.script == null || line >= eventObj.script.length) {
				finish(true);
			} else {
				run(eventObj.script[line++], game);
			}
		}
	}

	/**
	 * Resumes the waiting script. kind 2 (and 6, a walk stopped by a block) ends one of the
	 * parallel actions; 0 and 3 end the single awaited one. Calls while nothing waits are ignored.
	 */
	public void nextScript(int kind, int source) {
		if (eventObj == null) {
			return;
		}
		if (kind == 2 || kind == 6) {
			if (pending > 0) {
				pending--;
			}
		} else if (waiting && waitKind == WAIT_ONE) {
			if (source == 16) {
				result = "failed";
			} else if (source == 17) {
				result = "paid";
			} else if (source == 21) {
				result = "yes";
			} else if (source == 22) {
				result = "no";
			}
			Game game = SceneCanvas.self.game;
			// A chapter without a next scene leaves the chapter screen here.
			if (source == 23 && game.state == Game.STATE_CHAPTER && !game.isChapterChangeSence) {
				game.chapter = null;
				game.state = Game.STATE_GAMEING;
			}
			waiting = false;
		}
	}

	void addChooseStack(String choice) {
		result = choice;
	}

	private void waitOne() {
		waiting = true;
		waitKind = WAIT_ONE;
	}

	private void run(String[] row, Game game) {
		String cmd = row[0];
		if (cmd.equals("chat")) {
			waitOne();
			game.doChat(row, 1);
		} else if (cmd.equals("choose")) {
			if (game.chatBoard == null) {
				game.chatBoard = new Chat();
			}
			game.chatBoard.chooseStr = new String[row.length - 1];
			System.arraycopy(row, 1, game.chatBoard.chooseStr, 0, row.length - 1);
			game.chatBoard.state = Chat.STATE_CHOOSE;
			game.chatBoard.visible = true;
			game.inChating = true;
			waitOne();
		} else if (cmd.equals("msg") || cmd.equals("ask")) {
			waitOne();
			SceneCanvas.self.showMeg(row[1], cmd.equals("msg") ? Message.SHOW_INFO
					: Message.SHOW_OPERATE, Message.OPERATE_EVENT_NOTE);
		} else if (cmd.equals("if")) {
			if (row[1].equals(result)) {
				jump(row[2]);
			}
		} else if (cmd.equals("goto")) {
			jump(row[1]);
		} else if (cmd.equals("stop") || cmd.equals("cancel")) {
			finish(cmd.equals("stop"));
		} else if (cmd.equals("wait")) {
			waiting = pending > 0;
			waitKind = WAIT_ALL;
		} else if (cmd.equals("battle")) {
			storyBattle = true;
			mustLose = "1".equals(row[1]);
			battleResult = 0;
			waiting = true;
			waitKind = WAIT_BATTLE;
			game.doBattle(row, 2);
		} else if (cmd.equals("shop")) {
			waitOne();
			game.enterShop(row[1], num(row, 2), num(row, 3), 0, row.length > 4 ? row[4] : null,
					Game.GAME_WALK);
		} else if (cmd.equals("upequip")) {
			waitOne();
			game.enterUpEQUIP("装备强化");
		} else if (cmd.equals("pay")) {
			// The paid story gate: paid once, it stays open.
			SmsPan.eventId = (short) num(row, 1);
			if (Tools.intArrContain(SmsPan.payedEvent, SmsPan.eventId)) {
				result = "paid";
			} else {
				waitOne();
				game.externalSms(SmsPan.smsAllType[22][0], row[3], num(row, 2), Game.GAME_WALK,
						SmsPan.buyBySms);
			}
		} else if (cmd.equals("scene")) {
			finish(true);
			game.changeScene((short) num(row, 1), (byte) num(row, 2));
		} else if (cmd.equals("auto")) {
			GameData.autoEventNo = (byte) num(row, 1);
		} else if (cmd.equals("chapter")) {
			waitOne();
			game.loadStartChapter((byte) num(row, 1));
			waiting = game.chapter != null;
		} else if (cmd.equals("ending")) {
			finish(true);
			game.endingNum = (byte) num(row, 1);
			game.endingType = (byte) num(row, 2);
			game.loadGameWinRes();
			game.state = Game.STATE_ENDING;
		} else if (cmd.equals("sleep")) {
			waitOne();
			game.sleepStr = row[2];
			game.sleepTime = num(row, 1);
			game.sleepStartTime = System.currentTimeMillis();
			game.sleeping = true;
		} else if (cmd.equals("blank")) {
			waitOne();
			game.blankScreenStr = row[2];
			game.blankScreenTime = num(row, 1);
			game.blankScreenStartTime = System.currentTimeMillis();
			game.blankScreen = true;
		} else if (cmd.equals("shake")) {
			game.cityShock = num(row, 1) == 1;
		} else if (cmd.equals("focus")) {
			// -1 back to the leader, 0 a point x,y, 1 a sprite id.
			int type = num(row, 1);
			game.customFocus = type >= 0;
			game.customFocusType = (byte) type;
			if (type == 0) {
				game.customFocusX = (short) num(row, 2);
				game.customFocusY = (short) num(row, 3);
			} else if (type == 1) {
				game.focusSprite = game.getSprite((short) num(row, 2));
			}
			game.customFocusComplete = false;
			waitOne();
		} else if (cmd.equals("teleport")) {
			MySprite sp = game.getSprite((short) num(row, 1));
			game.disappearAni = new Animate();
			game.disappearAni.readFile("/sys/appear.av", "/sys/pics", 0);
			game.disappearAni.setPosition(sp.xPosition, sp.yPosition);
			sp.visible = false;
			game.loadSpriteData = new short[] { sp.id, (short) num(row, 2), (short) num(row, 3),
					(short) num(row, 4) };
			game.disappearIng = true;
			game.allowAppear = true;
			game.teleport = true;
			waitOne();
		} else if (cmd.equals("load")) {
			game.loadAni = new Animate();
			game.loadAni.readFile("/sys/appear.av", "/sys/pics", 0);
			game.loadAni.setPosition(num(row, 2), num(row, 3));
			game.loadSpriteData = new short[] { (short) num(row, 1), (short) num(row, 2),
					(short) num(row, 3), (short) num(row, 4), (short) num(row, 5) };
			waitOne();
		} else if (cmd.equals("mapani")) {
			Animate ani = new Animate();
			ani.readFile(row[1], 0);
			ani.setPosition(num(row, 2), num(row, 3));
			game.mapAniArr = MyTools.addToAniArr(game.mapAniArr, ani);
			game.mapAniPlayCountArr = Tools.addToByteArr(game.mapAniPlayCountArr, num(row, 4));
			pending++;
		} else if (cmd.equals("walk") || cmd.equals("front") || cmd.equals("back")) {
			MySprite sp = game.getSprite((short) num(row, 1));
			sp.stopAutoMove();
			sp.inEvent = true;
			if (cmd.equals("walk")) {
				sp.walkTo(num(row, 2), num(row, 3), num(row, 4), (byte) num(row, 5));
			} else {
				// From a standing act (4-7) to the walking one of the same facing.
				sp.changeDirect(sp.currentDirect % 4);
				if (cmd.equals("front")) {
					sp.walkToFront(num(row, 2), (byte) num(row, 3));
				} else {
					sp.walkToBack(num(row, 2), (byte) num(row, 3));
				}
			}
			pending++;
		} else if (cmd.equals("act")) {
			// An NPC plays the act count times, then holds its last frame.
			MySprite sp = game.getSprite((short) num(row, 1));
			sp.autoPlay = true;
			sp.autoPlayData = new byte[] { 0, 1 };
			sp.ani.setAct(num(row, 2));
			sp.ani.setFrame(0);
			sp.actPlayCount = num(row, 3);
			sp.inActPlaying = true;
			pending++;
		} else if (cmd.equals("emotion")) {
			if (game.emotionLayer != null) {
				Animate ani = new Animate();
				ani.readFile("/emotion/em.av", "/emotion/pics", 0);
				ani.setAct(num(row, 2));
				game.emotionLayer.append(new Emotion(game.getSprite((short) num(row, 1)), ani));
				pending++;
			}
		} else if (cmd.equals("bossflash")) {
			waitOne();
			game.bossFlash((short) num(row, 1), 0);
		} else if (cmd.equals("relive")) {
			waitOne();
			game.reliveRoleId(num(row, 1));
		} else if (cmd.equals("task")) {
			int n = num(row, 2);
			if (row[1].equals("add")) {
				Task.addTask(n);
			} else if (row[1].equals("check")) {
				result = Task.checkCompleteTask(n) ? "done" : "undone";
			} else {
				Task.finishedTask(n);
				// The award message resumes the script when it is closed.
				if (SceneCanvas.self.showMeg && SceneCanvas.self.meg.operateType == Message.OPERATE_EVENT_NOTE) {
					waitOne();
				}
			}
		} else if (cmd.equals("panel")) {
			waitOne();
			GameController.showStatusBoard(num(row, 1));
			isEventEnterSystemPan = true;
		} else if (cmd.equals("phase")) {
			GameData.phase = (byte) num(row, 1);
		} else if (cmd.equals("done")) {
			GameData.addFinishedEvent(num(row, 1));
		} else if (cmd.equals("item")) {
			GameData.addItem(num(row, 1), num(row, 2));
		} else if (cmd.equals("money")) {
			GameData.addMoney(num(row, 1));
		} else if (cmd.equals("equip")) {
			GameData.addEquipToBag(num(row, 1), num(row, 2));
		} else if (cmd.equals("artifact")) {
			for (int i = 0; GameData.artifacts != null && i < GameData.artifacts.length; i++) {
				if (GameData.artifacts[i].number == num(row, 1) && !GameData.artifacts[i].isHave) {
					GameData.artifacts[i].isHave = true;
					GameData.addScore(5, 1);
				}
			}
		} else if (cmd.equals("join")) {
			join((short) num(row, 1), game);
		}
	}

	private static int num(String[] row, int i) {
		return Tools.str2int(row[i]);
	}

	private void jump(String label) {
		for (int i = 0; i < eventObj.script.length; i++) {
			if (eventObj.script[i][0].equals("label") && eventObj.script[i][1].equals(label)) {
				line = i + 1;
				return;
			}
		}
	}

	/** The NPC of that role leaves the scene and walks on as a team member. */
	private void join(short id, Game game) {
		if (game.getTeamMemberRole(id) != null) {
			return;
		}
		MySprite npc = game.getSprite(id);
		if (npc != null) {
			game.spriteLayer.removeSprite(npc);
			game.spriteLayer.clearDeleted();
		}
		GameData.addTeamRole(id);
		game.spriteLayer.addSprite(game.getTeamMemberRole(id));
		game.spriteLayer.setTeamRoles(GameData.teamRoles);
		MySprite lead = GameData.teamRoles[GameData.firstRoleIndex];
		game.changeBody(lead.xPosition, lead.yPosition, lead.currentDirect);
		game.spriteLayer.sortSprite();
	}

	/** The last step of "load": places (extra 0) or removes (extra 1) the sprite of role id. */
	public void loadSpriteByOrder(short id, short x, short y, short dir, short extra) {
		Game game = SceneCanvas.self.game;
		MySprite sp = game.getSprite(id);
		if (extra == 1) {
			if (sp != null) {
				game.spriteLayer.removeSprite(sp);
				game.spriteLayer.clearDeleted();
			}
			return;
		}
		short index = GameData.getRoleNumberIndex(id);
		if (sp == null && index >= 0) {
			String path = GameData.roleBodys[index];
			Animate ani = new Animate();
			ani.readFile(path.indexOf('/') < 0 ? "/role/" + path : path, 0);
			sp = new MySprite(ani);
			sp.id = id;
			sp.layerType = 1;
			sp.spriteType = 2;
			sp.name = GameData.roleNames[index];
			sp.speed = 2;
			game.spriteLayer.addSprite(sp);
		}
		if (sp != null) {
			sp.setPosition(x, y);
			sp.changeDirect(dir);
			sp.visible = true;
			game.spriteLayer.sortSprite();
		}
	}

	/** The last step of a teleport: the sprite shows at its new place and the script goes on. */
	public void appearSpriteOfTeleport(short id, short x, short y, short dir) {
		Game game = SceneCanvas.self.game;
		MySprite sp = game.getSprite(id);
		if (sp != null) {
			sp.setPosition(x, y);
			sp.changeDirect(dir);
			sp.visible = true;
			if (sp == GameData.teamRoles[GameData.firstRoleIndex]) {
				sp.initFollowCoord();
				GameData.updateTeamPosition();
			}
		}
		game.teleport = false;
		game.allowAppear = false;
		game.customFocus = false;
		waiting = false;
	}

	// ------------------------------------------------------------------ drawing (map coordinates)

	/** Debug: event areas yellow, exits blue, special areas red. */
	public void paintEventBlock(Graphics g) {
		g.setColor(0xffff00);
		for (int i = 0; events != null && i < events.length; i++) {
			drawBox(g, events[i].area);
		}
		g.setColor(0x0000ff);
		for (int i = 0; exits != null && i < exits.length; i++) {
			drawBox(g, exits[i].area);
		}
		g.setColor(0xff0000);
		for (int i = 0; specialAreas != null && i < specialAreas.length; i++) {
			drawBox(g, specialAreas[i]);
		}
	}

	private static void drawBox(Graphics g, short[] a) {
		if (a != null) {
			g.drawRect(a[0], a[1], a[2], a[3]);
		}
	}

	/** Map view: the exits with their labels and the numbered entrances of this scene. */
	public void paintComeAndGoNote(Graphics g) {
		for (int i = 0; exits != null && i < exits.length; i++) {
			short[] a = exits[i].area;
			g.setColor(0xffff00);
			g.drawRect(a[0], a[1], a[2], a[3]);
			Tools.drawFontWithShadow(g, exits[i].name, a[0] + a[2] / 2, a[1], 0xffffff, 0x000000,
					Graphics.HCENTER | Graphics.BOTTOM);
		}
		GameData.getSceneChangeLib();
		int index = GameData.getChangeSceneNumberIndex(GameData.sceneNum);
		short[][] pos = index < 0 ? null : GameData.allScenefirstRolePosDir[index];
		for (int i = 0; pos != null && i < pos.length; i++) {
			Tools.drawFontWithShadow(g, "入口" + (i + 1), pos[i][0], pos[i][1], 0x00ff00, 0x000000,
					Graphics.HCENTER | Graphics.BOTTOM);
		}
	}
}
