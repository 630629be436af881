package welroren.secsignerext;

/**
 * The QcCompliance statement: the certificate is an EU qualified certificate.
 */
public class QcCompliance extends Extension {
	public QcCompliance(Asn1Oids extnId, boolean critical, Asn1Node extnValue) {
		this.extnId = extnId;
		this.critical = critical;
		this.extnValue = extnValue;
	}

	@Override
	public String format(String indent, boolean indentFirstLine) {
		return (indentFirstLine ? indent : "") + "EU qualified certificate as defined in Regulation (EU) No 910/2014";
	}
}
