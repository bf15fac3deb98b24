import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Walking keys and the scene scripts of /bin/s1e.txt, s2e.txt and s19e.txt, driven through the
 * game's keys. Each test starts a new game in the town (scene 1).
 */
public class ScriptTest {
	private static final int DOWN = -2, RIGHT = -4, FIRE = -5, LSK = -6, RSK = -7;

	interface Cond {
		boolean ok();
	}

	@BeforeClass
	public static void boot() {
		Emulator.boot();
	}

	@Test
	public void heroWalksWithKeys() {
		Game game = Emulator.newGame();
		MySprite hero = lead(240, 208, 0);
		int windowX = game.windowX;
		Emulator.hold(RIGHT, 600);
		assertTrue("key", hero.xPosition > 250);
		assertTrue("the camera follows", game.windowX > windowX);
		// A second key pressed and let go while the first is held: the first walks on.
		SceneCanvas.self.keyPressed(RIGHT);
		Emulator.press(DOWN);
		int x = hero.xPosition;
		Emulator.sleep(300);
		SceneCanvas.self.keyReleased(RIGHT);
		assertTrue("still held", hero.xPosition > x);
	}

	@Test
	public void elderGivesATaskOnAChoiceTheBossEndsItAndEachEndingScrolls() {
		final Game game = Emulator.newGame();
		final EventManager em = game.eventManager;
		em.nextScript(3, 24); // nothing waits: ignored, and not kept for the next chat

		talk(10);
		until(new Cond() { public boolean ok() { return game.inChating && game.chatBoard.state == Chat.STATE_CHAT; } });
		em.nextScript(2, 11); // a walk ending does not close a chat
		frames(12);
		assertTrue("the chat still waits", game.inChating && game.chatBoard.state == Chat.STATE_CHAT);
		closeChat(); // the script resumes with the choice box
		until(new Cond() { public boolean ok() { return game.inChating && game.chatBoard.state == Chat.STATE_CHOOSE; } });
		Emulator.press(DOWN); // "不了": the other branch, the event stays open
		Emulator.press(FIRE);
		nextChat();
		Emulator.waitWalk(game, 20000);
		assertTrue(Task.isHaveTask(GameData.tasks, 1) < 0);
		assertFalse(Tools.intArrContain(GameData.finishedEvent, 101));

		talk(10);
		nextChat();
		until(new Cond() { public boolean ok() { return game.inChating && game.chatBoard.state == Chat.STATE_CHOOSE; } });
		Emulator.press(FIRE); // "愿意"
		nextChat();
		until(new Cond() { public boolean ok() { return game.gameState == Game.GAME_STATUS; } });
		assertEquals(SystemPan.OP_TASK_VIEW, SystemPan.opState); // panel 7
		Emulator.press(RSK);
		Emulator.press(RSK);
		Emulator.waitWalk(game, 20000);
		assertTrue(Tools.intArrContain(GameData.finishedEvent, 101));
		assertTrue(Task.isHaveTask(GameData.tasks, 1) >= 0);

		// The boss beaten in the wilds, Game completes the task and its ending scrolls.
		synchronized (SceneCanvas.self) {
			game.changeScene((short) 2, (byte) 1);
		}
		Emulator.waitWalk(game, 20000);
		int fieldMoney = GameData.money;
		lead(352, 208, 3); // into the boss's area
		until(new Cond() { public boolean ok() { return game.inChating; } });
		closeChat();
		until(new Cond() { public boolean ok() { return game.battle != null && game.battle.loaded; } });
		assertEquals(3, game.battle.enemyIds[0]);
		assertTrue(game.eventManager.storyBattle);
		synchronized (SceneCanvas.self) {
			game.battle.win();
		}
		until(new Cond() { public boolean ok() {
			Emulator.press(FIRE);
			return game.state == Game.STATE_ENDING;
		} });
		assertTrue(Tools.intArrContain(GameData.finishedEvent, 201));
		assertTrue(Tools.intArrContain(GameData.killedBossRoleId, 14));
		assertEquals(2, GameData.phase);
		assertTrue(GameData.money >= fieldMoney + 500);
		until(new Cond() { public boolean ok() {
			Emulator.press(FIRE);
			return game.state == Game.STATE_GAMEING;
		} });
		// Back in town, the elder gives its award.
		synchronized (SceneCanvas.self) {
			game.changeScene((short) 1, (byte) 1);
		}
		Emulator.waitWalk(game, 20000);
		// Game first reports what the boss completed (the task, achievements), a note each.
		until(new Cond() { public boolean ok() {
			if (SceneCanvas.self.showMeg) {
				Emulator.press(FIRE);
			}
			return !SceneCanvas.self.showMeg && !completionUnreported();
		} });
		int money = GameData.money;
		talk(10);
		until(new Cond() { public boolean ok() { return SceneCanvas.self.showMeg; } });
		assertTrue("the award", GameData.money > money);
		until(new Cond() { public boolean ok() {
			if (SceneCanvas.self.showMeg) {
				Emulator.press(FIRE); // pages through the award, then closes it
			}
			return game.inChating && !SceneCanvas.self.showMeg;
		} });
		frames(12);
		assertFalse("the event waits for its last talk", Tools.intArrContain(GameData.finishedEvent, 102));
		closeChat();
		until(new Cond() { public boolean ok() { return game.state == Game.STATE_ENDING; } });
		assertTrue(Tools.intArrContain(GameData.finishedEvent, 102));
		assertTrue(Tools.intArrContain(Task.finishedTaskNums, 1));
		// The final ending: its story scrolls afresh (a key only speeds it), then back to the
		// title with the game's data cleared.
		Emulator.press(FIRE);
		assertEquals("the story scrolls", Game.STATE_ENDING, game.state);
		until(new Cond() { public boolean ok() {
			Emulator.press(FIRE);
			return SceneCanvas.state == SceneCanvas.STATE_MENU;
		} });
		assertNull(GameData.teamRoles);
		Emulator.waitForMenu(10000, true);
	}

	@Test
	public void shopkeeperGivesTheBanditTaskAndPaysItsAwardOnceDone() {
		final Game game = Emulator.newGame();
		askShopkeeperForNews(game);
		assertTrue(Task.isHaveTask(GameData.tasks, 2) >= 0);

		// Two bandits felled (Battle counts each), Game completes the task.
		Task.updataKillEnemyAmount((short) 1);
		Task.updataKillEnemyAmount((short) 1);
		until(new Cond() { public boolean ok() { return SceneCanvas.self.showMeg; } });
		Emulator.press(FIRE);
		int money = GameData.money;
		int swords = bestSwords();
		askShopkeeperForNews(game);
		assertEquals(money + 50, GameData.money);
		assertEquals("the award's sword in its style", swords + 1, bestSwords());
		assertTrue(Tools.intArrContain(Task.finishedTaskNums, 2));
	}

	/** True while a task is complete and Game has yet to report it (every 10th walking frame). */
	private static boolean completionUnreported() {
		for (int i = 0; GameData.tasks != null && i < GameData.tasks.length; i++) {
			if (GameData.tasks[i].state == 1 && GameData.tasks[i].isComplete()) {
				return true;
			}
		}
		return false;
	}

	/** Swords (equipment 1) of rank 3 in the bag. */
	private static int bestSwords() {
		int n = 0;
		for (int i = 0; GameData.realEquipInBag[0] != null && i < GameData.realEquipInBag[0].length; i++) {
			n += GameData.realEquipInBag[0][i].number == 1 && GameData.realEquipInBag[0][i].eqRank == 3 ? 1 : 0;
		}
		return n;
	}

	private static void askShopkeeperForNews(final Game game) {
		talk(11);
		nextChat();
		until(new Cond() { public boolean ok() { return game.inChating && game.chatBoard.state == Chat.STATE_CHOOSE; } });
		Emulator.press(DOWN); // 打听消息
		Emulator.press(DOWN);
		Emulator.press(DOWN);
		Emulator.press(DOWN);
		Emulator.press(FIRE);
		closeAll(game);
	}

	@Test
	public void townShopSmithAndCompanion() {
		final Game game = Emulator.newGame();
		int money = GameData.money;
		talk(11);
		nextChat();
		until(new Cond() { public boolean ok() { return game.inChating && game.chatBoard.state == Chat.STATE_CHOOSE; } });
		Emulator.press(FIRE); // 买道具
		until(new Cond() { public boolean ok() { return game.gameState == Game.GAME_SHOP; } });
		Emulator.press(FIRE); // the first goods, one piece
		Emulator.press(FIRE);
		until(new Cond() { public boolean ok() { return !SceneCanvas.self.showAlert; } });
		assertTrue("bought", GameData.money < money);
		Emulator.press(RSK); // the shop closes, the shopkeeper says goodbye
		closeAll(game);

		money = GameData.money;
		int items = GameData.getItemCount(1);
		talk(11);
		nextChat();
		until(new Cond() { public boolean ok() { return game.inChating && game.chatBoard.state == Chat.STATE_CHOOSE; } });
		Emulator.press(DOWN);
		Emulator.press(FIRE); // 卖道具
		until(new Cond() { public boolean ok() { return game.gameState == Game.GAME_SHOP; } });
		Emulator.press(FIRE); // the first row of the bag, item 1, one piece
		Emulator.press(FIRE);
		assertEquals(items - 1, GameData.getItemCount(1));
		assertEquals(money + 10, GameData.money); // its sell price
		until(new Cond() { public boolean ok() { return !SceneCanvas.self.showAlert; } });
		Emulator.press(RSK);
		closeAll(game);

		talk(12);
		until(new Cond() { public boolean ok() { return SceneCanvas.self.showMeg; } });
		Emulator.press(LSK); // yes
		until(new Cond() { public boolean ok() { return game.gameState == Game.GAME_UP_EQUIP; } });
		Emulator.press(RSK);
		closeAll(game);

		talk(2);
		closeAll(game);
		assertEquals(2, GameData.teamRoles.length);
		assertNotNull(game.getTeamMemberRole((short) 2));
		assertEquals(Game.GAME_WALK, game.gameState);
	}

	@Test
	public void exitLeadsToTheFieldWhereMapViewAndDebugViewShowTheWayBack() {
		Game game = Emulator.newGame();
		lead(440, 208, 3);
		Emulator.hold(RIGHT, 400);
		until(new Cond() { public boolean ok() { return GameData.sceneNum == 2; } });
		Emulator.waitWalk(game, 20000);
		assertEquals(40, lead().xPosition);
		assertEquals(208, lead().yPosition);

		// The window is at (0, 48): the exit back to the town (0,192,16,32) has its right edge
		// at screen x 16, from y 144 to 176.
		Emulator.press(55); // '7'
		assertTrue(Config.freeScroll);
		screenShows(16, 160, 0xffff00);
		// A touch player leaves the map view by the 7 sign at the bottom of the screen.
		until(new Cond() { public boolean ok() { return MyTools.touchAreaOf7 != null; } });
		short[] seven = MyTools.touchAreaOf7;
		SceneCanvas.self.pointerPressed(seven[0] + seven[2] / 2, seven[1] + seven[3] / 2);
		SceneCanvas.self.pointerReleased(seven[0] + seven[2] / 2, seven[1] + seven[3] / 2);
		assertFalse(Config.freeScroll);

		Config.debug = true;
		try {
			screenShows(16, 160, 0x0000ff); // the exit among the event areas
			screenShows(160, 60, 0xff0000); // the rock's block, 160,96,32,32
		} finally {
			Config.debug = false;
		}
	}

	@Test
	public void menuAndSetupPageOpenFromTheHud() {
		final Game game = Emulator.newGame();
		until(new Cond() { public boolean ok() { return Game.button05 != null && Game.shopButton != null; } });
		game.pointerPressed(Game.statueButtonPosX + 2, Game.statueButtonPosY + 2);
		assertEquals(SystemPan.OP_CHOOSEMENU, SystemPan.opState);
		Emulator.press(RSK);
		Emulator.waitWalk(game, 20000);
		game.pointerPressed(Game.shopButtonPosX + 2, Game.shopButtonPosY + 2);
		assertEquals(SystemPan.OP_SETUP_CHOOSE, SystemPan.opState);
		Emulator.press(RSK);
		Emulator.waitWalk(game, 20000);
	}

	@Test
	public void storyGateAndFlightAreRefusedByBillingThenFlightIsBoughtForStonesAndWorks() {
		final Game game = Emulator.newGame();
		talk(13);
		closeAll(game); // pays, is refused, hears "请回吧"
		assertFalse(Tools.intArrContain(SmsPan.payedEvent, 1));
		assertFalse(Tools.intArrContain(GameData.finishedEvent, 105));

		synchronized (SceneCanvas.self) {
			game.changeScene((short) 2, (byte) 1); // the town allows no flying
		}
		Emulator.waitWalk(game, 20000);
		Emulator.press(57); // '9': flight not bought, the offer
		assertEquals(Game.GAME_SMSBOARD, game.gameState);
		Emulator.press(FIRE);
		Emulator.waitWalk(game, 20000);
		assertFalse(Game.inTaroma);

		// 灵霄宝阁 on the setup page sells it for spirit stones.
		GameData.money_YuanBao = 100; // as if the stones had been bought
		try {
			keys(RSK, DOWN, DOWN, DOWN, DOWN, FIRE, DOWN, DOWN, DOWN, FIRE); // 变身仙术
			until(new Cond() { public boolean ok() {
				Emulator.press(FIRE); // through its note, then buys
				return SmsPan.buyFlyTimes == 1;
			} });
			assertEquals(0, GameData.money_YuanBao);
			keys(RSK, RSK, RSK);
			Emulator.waitWalk(game, 20000);
			Emulator.press(57);
			assertTrue(Game.inTaroma);
			until(new Cond() { public boolean ok() { return !Game.isChangeFlying; } });
			Emulator.press(57);
			until(new Cond() { public boolean ok() { return !Game.inTaroma; } });
		} finally {
			SmsPan.buyFlyTimes = 0;
			SmsPan.savePayData();
		}
	}

	@Test
	public void paidStoryGateLeadsToTheSecretRealmWhoseCutsceneReturnsToTown() {
		final Game game = Emulator.newGame();
		GameData.killedBossRoleId = new short[] { 14 };
		SmsPan.payedEvent = new short[] { 1 }; // as if the gate had been paid
		try {
			talk(13);
			until(new Cond() { public boolean ok() {
				if (game.inChating) {
					Emulator.press(FIRE);
				}
				return GameData.sceneNum == 19;
			} });
		} finally {
			SmsPan.payedEvent = null;
		}
		assertTrue(GameData.artifacts[0].isHave);
		until(new Cond() { public boolean ok() {
			if (game.state == Game.STATE_CHAPTER) {
				Emulator.press(RSK);
			}
			return GameData.sceneNum == 1 && game.inChating; // the special auto event back in town
		} });
		closeAll(game);
		assertTrue(Tools.intArrContain(GameData.finishedEvent, 1901));
		assertFalse(Tools.intArrContain(GameData.killedBossRoleId, 14));
		assertFalse(game.customFocus);
	}

	// ------------------------------------------------------------------

	private static MySprite lead() {
		return GameData.teamRoles[GameData.firstRoleIndex];
	}

	private static MySprite lead(int x, int y, int dir) {
		MySprite hero = lead();
		synchronized (SceneCanvas.self) {
			hero.setPosition(x, y);
			hero.changeDirect(dir);
			hero.initFollowCoord();
		}
		return hero;
	}

	/** Stands below NPC id, facing it, and presses OK until its event runs. */
	private static void talk(int id) {
		final Game game = SceneCanvas.self.game;
		MySprite npc = game.getSprite((short) id);
		lead(npc.xPosition, npc.yPosition + 10, 1);
		until(new Cond() { public boolean ok() { return game.inChatArea; } });
		Emulator.press(FIRE);
		until(new Cond() { public boolean ok() { return game.eventManager.inEventAutoPlay; } });
	}

	/** Waits for the next chat of the script, then reads it to its end. */
	private static void nextChat() {
		final Game game = SceneCanvas.self.game;
		until(new Cond() { public boolean ok() { return game.inChating && game.chatBoard.state == Chat.STATE_CHAT; } });
		closeChat();
	}

	/** Presses OK until the chat board is gone. */
	private static void closeChat() {
		final Game game = SceneCanvas.self.game;
		until(new Cond() { public boolean ok() {
			Emulator.press(FIRE);
			return !game.inChating;
		} });
	}

	/** Presses OK through chats and messages until the event has ended. */
	private static void closeAll(final Game game) {
		until(new Cond() { public boolean ok() {
			synchronized (SceneCanvas.self) {
				// Never once the event is over: OK would start it again.
				if ((game.inChating || SceneCanvas.self.showMeg) && !SceneCanvas.self.showAlert) {
					Emulator.press(FIRE);
				}
			}
			return Emulator.walking(game);
		} });
	}

	/** Presses the raw key codes in turn, each in a frame of its own. */
	private static void keys(int... codes) {
		for (int i = 0; i < codes.length; i++) {
			Emulator.press(codes[i]);
			frames(1);
		}
	}

	/** Lets at least n frames of the game pass. */
	private static void frames(final int n) {
		final int[] seen = { 0, SceneCanvas.self.threadStep };
		until(new Cond() { public boolean ok() {
			if (SceneCanvas.self.threadStep != seen[1]) {
				seen[0]++;
				seen[1] = SceneCanvas.self.threadStep;
			}
			return seen[0] >= n;
		} });
	}

	/** Waits until the game's screen shows colour at (x, y), read between two frames. */
	private static void screenShows(final int x, final int y, final int colour) {
		until(new Cond() { public boolean ok() {
			synchronized (SceneCanvas.self) {
				return Emulator.pixel(SceneCanvas.self.gameScreenImg, x, y) == colour;
			}
		} });
	}

	private static void until(Cond c) {
		long end = System.currentTimeMillis() + 20000;
		while (!c.ok()) {
			if (System.currentTimeMillis() > end) {
				Game g = SceneCanvas.self.game;
				throw new IllegalStateException("timed out in scene " + GameData.sceneNum + ", game state " + g.state + "/"
						+ g.gameState + ", chat " + g.inChating + ", message " + SceneCanvas.self.showMeg + ", event "
						+ (g.eventManager.eventObj == null ? "none" : "" + g.eventManager.eventObj.id));
			}
			Emulator.sleep(60);
		}
	}
}
