import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Fights through the game's own battle: started as a script does (Game.doBattle), by walking in
 * the field's encounter area or by touching its visible monster; played with the keys; ended on
 * the result screen. The billing stand-in refuses every paid offer. Each test starts a new game.
 */
public class BattleTest {
	private static final int DOWN = -2, FIRE = -5;

	@BeforeClass
	public static void boot() {
		Emulator.boot();
	}

	@Test
	public void fightWonBySkillItemAndAttackGivesExpMoneyLevelAndCountsEachKillOnce() {
		Game game = Emulator.newGame();
		MySprite lead = GameData.teamRoles[GameData.firstRoleIndex];
		short[] kill = killTask();
		int lv, money = GameData.money;
		synchronized (SceneCanvas.self) {
			lv = lead.statusData[0];
			lead.statusData[1] = lead.statusData[2] - 1;
		}
		String e = "" + kill[1];
		Battle battle = fight(game, new String[] { e, e });
		SmsPan.dbExp[2] = 3; // the bought experience multiplier
		try {
			Skill sk = lead.battleRealSkill[0];
			int mp = lead.statusData[5] - Skill.getMpOfUse(lead, sk.number, sk.level, (byte) 1);
			Emulator.press(DOWN);
			Emulator.press(FIRE); // skills
			Emulator.press(FIRE); // the first, 剑气斩: one enemy
			Emulator.press(FIRE); // the first enemy
			waitState(battle, Battle.ST_COMMAND);
			assertEquals(mp, lead.statusData[5]);
			assertEquals(1, living(battle));
			assertFalse("one kill of two", task(kill[0]).isComplete());

			int count = GameData.getItemCount(1);
			synchronized (SceneCanvas.self) {
				lead.statusData[3] = 10;
			}
			Emulator.press(DOWN);
			Emulator.press(DOWN);
			Emulator.press(FIRE); // items
			Emulator.press(FIRE); // the first, 金创药: one target
			Emulator.press(FIRE); // the lead
			waitState(battle, Battle.ST_COMMAND);
			assertEquals(count - 1, GameData.getItemCount(1));
			assertTrue(lead.statusData[3] > 10 + 50);

			attack(battle);
			waitState(battle, Battle.ST_RESULT);
			assertTrue("second kill counted", task(kill[0]).isComplete());
		} finally {
			SmsPan.dbExp[2] = 1;
		}

		int[] data = Enemy.enBaseDataArr[Enemy.getEnNumberIndex(kill[1])];
		int exp = 2 * data[Enemy.EN_EXP] * 3;
		exp += exp * Task.addValueOfSuccess(13) / 100;
		int prize = 2 * data[Enemy.EN_MONEY];
		assertEquals(lv + 1, lead.statusData[0]);
		assertEquals(exp - 1, lead.statusData[1]);
		assertEquals(Battle.getNextExp(lv + 1), lead.statusData[2]);
		assertEquals(money + prize + prize * Task.addValueOfSuccess(15) / 100, GameData.money);

		end(game);
		assertEquals(1, game.eventManager.battleResult);
		assertNull(lead.battleani);
	}

	@Test
	public void lossEndsWithReviveRefusedAndTeamBackOnMap() {
		Game game = Emulator.newGame();
		MySprite lead = GameData.teamRoles[GameData.firstRoleIndex];
		Battle battle = fight(game, new String[] { "3" });
		int money;
		synchronized (SceneCanvas.self) {
			money = GameData.money;
			lead.statusData[3] = 0;
		}
		waitState(battle, Battle.ST_RESULT);
		assertTrue("revive refused", Emulator.waitForAlert(2000));
		assertEquals(money - money / 10, GameData.money);

		end(game);
		assertEquals(-1, game.eventManager.battleResult);
		assertEquals(20, lead.statusData[3]);
	}

	@Test
	public void walkingInTheFieldMeetsTheAreasEnemies() {
		Game game = inField();
		MySprite lead = GameData.teamRoles[GameData.firstRoleIndex];
		synchronized (SceneCanvas.self) {
			lead.setPosition(240, 320); // inside the encounter area, away from the monster
			lead.initFollowCoord();
		}
		long end = System.currentTimeMillis() + 20000;
		for (int k = 0; game.battle == null; k++) {
			assertTrue("no encounter", System.currentTimeMillis() < end);
			Emulator.hold(k % 2 == 0 ? -3 : -4, 600); // left and right: the encounter countdown
		}
		Battle battle = loaded(game);
		for (int i = 0; i < battle.enemySprite.length; i++) {
			assertTrue(Tools.intArrContain(game.sceneEnemys[0], battle.enemySprite[i].id));
		}
		synchronized (SceneCanvas.self) {
			for (int i = 0; i < battle.enemySprite.length; i++) {
				battle.enemySprite[i].enemy.enBaseData[Enemy.EN_HP] = 0;
			}
		}
		waitState(battle, Battle.ST_RESULT);
		end(game);
		assertEquals(1, game.eventManager.battleResult);
		assertEquals(2, GameData.sceneNum);
	}

	@Test
	public void visibleMonsterFightRefusesTheLevelLimitThenTheMonsterIsGone() {
		Game game = inField();
		MySprite monster = null;
		for (int i = 0; i < game.spriteLayer.sprites.length; i++) {
			if (game.spriteLayer.sprites[i] instanceof MySprite && ((MySprite) game.spriteLayer.sprites[i]).spriteType == 3) {
				monster = (MySprite) game.spriteLayer.sprites[i];
			}
		}
		assertNotNull(monster);
		MySprite lead = GameData.teamRoles[GameData.firstRoleIndex];
		synchronized (SceneCanvas.self) {
			lead.setPosition(monster.xPosition, monster.yPosition);
			lead.initFollowCoord();
		}
		Battle battle = loaded(game);
		assertEquals(monster, game.sceneEnemySp);
		for (int i = 0; i < battle.enemySprite.length; i++) {
			assertTrue(Tools.intArrContain(monster.enemyNums, battle.enemySprite[i].id));
		}
		weaken(battle);

		int limit = SmsPan.lvLimit[SmsPan.isBuyLvLimit];
		int exp;
		synchronized (SceneCanvas.self) {
			lead.statusData[0] = limit;
			lead.statusData[1] = exp = lead.statusData[2];
		}
		while (battle.state != Battle.ST_RESULT) {
			attack(battle);
			waitState(battle, (byte) -1);
		}
		assertTrue("level limit refused", Emulator.waitForAlert(2000));
		assertEquals(limit, lead.statusData[0]);
		assertTrue(lead.statusData[1] > exp);

		end(game);
		assertNull(game.sceneEnemySp);
		for (int i = 0; i < game.spriteLayer.sprites.length; i++) {
			assertTrue("monster gone", game.spriteLayer.sprites[i] != monster);
		}
	}

	@Test
	public void skillEffectHitsAndTheTargetLosesItsTurns() {
		Game game = Emulator.newGame();
		MySprite lead = GameData.teamRoles[GameData.firstRoleIndex];
		Battle battle = fight(game, new String[] { "1" });
		MySprite enemy = battle.enemySprite[0];
		short ef = Skill.getEffectIndex(Skill.skSpArr[Skill.getSkNumberIndex(1)]); // 剑气斩's 定身
		short rate = Skill.skSpRateArr[ef][0];
		int hp;
		synchronized (SceneCanvas.self) {
			enemy.enemy.enBaseData[Enemy.EN_HP] = 1000;
			enemy.enemy.enBaseData[Enemy.EN_SPEED] = 0; // it acts after the lead
			lead.dodgeOff_temporary = -100; // its blows would land
			hp = lead.statusData[3];
		}
		Skill.skSpRateArr[ef][0] = 100; // the roll always succeeds
		try {
			Emulator.press(DOWN);
			Emulator.press(FIRE); // skills
			Emulator.press(FIRE); // the first, 剑气斩
			Emulator.press(FIRE); // the enemy
			waitState(battle, Battle.ST_COMMAND);
		} finally {
			Skill.skSpRateArr[ef][0] = rate;
		}
		assertEquals("the enemy did not act", hp, lead.statusData[3]);
		assertEquals("one round counted down", Skill.skSpDamageArr[ef][0] - 1, enemy.goAround_stop_act);
	}

	@Test
	public void boughtDoubleDropsDoubleTheDropChances() {
		Game game = Emulator.newGame();
		Battle battle = fight(game, new String[] { "1" });
		short[] eight = { 1, 1, 1, 1, 1, 1, 1, 1 }, half = { 50, 50, 50, 50, 50, 50, 50, 50 };
		int items, equips;
		synchronized (SceneCanvas.self) {
			items = GameData.getItemCount(1);
			equips = GameData.getEquipSum();
			Enemy en = battle.enemySprite[0].enemy;
			en.enIt = en.enEq = eight; // eight items 1 and eight pieces 1, each at 50 %
			en.enItRnd = en.enEqRnd = half;
		}
		SmsPan.dbCimelia[2] = 2; // purchase type 4, refused by the billing stand-in
		try {
			attack(battle);
			waitState(battle, Battle.ST_RESULT);
		} finally {
			SmsPan.dbCimelia[2] = 1;
		}
		assertEquals(items + 8, GameData.getItemCount(1));
		assertEquals(equips + 8, GameData.getEquipSum());
		end(game);
	}

	@Test
	public void giftRewardMultipliesADefenceBuff() {
		Game game = Emulator.newGame();
		MySprite lead = GameData.teamRoles[GameData.firstRoleIndex];
		synchronized (SceneCanvas.self) {
			GameData.addSkill(lead, 18); // 护体诀: defence for some rounds
		}
		Battle battle = fight(game, new String[] { "1" });
		SmsPan.add_atk_def = 4; // a gift pack's reward (function 2)
		try {
			Emulator.press(DOWN);
			Emulator.press(FIRE); // skills
			Emulator.press(DOWN);
			Emulator.press(DOWN);
			Emulator.press(FIRE); // the third, 护体诀: one member
			Emulator.press(FIRE); // the lead
			waitState(battle, Battle.ST_COMMAND);
			Skill sk = lead.battleRealSkill[2];
			assertEquals(4 * Skill.getTotalAssistant(lead, sk.number, sk.level), lead.defOff_temporary);
		} finally {
			SmsPan.add_atk_def = 1;
		}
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

	/** A new game moved to the field (scene 2). */
	private static Game inField() {
		Game game = Emulator.newGame();
		synchronized (SceneCanvas.self) {
			game.changeScene((short) 2, (byte) 1);
		}
		Emulator.waitWalk(game, 20000);
		return game;
	}

	/** Starts a scripted fight and waits for its first command; enemies left with 1 HP and 1 attack. */
	private static Battle fight(Game game, String[] enemies) {
		synchronized (SceneCanvas.self) {
			game.doBattle(enemies, 0);
		}
		Battle battle = loaded(game);
		assertEquals(enemies.length, battle.enemySprite.length);
		weaken(battle);
		return battle;
	}

	/** Waits for the battle to start and load. */
	private static Battle loaded(Game game) {
		long end = System.currentTimeMillis() + 20000;
		while (game.battle == null || !game.battle.loaded) {
			assertTrue("battle not loaded", System.currentTimeMillis() < end);
			Emulator.sleep(20);
		}
		return game.battle;
	}

	/** Leaves the enemies with 1 HP and 1 attack. */
	private static void weaken(Battle battle) {
		synchronized (SceneCanvas.self) {
			for (int i = 0; i < battle.enemySprite.length; i++) {
				battle.enemySprite[i].enemy.enBaseData[Enemy.EN_HP] = 1;
				battle.enemySprite[i].enemy.enBaseData[Enemy.EN_ATK] = 1;
			}
		}
	}

	private static int living(Battle battle) {
		int n = 0;
		for (int i = 0; i < battle.enemySprite.length; i++) {
			if (battle.enemySprite[i].enemy.enBaseData[Enemy.EN_HP] > 0) {
				n++;
			}
		}
		return n;
	}

	/** FIRE on "attack", FIRE on the first living enemy. */
	private static void attack(Battle battle) {
		Emulator.press(FIRE);
		assertEquals(Battle.ST_TARGET, battle.state);
		Emulator.press(FIRE);
	}

	/** Waits for the state; -1: for the next command or the result, once the round is played. */
	private static void waitState(Battle battle, byte state) {
		long end = System.currentTimeMillis() + 20000;
		while (state >= 0 ? battle.state != state : battle.state != Battle.ST_COMMAND && battle.state != Battle.ST_RESULT) {
			assertTrue("battle state " + battle.state + ", not " + state, System.currentTimeMillis() < end);
			Emulator.sleep(20);
		}
	}

	/**
	 * FIRE on the result (once the alert is gone) ends the battle; then the messages of tasks it
	 * completed are closed, so that the map is left as a new game needs it.
	 */
	private static void end(Game game) {
		long end = System.currentTimeMillis() + 10000;
		while (game.battle != null || !settled(game)) {
			assertTrue("battle not ended", System.currentTimeMillis() < end);
			if (!SceneCanvas.self.showAlert && (game.battle != null || SceneCanvas.self.showMeg)) {
				Emulator.press(FIRE);
			}
			Emulator.sleep(50);
		}
		assertEquals(Game.GAME_WALK, game.gameState);
	}

	/** Walking, with no completed task left unannounced. */
	private static boolean settled(Game game) {
		synchronized (SceneCanvas.self) {
			for (int i = 0; GameData.tasks != null && i < GameData.tasks.length; i++) {
				if (GameData.tasks[i].state == Task.STATE_DOING && GameData.tasks[i].isComplete()) {
					return false;
				}
			}
			return Emulator.walking(game);
		}
	}
}
