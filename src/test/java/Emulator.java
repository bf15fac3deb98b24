import org.microemu.app.Headless;

/**
 * Boots MicroEmulator headless once for the whole test run with the game's MIDlet Main, so that
 * the MIDP classes (Image, Graphics, Font, RecordStore) work in tests and the game runs as on a
 * phone. boot() returns once the game shows its main menu (the music prompt answered "no", so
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
			Headless.main(new String[] { "--appclassloader", "system", "Main" });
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

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
