import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game's data and saving, driven through the running game's keys: back to the title and a new
 * game (chapter 1, then the start scene with the team), the item bag's rules, the system panel's
 * pages, a save to slot 0 that a load gives back, the setup page's purchases, the equipment
 * upgrade and the cheat code.
 */
public class GameDataTest {
	private static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, LSK = -6, RSK = -7;

	@BeforeClass
	public static void boot() {
		Emulator.boot();
	}

	@Test
	public void backToTitleThenANewGameShowsChapterOneAgainThenTheStartScene() {
		Game game = Emulator.newGame();
		keys(RSK, UP, FIRE, LSK); // the setup page, its last entry "返回标题", yes
		assertEquals(SceneCanvas.STATE_MENU, SceneCanvas.state);
		assertNull(GameData.teamRoles);
		Emulator.waitForMenu(10000, true);

		synchronized (SceneCanvas.self) {
			Main.self.isnewGame = true;
			Main.self.newGame();
		}
		game = SceneCanvas.self.game;
		long end = System.currentTimeMillis() + 20000;
		while (game.state != Game.STATE_CHAPTER || game.fadeeffect.inFading()) {
			assertTrue("chapter 1 shown, game state " + game.state, System.currentTimeMillis() < end);
			Emulator.sleep(20);
		}
		assertTrue(game.chapter != null);
		// The title "第一章" at titleY 100, on the black background (the text below starts at the bottom).
		Emulator.sleep(100);
		int[] title = new int[240 * 16];
		synchronized (SceneCanvas.self) {
			SceneCanvas.self.gameScreenImg.getRGB(title, 0, 240, 0, 100, 240, 16);
		}
		int dots = 0;
		for (int i = 0; i < title.length; i++) {
			dots += (title[i] & 0xffffff) != 0 ? 1 : 0;
		}
		assertTrue(dots > 0);
		Emulator.press(RSK); // skips the chapter
		Emulator.waitWalk(game, 30000);
		assertEquals(0, GameData.defaultChapter);
		assertEquals(1, GameData.sceneNum);
		assertEquals(1, GameData.teamRoles.length);
		MySprite lead = GameData.teamRoles[GameData.firstRoleIndex];
		assertEquals(1, lead.id);
		assertEquals(MySprite.SPTYPE_MAINROLE, lead.spriteType);
		assertEquals(240, lead.xPosition); // entrance 1 of scene 1
		assertEquals(320, lead.yPosition);
		assertEquals(lead.getShowTotalHPMax(), lead.statusData[MySprite.STATUS_HP]);
		assertEquals(500, GameData.money);
		assertEquals(5, GameData.getItemSum());
		assertEquals(2, GameData.getEquipSum());
		assertEquals(3, GameData.tasks.length); // the achievements (types 3 to 5)
		assertTrue(GameData.gameMusic.endsWith("scene1.mid"));
	}

	@Test
	public void systemPanelPagesActOnTheTeam() {
		Game game = Emulator.newGame();
		MySprite lead = GameData.teamRoles[0];
		Emulator.press(LSK);
		assertEquals(SystemPan.OP_CHOOSEMENU, SystemPan.opState);

		// 状态, then its meridians: point 8 (up from 1) costs 10 修为.
		keys(FIRE, FIRE, UP, FIRE, FIRE, LSK);
		assertEquals(1, lead.nadis[1].level);
		assertEquals(10, lead.statusData[MySprite.STATUS_latent]);
		keys(RSK);

		// 武功: the first skill of the tree goes up a level for a skill point.
		keys(DOWN, FIRE, FIRE, FIRE, FIRE, LSK);
		assertEquals(1, lead.skill[0].level);
		assertEquals(1, lead.statusData[MySprite.STATUS_knack]);
		back(game);

		// 装备: the weapon is taken off into the bag.
		keys(DOWN, FIRE, FIRE, DOWN, FIRE);
		assertNull(lead.equip[0]);
		assertEquals(3, GameData.getEquipSum());
		back(game);

		// 物品: a healing potion on the lead.
		lead.statusData[MySprite.STATUS_HP] = 5;
		keys(DOWN, FIRE, FIRE, FIRE, FIRE, FIRE);
		assertEquals(105, lead.statusData[MySprite.STATUS_HP]);
		assertEquals(2, GameData.getItemCount(1));
		back(game);

		// 神器: the first one bought for 300 silver, its note read, then worn by the lead.
		keys(DOWN, FIRE, FIRE, LSK);
		assertTrue(GameData.artifacts[0].isHave);
		assertEquals(200, GameData.money);
		assertTrue("the purchase note", SceneCanvas.self.showMeg);
		keys(FIRE, FIRE, FIRE);
		assertEquals(1, GameData.artifacts[0].roleId);
		// Back to the list: the third is offered by SMS, which the billing stand-in refuses.
		keys(RSK, DOWN, DOWN);
		Emulator.press(FIRE);
		assertEquals(Game.GAME_SMSBOARD, game.gameState);
		assertTrue(Emulator.waitForAlert(2000)); // "购买失败"
		assertFalse(GameData.artifacts[2].isHave);
		back(game);

		// 任务 shows the details of a task; 战绩 opens on the achievements.
		Task.addTask(1);
		keys(DOWN, FIRE, FIRE);
		assertEquals(SystemPan.OP_TASK_VIEW, SystemPan.opState);
		assertEquals(SystemPan.view_taskConfirm, SystemPan.viewTag); // the details
		back(game);
		keys(DOWN, FIRE);
		assertEquals(SystemPan.OP_success, SystemPan.opState);
	}

	@Test
	public void skillBookIsListedUnderSpecialAndTeachesItsSkill() {
		Game game = Emulator.newGame();
		MySprite lead = GameData.teamRoles[0];
		Emulator.press(LSK);
		// 物品, its third tab 特殊 (type-4 items): the book of the new game alone.
		keys(DOWN, DOWN, DOWN, FIRE, RIGHT, RIGHT, FIRE);
		assertEquals(1, game.systemPan.specialPans.getSize());
		assertEquals(60, game.systemPan.specialPans.getSelectedItemId());
		back(game);
		// 武功: the skill right of the first one is not the lead's; the book teaches it and is used up.
		keys(UP, UP, FIRE, FIRE, RIGHT, FIRE, FIRE, LSK);
		assertTrue(GameData.haveSkill(lead.skill, 3) >= 0);
		assertEquals(0, GameData.getItemCount(60));
	}

	@Test
	public void levelLockedEquipmentIsWornByForceWhileChargesLast() {
		Game game = Emulator.newGame();
		MySprite lead = GameData.teamRoles[0];
		for (int i = 0; i < 3; i++) {
			GameData.addEquipToBag(8, 1); // belts for level 2; the lead is level 1
		}
		SmsPan.force_use_equip = 2; // as if bought (SMS 21)
		try {
			// 装备, the belt's slot, 穿上: the refusal offers to force it; yes, then no save.
			keys(LSK, DOWN, DOWN, FIRE);
			while (game.systemPan.equipIndex != 7) {
				keys(DOWN);
			}
			keys(FIRE, FIRE, FIRE, LSK, RSK);
			Equip first = lead.equip[7];
			assertEquals(8, first.number);
			assertEquals(1, SmsPan.force_use_equip);
			back(game);

			// 物品's equipment tab, a locked belt, 装备 on the lead: forced the same way.
			keys(DOWN, FIRE, RIGHT, FIRE);
			selectLockedBelt(game);
			keys(FIRE, FIRE, FIRE, LSK, RSK);
			assertTrue(lead.equip[7] != first);
			assertEquals(0, SmsPan.force_use_equip);

			// No charge left: the refusal is a note only.
			Equip worn = lead.equip[7];
			selectLockedBelt(game);
			keys(FIRE, FIRE, FIRE);
			assertTrue(SceneCanvas.self.showMeg);
			keys(FIRE);
			assertTrue(lead.equip[7] == worn);
			back(game);
		} finally {
			SmsPan.force_use_equip = 0;
			SmsPan.savePayData();
		}
	}

	/** Moves down the bag's equipment list to a belt that still has its level condition. */
	private static void selectLockedBelt(Game game) {
		for (int i = 0; i < 10; i++) {
			Equip e = GameData.getEquip(game.systemPan.goodsEquipPans.getSelectedItemId());
			if (e != null && e.number == 8 && e.haveCondition) {
				return;
			}
			keys(DOWN);
		}
		throw new IllegalStateException("no locked belt in the bag");
	}

	@Test
	public void saveOnTheSetupPageThenLoadGivesTheGameBack() {
		Game game = Emulator.newGame();
		MySprite lead = GameData.teamRoles[GameData.firstRoleIndex];
		Emulator.press(RSK); // the setup page
		synchronized (SceneCanvas.self) {
			GameData.addTeamRole(2);
			lead.setPosition(200, 250);
			lead.changeDirect(2);
			GameData.money = 777; // no achievement (silver 1000, level 2) is reached, none pops up
			GameData.addItem(2, 4);
			Equip.maxId = 1000; // ids of a long game
			GameData.addEquipToBag(5, 2);
			Task.addTask(1);
			GameData.addFinishedEvent(101);
			GameData.artifacts[1].isHave = true;
			GameData.artifacts[1].roleId = 2;
			lead.statusData[MySprite.STATUS_HP] = 42;
		}
		short[][] items = GameData.teamItems;
		int equipSum = GameData.getEquipSum();
		int weaponId = lead.equip[0].id;

		keys(FIRE, FIRE); // 储存记录, slot 1 (index 0)
		long end = System.currentTimeMillis() + 10000;
		while (!SceneCanvas.self.showMeg && System.currentTimeMillis() < end) {
			Emulator.sleep(20); // saving runs on the Loading thread
		}
		assertTrue(GameData.rmsInfo[0].startsWith("青石小镇 1级"));
		GameData.rmsInfo = null;
		GameData.updateRmsInfo(); // the title's slot list reads it back
		assertTrue(GameData.rmsInfo[0].startsWith("青石小镇 1级"));
		GameData.money = 1;
		Equip.maxId = 1; // as after a restart

		keys(FIRE, RSK, DOWN, FIRE, FIRE); // the message, back, 读取记录, slot 1
		game = SceneCanvas.self.game;
		Emulator.waitWalk(game, 30000);
		assertEquals(1, GameData.sceneNum);
		assertEquals(2, GameData.teamRoles.length);
		assertEquals(2, GameData.teamRoles[1].id);
		lead = GameData.teamRoles[GameData.firstRoleIndex];
		assertEquals(1, lead.id);
		assertEquals(42, lead.statusData[MySprite.STATUS_HP]);
		assertEquals(200, lead.xPosition);
		assertEquals(250, lead.yPosition);
		assertEquals(2, lead.currentDirect);
		assertEquals(weaponId, lead.equip[0].id);
		assertTrue("new pieces get new ids", Equip.maxId > 1000);
		assertEquals(777, GameData.money);
		for (int i = 0; i < items.length; i++) {
			assertArrayEquals(items[i], GameData.teamItems[i]);
		}
		assertEquals(equipSum, GameData.getEquipSum());
		assertEquals(1, GameData.tasks[0].number);
		assertEquals(Task.STATE_DOING, GameData.tasks[0].state);
		assertTrue(Tools.intArrContain(GameData.finishedEvent, 101));
		assertEquals(2, GameData.artifacts[1].roleId);
		assertEquals(2, GameData.roleDatas.length);
	}

	@Test
	public void setupPageShowsHelpSpendsStonesAndSmsIsRefused() {
		Game game = Emulator.newGame();
		int paid = SmsPan.payedTotal;

		// 游戏帮助 (up from the first entry, past 返回标题): the first topic of help.txt.
		keys(RSK, UP, UP, FIRE, FIRE);
		assertEquals(SystemPan.view_setup_help, SystemPan.viewTag);
		assertTrue(game.systemPan.helpText != null);
		back(game);

		// 礼包奖励: nothing paid, nothing given.
		keys(RSK, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE, FIRE, FIRE);
		assertEquals(Game.GAME_GIFT, game.gameState);
		assertTrue(SceneCanvas.self.showMeg); // "抱歉！您的消费未达到该奖励"
		assertEquals(500, GameData.money);
		back(game);

		// 灵霄宝阁: 1000 silver for 10 spirit stones.
		keys(RSK, DOWN, DOWN, DOWN, DOWN, FIRE, DOWN, FIRE, FIRE);
		assertEquals(1500, GameData.money);
		assertEquals(10, GameData.money_YuanBao);
		// Its last entry, the bag expansion, for 1000 silver.
		keys(RSK, DOWN, DOWN, DOWN, DOWN, FIRE, FIRE);
		assertEquals(500, GameData.money);
		assertEquals(GameData.itemMaxBoxSum, GameData.itemBoxSum);
		keys(RSK, RSK); // back to the setup page

		// 至尊专柜: 5000 silver by SMS reaches the billing stand-in, which refuses it.
		keys(UP, FIRE, FIRE);
		assertTrue(Emulator.waitForAlert(2000)); // "购买失败"
		assertEquals(500, GameData.money);
		assertEquals(paid, SmsPan.payedTotal);
		// The refusal leaves the purchase screen taking keys: back out to the setup page.
		while (SceneCanvas.self.showAlert) {
			Emulator.sleep(20);
		}
		keys(RSK);
		assertEquals(Game.GAME_STATUS, game.gameState);
	}

	@Test
	public void equipmentUpgradeTakesThreeStonesAndSilver() {
		Game game = Emulator.newGame();
		synchronized (SceneCanvas.self) {
			game.enterUpEQUIP("装备强化"); // as the smith's script does
		}
		// The piece, then a stone for each of the three stone rows, then the button.
		keys(FIRE, FIRE, DOWN, FIRE, FIRE, DOWN, FIRE, FIRE, DOWN, FIRE, FIRE, DOWN, FIRE, LSK);
		back(game); // the piece goes back to the bag
		assertEquals(0, GameData.getItemCount(3));
		assertEquals(470, GameData.money); // (level 0 + 3 stones) x 10 for a hat
		assertEquals(1, GameData.realEquipInBag[2][0].level);
	}

	@Test
	public void cheatCodeLeadsToScene19() {
		Game game = Emulator.newGame();
		try {
			SceneCanvas.self.pointerPressed(10, 10); // the top-left corner opens the form
			shown(SceneCanvas.self.textForm);
			Command ok = new Command("确定", Command.OK, 1);
			SceneCanvas.self.text.setString("abc");
			SceneCanvas.self.commandAction(ok, SceneCanvas.self.textForm);
			assertEquals("秘籍错误", SceneCanvas.self.noteAlert.getString());
			shown(SceneCanvas.self.noteAlert);
			shown(SceneCanvas.self.textForm); // back once the alert's time is up
			SceneCanvas.self.text.setString("moonic");
			SceneCanvas.self.commandAction(ok, SceneCanvas.self.textForm);
			assertEquals(19, GameData.sceneNum);
			assertTrue(Tools.intArrContain(GameData.finishedEvent, 1972));
			shown(SceneCanvas.self);
			long end = System.currentTimeMillis() + 20000;
			while (game.state != Game.STATE_GAMEING || game.fadeeffect.inFading()
					|| GameData.teamRoles[0].xPosition != 120) { // at its entrance
				assertTrue("scene 19 loaded", System.currentTimeMillis() < end);
				Emulator.sleep(20);
			}
		} finally {
			if (Main.disp.getCurrent() != SceneCanvas.self) {
				Main.disp.setCurrent(SceneCanvas.self); // the game runs only while the canvas is shown
			}
		}
	}

	/** Waits until the display shows d. */
	private static void shown(Displayable d) {
		long end = System.currentTimeMillis() + 5000;
		while (Main.disp.getCurrent() != d) {
			assertTrue("shown " + d + ", is " + Main.disp.getCurrent(), System.currentTimeMillis() < end);
			Emulator.sleep(20);
		}
	}

	/** Presses the raw key codes in turn, each in a frame of its own (some screens follow keys in paint). */
	private static void keys(int... codes) {
		for (int i = 0; i < codes.length; i++) {
			Emulator.press(codes[i]);
			int step = SceneCanvas.self.threadStep;
			long end = System.currentTimeMillis() + 1000;
			while (SceneCanvas.self.threadStep == step && System.currentTimeMillis() < end) {
				Emulator.sleep(5);
			}
		}
	}

	/** Closes messages and goes back until the panel's menu or the map. */
	private static void back(Game game) {
		long end = System.currentTimeMillis() + 5000;
		while (!(game.gameState == Game.GAME_STATUS && SystemPan.opState == SystemPan.OP_CHOOSEMENU)
				&& !Emulator.walking(game)) {
			assertTrue("back, game state " + game.gameState, System.currentTimeMillis() < end);
			if (!SceneCanvas.self.showAlert) { // a pausing alert holds the keys
				Emulator.press(SceneCanvas.self.showMeg ? FIRE : RSK);
			}
			Emulator.sleep(20);
		}
	}
}
