package welroren.secsignerext;

import java.math.BigInteger;

/**
 * The CRL reason of a single OCSP response, built from a CRLReason or a reason code.
 */
public class CrlReasonExtension extends CRLReason {
	public CrlReasonExtension(CRLReason reason) {
		this(reason.getReasonCode());
	}

	public CrlReasonExtension(int code) {
		this(Asn1Oids.getInstance(Asn1Oids.CRL_REASON), false, new AsnEnumerated(BigInteger.valueOf(code)));
	}

	public CrlReasonExtension(Asn1Oids extnId, boolean critical, Asn1Node extnValue) {
		super(extnId, critical, extnValue);
	}
}
