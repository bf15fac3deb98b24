/**
 * Colour changes on the palette (PLTE chunk) of an indexed PNG. Both return a new PNG, with the
 * chunk's CRC recomputed; a PNG without a palette comes back unchanged.
 */
public class ColorTools {
	private static int[] crcTable;

	/** Palette entries equal to one of fromRGB become toRGB. */
	public static byte[] changePalette(byte[] png, int[] fromRGB, int toRGB) {
		byte[] out = new byte[png.length];
		System.arraycopy(png, 0, out, 0, png.length);
		int plte = findPalette(out);
		if (plte < 0) {
			return out;
		}
		int end = plte + 8 + readInt(out, plte);
		for (int i = plte + 8; i + 2 < end; i += 3) {
			int rgb = (out[i] & 0xff) << 16 | (out[i + 1] & 0xff) << 8 | (out[i + 2] & 0xff);
			for (int j = 0; j < fromRGB.length; j++) {
				if (rgb == fromRGB[j]) {
					out[i] = (byte) (toRGB >> 16);
					out[i + 1] = (byte) (toRGB >> 8);
					out[i + 2] = (byte) toRGB;
					break;
				}
			}
		}
		writeCrc(out, plte);
		return out;
	}

	/** Adds delta to every red, green and blue value of the palette, kept within 0..255. */
	public static byte[] changeBright(byte[] png, int delta) {
		byte[] out = new byte[png.length];
		System.arraycopy(png, 0, out, 0, png.length);
		int plte = findPalette(out);
		if (plte < 0) {
			return out;
		}
		int end = plte + 8 + readInt(out, plte);
		for (int i = plte + 8; i < end; i++) {
			out[i] = (byte) Math.max(0, Math.min(255, (out[i] & 0xff) + delta));
		}
		writeCrc(out, plte);
		return out;
	}

	private static int readInt(byte[] b, int i) {
		return (b[i] & 0xff) << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
	}

	/** Offset of the PLTE chunk (its length field), or -1. Chunks start after the 8-byte signature. */
	private static int findPalette(byte[] png) {
		for (int i = 8; i + 8 <= png.length; i += 12 + readInt(png, i)) {
			if (png[i + 4] == 'P' && png[i + 5] == 'L' && png[i + 6] == 'T' && png[i + 7] == 'E') {
				return i;
			}
		}
		return -1;
	}

	/** Writes the CRC-32 of the chunk's type and data after its data. */
	private static void writeCrc(byte[] png, int chunk) {
		if (crcTable == null) {
			crcTable = new int[256];
			for (int n = 0; n < 256; n++) {
				int c = n;
				for (int k = 0; k < 8; k++) {
					c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
				}
				crcTable[n] = c;
			}
		}
		int end = chunk + 8 + readInt(png, chunk);
		int crc = 0xffffffff;
		for (int i = chunk + 4; i < end; i++) {
			crc = crcTable[(crc ^ png[i]) & 0xff] ^ (crc >>> 8);
		}
		crc = ~crc;
		png[end] = (byte) (crc >> 24);
		png[end + 1] = (byte) (crc >> 16);
		png[end + 2] = (byte) (crc >> 8);
		png[end + 3] = (byte) crc;
	}
}
