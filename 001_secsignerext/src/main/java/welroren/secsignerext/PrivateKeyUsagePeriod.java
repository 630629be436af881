/*
 * Reads the private key usage period extension, whose SEQUENCE holds optional context-tagged
 * times, [0] for the start and [1] for the end. It prints whichever times were present inside
 * braces.
 */
package welroren.secsignerext;

import java.text.ParseException;
import java.util.Date;

/**
 * The Private Key Usage Period extension.
 */
public class PrivateKeyUsagePeriod extends Extension {

    private Date notBefore;
    private Date notAfter;

    /**
     * Create from parsing.
     *
     * @param extnId    OID from parsing.
     * @param critical  flag from parsing.
     * @param extnValue node from parsing.
     * @throws ParseException from the ASN.1 parsing.
     */
    public PrivateKeyUsagePeriod(Asn1Oids extnId, boolean critical, Asn1Node extnValue)
            throws ParseException {
        this.extnId = extnId;
        this.critical = critical;
        this.extnValue = extnValue;

        Asn1Sequence extnVal = (Asn1Sequence) extnValue;
        // Each element is decoded as GeneralizedTime before its tag is checked, then stored by
        // tag. A repeated tag overwrites the earlier date, and an empty SEQUENCE leaves both dates
        // null.
        for (int ii = 0; ii < extnVal.size(); ii++) {
            Asn1Tagged tagged = (Asn1Tagged) extnVal.get(ii);
            int tag = tagged.getTag();
            // 24 is the universal tag of GeneralizedTime
            AsnTime time = (AsnTime) tagged.getObject(24);
            switch (tag) {
                case 0:
                    this.notBefore = time.getDate();
                    break;
                case 1:
                    this.notAfter = time.getDate();
                    break;
                default:
                    throw new ParseException("Unknown tag in PrivKeyPeriod: " + tag, 0);
            }
        }
    }

    @Override
    public String format(String typeIp, boolean typeNewline) {
        StringBuilder text = new StringBuilder();
        String i2 = typeIp + "    ";
        if (typeNewline) {
            text.append(typeIp);
        }
        text.append("{\n");
        // A missing bound prints no line. Dates appear in java.util.Date's toString form, which
        // uses the JVM's default time zone.
        if (null != this.notBefore) {
            text.append(i2);
            text.append("not before = ");
            text.append(this.notBefore);
            text.append('\n');
        }
        if (null != this.notAfter) {
            text.append(i2);
            text.append("not after = ");
            text.append(this.notAfter);
            text.append('\n');
        }
        text.append(typeIp + "}");
        return text.toString();
    }
}
