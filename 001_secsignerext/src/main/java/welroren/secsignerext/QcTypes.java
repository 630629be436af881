/*
 * Reads the QcType statement value, a SEQUENCE of OIDs, into three flags for electronic
 * signatures, seals and website authentication, then prints a sentence naming the flagged types.
 */
package welroren.secsignerext;

/**
 * QcTypes extension.
 */
public class QcTypes extends Extension {
    private boolean electronicSignature;
    private boolean electronicSeal;
    private boolean websiteAuthentication;

    /**
     * Create from parsing.
     *
     * @param extnId    OID from parsing.
     * @param critical  flag from parsing.
     * @param extnValue node from parsing.
     */
    public QcTypes(Asn1Oids extnId, boolean critical, Asn1Node extnValue) {
        this.extnId = extnId;
        this.critical = critical;
        this.extnValue = extnValue;

        Asn1Sequence extnVal = (Asn1Sequence) extnValue;
        // OIDs other than the three known types are skipped without error, and a repeated OID just
        // sets its flag again.
        for (int ii = 0; ii < extnVal.size(); ii++) {
            Asn1Oids oid = (Asn1Oids) extnVal.get(ii);
            if (oid.matches(Asn1Oids.QCT_ESIGN)) {
                this.electronicSignature = true;
            }
            else if (oid.matches(Asn1Oids.QCT_ESEAL)) {
                this.electronicSeal = true;
            }
            else if (oid.matches(Asn1Oids.QCT_WEB)) {
                this.websiteAuthentication = true;
            }
        }
    }

    public boolean isElectronicSeal() {
        return this.electronicSeal;
    }

    @Override
    public String format(String ip, boolean newline) {
        StringBuilder text = new StringBuilder();
        if (newline) {
            text.append(ip);
        }
        // With the signature and seal flags set, the result is "Certificate for electronic
        // signatures electronic seals as defined in Regulation (EU) No 910/2014". With no flag
        // set, nothing sits between "for" and "as".
        text.append("Certificate for ");
        if (this.electronicSignature) {
            text.append("electronic signatures ");
        }
        if (this.electronicSeal) {
            text.append("electronic seals ");
        }
        if (this.websiteAuthentication) {
            text.append("website authentication ");
        }
        text.append("as defined in Regulation (EU) No 910/2014");
        return text.toString();
    }
}
