import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game's data and saving: a new game (chapter 1, then the start scene with the team), the
 * item bag's rules, and a save to slot 0 that a load from the menu gives back.
 */
public class GameDataTest {

	@BeforeClass
	public static void boot() {
		Emulator.boot();
	}

	@Test
	public void newGameShowsChapterOneThenTheStartScene() {
		Game game = newGameInTown();
		assertEquals(1, GameData.sceneNum);
		MySprite lead = GameData.teamRoles[GameData.firstRoleIndex];
		assertEquals(1, GameData.teamRoles.length);
		assertEquals(1, lead.id);
		assertEquals(MySprite.SPTYPE_MAINROLE, lead.spriteType);
		// Entrance 1 of scene 1 (the chapter's nextScene 1,1,1).
		assertEquals(240, lead.xPosition);
		assertEquals(320, lead.yPosition);
		assertTrue(lead.statusData[MySprite.STATUS_HP] > 0);
		assertEquals(lead.getShowTotalHPMax(), lead.statusData[MySprite.STATUS_HP]);
		assertEquals(0, GameData.defaultChapter);
		assertTrue("scene music", GameData.gameMusic.endsWith("scene1.mid"));
		// The achievement tasks (types 3 to 5) are in the list from the start.
		assertEquals(3, GameData.tasks.length);
		assertTrue(game.spriteLayer != null);
	}

	@Test
	public void itemBagStacksAndFreesSlots() {
		toTitle();
		GameData.addTeamRole(1);
		GameData.addItem(1, 2);
		GameData.addItem(2, 1);
		GameData.addItem(1, 3);
		assertEquals("a stack takes one slot", 2, GameData.getItemSum());
		assertEquals(5, GameData.getItemCount(1));
		GameData.removeItem(1, 4);
		assertEquals(1, GameData.getItemCount(1));
		GameData.removeItem(1, 1);
		assertEquals("an empty stack frees its slot", 1, GameData.getItemSum());
		assertEquals(0, GameData.getItemCount(1));
		GameData.addItem(2, 5);
		GameData.removeItem(2);
		assertNull("the whole stack is gone", GameData.teamItems);
		// Using an item takes one and refuses when nobody needs it.
		MySprite[] team = { GameData.teamRoles[0] };
		GameData.addItem(1, 1);
		assertEquals("生命已满，无需使用", GameData.isAllowUseItem(team, 1));
		team[0].statusData[MySprite.STATUS_HP] = 1;
		assertNull(GameData.isAllowUseItem(team, 1));
		GameData.useItem(team, 1, false);
		assertEquals(101, team[0].statusData[MySprite.STATUS_HP]);
		assertEquals(0, GameData.getItemSum());
		assertEquals("", GameData.isAllowUseItem(team, 1));
	}

	@Test
	public void saveThenLoadFromTheMenuGivesTheGameBack() {
		newGameInTown();
		MySprite lead = GameData.teamRoles[GameData.firstRoleIndex];
		synchronized (SceneCanvas.self) {
			GameData.addTeamRole(2);
			lead.setPosition(200, 250);
			lead.changeDirect(2);
			GameData.money = 1234;
			GameData.addItem(2, 4);
			GameData.addEquipToBag(5, 2);
			Task.addTask(1);
			GameData.addFinishedEvent(101);
			lead.statusData[MySprite.STATUS_LV] = 3;
		}
		short[][] items = GameData.teamItems;
		int equipSum = GameData.getEquipSum();
		int weaponId = lead.equip[0].id;
		GameData.save(0);
		assertTrue(GameData.rmsInfo[0].startsWith("青石小镇 3级"));

		toTitle();
		Main.self.iscontinueGame = true;
		Main.self.loadIndex = 0;
		Main.self.continueGame();
		Game game = SceneCanvas.self.game;
		waitWalk(game);

		assertEquals(1, GameData.sceneNum);
		assertEquals(2, GameData.teamRoles.length);
		assertEquals(2, GameData.teamRoles[1].id);
		lead = GameData.teamRoles[GameData.firstRoleIndex];
		assertEquals(1, lead.id);
		assertEquals(3, lead.statusData[MySprite.STATUS_LV]);
		assertEquals(200, lead.xPosition);
		assertEquals(250, lead.yPosition);
		assertEquals(weaponId, lead.equip[0].id);
		assertTrue("new pieces get new ids", Equip.maxId > weaponId);
		assertEquals(1234, GameData.money);
		for (int i = 0; i < items.length; i++) {
			assertArrayEquals(items[i], GameData.teamItems[i]);
		}
		assertEquals(equipSum, GameData.getEquipSum());
		assertEquals(1, GameData.tasks[0].number);
		assertEquals(Task.STATE_DOING, GameData.tasks[0].state);
		assertTrue(Tools.intArrContain(GameData.finishedEvent, 101));
		assertEquals(2, GameData.roleDatas.length);
	}

	/** A new game from a cleared state (as after "back to title"), through chapter 1, walking. */
	private static Game newGameInTown() {
		toTitle();
		synchronized (SceneCanvas.self) {
			Main.self.isnewGame = true;
			Main.self.newGame();
		}
		Game game = SceneCanvas.self.game;
		long end = System.currentTimeMillis() + 20000;
		while (game.chapter == null || game.state != Game.STATE_CHAPTER || game.fadeeffect.inFading()) {
			assertTrue("chapter 1 shown", System.currentTimeMillis() < end);
			Emulator.sleep(20);
		}
		Emulator.press(-7);
		waitWalk(game);
		return game;
	}

	/** Back to the title, as the system panel's "返回标题" does. */
	private static void toTitle() {
		synchronized (SceneCanvas.self) {
			GameData.clearAllData();
			Main.self.showMenu();
		}
		Emulator.waitForMenu(10000, true);
	}

	private static void waitWalk(Game game) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			synchronized (SceneCanvas.self) {
				if (game.state == Game.STATE_GAMEING && game.gameState == Game.GAME_WALK
						&& !game.fadeeffect.inFading() && game.eventManager != null) {
					return;
				}
			}
			assertTrue("walking, game state " + game.state, System.currentTimeMillis() < end);
			Emulator.sleep(20);
		}
	}
}
