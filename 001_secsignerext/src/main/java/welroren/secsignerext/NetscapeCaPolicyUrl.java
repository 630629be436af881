package welroren.secsignerext;

/**
 * A Netscape certificate extension with a string value.
 */
public class NetscapeCaPolicyUrl extends Extension {
    private String value;

    /**
     * Create from parsing.
     *
     * @param extnId    OID from parsing.
     * @param critical  flag from parsing.
     * @param extnValue node from parsing.
     */
    public NetscapeCaPolicyUrl(Asn1Oids extnId, boolean critical, Asn1Node extnValue) {
        this.extnId = extnId;
        this.critical = critical;
        this.extnValue = extnValue;
        // Text form of the parsed node, taken once at construction.
        this.value = extnValue.toString();
    }

    /**
     * Returns the fixed OID of this type, not the extnId given to the constructor.
     */
    @Override
    public Asn1Oids getOid() {
        return Asn1Oids.getInstance(Asn1Oids.NETSCAPE_CA_POLICY_URL);
    }

    @Override
    public String format(String typeIp, boolean typeNewline) {
        StringBuilder text = new StringBuilder();
        if (typeNewline) {
            text.append(typeIp);
        }
        // No trailing line break is added.
        text.append(this.value);
        return text.toString();
    }
}
