/*
 * Static string checks that accept null, plus a test of whether bytes begin with the PDF header.
 */
package welroren.secsignerext;

import java.nio.charset.StandardCharsets;

public final class StringUtil {
	private static final byte[] PDF_HEADER = "%PDF".getBytes(StandardCharsets.US_ASCII);

	private StringUtil() {
	}

	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	public static String trimToNull(String value) {
		if (value == null) {
			return null;
		}
		String trimmed = value.trim();
		// Input of only whitespace, such as "  ", also becomes null.
		return trimmed.isEmpty() ? null : trimmed;
	}

	/**
	 * True when the content starts with the %PDF header.
	 */
	public static boolean isPdf(byte[] content) {
		// Content shorter than the four header bytes, such as three bytes, cannot be a PDF.
		if (content == null || content.length < PDF_HEADER.length) {
			return false;
		}
		for (int i = 0; i < PDF_HEADER.length; i++) {
			if (content[i] != PDF_HEADER[i]) {
				return false;
			}
		}
		return true;
	}
}
