package welroren.secsignerext;

import java.util.Date;

/**
 * A GeneralizedTime extension: the invalidity date, and the OCSP archive cutoff, which it is
 * parsed for. Unlike ExtensionValue, it reports the OID it was made or parsed with.
 */
public class InvalidityDateExtension extends ExtensionValue {
	public InvalidityDateExtension(Date date) {
		super(Asn1Oids.getInstance(Asn1Oids.INVALIDITY_DATE), false, new AsnTime(date, true));
	}

	public InvalidityDateExtension(Asn1Oids extnId, boolean critical, Asn1Node extnValue) {
		super(extnId, critical, extnValue);
	}

	@Override
	public Asn1Oids getOid() {
		return extnId;
	}

	public Date getDate() {
		return ((AsnTime) extnValue).getDate();
	}
}
