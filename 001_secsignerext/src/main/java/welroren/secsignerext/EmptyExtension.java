package welroren.secsignerext;

/**
 * An extension whose content is not shown.
 */
public class EmptyExtension extends Extension {

    /**
     * Create from parsing.
     *
     * @param extnId    OID from parsing.
     * @param critical  flag from parsing.
     * @param extnValue node from parsing.
     */
    public EmptyExtension(Asn1Oids extnId, boolean critical, Asn1Node extnValue) {
        this.extnId = extnId;
        this.critical = critical;
        this.extnValue = extnValue;
    }

    @Override
    public String format(String typeIp, boolean typeNewline) {
        // Returns an empty string even when typeNewline asks for the indentation.
        return "";
    }
}
