package welroren.secsignerext;

/**
 * OCTET STRING (universal 4); getOctets gives the octets.
 */
public class Asn1OctetString extends Asn1Node {
	public Asn1OctetString(byte[] value) {
		der = tlv(0, 4, value);
	}

	@Override
	public String toString() {
		return ByteArrayFormatter.format(content(der));
	}
}
