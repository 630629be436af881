/*
 * Wraps a time value read from an extension node by casting it to AsnTime, and always reports the
 * invalidity date OID from getOid. format prints that time one level deeper inside braces, with no
 * newline after the closing brace.
 */
package welroren.secsignerext;

public class ExtensionValue extends Extension {
    private AsnTime value;
    
    public ExtensionValue(Asn1Oids oid, boolean critical, Asn1Node node) {
        this.extnId = oid;
        this.critical = critical;
        this.extnValue = node;
        value = (AsnTime) node;
    }

    @Override
    public Asn1Oids getOid() {
        return Asn1Oids.getInstance(Asn1Oids.INVALIDITY_DATE);
    }

    @Override
    public String format(String i, boolean nl) {
        String ii = i + "    ";
        StringBuilder sb = new StringBuilder();
        if (nl) {
            sb.append(i);
        }
        sb.append("{\n");
        sb.append(value.format(ii, true) + '\n');
        sb.append(i + "}");
        return sb.toString();
    }
}
