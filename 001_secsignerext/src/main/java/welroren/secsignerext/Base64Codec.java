package welroren.secsignerext;

import java.util.Base64;

public final class Base64Codec {
	private Base64Codec() {
	}

	/**
	 * With wrap, lines of 76 characters; without, one line.
	 */
	public static byte[] encode(byte[] data, boolean wrap) {
		return (wrap ? Base64.getMimeEncoder() : Base64.getEncoder()).encode(data);
	}

	/**
	 * Line breaks and other characters outside the alphabet are skipped.
	 */
	public static byte[] decode(String data) {
		return Base64.getMimeDecoder().decode(data);
	}
}
