import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Coloured text box: rows of strings, spaces and pictures, drawn by page, by pixel, scrolling by
 * itself, or row by row.
 * <p>
 * addText wraps a text to the width given by setSize and reads colour tags in it:
 * {@code <0xRRGGBB>...</>} a colour, {@code <0xRRGGBB-0xRRGGBB>...</>} a colour with an outline
 * colour, {@code <n>...</>} the preset colour n (1 red, 2 green, 3 yellow); {@code </>} goes back
 * to the text's own colour. A '\n' always starts a new row, '\r' is skipped. The addElementOf*
 * methods build a row piece by piece, and addOneRow ends it.
 */
public class ColorfulText {
	/** Preset colours of the {@code <n>} tags; 0 is the text's own colour. */
	private static final int[] PRESET = { -1, 0xE00000, 0x008000, 0xFFE25C };
	private static final byte STR = 0, SPACE = 1, IMG = 2, CELL = 3, CELLS = 4, IMGS = 5;
	/** Calls the self-scrolling view waits at the top and at the bottom. */
	private static final int SCROLL_WAIT = 8;

	/** One piece of a row. */
	private static final class Element {
		byte type;
		String str;
		int color, outColor = -1;
		Image img;
		Image[] imgs;
		short[] cells;
		int cellW, cellH, cell;
		int w, h;
	}

	/** One row: its pieces, width, height of the pieces and the extra space below. */
	private static final class Row {
		Vector elements = new Vector();
		int w, h, space;
	}

	int x, y;
	private int widthOfView;
	int heightOfView;
	private Vector rows = new Vector();
	/** The row addElementOf* calls are building, or null. */
	private Row openRow;
	/** First row of each page; null until counted. */
	private int[] pageStart;
	private int page;
	private int pixelOffset;
	private int scrollDelay;

	public void setPosotion(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** Sets the wrap width of later texts and the view height; the text is kept. */
	public void setSize(int w, int h) {
		widthOfView = w;
		heightOfView = h;
	}

	public void addText(String text, String lineSep, int color) {
		addText(text, lineSep, color, 0);
	}

	/**
	 * Adds a text as whole rows, split at lineSep (may be null) and wrapped to the width; color
	 * is its own colour, space the extra pixels under each of its rows.
	 */
	public void addText(String text, String lineSep, int color, int space) {
		if (openRow != null) {
			addOneRow();
		}
		if (text == null) {
			return;
		}
		int cur = color, out = -1;
		StringBuffer sb = new StringBuffer();
		int rowW = 0;
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '\n' || lineSep != null && text.startsWith(lineSep, i)) {
				addStr(sb, cur, out);
				addOneRow(space);
				rowW = 0;
				i += c == '\n' ? 1 : lineSep.length();
				continue;
			}
			if (c == '<') {
				int end = text.indexOf('>', i);
				int[] tag = end > i ? parseTag(text.substring(i + 1, end), color) : null;
				if (tag != null) {
					addStr(sb, cur, out);
					cur = tag[0];
					out = tag[1];
					i = end + 1;
					continue;
				}
			}
			if (c != '\r') {
				int cw = Tools.myFont.charWidth(c);
				if (widthOfView > 0 && rowW > 0 && rowW + cw > widthOfView) {
					addStr(sb, cur, out);
					addOneRow(space);
					rowW = 0;
				}
				sb.append(c);
				rowW += cw;
			}
			i++;
		}
		addStr(sb, cur, out);
		addOneRow(space);
	}

	public void addText(String[] lines, String lineSep, int color) {
		for (int i = 0; lines != null && i < lines.length; i++) {
			addText(lines[i], lineSep, color, 0);
		}
	}

	/** {colour, outline or -1} of a tag body ("/", "0xRRGGBB", "0xRRGGBB-0xRRGGBB", "n"); null if it is no tag. */
	private static int[] parseTag(String tag, int color) {
		try {
			if (tag.equals("/")) {
				return new int[] { color, -1 };
			}
			if (tag.startsWith("0x")) {
				int dash = tag.indexOf('-');
				if (dash < 0) {
					return new int[] { Integer.parseInt(tag.substring(2), 16), -1 };
				}
				return new int[] { Integer.parseInt(tag.substring(2, dash), 16),
						Integer.parseInt(tag.substring(dash + 3), 16) };
			}
			int n = Integer.parseInt(tag);
			return new int[] { n > 0 && n < PRESET.length ? PRESET[n] : color, -1 };
		} catch (Exception e) {
			return null;
		}
	}

	private void addStr(StringBuffer sb, int color, int outColor) {
		if (sb.length() > 0) {
			addElementOfOutColorStr(sb.toString(), color, outColor);
			sb.setLength(0);
		}
	}

	private void add(Element e) {
		if (openRow == null) {
			openRow = new Row();
		}
		openRow.elements.addElement(e);
		openRow.w += e.w;
		if (e.h > openRow.h) {
			openRow.h = e.h;
		}
	}

	public void addElementOfStr(String s, int color) {
		addElementOfOutColorStr(s, color, -1);
	}

	/** A string drawn in color with an outline of outColor (-1: none). */
	public void addElementOfOutColorStr(String s, int color, int outColor) {
		Element e = new Element();
		e.type = STR;
		e.str = s;
		e.color = color;
		e.outColor = outColor;
		e.w = Tools.myFont.stringWidth(s);
		e.h = Tools.FONT_ROW_SPACE;
		add(e);
	}

	public void addElementOfSpace(int px) {
		Element e = new Element();
		e.type = SPACE;
		e.w = px;
		add(e);
	}

	public void addElementOfImage(Image img) {
		Element e = new Element();
		e.type = IMG;
		e.img = img;
		e.w = img.getWidth();
		e.h = img.getHeight();
		add(e);
	}

	/** Cell cellIndex (0-based, row by row) of a sheet of cellW x cellH cells. */
	public void addElementOfImageBlock(Image sheet, int cellW, int cellH, int cellIndex) {
		Element e = new Element();
		e.type = CELL;
		e.img = sheet;
		e.cellW = cellW;
		e.cellH = cellH;
		e.cell = cellIndex;
		e.w = cellW;
		e.h = cellH;
		add(e);
	}

	/**
	 * A run of cells of a sheet, cellIdx 1-based as MyTools.getNumberClipArr gives them (0 draws
	 * nothing); it takes at least minAreaW pixels.
	 */
	public void addElementOfImageBlock_Arr(Image sheet, int cellW, int cellH, short[] cellIdx, int minAreaW) {
		Element e = new Element();
		e.type = CELLS;
		e.img = sheet;
		e.cellW = cellW;
		e.cellH = cellH;
		e.cells = cellIdx;
		e.w = Math.max(cellIdx.length * cellW, minAreaW);
		e.h = cellH;
		add(e);
	}

	/** A run of pictures (null ones are skipped); it takes at least minAreaW pixels. */
	public void addElementOfImageArr(Image[] imgs, int minAreaW) {
		Element e = new Element();
		e.type = IMGS;
		e.imgs = imgs;
		for (int i = 0; i < imgs.length; i++) {
			if (imgs[i] != null) {
				e.w += imgs[i].getWidth();
				e.h = Math.max(e.h, imgs[i].getHeight());
			}
		}
		e.w = Math.max(e.w, minAreaW);
		add(e);
	}

	public void addOneRow() {
		addOneRow(0);
	}

	/** Ends the row being built (an empty one is one font row high), with space pixels below it. */
	public void addOneRow(int space) {
		Row r = openRow;
		if (r == null) {
			r = new Row();
			r.h = Tools.FONT_ROW_SPACE;
		}
		r.space = space;
		rows.addElement(r);
		openRow = null;
		pageStart = null;
	}

	public int getTextTotalRows() {
		return rows.size();
	}

	public short getRowW(int row) {
		return (short) ((Row) rows.elementAt(row)).w;
	}

	public short getRowH(int row) {
		Row r = (Row) rows.elementAt(row);
		return (short) (r.h + r.space);
	}

	public int getTextH() {
		int h = 0;
		for (int i = 0; i < rows.size(); i++) {
			h += getRowH(i);
		}
		return h;
	}

	/**
	 * Splits the rows into pages of heightOfView (at least one row each); the current page is
	 * kept, moved back to the last page if there are fewer now.
	 */
	public void setTextPageCount() {
		pageStart = new int[] { 0 };
		int h = 0;
		for (int i = 0; i < rows.size(); i++) {
			int rh = getRowH(i);
			if (h > 0 && h + rh > heightOfView) {
				pageStart = Tools.addToIntArr(pageStart, i);
				h = 0;
			}
			h += rh;
		}
		if (page >= pageStart.length) {
			page = pageStart.length - 1;
		}
	}

	/** UP goes to the previous page, DOWN to the next; other keys do nothing. */
	public void upDownByPage(int gameAction) {
		if (pageStart == null) {
			setTextPageCount();
		}
		if (gameAction == Canvas.UP && page > 0) {
			page--;
		} else if (gameAction == Canvas.DOWN && page < pageStart.length - 1) {
			page++;
		}
	}

	public boolean isLastPage() {
		if (pageStart == null) {
			setTextPageCount();
		}
		return page >= pageStart.length - 1;
	}

	public void drawTextByPage(Graphics g) {
		drawTextByPage(g, 0);
	}

	/** Draws the current page in the view. style is not used (callers pass 0 or 2). */
	public void drawTextByPage(Graphics g, int style) {
		if (pageStart == null) {
			setTextPageCount();
		}
		int end = page + 1 < pageStart.length ? pageStart[page + 1] : rows.size();
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		g.clipRect(x, y, widthOfView, heightOfView);
		int ry = y;
		for (int i = pageStart[page]; i < end; i++) {
			drawColorText(g, i, x, ry, style);
			ry += getRowH(i);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/** Draws the view scrolled by the pixels upDownByPixel has moved. */
	public void drawTextByPixel(Graphics g) {
		drawFrom(g, pixelOffset);
	}

	/** UP scrolls up one font row, DOWN down one, within the text; other keys do nothing. */
	public void upDownByPixel(int gameAction) {
		if (gameAction == Canvas.UP) {
			pixelOffset = Math.max(pixelOffset - Tools.FONT_ROW_SPACE, 0);
		} else if (gameAction == Canvas.DOWN) {
			pixelOffset = Math.max(Math.min(pixelOffset + Tools.FONT_ROW_SPACE, getTextH() - heightOfView), 0);
		}
	}

	public void drawScrollText(Graphics g, int style) {
		drawScrollText(g, style, 3);
	}

	/**
	 * Draws the view scrolling by itself when the text is taller: it waits, moves up step pixels
	 * a call until the last row shows, waits, and starts again from the top. style is not used
	 * (callers pass 0).
	 */
	public void drawScrollText(Graphics g, int style, int step) {
		int max = getTextH() - heightOfView;
		if (max > 0) {
			if (scrollDelay < SCROLL_WAIT) {
				scrollDelay++;
			} else if (pixelOffset < max) {
				pixelOffset = Math.min(pixelOffset + step, max);
				if (pixelOffset == max) {
					scrollDelay = 0;
				}
			} else {
				pixelOffset = 0;
				scrollDelay = 0;
			}
		}
		drawFrom(g, pixelOffset);
	}

	private void drawFrom(Graphics g, int offset) {
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		g.clipRect(x, y, widthOfView, heightOfView);
		int ry = y - offset;
		for (int i = 0; i < rows.size() && ry < y + heightOfView; i++) {
			int rh = getRowH(i);
			if (ry + rh > y) {
				drawColorText(g, i, x, ry, 0);
			}
			ry += rh;
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * Draws one row with its top-left corner at (rx, ry), pieces centred in its height. style is
	 * not used (callers pass 0).
	 */
	public void drawColorText(Graphics g, int row, int rx, int ry, int style) {
		Row r = (Row) rows.elementAt(row);
		g.setFont(Tools.myFont);
		for (int i = 0; i < r.elements.size(); i++) {
			Element e = (Element) r.elements.elementAt(i);
			int ey = ry + (r.h - e.h) / 2;
			if (e.type == STR) {
				if (e.outColor >= 0) {
					Tools.drawFontWithShadow(g, e.str, rx, ey, e.color, e.outColor, Graphics.TOP | Graphics.LEFT);
				} else {
					g.setColor(e.color);
					g.drawString(e.str, rx, ey, Graphics.TOP | Graphics.LEFT);
				}
			} else if (e.type == IMG) {
				g.drawImage(e.img, rx, ey, Graphics.TOP | Graphics.LEFT);
			} else if (e.type == CELL) {
				Tools.drawClipImg(g, e.img, e.cellW, e.cellH, e.cell, rx, ey, Graphics.TOP | Graphics.LEFT, 0);
			} else if (e.type == CELLS) {
				for (int k = 0; k < e.cells.length; k++) {
					if (e.cells[k] > 0) {
						Tools.drawClipImg(g, e.img, e.cellW, e.cellH, e.cells[k] - 1, rx + k * e.cellW, ey,
								Graphics.TOP | Graphics.LEFT, 0);
					}
				}
			} else if (e.type == IMGS) {
				int ix = rx;
				for (int k = 0; k < e.imgs.length; k++) {
					if (e.imgs[k] != null) {
						g.drawImage(e.imgs[k], ix, ey, Graphics.TOP | Graphics.LEFT);
						ix += e.imgs[k].getWidth();
					}
				}
			}
			rx += e.w;
		}
	}
}
