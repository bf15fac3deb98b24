import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class ColorfulTextTest {
	@BeforeClass
	public static void boot() {
		Emulator.boot();
	}

	@Test
	public void longTextIsWrappedAndPaged() {
		ColorfulText t = new ColorfulText();
		t.setPosotion(10, 10);
		int w = Tools.myFont.stringWidth("aaaaaaaa");
		t.setSize(w, Tools.FONT_ROW_SPACE * 2);
		t.addText("<1>aaaaaaaaaaaa</>aaaaaaaaaaaa|yz|<0x00ff00-0x000000>ab</>", "|", 0);
		// 24 a's wrap to 3 rows of 8, then "yz" and "ab": 5 rows, 3 pages of 2 rows.
		assertEquals(5, t.getTextTotalRows());
		assertEquals(Tools.FONT_ROW_SPACE * 5, t.getTextH());
		assertEquals("tags take no room", Tools.myFont.stringWidth("ab"), t.getRowW(4));
		for (int i = 0; i < 3; i++) {
			assertTrue(t.getRowW(i) <= w);
		}
		t.setTextPageCount();
		assertFalse(t.isLastPage());
		t.upDownByPage(6);
		t.upDownByPage(2);
		t.setTextPageCount();
		assertFalse("recounting keeps the page", t.isLastPage());
		t.upDownByPage(6);
		assertTrue(t.isLastPage());
		t.upDownByPage(6);
		t.upDownByPage(1);
		assertFalse(t.isLastPage());
		t.heightOfView = Tools.FONT_ROW_SPACE * 5;
		t.setTextPageCount();
		assertTrue("one page once the view holds all rows", t.isLastPage());
	}

	@Test
	public void elementRowsAndTextRowsStack() {
		ColorfulText t = new ColorfulText();
		t.setSize(200, 100);
		javax.microedition.lcdui.Image sheet = javax.microedition.lcdui.Image.createImage(40, 30);
		t.addElementOfStr("a", 0);
		t.addElementOfSpace(5);
		t.addElementOfImageBlock(sheet, 20, 30, 1);
		t.addElementOfImageBlock_Arr(sheet, 10, 10, new short[] { 1, 2 }, 35);
		t.addText("x", null, 0, 2);
		assertEquals("the open row is ended by addText", 2, t.getTextTotalRows());
		assertEquals(Tools.myFont.stringWidth("a") + 5 + 20 + 35, t.getRowW(0));
		assertEquals(Math.max(30, Tools.FONT_ROW_SPACE), t.getRowH(0));
		assertEquals(Tools.FONT_ROW_SPACE + 2, t.getRowH(1));
	}
}
