import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A thing placed on the map (MySprite, Emotion, Box). xPosition, yPosition is the foot point in
 * map pixels; the body is drawn bottom-centred on it. Layers are drawn in depth order: the one
 * whose foot is lower on the map is drawn later.
 */
public abstract class MyLayer implements Sortable {
	short xPosition, yPosition;
	short width, height;
	short chatHeight;
	// 0 down, 1 up, 2 left, 3 right; 4-7 the standing versions.
	byte currentDirect;
	// 1 MySprite, 12 Box.
	byte layerType;
	// 0 drawn from roleImg, 1 from ani.
	byte type;
	short id;
	String name;
	boolean visible = true;
	// Removed from its layer manager by the next clearDeleted().
	boolean deleted;
	// Off: other sprites walk through it (SpriteLayer.checkBlock skips it).
	boolean checkCollison = true;
	boolean inSky;
	Animate ani;
	Image roleImg;
	String imgPath;

	public abstract void paint(Graphics g);

	public abstract void paintBlock(Graphics g);

	/** Boxes of a type at the current position, in groups of x, y, w, h; a fresh array. */
	public abstract short[] getBlock(int blockType);

	/** {x, y, w, h} relative to the foot point. */
	public abstract short[] getMaxSize();

	public void setPosition(int x, int y) {
		xPosition = (short) x;
		yPosition = (short) y;
	}

	public short getSortValue() {
		return yPosition;
	}
}
