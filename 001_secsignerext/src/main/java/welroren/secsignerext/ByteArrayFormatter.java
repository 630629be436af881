package welroren.secsignerext;

import java.util.HexFormat;

public final class ByteArrayFormatter {
	private ByteArrayFormatter() {
	}

	/**
	 * Two hex digits per byte, for log and toString text.
	 */
	public static String format(byte[] data) {
		if (data == null) {
			return "null";
		}
		return HexFormat.of().withUpperCase().formatHex(data);
	}
}
