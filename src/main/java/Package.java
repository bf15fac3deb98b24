import java.util.Hashtable;

/**
 * The data-pack cache: texts of data files kept by Tools.readUTFFile while a screen loads, so a
 * file read by several loaders is decoded once. Loaders drop it when they are done.
 */
public class Package {
	static Hashtable cache = new Hashtable();

	public static void clearCache() {
		cache.clear();
	}
}
