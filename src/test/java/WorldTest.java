import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The world: the map's blocked areas and drawing, buildings that stop the hero, and treasure
 * boxes kept open across the faded reload of the scene. Each game test starts a new game in the
 * town (scene 1).
 */
public class WorldTest {
	private static final int UP = -1, FIRE = -5;

	@BeforeClass
	public static void boot() {
		Emulator.boot();
	}

	@Test
	public void buildingStopsTheHero() {
		Emulator.newGame();
		MySprite hero = GameData.teamRoles[GameData.firstRoleIndex];
		synchronized (SceneCanvas.self) {
			// Below the house whose foot point is (112, 176) and whose block ends at y 176.
			hero.setPosition(112, 230);
			hero.changeDirect(1);
		}
		Emulator.hold(UP, 1500);
		short[] foot = hero.getBlock(1);
		assertTrue("walked", hero.yPosition < 230);
		assertTrue("stopped at the house, foot box at y " + foot[1], foot[1] >= 176 && foot[1] < 176 + hero.speed);
	}

	@Test
	public void boxGivesItsContentsOnceAndStaysOpenAcrossTheFadedReload() {
		Game game = Emulator.newGame();
		int money = GameData.money;
		int count = GameData.getItemCount(1);
		int equips = GameData.getEquipSum();
		Box box = box(game, 1);
		openInFront(game, box);
		assertEquals(1, box.state);
		assertTrue(SceneCanvas.self.showMeg);
		Emulator.press(FIRE);
		assertEquals(money + 100, GameData.money);
		assertEquals(count + 2, GameData.getItemCount(1));
		assertEquals(equips + 1, GameData.getEquipSum());
		assertTrue("the artifact", GameData.artifacts[1].isHave);

		// The scene is loaded again only once the fade-out has ended.
		synchronized (SceneCanvas.self) {
			game.changeScene((short) 1, (byte) 1);
			assertTrue(game.fadeeffect.inFading());
			assertEquals(Game.STATE_GAMEING, game.state);
		}
		Emulator.waitWalk(game, 20000);
		Box again = box(game, 1);
		assertNotSame(box, again);
		assertEquals(1, again.state);
		assertEquals(0, again.money);
		assertNull(again.items);
	}

	// ------------------------------------------------------------------

	/** Stands below the box facing it and presses OK. */
	private static void openInFront(Game game, Box box) {
		MySprite hero = GameData.teamRoles[GameData.firstRoleIndex];
		synchronized (SceneCanvas.self) {
			hero.setPosition(box.xPosition, box.yPosition + 8);
			hero.changeDirect(1);
			hero.initFollowCoord();
		}
		long end = System.currentTimeMillis() + 5000;
		while (game.treasureBox != box) {
			assertTrue("in front of box " + box.id, System.currentTimeMillis() < end);
			Emulator.sleep(20);
		}
		Emulator.press(FIRE);
	}

	private static Box box(Game game, int id) {
		for (int i = 0; i < game.spriteLayer.sprites.length; i++) {
			if (game.spriteLayer.sprites[i] != null && game.spriteLayer.sprites[i].layerType == 12
					&& game.spriteLayer.sprites[i].id == id) {
				return (Box) game.spriteLayer.sprites[i];
			}
		}
		throw new IllegalStateException("no box " + id);
	}
}
