/**
 * 16.16 fixed-point numbers.
 */
public class MyMath {
	private static final int ONE = 1 << 16;

	public static int toFP(int i) {
		return i << 16;
	}

	public static int toInt(int fp) {
		// Arithmetic shift floors: toInt(-98304), which is -1.5, gives -2, not -1.
		return fp >> 16;
	}

	public static int mul(int a, int b) {
		// Widened to long so the 32-bit product cannot overflow before the shift; mul(toFP(2),
		// toFP(3)) gives toFP(6).
		return (int) (((long) a * b) >> 16);
	}

	public static int toRadians(int fpDeg) {
		return (int) ((long) fpDeg * 205887 / (180L * ONE));
	}

	public static int sin(int fpRad) {
		return (int) (Math.sin((double) fpRad / ONE) * ONE);
	}

	public static int cos(int fpRad) {
		return (int) (Math.cos((double) fpRad / ONE) * ONE);
	}
}
