import javax.microedition.lcdui.Graphics;

/**
 * The emotion icons of a scene (Game.emotionLayer). Like MIDP's LayerManager it has a view
 * window: paint draws the window's part of the map at (x, y).
 */
public class MyLayerManager {
	// No null slots; null when empty.
	MyLayer[] layers;
	private int viewX, viewY;

	public void append(MyLayer l) {
		layers = addTo(layers, l);
	}

	public void paint(Graphics g, int x, int y) {
		g.translate(x - viewX, y - viewY);
		for (int i = 0; layers != null && i < layers.length; i++) {
			layers[i].paint(g);
		}
		g.translate(viewX - x, viewY - y);
	}

	public void setViewWindow(int x, int y, int w, int h) {
		viewX = x;
		viewY = y;
	}

	public void clearDeleted() {
		layers = compact(layers, null);
	}

	static MyLayer[] addTo(MyLayer[] arr, MyLayer l) {
		MyLayer[] tmp = new MyLayer[arr == null ? 1 : arr.length + 1];
		if (arr != null) {
			System.arraycopy(arr, 0, tmp, 0, arr.length);
		}
		tmp[tmp.length - 1] = l;
		return tmp;
	}

	/** arr without its null slots, its deleted layers and drop; null when nothing is left. */
	static MyLayer[] compact(MyLayer[] arr, MyLayer drop) {
		MyLayer[] tmp = null;
		for (int i = 0; arr != null && i < arr.length; i++) {
			if (arr[i] != null && !arr[i].deleted && arr[i] != drop) {
				tmp = addTo(tmp, arr[i]);
			}
		}
		return tmp;
	}
}
