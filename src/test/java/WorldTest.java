import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The world: the map's blocked areas and drawing, buildings that stop the hero, the scene change
 * through a fade-out, and treasure boxes. Each game test starts a new game (scene 1, the town).
 */
public class WorldTest {

	@BeforeClass
	public static void boot() {
		Emulator.boot();
	}

	@Test
	public void mapBlocksItsAreasAndDrawsItsViewWindow() {
		Map map = new Map();
		map.readFile("/map/s1.txt");
		map.loadImages("/map/pics");
		assertEquals(480, map.getMapWidth());
		assertEquals(400, map.getMapHeight());
		assertTrue("stone wall", map.checkBlock(new short[] { 100, 20, 8, 8 }));
		assertTrue("pond, second box", map.checkBlock(new short[] { 100, 200, 8, 8, 360, 300, 8, 8 }));
		assertFalse("road", map.checkBlock(new short[] { 100, 200, 8, 8 }));
		assertFalse("touching the wall's edge", map.checkBlock(new short[] { 100, 32, 8, 8 }));

		// The window at (200, 200): screen (10, 10) shows map (210, 210), road; (160, 60) shows
		// map (360, 260), the pond.
		Image img = Image.createImage(240, 320);
		map.setViewWindow(200, 200, 240, 320);
		map.paintBackLayers(img.getGraphics(), 0, 0);
		assertEquals(0xb08850, pixel(img, 10, 10));
		assertEquals(0x3060c0, pixel(img, 160, 60));
	}

	@Test
	public void buildingStopsTheHero() {
		inTown();
		MySprite hero = GameData.teamRoles[GameData.firstRoleIndex];
		synchronized (SceneCanvas.self) {
			// Below the house whose foot point is (112, 176) and whose block ends at y 176.
			hero.setPosition(112, 230);
			hero.changeDirect(1);
		}
		hold(-1, 1500); // UP
		short[] foot = hero.getBlock(1);
		assertTrue("walked", hero.yPosition < 230);
		assertTrue("stopped at the house, foot box at y " + foot[1], foot[1] >= 176 && foot[1] < 176 + hero.speed);
	}

	@Test
	public void sceneChangeFadesOutThenLoadsTheScene() {
		Game game = inTown();
		synchronized (SceneCanvas.self) {
			game.changeScene((short) 2, (byte) 1);
			assertTrue(game.fadeeffect.inFading());
		}
		waitWalk(game, 20000);
		assertEquals(480, game.groundHeight);
	}

	@Test
	public void boxGivesItsContentsOnceAndStaysOpen() {
		Game game = inTown();
		int money = GameData.money;
		int count = GameData.getItemCount(1);
		synchronized (SceneCanvas.self) {
			Box box = box(game, 1);
			assertEquals(0, box.state);
			box.open();
			assertEquals(1, box.state);
			SceneCanvas.self.showMeg = false;
		}
		assertEquals(money + 100, GameData.money);
		assertEquals(count + 2, GameData.getItemCount(1));

		// The SMS box asks for its purchase; the billing stand-in refuses and it stays closed.
		synchronized (SceneCanvas.self) {
			Box sms = box(game, 2);
			sms.open();
			assertTrue("purchase refused", SceneCanvas.self.showAlert);
			assertEquals(0, sms.state);
			assertEquals(Game.GAME_WALK, game.gameState);
		}
		assertEquals(money + 100, GameData.money);

		synchronized (SceneCanvas.self) {
			game.changeScene((short) 1, (byte) 1);
		}
		waitWalk(game, 20000);
		Box again = box(game, 1);
		assertEquals(1, again.state);
		assertEquals(0, again.money);
		assertNull(again.items);
		assertEquals(0, box(game, 2).state);
	}

	// ------------------------------------------------------------------

	/** A new game, walking in scene 1. */
	private static Game inTown() {
		synchronized (SceneCanvas.self) {
			Main.self.isnewGame = true;
			Main.self.newGame();
		}
		// The opening chapter screen (after its fade-in) is left with the right soft key.
		Game game = SceneCanvas.self.game;
		long end = System.currentTimeMillis() + 10000;
		while (game.state != Game.STATE_GAMEING && System.currentTimeMillis() < end) {
			if (game.state == Game.STATE_CHAPTER && !game.fadeeffect.inFading()) {
				Emulator.press(-7);
			}
			sleep(50);
		}
		waitWalk(SceneCanvas.self.game, 30000);
		assertEquals(1, GameData.sceneNum);
		return SceneCanvas.self.game;
	}

	/**
	 * Waits until the game walks with no fade, message, alert or script running. It looks under
	 * the canvas lock, so that it never sees the instant between the end of a fade-out and the
	 * start of the loading that it triggers.
	 */
	private static void waitWalk(Game game, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			synchronized (SceneCanvas.self) {
				if (game.state == Game.STATE_GAMEING && game.gameState == Game.GAME_WALK
						&& !game.fadeeffect.inFading() && !SceneCanvas.self.showMeg
						&& !SceneCanvas.self.showAlert && !game.eventManager.inEventAutoPlay) {
					return;
				}
			}
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("no walking, game state " + game.state + "/" + game.gameState);
			}
			sleep(20);
		}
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

	private static void hold(int keyCode, long ms) {
		SceneCanvas.self.keyPressed(keyCode);
		sleep(ms);
		SceneCanvas.self.keyReleased(keyCode);
		sleep(100);
	}

	private static int pixel(Image img, int x, int y) {
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	private static void sleep(long ms) {
		Emulator.sleep(ms);
	}
}
