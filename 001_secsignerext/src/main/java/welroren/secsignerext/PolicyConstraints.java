/*
 * Reads the PolicyConstraints extension's context-tagged INTEGERs, [0] requireExplicitPolicy and
 * [1] inhibitPolicyMapping, and renders each one present as a German sentence. The constructor
 * only stores the integers; format turns the skip counts into wording.
 */
package welroren.secsignerext;

import java.text.ParseException;

/**
 * The PolicyConstraints extension.
 */
public class PolicyConstraints extends Extension {
    private Asn1Integer requireExplicitPolicy;
    private Asn1Integer inhibitPolicyMapping;

    /**
     * Create from parsing.
     *
     * @param extnId    OID from parsing.
     * @param critical  flag from parsing.
     * @param extnValue node from parsing.
     * @throws ParseException from the ASN.1 parsing.
     */
    public PolicyConstraints(Asn1Oids extnId, boolean critical, Asn1Node extnValue)
            throws ParseException {
        this.extnId = extnId;
        this.critical = critical;
        this.extnValue = extnValue;

        Asn1Sequence extnVal = (Asn1Sequence) extnValue;

        // 2 is the universal tag of INTEGER
        for (int ii = 0; ii < extnVal.size(); ii++) {
            Asn1Tagged tagged = (Asn1Tagged) extnVal.get(ii);
            int tag = tagged.getTag();
            switch (tag) {
                case 0:
                    this.requireExplicitPolicy = (Asn1Integer) tagged.getObject(2);
                    break;
                case 1:
                    this.inhibitPolicyMapping = (Asn1Integer) tagged.getObject(2);
                    break;
                default:
                    throw new ParseException("unknown tag in polCnstr: " + tag, tag);
            }
        }
    }

    @Override
    public String format(String ip, boolean newline) {
        StringBuilder text = new StringBuilder();
        String i2 = ip + "    ";
        if (newline) {
            text.append(ip);
        }
        // A skip count of 0 reads "dieser" (this CA); a count of 2 reads "der 2. folgenden" (the
        // second following CA).
        if (null != this.requireExplicitPolicy) {
            text.append("Eine von ");
            int req = this.requireExplicitPolicy.getValue().intValue();
            if (0 == req) {
                text.append("dieser");
            }
            else {
                text.append("der " + req + ". folgenden");
            }
            text.append(" CA festgelegte Richtlinie muss in allen nachfolgenden Zertifikaten der Kette enthalten sein.");
            // Each sentence ends with a newline plus the deeper indent, so the next sentence
            // starts indented; the tail left after the last sentence is cut below.
            text.append('\n');
            text.append(i2);
        }
        // The parenthetical about where the ban starts is added only for a non-zero count; for
        // example, 3 gives "beginnend mit dem 3. folgenden Zertifikat".
        if (null != this.inhibitPolicyMapping) {
            text.append("Das Ersetzen von Richtlinien durch gleichwertige ist in allen nachfolgenden Zertifikaten der Kette nicht erlaubt");
            int map = this.inhibitPolicyMapping.getValue().intValue();
            if (0 != map) {
                text.append(" (beginnend mit dem " + map + ". folgenden Zertifikat)");
            }
            text.append('\n');
            text.append(i2);
        }
        // The cut removes exactly the trailing newline and i2. With an empty ip, i2 is four
        // spaces, so five characters are dropped.
        text.setLength(text.length() - i2.length() - 1);    // remove last line break
        return text.toString();
    }
}
