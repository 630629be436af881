package welroren.secsignerext;

/**
 * Extension with a NULL value.
 */
public class NoContentExtension extends Extension {
    /**
     * Default construction.
     */
    public NoContentExtension() {
        this.extnId = Asn1Oids.getInstance(Asn1Oids.NO_CONTENT_EXTENSION);
        this.critical = false;
        // The value is the shared ASN.1 NULL node.
        this.extnValue = Asn1Null.INSTANCE;
    }

    /**
     * Create from parsing.
     *
     * @param extnId    OID from parsing.
     * @param critical  flag from parsing.
     * @param extnValue node from parsing.
     */
    public NoContentExtension(Asn1Oids extnId, boolean critical, Asn1Node extnValue) {
        this.extnId = extnId;
        this.critical = critical;
        // The parsed value is kept but never shown by format.
        this.extnValue = extnValue;
    }

    /**
     * Returns only the indentation, if requested; the value is not printed.
     *
     * @param typeIp be the indentation.
     * @param typeNewline to print the line.
     * @return the String.
     */
    @Override
    public String format(String typeIp, boolean typeNewline) {
        StringBuilder text = new StringBuilder();
        if (typeNewline) {
            text.append(typeIp);
        }
        return text.toString();
    }
}
