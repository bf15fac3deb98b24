import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * /testav/t.av: act 0 has 3 frames of an 8x8 red picture (frame 0 with two foot boxes and a head
 * box), act 1 one frame.
 */
public class AnimateTest {
	@BeforeClass
	public static void boot() {
		Emulator.boot();
	}

	private static Animate load() {
		Animate a = new Animate();
		a.readFile("/testav/t.av", 0);
		return a;
	}

	@Test
	public void actsAndFramesPlay() {
		Animate a = load();
		assertEquals(2, a.getActLength());
		assertEquals(3, a.getFrameLength());
		assertEquals(1, a.getFrameLength(1));
		assertEquals(0, a.getFrameLength(2));
		assertEquals(0, a.getFrameLength(-1));
		for (int i = 0; i < 5; i++) {
			a.nextFrame(false);
		}
		assertEquals("stops on the last frame", 2, a.getFrame());
		a.nextFrame(true);
		assertEquals("wraps when looping", 0, a.getFrame());
		a.nextFrame(true);
		a.setAct(0);
		assertEquals("same act keeps the frame", 1, a.getFrame());
		a.setAct(5);
		a.setAct(-3);
		assertEquals("a bad act is ignored", 0, a.getActID());
		assertEquals(1, a.getFrame());
		a.setAct(1);
		assertEquals(1, a.getActID());
		assertEquals(0, a.getFrame());
		assertArrayEquals(new short[] { -6, -10, 10, 10 }, a.getMaxSize());
	}

	@Test
	public void boxesMoveWithThePosition() {
		Animate a = load();
		a.setPosition(100, 50);
		short[] foot = a.getBlockByFrame(0, 1);
		assertArrayEquals(new short[] { 96, 48, 8, 2, 100, 50, 1, 1 }, foot);
		foot[0] = 0;
		assertEquals("a fresh copy each time", 96, a.getBlockByFrame(0, 1)[0]);
		assertArrayEquals(new short[] { 96, 42, 8, 8 }, a.getBlockByFrame(0, 2));
		assertNull(a.getBlockByFrame(1, 1));
		assertNull(a.getBlockByFrame(0, 3));
		a.setPosition(10, 20);
		assertArrayEquals(new short[] { 6, 12, 8, 8 }, a.av.getRectBox(0, 0, 10, 20, 2));
	}

	@Test
	public void paintsAtTheAnchorAndSwapsPictures() {
		Animate a = load();
		a.setPosition(20, 30);
		assertEquals(0xff0000, paintAndRead(a, false, 20, 25));
		assertEquals("nothing below the foot", 0xffffff, paintAndRead(a, false, 20, 31));
		assertEquals("the reflection hangs below", 0xff0000, paintAndRead(a, true, 20, 33));
		a.visible = false;
		assertEquals(0xffffff, paintAndRead(a, false, 20, 25));
		a.visible = true;
		a.av.replaceImages(new String[] { "t.gf" }, new Image[] { Pool.getImageFromPool("/testav/blue.png", 0) });
		assertEquals(0x0000ff, paintAndRead(a, false, 20, 25));
	}

	@Test
	public void missingFileGivesNoFrames() {
		Animate a = new Animate();
		a.readFile("/testav/none.av", "/testav/pics/", 0);
		assertEquals(0, a.getActLength());
		assertEquals(0, a.getFrameLength());
		a.nextFrame(false);
		a.setAct(1);
		assertEquals(0, a.getFrame());
		assertNull(a.getBlockByFrame(0, 1));
		assertEquals(0xffffff, paintAndRead(a, false, 20, 25));
	}

	private static int paintAndRead(Animate a, boolean flipY, int x, int y) {
		Image img = Image.createImage(40, 40);
		Graphics g = img.getGraphics();
		g.setColor(0xffffff);
		g.fillRect(0, 0, 40, 40);
		a.paint(g, false, flipY);
		int[] px = new int[1];
		img.getRGB(px, 0, 1, x, y, 1, 1);
		return px[0] & 0xffffff;
	}
}
