package welroren.secsignerext;

import java.text.ParseException;

/**
 * The OCSP nonce (RFC 8954): its value is the nonce node, usually an OCTET STRING.
 */
public class OcspNonceExtension extends Extension {
	public OcspNonceExtension(Asn1Node nonce) {
		this(Asn1Oids.getInstance(Asn1Oids.OCSP_NONCE), false, nonce);
	}

	public OcspNonceExtension(Asn1Oids extnId, boolean critical, Asn1Node extnValue) {
		this.extnId = extnId;
		this.critical = critical;
		this.extnValue = extnValue;
	}

	@Override
	public String format(String indent, boolean indentFirstLine) throws ParseException {
		return extnValue.format(indent, indentFirstLine);
	}
}
