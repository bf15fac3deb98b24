import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The ground of a scene: a back and a front layer of tiles, and typed areas (1 blocked, 2 water)
 * in map pixels. The file format is described in the README (data section).
 */
public final class Map {
	private short tileW, tileH, cols, rows;
	private String[] picNames;
	private String picsDir;
	private Image[] pics;
	// [row][col] tile numbers; tile n is pics[n-1], 0 is empty.
	private short[][] back, front;
	// By type: flat x, y, w, h groups.
	private short[][] areas;
	private int viewX, viewY, viewW, viewH;

	public void readFile(String path) {
		String file = Tools.readUTFFile(path);
		tileW = Tools.getShortProperty(file, "tileW");
		tileH = Tools.getShortProperty(file, "tileH");
		picNames = Tools.getStrArrProperty(file, "pics");
		back = Tools.getShortLineArrEx2(file, "back:", "end", null);
		front = Tools.getShortLineArrEx2(file, "front:", "end", null);
		rows = (short) back.length;
		cols = (short) back[0].length;
		areas = new short[3][];
		short[][] arr = Tools.getShortLineArrEx2(file, "area:", "end", null);
		for (int i = 0; arr != null && i < arr.length; i++) {
			for (int j = 1; j < 5; j++) {
				areas[arr[i][0]] = Tools.addToShortArr(areas[arr[i][0]], arr[i][j]);
			}
		}
	}

	public void loadImages(String picsDir) {
		this.picsDir = picsDir;
		loadImages();
	}

	/** Loads the tile pictures again from the last folder (after clearImages). */
	public void loadImages() {
		pics = new Image[picNames.length];
		for (int i = 0; i < pics.length; i++) {
			pics[i] = Pool.getImageFromPool(picsDir + "/" + picNames[i], 0);
		}
	}

	public void clearImages() {
		pics = null;
	}

	public void clear() {
		pics = null;
		picNames = null;
		back = null;
		front = null;
		areas = null;
		cols = rows = 0;
	}

	public short getMapWidth() {
		return (short) (cols * tileW);
	}

	public short getMapHeight() {
		return (short) (rows * tileH);
	}

	public void setViewWindow(int x, int y, int w, int h) {
		viewX = x;
		viewY = y;
		viewW = w;
		viewH = h;
	}

	/** Draws the view window's part of the back layer with its top-left corner at (x, y). */
	public void paintBackLayers(Graphics g, int x, int y) {
		paintLayer(g, back, x, y);
	}

	public void paintFrontLayers(Graphics g, int x, int y) {
		paintLayer(g, front, x, y);
	}

	private void paintLayer(Graphics g, short[][] layer, int x, int y) {
		if (layer == null || pics == null) {
			return;
		}
		for (int r = viewY / tileH; r <= (viewY + viewH - 1) / tileH && r < layer.length; r++) {
			for (int c = viewX / tileW; c <= (viewX + viewW - 1) / tileW && c < layer[r].length; c++) {
				if (layer[r][c] > 0) {
					g.drawImage(pics[layer[r][c] - 1], x + c * tileW - viewX, y + r * tileH - viewY,
							Graphics.LEFT | Graphics.TOP);
				}
			}
		}
	}

	/** Debug: the areas' outlines, in map coordinates. */
	public void paintBlock(Graphics g) {
		for (int t = 1; areas != null && t < areas.length; t++) {
			g.setColor(t == 1 ? 0xff0000 : 0x0000ff);
			for (int i = 0; areas[t] != null && i < areas[t].length - 3; i += 4) {
				g.drawRect(areas[t][i], areas[t][i + 1], areas[t][i + 2], areas[t][i + 3]);
			}
		}
	}

	/** The areas of a type as x, y, w, h groups (2 = water); null when there are none. */
	public short[] getBlockArr(int type) {
		return areas == null || type >= areas.length ? null : areas[type];
	}

	/** Whether any x, y, w, h group of boxes overlaps a blocked area. */
	public boolean checkBlock(short[] boxes) {
		short[] b = getBlockArr(1);
		for (int k = 0; b != null && k < boxes.length - 3; k += 4) {
			for (int i = 0; i < b.length - 3; i += 4) {
				if (Tools.checkBoxInter(boxes[k], boxes[k + 1], boxes[k + 2], boxes[k + 3], b[i],
						b[i + 1], b[i + 2], b[i + 3])) {
					return true;
				}
			}
		}
		return false;
	}
}
