/**
 * Debug log.
 */
public class Print {
	public static void printStr(String s) {
		// Nothing is printed while Config.debug is false.
		if (Config.debug) {
			System.out.println(s);
		}
	}
}
