package welroren.secsignerext;

import java.nio.charset.StandardCharsets;

/**
 * IA5String (universal 22, which callers pass as the tag); toString gives the text.
 */
public class Asn1Ia5String extends Asn1Node {
	public Asn1Ia5String(byte[] value, byte universalTag) {
		der = tlv(0, universalTag, value);
	}

	@Override
	public String toString() {
		return new String(content(der), StandardCharsets.ISO_8859_1);
	}
}
