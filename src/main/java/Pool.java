import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Cache of images and resource bytes, by path, each entry in a group: clear(group) drops one
 * group (0 is the usual one, 1 survives clear(0)); group -1 loads without caching.
 */
public class Pool {
	private static Hashtable entries = new Hashtable();
	private static Hashtable groups = new Hashtable();

	/** The image at path (.png, .jpg, .gf), or null when it is missing or cannot be decoded. */
	public static Image getImageFromPool(String path, int group) {
		Image img = (Image) entries.get("i" + path);
		if (img == null) {
			byte[] data = readResource(path);
			if (data == null) {
				return null;
			}
			try {
				img = Image.createImage(data, 0, data.length);
			} catch (Exception e) {
				return null;
			}
			put("i" + path, img, group);
		}
		return img;
	}

	/** The bytes of the resource at path, or null when it is missing. */
	public static byte[] getFileBytesFromPool(String path, int group) {
		byte[] data = (byte[]) entries.get("f" + path);
		if (data == null) {
			data = readResource(path);
			if (data != null) {
				put("f" + path, data, group);
			}
		}
		return data;
	}

	private static void put(String key, Object value, int group) {
		if (group >= 0) {
			entries.put(key, value);
			groups.put(key, new Integer(group));
		}
	}

	public static void clear(int group) {
		Vector drop = new Vector();
		for (Enumeration e = groups.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			if (((Integer) groups.get(key)).intValue() == group) {
				drop.addElement(key);
			}
		}
		for (int i = 0; i < drop.size(); i++) {
			groups.remove(drop.elementAt(i));
			entries.remove(drop.elementAt(i));
		}
	}

	public static void clearAll() {
		entries.clear();
		groups.clear();
	}

	/** The whole resource at path (rooted at "/"), uncached; null when it is missing. */
	static byte[] readResource(String path) {
		InputStream in = Pool.class.getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
