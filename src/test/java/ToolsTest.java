import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ToolsTest {
	@BeforeClass
	public static void boot() {
		Emulator.boot();
	}

	@Test
	public void propertiesMatchTheWholeKey() {
		String t = "ur=9\r\nu=1,2\r\nsubtitle=S\r\ntitleY=40\r\ntitle=T=x\r\nbgColor=0xff9000\r\n"
				+ "empty=\r\nfree=1\r\n";
		assertArrayEquals(new short[] { 1, 2 }, Tools.getShortArrProperty(t, "u"));
		assertEquals("T=x", Tools.getStrProperty(t, "title"));
		assertEquals(40, Tools.getShortProperty(t, "titleY"));
		assertEquals(0xff9000, Tools.getIntProperty(t, "bgColor"));
		assertTrue(Tools.getBooleanProperty(t, "free"));
		assertEquals("", Tools.getStrProperty(t, "empty"));
		assertNull(Tools.getShortArrProperty(t, "empty"));
		assertNull(Tools.getStrProperty(t, "d"));
		assertEquals(0, Tools.getByteProperty(t, "amount"));
		assertFalse(Tools.getBooleanProperty(null, "free"));
	}

	@Test
	public void blocksNestAndNeedTheirOwnMarkers() {
		String t = "roles=10,1\r\nrole10:\r\namount=3\r\nrole10End\r\nrole1:\r\namount=1\r\n"
				+ "group1:\r\npos=5,6,0\r\ngroup1End\r\nrole1End\r\n";
		String role1 = Tools.getSubString(t, "role1:", "role1End");
		assertEquals(1, Tools.getByteProperty(role1, "amount"));
		String group = Tools.getSubString(role1, "group1:", "group1End");
		assertArrayEquals(new short[] { 5, 6, 0 }, Tools.getShortArrProperty(group, "pos"));
		assertNull(Tools.getSubString(t, "role2:", "role2End"));
	}

	@Test
	public void tableSections() {
		String t = "number:\r\n0=48\r\n1=\r\n2=50,56\r\nend\r\n"
				+ "equip:\r\n1\tSword\t\t/pics/endless.png\r\n\r\n2\tShield\r\nend\r\n"
				+ "note:\r\na=x=1\r\nb=\r\nend\r\n";
		short[][] keys = Tools.getShortLineArrEx2(t, "number:", "end", "=");
		assertEquals(3, keys.length);
		assertArrayEquals(new short[] { 48 }, keys[0]);
		assertNull(keys[1]);
		assertArrayEquals(new short[] { 50, 56 }, keys[2]);
		String[][] rows = Tools.getStrLineArrEx2(t, "equip:", "end", null, "\t");
		assertEquals(2, rows.length);
		assertArrayEquals(new String[] { "1", "Sword", "", "/pics/endless.png" }, rows[0]);
		assertArrayEquals(new String[] { "2", "Shield" }, rows[1]);
		assertArrayEquals(new String[] { "x=1", "" }, Tools.getStrLineArrEx(t, "note:", "end", "="));
		assertNull(Tools.getStrLineArrEx2(t, "suit:", "end", null, "\t"));
	}

	@Test
	public void readUTFFileDropsTheBomAndEndsLinesWithCrLf() {
		String t = Tools.readUTFFile("/toolstest.txt");
		assertEquals("\u6d4b\u8bd5", Tools.getStrProperty(t, "name"));
		String[] lines = Tools.splitStr(Tools.getSubString(t, "story:", "storyEnd"), "\r\n", 200);
		assertArrayEquals(new String[] { "line one", "", "line two" }, lines);
		assertNull(Tools.readUTFFile("/no/such.txt"));
	}

	@Test
	public void queuesShrinkToNull() {
		String[] q = Tools.addToStrArr(Tools.addToStrArr(null, "a"), "b");
		q = Tools.removeOneFromStrArr(q, 0);
		assertArrayEquals(new String[] { "b" }, q);
		assertNull(Tools.removeOneFromStrArr(q, 0));
		assertArrayEquals(new short[] { 1, 3 },
				Tools.removeOneFromShortArr(new short[] { 1, 2, 3 }, 1));
		assertNull(Tools.removeOneFromShortArr(new short[] { 7 }, 0));
		int[] keys = Tools.removeNumberFromIntArr(new int[] { 5, 8, 5 }, 5);
		assertArrayEquals(new int[] { 8 }, keys);
		assertNull(Tools.removeNumberFromIntArr(keys, 8));
		assertArrayEquals(new byte[] { 0, 2, 3 },
				Tools.removeNumberFromByteArr(new byte[] { 0, 1, 2, 3 }, 1));
	}

	@Test
	public void changePaletteSwapsOnePaletteColour() throws Exception {
		IndexColorModel cm = new IndexColorModel(1, 2, new byte[] { (byte) 0xff, 0 },
				new byte[] { (byte) 0xf2, 0 }, new byte[] { 0x20, 0 });
		BufferedImage bi = new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_BINARY, cm);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(bi, "png", out);
		byte[] src = out.toByteArray();
		byte[] dst = ColorTools.changePalette(src, new int[] { 0xfff220 }, 0xffc820);
		assertFalse(java.util.Arrays.equals(src, dst));
		Image img = Image.createImage(dst, 0, dst.length);
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		assertEquals(0xffc820, rgb[0] & 0xffffff);
	}
}
