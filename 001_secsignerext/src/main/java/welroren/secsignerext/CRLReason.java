package welroren.secsignerext;

public class CRLReason extends Extension {
    private AsnEnumerated reasonValue;
    
    /**
     * The node must be an enumerated value or the cast throws.
     */
    public CRLReason(Asn1Oids oid, boolean critical, Asn1Node node) {
        this.extnId = oid;
        this.critical = critical;
        this.extnValue = node;
        reasonValue = (AsnEnumerated) node;
    }
    
    /**
     * Returns the reason code of this CRLReason extension.
     * @return the reason code of this CRLReason extension.
     */
    public int getReasonCode() {
        // intValue keeps only the low 32 bits.
        return reasonValue.getValue().intValue();
    }

    @Override
    public String format(String i, boolean nl) {
        return reasonValue.format(i, nl);
    }
}
