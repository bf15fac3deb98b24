import org.microemu.app.Headless;

/**
 * Boots MicroEmulator headless once for the whole test run, so that the MIDP classes (Image,
 * Graphics, Font, RecordStore) work in tests.
 */
public class Emulator {
	private static boolean booted;

	static synchronized void boot() {
		if (!booted) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--appclassloader", "system" });
			booted = true;
		}
	}
}
