import javax.microedition.lcdui.Graphics;

/**
 * One playing instance of an .av animation: the Av, the current act and frame, the anchor
 * position and visibility.
 */
public class Animate {
	Av av;
	short xPosition, yPosition;
	/** When false, paint draws nothing. */
	boolean visible = true;
	private int act, frame;

	/**
	 * Loads an animation (again, on a live instance) and starts its act 0 at frame 0. picsDir may
	 * be null for the "pics" folder beside the file; pool is the Pool group of the pictures.
	 */
	public void readFile(String avPath, String picsDir, int pool) {
		av = new Av();
		av.readFile(avPath, picsDir);
		av.loadImages(pool);
		act = 0;
		frame = 0;
	}

	/** Loads an animation whose pictures are in the "pics" folder beside it. */
	public void readFile(String avPath, int pool) {
		readFile(avPath, null, pool);
	}

	public void paint(Graphics g) {
		paint(g, false, false);
	}

	/** Draws mirrored left-right and/or upside down (hanging below the anchor). */
	public void paint(Graphics g, boolean flipX, boolean flipY) {
		if (visible) {
			av.paint(g, act, frame, xPosition, yPosition, flipX, flipY);
		}
	}

	/** Debug: outlines the boxes of the current frame. */
	public void paintBlock(Graphics g) {
		for (int type = 1; type <= 2; type++) {
			short[] b = getBlockByFrame(frame, type);
			for (int i = 0; b != null && i + 3 < b.length; i += 4) {
				g.drawRect(b[i], b[i + 1], b[i + 2], b[i + 3]);
			}
		}
	}

	/** Next frame; past the last one it wraps to 0 when loop is set, else it stays on the last. */
	public void nextFrame(boolean loop) {
		int len = getFrameLength();
		if (len > 0) {
			frame++;
			if (frame >= len) {
				frame = loop ? 0 : len - 1;
			}
		}
	}

	public void setFrame(int f) {
		frame = f;
	}

	public int getFrame() {
		return frame;
	}

	public int getFrameLength() {
		return getFrameLength(act);
	}

	/** Frame count of an act; 0 when the act does not exist. */
	public int getFrameLength(int a) {
		if (a < 0 || a >= av.clips.length) {
			return 0;
		}
		return av.clips[a].length;
	}

	public int getActID() {
		return act;
	}

	public int getActLength() {
		return av.clips.length;
	}

	/**
	 * Starts another act at frame 0. The same act keeps its frame, and an act that does not exist
	 * is ignored.
	 */
	public void setAct(int a) {
		if (a != act && a >= 0 && a < getActLength()) {
			act = a;
			frame = 0;
		}
	}

	public void setPosition(int x, int y) {
		xPosition = (short) x;
		yPosition = (short) y;
	}

	/** The boxes of blockType in a frame of the current act, moved to the position; or null. */
	public short[] getBlockByFrame(int f, int blockType) {
		return av.getRectBox(act, f, xPosition, yPosition, blockType);
	}

	/** {x, y, w, h} around every frame, relative to the anchor. */
	public short[] getMaxSize() {
		return av.getMaxSize();
	}
}
