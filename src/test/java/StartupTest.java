import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start-up and the main menu, driven through the running MIDlet with raw key codes:
 * -1 up, -2 down, -3 left, -4 right, -5 FIRE, -7 right soft key (back). Menu entries, from 0:
 * new game, continue, help, settings, about, exit, the QQ link, the recommendations.
 */
public class StartupTest {
	@BeforeClass
	public static void boot() {
		Emulator.boot();
	}

	/** Opens the menu entry at index (moving right from the first) with FIRE. */
	private static void choose(int index) {
		Emulator.toMenu();
		for (int i = 0; i < index; i++) {
			Emulator.press(-4);
		}
		Emulator.press(-5);
	}

	/** The private field name of owner, read from the running object. */
	private static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Waits until the canvas has drawn one more frame (paint and keys share the canvas lock). */
	private static void frame() {
		int step;
		synchronized (SceneCanvas.self) {
			step = SceneCanvas.self.threadStep;
		}
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			synchronized (SceneCanvas.self) {
				if (SceneCanvas.self.threadStep != step) {
					return;
				}
			}
			Emulator.sleep(5);
		}
		fail("no frame drawn");
	}

	/** The help text panel of the game screen (the off-screen buffer), after the next frame. */
	private static int[] screen() {
		frame();
		int[] px = new int[210 * 240];
		synchronized (SceneCanvas.self) {
			SceneCanvas.self.gameScreenImg.getRGB(px, 0, 210, 15, 45, 210, 240);
		}
		return px;
	}

	@Test
	public void startupGoesFromStarShowThroughLogosAndMusicPromptToMenu() {
		assertEquals("9 2 1 3", Emulator.startStates);
		// The prompt again, on a landscape screen: first the "portrait only" note for 1.8 s.
		SceneCanvas.self.sizeChanged(320, 240); // it draws a frame: not under the canvas lock
		synchronized (SceneCanvas.self) {
			Main.self.showSoundSet();
		}
		assertEquals(SceneCanvas.STATE_specialNote, SceneCanvas.state);
		// On a screen taller than the picture and the pad, the pad goes under the picture.
		SceneCanvas.self.sizeChanged(240, 400);
		assertTrue(VKey.getKeyBox(0)[1] >= 320);
		SceneCanvas.self.sizeChanged(240, 320);
		assertTrue(Emulator.waitForState(SceneCanvas.STATE_SOUND, 5000));
		// "Yes" sets half the volume, and the menu plays story.txt's title music.
		Emulator.press(-5);
		assertEquals(VKey.maxVolume / 2, Config.musicVolumn);
		Emulator.waitForMenu(10000, true);
		assertTrue(Main.musicMaster.musicURL.endsWith("title.mid"));
		Config.musicVolumn = 0;
		Main.self.updateMusicVolume();
	}

	@Test
	public void helpPagesForwardAndBack() {
		choose(2);
		int[] first = screen();
		Emulator.press(-2);
		int[] second = screen();
		assertFalse(java.util.Arrays.equals(first, second));
		Emulator.press(-1);
		assertArrayEquals(first, screen());
		Emulator.press(-7);
	}

	@Test
	public void aboutShowsTheTextWithTheDescriptorsVersion() throws Exception {
		choose(4);
		assertEquals(9, SceneCanvas.self.menu.state); // Menu.STATE_ABOUT
		assertTrue(((String) field(SceneCanvas.self.menu, "aboutus")).endsWith("占位内容。|版本号：1.0"));
		Emulator.press(-7);
		assertEquals(3, SceneCanvas.self.menu.state);
	}

	@Test
	public void volumeStepsByFiveAndStopsAtZero() {
		Config.musicVolumn = 0;
		choose(3);
		Emulator.press(-4);
		assertEquals(5, Config.musicVolumn);
		assertNotNull(Main.musicMaster.player);
		Emulator.press(-3);
		Emulator.press(-3);
		assertEquals(0, Config.musicVolumn);
		assertNull(Main.musicMaster.player);
		Emulator.press(-7);
	}

	@Test
	public void padArrowTouchMovesTheMenuWithoutChoosing() {
		Emulator.toMenu();
		frame(); // a frame sets the menu's own touch box
		int[] right = VKey.getKeyBox(3);
		for (int i = 0; i < 2; i++) {
			SceneCanvas.self.pointerPressed(right[0] + 5, right[1] + 5);
			SceneCanvas.self.pointerReleased(right[0] + 5, right[1] + 5);
		}
		assertEquals(SceneCanvas.STATE_MENU, SceneCanvas.state);
		Emulator.press(-5);
		assertEquals(4, SceneCanvas.self.menu.state); // Menu.STATE_HELP
		Emulator.press(-7);
	}

	@Test
	public void menuEntriesShowTheirOwnPictureRow() {
		Emulator.toMenu();
		int[] first = new int[80 * 20];
		int[] exit = new int[80 * 20];
		frame();
		synchronized (SceneCanvas.self) {
			SceneCanvas.self.gameScreenImg.getRGB(first, 0, 80, 80, 286, 80, 20);
		}
		for (int i = 0; i < 5; i++) {
			Emulator.press(-4);
		}
		frame();
		synchronized (SceneCanvas.self) {
			SceneCanvas.self.gameScreenImg.getRGB(exit, 0, 80, 80, 286, 80, 20);
		}
		assertFalse(java.util.Arrays.equals(first, exit));
	}

	@Test
	public void storyScrollIsReadable() throws Exception {
		Emulator.toMenu();
		// What the new-game entry sets up behind the copy-protection check.
		synchronized (SceneCanvas.self) {
			Menu m = SceneCanvas.self.menu;
			java.lang.reflect.Field y = Menu.class.getDeclaredField("storyY");
			y.setAccessible(true);
			y.setShort(m, (short) 200);
			java.lang.reflect.Field t = Menu.class.getDeclaredField("targetY");
			t.setAccessible(true);
			t.setShort(m, (short) -1000);
			m.state = 7; // Menu.STATE_STORYMOV
		}
		frame();
		int[] px = new int[240 * 200];
		synchronized (SceneCanvas.self) {
			SceneCanvas.self.gameScreenImg.getRGB(px, 0, 240, 0, 0, 240, 200);
		}
		int text = 0;
		for (int i = 0; i < px.length; i++) {
			if ((px[i] & 0xffffff) != 0xffffff) { // the menu's white background
				text++;
			}
		}
		assertTrue(text > 0);
		Emulator.toMenu();
	}

	@Test
	public void debugOverlayReachesTheScreen() {
		Emulator.toMenu();
		Image screen = Image.createImage(240, 320);
		Config.debug = true;
		try {
			SceneCanvas.self.paint(screen.getGraphics());
		} finally {
			Config.debug = false;
		}
		int[] px = new int[60 * 40];
		screen.getRGB(px, 0, 60, 0, 280, 60, 40);
		boolean red = false;
		for (int i = 0; i < px.length; i++) {
			red |= (px[i] & 0xffffff) == 0xff0000;
		}
		assertTrue(red);
	}

	@Test
	public void descriptorLinksTheQQEntryRecommendationsAndExitTip() throws Exception {
		Emulator.toMenu();
		String[] entries = (String[]) field(SceneCanvas.self.menu, "usedMenu");
		assertEquals("QQ游戏中心", entries[6]);
		assertEquals("精品推荐", entries[7]);
		choose(7);
		assertEquals(12, SceneCanvas.self.menu.state); // Menu.STATE_GAME_TuiJian
		assertEquals("http://localhost/tj5", ((String[]) field(SceneCanvas.self.menu, "gameUrl"))[4]);
		Emulator.press(-7);
		// 归隐山林 asks first; a tap on the question's OK corner shows the exit tip, which would
		// open addMenuLink.
		choose(5);
		assertTrue(SceneCanvas.self.showMeg);
		frame();
		Message meg = SceneCanvas.self.meg;
		int x = (Short) field(meg, "x") + 4 + 5, y = (Short) field(meg, "y") + (Short) field(meg, "height") - 4 - 5;
		SceneCanvas.self.pointerPressed(x, y);
		SceneCanvas.self.pointerReleased(x, y);
		assertEquals(Menu.STATE_conNetTips, SceneCanvas.self.menu.state);
		Emulator.toMenu();
	}

	@Test
	public void newGameAndContinueMeetTheCopyProtectionScreen() {
		assertFalse(CopyRight.check());
		choose(0);
		assertEquals(SceneCanvas.STATE_CHECK_PC, SceneCanvas.state);
		assertNull(SceneCanvas.self.game);
		choose(1);
		assertEquals(SceneCanvas.STATE_CHECK_PC, SceneCanvas.state);
		assertNull(SceneCanvas.self.game);
		Main.self.isnewGame = false; // set by the menu before the check; a later continue must not see it
		Emulator.toMenu();
	}

	@Test
	public void alertQueueEmptiesAndFreesTheKeys() {
		Emulator.toMenu();
		SceneCanvas.self.showAlert("第一条");
		SceneCanvas.self.showAlert("第二条", true); // the latest call's pause holds for the queue
		SceneCanvas.self.keyPressed(-2);
		assertFalse(Tools.intArrContain(SceneCanvas.self.pressedKey, 6)); // the pausing alert holds the keys
		long end = System.currentTimeMillis() + 5000;
		while (SceneCanvas.self.showAlert && System.currentTimeMillis() < end) {
			Emulator.sleep(20);
		}
		assertFalse(SceneCanvas.self.showAlert);
		SceneCanvas.self.keyPressed(-2);
		assertArrayEquals(new int[] { 6 }, SceneCanvas.self.pressedKey);
		SceneCanvas.self.keyReleased(-2);
	}

	@Test
	public void interruptionScreenWaitsForFiveThenGoesBackWithMusic() {
		Emulator.toMenu();
		Main.self.pauseApp();
		assertEquals(SceneCanvas.STATE_EXTERNAL, SceneCanvas.state);
		assertNull(Main.musicMaster);
		Emulator.press(-2);
		assertEquals(SceneCanvas.STATE_EXTERNAL, SceneCanvas.state);
		Emulator.press(-5);
		assertEquals(SceneCanvas.STATE_MENU, SceneCanvas.state);
		assertTrue(Main.musicMaster.musicURL.endsWith("title.mid"));
	}
}
