import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static helpers: arrays, strings, the data-file readers and drawing. MyTools extends it.
 *
 * Data files are UTF-8 text (see the README): "key=value" lines, blocks "name:" ... "nameEnd",
 * and table sections "name:" ... "end" whose rows are tab or "label=value" lines.
 */
public class Tools {
	public static Font myFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	/** Row height of text, at least 16 px. */
	public static short FONT_ROW_SPACE = (short) Math.max(16, myFont.getHeight());
	/** Width of one CJK glyph. */
	public static short FONT_W = (short) myFont.charWidth('\u6c49');

	// ------------------------------------------------------------------ drawing

	/**
	 * Draws cell index (0-based, row by row, columns = image width / clipW) of a grid of
	 * clipW x clipH cells; anchor and transform apply to the cell.
	 */
	public static void drawClipImg(Graphics g, Image img, int clipW, int clipH, int index, int x,
			int y, int anchor, int transform) {
		if (img == null) {
			return;
		}
		int columns = img.getWidth() / clipW;
		g.drawRegion(img, (index % columns) * clipW, (index / columns) * clipH, clipW, clipH,
				transform, x, y, anchor);
	}

	/** Text with a 1 px outline in shadowColor on all four sides. */
	public static void drawFontWithShadow(Graphics g, String s, int x, int y, int textColor,
			int shadowColor, int anchor) {
		g.setColor(shadowColor);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.setColor(textColor);
		g.drawString(s, x, y, anchor);
	}

	/** Text with a 1 px drop shadow to the lower right. */
	public static void drawFontWithShadow2(Graphics g, String s, int x, int y, int textColor,
			int shadowColor, int anchor) {
		g.setColor(shadowColor);
		g.drawString(s, x + 1, y + 1, anchor);
		g.setColor(textColor);
		g.drawString(s, x, y, anchor);
	}

	public static void drawNumberImage(Graphics g, int num, int x, int y, Image digits, int w,
			int h, int anchor) {
		drawNumberImage(g, num, x, y, digits, w, h, 0, 0, anchor);
	}

	/**
	 * Draws num from a horizontal strip of w x h digits (frame d is digit d, frame 10 is '-').
	 * Each next digit moves by w + xSpace and ySpace; the anchor applies to the whole number.
	 */
	public static void drawNumberImage(Graphics g, int num, int x, int y, Image digits, int w,
			int h, int xSpace, int ySpace, int anchor) {
		String s = String.valueOf(num);
		int n = s.length();
		int boxW = n * w + (n - 1) * xSpace;
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= boxW / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= boxW;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= h / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= h;
		}
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			drawClipImg(g, digits, w, h, c == '-' ? 10 : c - '0', x + i * (w + xSpace),
					y + i * ySpace, Graphics.TOP | Graphics.LEFT, 0);
		}
	}

	/**
	 * Draws the glyph cells (1-based, row by row) of an image font in a row, space px apart; the
	 * anchor applies to the whole word. Glyph 0 leaves its place empty.
	 */
	public static void drawWord(Graphics g, Image font, int cellW, int cellH, short[] glyphs,
			int x, int y, int space, int anchor) {
		int n = glyphs.length;
		int boxW = n * cellW + (n - 1) * space;
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= boxW / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= boxW;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= cellH / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= cellH;
		}
		for (int i = 0; i < n; i++) {
			if (glyphs[i] > 0) {
				drawClipImg(g, font, cellW, cellH, glyphs[i] - 1, x + i * (cellW + space), y,
						Graphics.TOP | Graphics.LEFT, 0);
			}
		}
	}

	/**
	 * Whether two boxes overlap; touching edges do not count. A box of width or height 0 is a
	 * point, so (x, y, 0, 0) tests whether a point lies inside the first box.
	 */
	public static boolean checkBoxInter(int x1, int y1, int w1, int h1, int x2, int y2, int w2,
			int h2) {
		return x1 < x2 + (w2 == 0 ? 1 : w2) && x2 < x1 + w1 && y1 < y2 + (h2 == 0 ? 1 : h2)
				&& y2 < y1 + h1;
	}

	/** Boxes as {x, y, w, h}. */
	public static boolean checkBoxInter(short[] a, short[] b) {
		return checkBoxInter(a[0], a[1], a[2], a[3], b[0], b[1], b[2], b[3]);
	}

	/** Renders the back layers of a tile map file into one image of the map's size. */
	public static Image getImageByMap(String mapPath) {
		Map m = new Map();
		m.readFile(mapPath);
		m.loadImages("/map/pics");
		Image img = Image.createImage(m.getMapWidth(), m.getMapHeight());
		m.setViewWindow(0, 0, m.getMapWidth(), m.getMapHeight());
		m.paintBackLayers(img.getGraphics(), 0, 0);
		return img;
	}

	// ------------------------------------------------------------------ arrays

	public static int[] addToIntArr(int[] a, int v) {
		int[] tmp = new int[a == null ? 1 : a.length + 1];
		if (a != null) {
			System.arraycopy(a, 0, tmp, 0, a.length);
		}
		tmp[tmp.length - 1] = v;
		return tmp;
	}

	public static short[] addToShortArr(short[] a, int v) {
		short[] tmp = new short[a == null ? 1 : a.length + 1];
		if (a != null) {
			System.arraycopy(a, 0, tmp, 0, a.length);
		}
		tmp[tmp.length - 1] = (short) v;
		return tmp;
	}

	public static byte[] addToByteArr(byte[] a, int v) {
		byte[] tmp = new byte[a == null ? 1 : a.length + 1];
		if (a != null) {
			System.arraycopy(a, 0, tmp, 0, a.length);
		}
		tmp[tmp.length - 1] = (byte) v;
		return tmp;
	}

	public static String[] addToStrArr(String[] a, String v) {
		String[] tmp = new String[a == null ? 1 : a.length + 1];
		if (a != null) {
			System.arraycopy(a, 0, tmp, 0, a.length);
		}
		tmp[tmp.length - 1] = v;
		return tmp;
	}

	public static short[][] addToShortArr2(short[][] a, short[] row) {
		short[][] tmp = new short[a == null ? 1 : a.length + 1][];
		if (a != null) {
			System.arraycopy(a, 0, tmp, 0, a.length);
		}
		tmp[tmp.length - 1] = row;
		return tmp;
	}

	public static byte[][] addToByteArr2(byte[][] a, byte[] row) {
		byte[][] tmp = new byte[a == null ? 1 : a.length + 1][];
		if (a != null) {
			System.arraycopy(a, 0, tmp, 0, a.length);
		}
		tmp[tmp.length - 1] = row;
		return tmp;
	}

	public static boolean intArrContain(int[] a, int v) {
		for (int i = 0; a != null && i < a.length; i++) {
			if (a[i] == v) {
				return true;
			}
		}
		return false;
	}

	public static boolean intArrContain(short[] a, int v) {
		for (int i = 0; a != null && i < a.length; i++) {
			if (a[i] == v) {
				return true;
			}
		}
		return false;
	}

	public static boolean intArrContain(byte[] a, int v) {
		for (int i = 0; a != null && i < a.length; i++) {
			if (a[i] == v) {
				return true;
			}
		}
		return false;
	}

	/** Removes every v; an array left empty becomes null. */
	public static int[] removeNumberFromIntArr(int[] a, int v) {
		int[] tmp = null;
		for (int i = 0; a != null && i < a.length; i++) {
			if (a[i] != v) {
				tmp = addToIntArr(tmp, a[i]);
			}
		}
		return tmp;
	}

	/** Removes every v; an array left empty becomes null. */
	public static short[] removeNumberFromShortArr(short[] a, int v) {
		short[] tmp = null;
		for (int i = 0; a != null && i < a.length; i++) {
			if (a[i] != v) {
				tmp = addToShortArr(tmp, a[i]);
			}
		}
		return tmp;
	}

	/** Removes every v; an array left empty becomes null. */
	public static byte[] removeNumberFromByteArr(byte[] a, int v) {
		byte[] tmp = null;
		for (int i = 0; a != null && i < a.length; i++) {
			if (a[i] != v) {
				tmp = addToByteArr(tmp, a[i]);
			}
		}
		return tmp;
	}

	/** Removes entry index; removing the last entry gives null. */
	public static short[] removeOneFromShortArr(short[] a, int index) {
		if (a == null || a.length <= 1) {
			return null;
		}
		short[] tmp = new short[a.length - 1];
		System.arraycopy(a, 0, tmp, 0, index);
		System.arraycopy(a, index + 1, tmp, index, tmp.length - index);
		return tmp;
	}

	/** Removes entry index; removing the last entry gives null. */
	public static String[] removeOneFromStrArr(String[] a, int index) {
		if (a == null || a.length <= 1) {
			return null;
		}
		String[] tmp = new String[a.length - 1];
		System.arraycopy(a, 0, tmp, 0, index);
		System.arraycopy(a, index + 1, tmp, index, tmp.length - index);
		return tmp;
	}

	// ------------------------------------------------------------------ strings and numbers

	/** Signed decimal, or hex after "0x" or "#"; null or bad text gives 0. */
	public static int str2int(String s) {
		if (s == null) {
			return 0;
		}
		s = s.trim();
		try {
			if (s.startsWith("0x") || s.startsWith("0X")) {
				return (int) Long.parseLong(s.substring(2), 16);
			}
			if (s.startsWith("#")) {
				return (int) Long.parseLong(s.substring(1), 16);
			}
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static short str2short(String s) {
		return (short) str2int(s);
	}

	public static byte str2byte(String s) {
		return (byte) str2int(s);
	}

	/** Splits on sep, keeping empty pieces; null gives null. */
	public static String[] splitStr(String s, String sep) {
		if (s == null) {
			return null;
		}
		String[] arr = null;
		int start = 0;
		int i;
		while ((i = s.indexOf(sep, start)) >= 0) {
			arr = addToStrArr(arr, s.substring(start, i));
			start = i + sep.length();
		}
		return addToStrArr(arr, s.substring(start));
	}

	/** Splits on sep, then wraps every piece to maxWidth px of myFont. */
	public static String[] splitStr(String s, String sep, int maxWidth) {
		String[] pieces = splitStr(s, sep);
		String[] lines = null;
		for (int i = 0; pieces != null && i < pieces.length; i++) {
			String[] wrapped = splitStringByWidth(pieces[i], maxWidth);
			for (int j = 0; j < wrapped.length; j++) {
				lines = addToStrArr(lines, wrapped[j]);
			}
		}
		return lines;
	}

	/** Wraps s into lines no wider than maxWidth px of myFont (at least one char per line). */
	public static String[] splitStringByWidth(String s, int maxWidth) {
		if (s == null) {
			return null;
		}
		String[] lines = null;
		int start = 0;
		int w = 0;
		for (int i = 0; i < s.length(); i++) {
			int cw = myFont.charWidth(s.charAt(i));
			if (w + cw > maxWidth && i > start) {
				lines = addToStrArr(lines, s.substring(start, i));
				start = i;
				w = 0;
			}
			w += cw;
		}
		return addToStrArr(lines, s.substring(start));
	}

	/** "1,2,3" to {1,2,3}; null or "" gives null. */
	public static short[] splitStrToShortArr(String s, String sep) {
		String[] arr = s == null || s.length() == 0 ? null : splitStr(s, sep);
		short[] v = null;
		for (int i = 0; arr != null && i < arr.length; i++) {
			v = addToShortArr(v, str2short(arr[i]));
		}
		return v;
	}

	public static byte[] splitStrToByteArr(String s, String sep) {
		String[] arr = s == null || s.length() == 0 ? null : splitStr(s, sep);
		byte[] v = null;
		for (int i = 0; arr != null && i < arr.length; i++) {
			v = addToByteArr(v, str2byte(arr[i]));
		}
		return v;
	}

	public static int[] splitStrToIntArr(String s, String sep) {
		String[] arr = s == null || s.length() == 0 ? null : splitStr(s, sep);
		int[] v = null;
		for (int i = 0; arr != null && i < arr.length; i++) {
			v = addToIntArr(v, str2int(arr[i]));
		}
		return v;
	}

	/** "a,b|c,d" to {{a,b},{c,d}}; null or "" gives null. */
	public static short[][] splitStrToShortArr2(String s, String rowSep, String colSep) {
		String[] rows = s == null || s.length() == 0 ? null : splitStr(s, rowSep);
		short[][] v = null;
		for (int i = 0; rows != null && i < rows.length; i++) {
			v = addToShortArr2(v, splitStrToShortArr(rows[i], colSep));
		}
		return v;
	}

	public static int[][] splitStrToIntArr2(String s, String rowSep, String colSep) {
		String[] rows = s == null || s.length() == 0 ? null : splitStr(s, rowSep);
		int[][] v = rows == null ? null : new int[rows.length][];
		for (int i = 0; rows != null && i < rows.length; i++) {
			v[i] = splitStrToIntArr(rows[i], colSep);
		}
		return v;
	}

	/** Characters of n in decimal, the sign included. */
	public static int getNumberLength(int n) {
		return String.valueOf(n).length();
	}

	// ------------------------------------------------------------------ data files

	/**
	 * The whole text of a UTF-8 resource (a BOM is dropped, every line end becomes "\r\n"), or
	 * null when it is missing. Texts stay in the Package cache until Package.clearCache().
	 */
	public static String readUTFFile(String path) {
		String text = (String) Package.cache.get(path);
		if (text != null) {
			return text;
		}
		byte[] data = Pool.readResource(path);
		if (data == null) {
			return null;
		}
		int off = data.length >= 3 && data[0] == (byte) 0xEF && data[1] == (byte) 0xBB
				&& data[2] == (byte) 0xBF ? 3 : 0;
		try {
			text = new String(data, off, data.length - off, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		StringBuffer sb = new StringBuffer(text.length() + 64);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				sb.append("\r\n");
			} else if (c != '\r') {
				sb.append(c);
			}
		}
		text = sb.toString();
		Package.cache.put(path, text);
		return text;
	}

	/** Index of marker where it begins a line, searching from from; -1 when absent. */
	private static int findLineStart(String text, String marker, int from) {
		int i = text.indexOf(marker, from);
		while (i > 0 && text.charAt(i - 1) != '\n') {
			i = text.indexOf(marker, i + 1);
		}
		return i;
	}

	/**
	 * The trimmed text between startMarker and the next endMarker, both at the start of a line;
	 * null when either is missing.
	 */
	public static String getSubString(String text, String startMarker, String endMarker) {
		if (text == null) {
			return null;
		}
		int s = findLineStart(text, startMarker, 0);
		if (s < 0) {
			return null;
		}
		s += startMarker.length();
		int e = findLineStart(text, endMarker, s);
		if (e < 0) {
			return null;
		}
		return text.substring(s, e).trim();
	}

	/** The trimmed value of the first line "key=value" whose whole key is key; null if none. */
	public static String getStrProperty(String text, String key) {
		int start = 0;
		while (text != null && start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end);
			int eq = line.indexOf('=');
			if (eq > 0 && line.substring(0, eq).trim().equals(key)) {
				return line.substring(eq + 1).trim();
			}
			start = end + 1;
		}
		return null;
	}

	/** A comma list; missing or empty gives null. */
	public static String[] getStrArrProperty(String text, String key) {
		String v = getStrProperty(text, key);
		return v == null || v.length() == 0 ? null : splitStr(v, ",");
	}

	public static byte getByteProperty(String text, String key) {
		return str2byte(getStrProperty(text, key));
	}

	public static byte[] getByteArrProperty(String text, String key) {
		return splitStrToByteArr(getStrProperty(text, key), ",");
	}

	public static short getShortProperty(String text, String key) {
		return str2short(getStrProperty(text, key));
	}

	public static short[] getShortArrProperty(String text, String key) {
		return splitStrToShortArr(getStrProperty(text, key), ",");
	}

	public static int getIntProperty(String text, String key) {
		return str2int(getStrProperty(text, key));
	}

	public static int[] getIntArrProperty(String text, String key) {
		return splitStrToIntArr(getStrProperty(text, key), ",");
	}

	/** "1" or "true"; anything else, or a missing key, is false. */
	public static boolean getBooleanProperty(String text, String key) {
		String v = getStrProperty(text, key);
		return "1".equals(v) || "true".equals(v);
	}

	/**
	 * The rows of a table section: the non-empty lines after the line starting with start, up to
	 * a line reading just end. With keySep each row is only the text after the first keySep
	 * (trimmed). Null when the section is missing or has no rows.
	 */
	private static String[] getLines(String text, String start, String end, String keySep) {
		if (text == null) {
			return null;
		}
		int s = findLineStart(text, start, 0);
		if (s < 0) {
			return null;
		}
		s = text.indexOf('\n', s);
		String[] rows = null;
		while (s >= 0) {
			int e = text.indexOf('\n', s + 1);
			String line = text.substring(s + 1, e < 0 ? text.length() : e);
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			if (line.trim().equals(end)) {
				break;
			}
			if (line.trim().length() > 0) {
				if (keySep != null) {
					int k = line.indexOf(keySep);
					line = line.substring(k + keySep.length()).trim();
				}
				rows = addToStrArr(rows, line);
			}
			s = e;
		}
		return rows;
	}

	public static String[] getStrLineArrEx(String text, String start, String end, String keySep) {
		return getLines(text, start, end, keySep);
	}

	/** Rows split into columns on colSep, empty columns kept. */
	public static String[][] getStrLineArrEx2(String text, String start, String end,
			String keySep, String colSep) {
		String[] lines = getLines(text, start, end, keySep);
		String[][] rows = lines == null ? null : new String[lines.length][];
		for (int i = 0; lines != null && i < lines.length; i++) {
			rows[i] = splitStr(lines[i], colSep);
		}
		return rows;
	}

	public static String[][] getStrLineArrEx2(String text, String start, String end,
			String keySep) {
		return getStrLineArrEx2(text, start, end, keySep, ",");
	}

	public static short[] getShortLineArrEx(String text, String start, String end, String keySep) {
		String[] lines = getLines(text, start, end, keySep);
		short[] v = lines == null ? null : new short[lines.length];
		for (int i = 0; lines != null && i < lines.length; i++) {
			v[i] = str2short(lines[i]);
		}
		return v;
	}

	public static byte[] getByteLineArrEx(String text, String start, String end, String keySep) {
		String[] lines = getLines(text, start, end, keySep);
		byte[] v = lines == null ? null : new byte[lines.length];
		for (int i = 0; lines != null && i < lines.length; i++) {
			v[i] = str2byte(lines[i]);
		}
		return v;
	}

	/** Rows as "," lists; an empty row is null. */
	public static short[][] getShortLineArrEx2(String text, String start, String end,
			String keySep) {
		String[] lines = getLines(text, start, end, keySep);
		short[][] v = lines == null ? null : new short[lines.length][];
		for (int i = 0; lines != null && i < lines.length; i++) {
			v[i] = splitStrToShortArr(lines[i], ",");
		}
		return v;
	}

	/** Rows as "," lists; an empty row is null. */
	public static int[][] getIntLineArrEx2(String text, String start, String end, String keySep) {
		String[] lines = getLines(text, start, end, keySep);
		int[][] v = lines == null ? null : new int[lines.length][];
		for (int i = 0; lines != null && i < lines.length; i++) {
			v[i] = splitStrToIntArr(lines[i], ",");
		}
		return v;
	}
}
