import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Fights through the game's own battle: started as a script does (Game.doBattle), played with
 * the keys, ended on the result screen. Each test starts a new game in the town.
 */
public class BattleTest {

	@BeforeClass
	public static void boot() {
		Emulator.boot();
	}

	@Test
	public void winGivesExpMoneyAndLevelAndCountsEachKillOnce() {
		Game game = inTown();
		MySprite lead = GameData.teamRoles[GameData.firstRoleIndex];
		short[] kill = killTask();
		int lv, money = GameData.money;
		synchronized (SceneCanvas.self) {
			lv = lead.statusData[0];
			lead.statusData[1] = lead.statusData[2] - 1;
		}
		String e = "" + kill[1];
		Battle battle = fight(game, new String[] { e, e });

		attackFirstEnemy(battle);
		waitState(battle, Battle.ST_COMMAND);
		assertFalse("one kill of two", task(kill[0]).isComplete());
		attackFirstEnemy(battle);
		waitState(battle, Battle.ST_RESULT);
		assertTrue("second kill counted", task(kill[0]).isComplete());

		int[] data = Enemy.enBaseDataArr[Enemy.getEnNumberIndex(kill[1])];
		int exp = 2 * data[Enemy.EN_EXP] * SmsPan.dbExp[2];
		exp += exp * Task.addValueOfSuccess(13) / 100;
		int prize = 2 * data[Enemy.EN_MONEY];
		assertEquals(lv + 1, lead.statusData[0]);
		assertEquals(exp - 1, lead.statusData[1]);
		assertEquals(Battle.getNextExp(lv + 1), lead.statusData[2]);
		assertEquals(money + prize + prize * Task.addValueOfSuccess(15) / 100, GameData.money);

		end(game);
		assertEquals(1, game.eventManager.battleResult);
		assertNull(lead.battleani);
		// Back on the map the kill task and the level achievement complete with their messages,
		// which are closed for the next test.
		long end = System.currentTimeMillis() + 10000;
		while (task(kill[0]).state != Task.STATE_Complete || System.currentTimeMillis() < end - 8000) {
			if (SceneCanvas.self.showMeg) {
				Emulator.press(-5);
			}
			assertTrue("kill task completed", System.currentTimeMillis() < end);
			Emulator.sleep(50);
		}
		waitWalk(game, 5000, true);
	}

	@Test
	public void lossEndsWithReviveRefusedAndTeamBackOnMap() {
		Game game = inTown();
		MySprite lead = GameData.teamRoles[GameData.firstRoleIndex];
		Battle battle = fight(game, new String[] { "3" });
		int money;
		synchronized (SceneCanvas.self) {
			money = GameData.money;
			lead.statusData[3] = 0;
		}
		waitState(battle, Battle.ST_RESULT);
		assertTrue("revive refused", SceneCanvas.self.showAlert);
		assertEquals(money - money / 10, GameData.money);

		end(game);
		assertEquals(-1, game.eventManager.battleResult);
		assertEquals(20, lead.statusData[3]);
	}

	// ------------------------------------------------------------------

	/** {task number, enemy number} of a kill task needing two kills, now accepted. */
	private static short[] killTask() {
		Task.readInitData();
		for (int i = 0; i < Task.numbers.length; i++) {
			short[][] c = Task.getCompleteConditions_Arr2(Task.numbers[i], 1);
			if (c != null && c[0][1] == 2) {
				synchronized (SceneCanvas.self) {
					Task.addTask(Task.numbers[i]);
				}
				return new short[] { Task.numbers[i], c[0][0] };
			}
		}
		throw new IllegalStateException("no task needing two kills in /bin/task.txt");
	}

	private static Task task(int num) {
		return GameData.tasks[Task.isHaveTask(GameData.tasks, (short) num)];
	}

	/** Starts a scripted fight and waits for its first command; enemies left with 1 HP and 1 attack. */
	private static Battle fight(Game game, String[] enemies) {
		synchronized (SceneCanvas.self) {
			game.doBattle(enemies, 0);
		}
		long end = System.currentTimeMillis() + 20000;
		while (game.battle == null || !game.battle.loaded) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("battle not loaded");
			}
			Emulator.sleep(20);
		}
		Battle battle = game.battle;
		synchronized (SceneCanvas.self) {
			assertEquals(enemies.length, battle.enemySprite.length);
			for (int i = 0; i < battle.enemySprite.length; i++) {
				battle.enemySprite[i].enemy.enBaseData[Enemy.EN_HP] = 1;
				battle.enemySprite[i].enemy.enBaseData[Enemy.EN_ATK] = 1;
			}
		}
		return battle;
	}

	/** FIRE on "attack", FIRE on the first living enemy. */
	private static void attackFirstEnemy(Battle battle) {
		Emulator.press(-5);
		assertEquals(Battle.ST_TARGET, battle.state);
		Emulator.press(-5);
	}

	private static void waitState(Battle battle, byte state) {
		long end = System.currentTimeMillis() + 20000;
		while (battle.state != state) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("battle state " + battle.state + ", not " + state);
			}
			Emulator.sleep(20);
		}
	}

	/** FIRE on the result (once the alert is gone) ends the battle on the map. */
	private static void end(Game game) {
		waitWalk(game, 5000, true);
		assertNull(game.battle);
		assertEquals(Game.GAME_WALK, game.gameState);
	}

	/** A new game, past chapter 1, walking in the town. */
	/** A new game, past chapter 1, walking in the town. */
	private static Game inTown() {
		synchronized (SceneCanvas.self) {
			Main.self.isnewGame = true;
			Main.self.newGame();
		}
		waitWalk(SceneCanvas.self.game, 30000, false);
		return SceneCanvas.self.game;
	}

	private static void waitWalk(Game game, long ms, boolean pressFire) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			synchronized (SceneCanvas.self) {
				if (game.state == Game.STATE_GAMEING && game.gameState == Game.GAME_WALK
						&& !game.fadeeffect.inFading() && !SceneCanvas.self.showMeg
						&& !SceneCanvas.self.showAlert && !game.eventManager.inEventAutoPlay) {
					return;
				}
			}
			if (game.state == Game.STATE_CHAPTER) {
				Emulator.press(-7);
			} else if (pressFire && !SceneCanvas.self.showAlert) {
				Emulator.press(-5);
			}
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("no walking, game state " + game.state + "/" + game.gameState);
			}
			Emulator.sleep(50);
		}
	}
}
