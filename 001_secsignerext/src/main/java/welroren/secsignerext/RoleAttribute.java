/*
 * Reads the Role attribute, a SEQUENCE with an optional [0] role authority followed by a required
 * [1] role name, and prints both inside braces. Each tagged element's content is itself a tagged
 * name, which SubjectField turns into text.
 */
package welroren.secsignerext;

import java.text.ParseException;

/**
 * The Role attribute extension.
 */
public class RoleAttribute extends Extension {
    private SubjectField authority;
    private SubjectField roleName;

    /**
     * Create from parsing.
     *
     * @param extnId    OID from parsing.
     * @param critical  flag from parsing.
     * @param extnValue node from parsing.
     * @throws ParseException if the ASN.1 parsing failed.
     */
    public RoleAttribute(Asn1Oids extnId, boolean critical, Asn1Node extnValue)
            throws ParseException {
        this.extnId = extnId;
        this.critical = critical;
        this.extnValue = extnValue;

        if (!(extnValue instanceof Asn1Sequence)) {
            throw new ParseException("Attribute Role must be SEQUENCE, not " + extnValue, 0);
        }
        // ii steps past the authority only when the first element carries tag 0. The element then
        // at ii must carry tag 1, so [1] alone and [0, 1] pass while [0, 0] or [2] are rejected.
        // Elements after the role name are not read.
        int ii = 0;
        Asn1Sequence seq = (Asn1Sequence) extnValue;
        Asn1Tagged tagged = (Asn1Tagged) seq.get(ii);
        if (tagged.getTag() == 0) {
            this.authority = new SubjectField((Asn1Tagged) tagged.getContent());
            ii++;
            tagged = (Asn1Tagged) seq.get(ii);
        }
        if (tagged.getTag() != 1) {
            throw new ParseException("Invalid tag " + tagged.getTag() + " in attribute Role: " + seq, 0);
        }
        this.roleName = new SubjectField((Asn1Tagged) tagged.getContent());
    }

    @Override
    public String format(String typeIp, boolean typeNewline) {
        StringBuilder text = new StringBuilder();
        String i2 = typeIp + "    ";
        if (typeNewline) {
            text.append(typeIp);
        }
        text.append("{\n");
        // The authority line appears only when [0] was present; the role name line always prints.
        if (null != this.authority) {
            text.append(i2 + "Role authority: " + this.authority + '\n');
        }
        text.append(i2 + "Role name: " + this.roleName + '\n');
        text.append(typeIp + "}");
        return text.toString();
    }
}
