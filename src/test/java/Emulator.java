import org.microemu.app.Headless;

/**
 * Boots MicroEmulator headless once for the whole test run with the game's MIDlet Main, so that
 * the MIDP classes (Image, Graphics, Font, RecordStore) work in tests and the game runs as on a
 * phone, with the MIDlet's descriptor src/main/jad/game.jad, as the README's start command.
 * boot() returns once the game shows its main menu (the music prompt answered "no", so
 * tests are silent); every test class then shares this one running game. Tests of a game job
 * start it from there, e.g. with Main.self.newGame() (behind the copy-protection check of the
 * menu) and then drive SceneCanvas.self.game.
 */
public class Emulator {
	private static boolean booted;
	private static String failure;

	/** The canvas states (SceneCanvas.state) passed during the start-up, in order, e.g. "9 2 1 3". */
	static String startStates = "";

	static synchronized void boot() {
		if (!booted) {
			booted = true;
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--appclassloader", "system", "Main", "--propertiesjad", "src/main/jad/game.jad" });
			try {
				recordStatesUntil(SceneCanvas.STATE_SOUND, 30000);
				press(-7); // the right soft key: "no" to music
				recordStatesUntil(SceneCanvas.STATE_MENU, 5000);
				waitForMenu(60000, false); // the opening movie plays to its end the first time
			} catch (IllegalStateException e) {
				failure = e.getMessage();
			}
		}
		if (failure != null) {
			throw new IllegalStateException(failure);
		}
	}

	private static void recordStatesUntil(int state, long ms) {
		long end = System.currentTimeMillis() + ms;
		int last = -1;
		while (last != state) {
			int now = SceneCanvas.state;
			if (now != last && now != SceneCanvas.STATE_NONE) {
				startStates += (startStates.length() > 0 ? " " : "") + now;
				last = now;
			}
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("start-up stopped in canvas state " + now + " (states " + startStates + ")");
			}
			sleep(5);
		}
	}

	/**
	 * Opens a fresh main menu, the way "back to title" does (a message or alert left open by an
	 * earlier test is closed), and waits until it takes keys. The opening movie, seen once during
	 * boot, is skipped with FIRE.
	 */
	static void toMenu() {
		synchronized (SceneCanvas.self) {
			SceneCanvas.self.showMeg = false;
			SceneCanvas.self.meg = null;
			SceneCanvas.self.clearAlert();
			Main.self.showMenu();
		}
		waitForMenu(10000, true);
	}

	/** Waits until the menu takes keys; skipMovie presses FIRE once on an opening movie seen before. */
	static void waitForMenu(long ms, boolean skipMovie) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			Menu m = SceneCanvas.self.menu;
			if (SceneCanvas.state == SceneCanvas.STATE_MENU && m != null) {
				if (m.state == 3) { // Menu.STATE_MENU
					return;
				}
				if (m.state == 2 && skipMovie) { // Menu.STATE_STARTMOV
					press(-5);
					skipMovie = false;
				}
			}
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("menu not reached, canvas state " + SceneCanvas.state);
			}
			sleep(20);
		}
	}

	/** Presses and releases a raw key code (Key's codes: -1..-4 arrows, -5 FIRE, -6/-7 soft keys) through the canvas. */
	static void press(int keyCode) {
		SceneCanvas.self.keyPressed(keyCode);
		SceneCanvas.self.keyReleased(keyCode);
	}

	/** Waits up to ms until SceneCanvas.state is state; true when it is. */
	static boolean waitForState(int state, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (SceneCanvas.state != state && System.currentTimeMillis() < end) {
			sleep(10);
		}
		return SceneCanvas.state == state;
	}

	/** A new game (begun behind the copy-protection check), past chapter 1, walking in the town. */
	static Game newGame() {
		synchronized (SceneCanvas.self) {
			Main.self.isnewGame = true;
			MyTools.touchAreaOfLeftSoft = null; // as the story scroll's frames leave it
			Main.self.newGame();
		}
		Game game = SceneCanvas.self.game;
		long end = System.currentTimeMillis() + 30000;
		while (!walking(game)) {
			if (game.state == Game.STATE_CHAPTER && !game.fadeeffect.inFading()) {
				press(-7);
			}
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("no walking, game state " + game.state + "/" + game.gameState);
			}
			sleep(50);
		}
		return game;
	}

	/**
	 * True when the game walks with no fade, message, alert or script running. It looks under the
	 * canvas lock, so that it never sees the instant between the end of a fade-out and the start
	 * of the loading that it triggers.
	 */
	static boolean walking(Game game) {
		synchronized (SceneCanvas.self) {
			return game.state == Game.STATE_GAMEING && game.gameState == Game.GAME_WALK
					&& !game.fadeeffect.inFading() && !SceneCanvas.self.showMeg
					&& !SceneCanvas.self.showAlert && game.eventManager != null
					&& !game.eventManager.inEventAutoPlay;
		}
	}

	/** Waits up to ms until the game walks (see walking). */
	static void waitWalk(Game game, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!walking(game)) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("no walking, game state " + game.state + "/" + game.gameState);
			}
			sleep(20);
		}
	}

	/** Waits up to ms for an alert (a refused purchase answers on the pay screen's next frame). */
	static boolean waitForAlert(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!SceneCanvas.self.showAlert && System.currentTimeMillis() < end) {
			sleep(5);
		}
		return SceneCanvas.self.showAlert;
	}

	/** Holds a raw key code down for ms. */
	static void hold(int keyCode, long ms) {
		SceneCanvas.self.keyPressed(keyCode);
		sleep(ms);
		SceneCanvas.self.keyReleased(keyCode);
		sleep(100);
	}

	/** The colour of one pixel of an image. */
	static int pixel(javax.microedition.lcdui.Image img, int x, int y) {
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
