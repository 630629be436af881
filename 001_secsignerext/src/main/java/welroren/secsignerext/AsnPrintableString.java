package welroren.secsignerext;

import java.nio.charset.StandardCharsets;

/**
 * PrintableString (universal 19), as the parser reads it; toString gives the text.
 */
public class AsnPrintableString extends Asn1Node {
	AsnPrintableString(byte[] value) {
		der = tlv(0, 19, value);
	}

	@Override
	public String toString() {
		return new String(content(der), StandardCharsets.ISO_8859_1);
	}
}
