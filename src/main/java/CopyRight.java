/**
 * The copy-protection check run before a new or a continued game: the game is meant for a
 * handset, so it refuses to start a game on a desktop emulator.
 */
public class CopyRight
{
	/**
	 * True on a handset. False when the runtime reports a desktop: MicroEmulator's own classes are
	 * present, the platform names an emulator, or an operating system other than a phone's is
	 * reported (a CLDC handset reports no os.name; an Android host reports the Dalvik VM).
	 */
	public static boolean check()
	{
		try
		{
			Class.forName("org.microemu.MIDletBridge");
			return false;
		}
		catch (Throwable e)
		{
		}
		String platform = System.getProperty("microedition.platform");
		if (platform != null && platform.toLowerCase().indexOf("emulator") >= 0)
		{
			return false;
		}
		String os = System.getProperty("os.name");
		String vm = System.getProperty("java.vm.name");
		return os == null || vm != null && vm.indexOf("Dalvik") >= 0;
	}
}
