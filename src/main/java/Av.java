import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A parsed .av animation: the pictures of its pics folder, and per act the frames, each made of
 * picture clips and typed boxes. The file is a data text (see the README):
 * 
 * <pre>
 * pics=body.png
 * act0:
 * 0,0,0,16,24,-8,-24	1,-6,-4,12,4|2,-8,-24,16,24
 * end
 * </pre>
 * 
 * One row is one frame. Column 0 holds clips of 7 numbers (picture index, x, y, w, h of the
 * clip in the picture, x, y of its top-left corner relative to the anchor). The optional column 1
 * holds boxes of 5 numbers (type, x, y, w, h relative to the anchor); type 1 is the foot box and
 * type 2 the head (chat) box. Groups are separated by '|'. Acts are act0, act1, ... up to the
 * first one missing.
 */
public class Av {
	/** The .av path last read. */
	String filepath;
	/** Pictures folder, without a trailing '/'. */
	private String picsDir;
	/** Picture file names, e.g. "renwu01.png". */
	private String[] imgNames;
	Image[] imgs;
	/** Translucent copies of imgs for water (1) and mirror (2) reflections. */
	Image[] imgInWater, imgInMirror;
	/** Picture set paint uses: 0 imgs, 1 imgInWater, 2 imgInMirror. */
	byte useWhichImg;
	/** Raw picture files between loadImageBytes and createImageByBytes. */
	private byte[][] imgBytes;
	/** [act][frame]: clips, 7 numbers each. */
	short[][][] clips;
	/** [act][frame]: boxes, 5 numbers each, or null. */
	short[][][] boxes;
	/** {x, y, w, h} around every clip of every frame, relative to the anchor. */
	private short[] maxSize;

	/**
	 * Reads the animation text. picsDir may end in '/'; when it is null the pictures are in the
	 * "pics" folder beside the file ("/a/b.av" gives "/a/pics"). No picture is loaded here.
	 */
	public void readFile(String avPath, String picsDir) {
		filepath = avPath;
		if (picsDir == null) {
			picsDir = avPath.substring(0, avPath.lastIndexOf('/') + 1) + "pics";
		}
		if (picsDir.endsWith("/")) {
			picsDir = picsDir.substring(0, picsDir.length() - 1);
		}
		this.picsDir = picsDir;
		String text = Tools.readUTFFile(avPath);
		imgNames = Tools.splitStr(Tools.getStrProperty(text, "pics"), ",");
		clips = new short[0][][];
		boxes = new short[0][][];
		int minX = 0, minY = 0, maxX = 0, maxY = 0;
		boolean first = true;
		for (int a = 0;; a++) {
			String[][] rows = Tools.getStrLineArrEx2(text, "act" + a + ":", "end", null, "\t");
			if (rows == null) {
				break;
			}
			short[][] c = new short[rows.length][];
			short[][] b = new short[rows.length][];
			for (int f = 0; f < rows.length; f++) {
				c[f] = Tools.splitStrToShortArr(rows[f][0].replace('|', ','), ",");
				if (rows[f].length > 1 && rows[f][1].length() > 0) {
					b[f] = Tools.splitStrToShortArr(rows[f][1].replace('|', ','), ",");
				}
				for (int i = 0; i + 6 < c[f].length; i += 7) {
					int x = c[f][i + 5], y = c[f][i + 6];
					if (first || x < minX) minX = x;
					if (first || y < minY) minY = y;
					if (first || x + c[f][i + 3] > maxX) maxX = x + c[f][i + 3];
					if (first || y + c[f][i + 4] > maxY) maxY = y + c[f][i + 4];
					first = false;
				}
			}
			short[][][] t = new short[a + 1][][];
			System.arraycopy(clips, 0, t, 0, a);
			t[a] = c;
			clips = t;
			t = new short[a + 1][][];
			System.arraycopy(boxes, 0, t, 0, a);
			t[a] = b;
			boxes = t;
		}
		maxSize = new short[] { (short) minX, (short) minY, (short) (maxX - minX), (short) (maxY - minY) };
		imgs = new Image[imgNames == null ? 0 : imgNames.length];
		imgInWater = null;
		imgInMirror = null;
	}

	/** Loads the pictures through Pool (pool is the Pool group). */
	void loadImages(int pool) {
		for (int i = 0; i < imgs.length; i++) {
			imgs[i] = Pool.getImageFromPool(picsDir + "/" + imgNames[i], pool);
		}
	}

	/**
	 * Loads the raw picture files through Pool, to be turned into images by createImageByBytes.
	 * Pictures named in names (matched as in replaceImages) take the bytes of data instead; both
	 * may be null.
	 */
	public void loadImageBytes(String[] names, byte[][] data, int pool) {
		imgBytes = new byte[imgs.length][];
		for (int i = 0; i < imgs.length; i++) {
			imgBytes[i] = Pool.getFileBytesFromPool(picsDir + "/" + imgNames[i], pool);
			for (int j = 0; names != null && j < names.length; j++) {
				if (sameName(imgNames[i], names[j])) {
					imgBytes[i] = data[j];
				}
			}
		}
	}

	/** Turns the loaded picture files grey (their images are made here, keeping alpha). */
	public void changeAllImageToGrayColor() {
		for (int i = 0; i < imgBytes.length; i++) {
			if (imgBytes[i] != null) {
				Image src = Image.createImage(imgBytes[i], 0, imgBytes[i].length);
				int w = src.getWidth(), h = src.getHeight();
				int[] rgb = new int[w * h];
				src.getRGB(rgb, 0, w, 0, 0, w, h);
				for (int j = 0; j < rgb.length; j++) {
					int p = rgb[j];
					int grey = (((p >> 16) & 0xff) * 30 + ((p >> 8) & 0xff) * 59 + (p & 0xff) * 11) / 100;
					rgb[j] = (p & 0xff000000) | (grey << 16) | (grey << 8) | grey;
				}
				imgs[i] = Image.createRGBImage(rgb, w, h, true);
				imgBytes[i] = null;
			}
		}
	}

	/** Makes the images from the picture files loadImageBytes loaded. */
	public void createImageByBytes() {
		for (int i = 0; i < imgBytes.length; i++) {
			if (imgBytes[i] != null) {
				imgs[i] = Image.createImage(imgBytes[i], 0, imgBytes[i].length);
			}
		}
		imgBytes = null;
	}

	/**
	 * Swaps the picture of each given name; names match without their extension, so
	 * "renwu01.gf" names the picture file renwu01.png.
	 */
	public void replaceImages(String[] names, Image[] newImgs) {
		for (int i = 0; i < imgs.length; i++) {
			for (int j = 0; j < names.length; j++) {
				if (sameName(imgNames[i], names[j])) {
					imgs[i] = newImgs[j];
				}
			}
		}
	}

	private static boolean sameName(String a, String b) {
		int i = a.lastIndexOf('.');
		int j = b.lastIndexOf('.');
		return (i < 0 ? a : a.substring(0, i)).equals(j < 0 ? b : b.substring(0, j));
	}

	/**
	 * Fills imgInWater (which 1) or imgInMirror (which 2) with copies of the pictures whose alpha
	 * is scaled to alphaPercent.
	 */
	public void createAlphaPics(int alphaPercent, int which) {
		Image[] arr = new Image[imgs.length];
		for (int i = 0; i < imgs.length; i++) {
			if (imgs[i] != null) {
				int w = imgs[i].getWidth(), h = imgs[i].getHeight();
				int[] rgb = new int[w * h];
				imgs[i].getRGB(rgb, 0, w, 0, 0, w, h);
				for (int j = 0; j < rgb.length; j++) {
					rgb[j] = ((rgb[j] >>> 24) * alphaPercent / 100 << 24) | (rgb[j] & 0xffffff);
				}
				arr[i] = Image.createRGBImage(rgb, w, h, true);
			}
		}
		if (which == 1) {
			imgInWater = arr;
		} else {
			imgInMirror = arr;
		}
	}

	public short[] getMaxSize() {
		return maxSize;
	}

	/**
	 * The boxes of blockType in a frame as x, y, w, h groups moved by (x, y); a new array, or null
	 * when there are none.
	 */
	public short[] getRectBox(int act, int frame, int x, int y, int blockType) {
		if (act < 0 || act >= boxes.length || frame < 0 || frame >= boxes[act].length || boxes[act][frame] == null) {
			return null;
		}
		short[] b = boxes[act][frame];
		short[] r = null;
		for (int i = 0; i + 4 < b.length; i += 5) {
			if (b[i] == blockType) {
				short[] t = new short[r == null ? 4 : r.length + 4];
				if (r != null) {
					System.arraycopy(r, 0, t, 0, r.length);
				}
				t[t.length - 4] = (short) (b[i + 1] + x);
				t[t.length - 3] = (short) (b[i + 2] + y);
				t[t.length - 2] = b[i + 3];
				t[t.length - 1] = b[i + 4];
				r = t;
			}
		}
		return r;
	}

	/** Draws a frame with its anchor at (x, y); flip draws it upside down, hanging below y. */
	public void paint(Graphics g, int act, int frame, int x, int y, boolean flip) {
		paint(g, act, frame, x, y, false, flip);
	}

	/** Draws a frame, mirrored left-right about x and/or upside down about y. */
	void paint(Graphics g, int act, int frame, int x, int y, boolean flipX, boolean flipY) {
		if (act < 0 || act >= clips.length || frame < 0 || frame >= clips[act].length) {
			return;
		}
		Image[] set = imgs;
		if (useWhichImg == 1 && imgInWater != null) {
			set = imgInWater;
		} else if (useWhichImg == 2 && imgInMirror != null) {
			set = imgInMirror;
		}
		int trans = flipX ? (flipY ? Sprite.TRANS_ROT180 : Sprite.TRANS_MIRROR)
				: (flipY ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_NONE);
		short[] c = clips[act][frame];
		for (int i = 0; i + 6 < c.length; i += 7) {
			Image img = set[c[i]];
			if (img != null) {
				int dx = flipX ? -c[i + 5] - c[i + 3] : c[i + 5];
				int dy = flipY ? -c[i + 6] - c[i + 4] : c[i + 6];
				g.drawRegion(img, c[i + 1], c[i + 2], c[i + 3], c[i + 4], trans, x + dx, y + dy,
						Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
