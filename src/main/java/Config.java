/**
 * Build settings: a 240x320 touch-screen phone, debug off.
 */
public class Config {
	/** Debug drawing and keys; '*' toggles it only when alowDebug. */
	public static boolean debug = false;
	/** Allows skipping logos and the opening movie, and the '*' debug toggle. */
	public static boolean alowDebug = false;
	public static boolean allowMusic = true;
	/** 0..VKey.maxVolume; the sound prompt sets it. */
	public static byte musicVolumn = 50;
	/** Empty the pools around every load. */
	public static boolean isClearPool = false;
	/** gc and 200 ms sleep around loads. */
	public static boolean moreSleep = false;
	/** Map-look mode and its speed, set while playing. */
	public static boolean freeScroll = false;
	public static byte freeScrollSpeed = 0;
	public static boolean unloadBeforeBattle = false;
	/** Plays the opening movie /movie/movie.av and loads the menu art. */
	public static boolean useStart = true;
	public static boolean useAlphaMirror = true;
	public static boolean useWaterMirror = true;
	public static boolean useGlassMirror = true;
	/** 0 keeps whole animation images, which the mirrors need. */
	public static byte cutAvImg = 0;
	/** 0 draws glyphs from their sheet by clip index. */
	public static byte cutImg = 0;
	/** Chapter text with an outline. */
	public static boolean useEnemyFlash = true;
	public static boolean allowUseFrameSkip = false;
	/** Above 1, equipment and skill icons are loaded (the panels need them). */
	public static byte pansShowType = 2;
	/** Device model for model-specific fixes; "" is none. */
	public static String model = "";
	/** Logos shown when /bin/sms.txt names none. */
	public static String[] logos = { "/bin/logo.png" };
	public static short[] logoTime = { 2000 };
	public static int[] logoBgColor = { 0xffffff };
}
