/*
 * Holds a UTF8String's text and builds its encoding from the text's UTF-8 bytes.
 */
package welroren.secsignerext;

import java.nio.charset.StandardCharsets;

/**
 * UTF8String (universal 12); toString gives the text.
 */
public class AsnUtf8String extends Asn1Node {
	private final String text;

	public AsnUtf8String(String text) {
		this.text = text;
		der = tlv(0, 12, text.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String toString() {
		return text;
	}
}
