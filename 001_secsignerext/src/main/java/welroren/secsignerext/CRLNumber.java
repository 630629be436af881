package welroren.secsignerext;

import java.math.BigInteger;

/**
 * Defines the CRLNumber extension, which contains the sequence number of the CRL in the context of
 * a certification authority.
 */
public class CRLNumber extends Extension {
    private Asn1Integer number;
    
    /**
     * Always non-critical. The given number is wrapped once and serves as both the field and the
     * encoded node.
     */
    public CRLNumber(BigInteger number) {
        extnId = Asn1Oids.getInstance(Asn1Oids.CRL_NUMBER);
        critical = false;
        this.number = new Asn1Integer(number);
        extnValue = this.number;
    }
    
    /**
     * Constructs an instance of this extension class
     * @param oid must be id-ce-CRLNumber
     * @param critical whether the extension is marked critical
     * @param node the data of the extension
     */
    public CRLNumber(Asn1Oids oid, boolean critical, Asn1Node node) {
        this.extnId = oid;
        this.critical = critical;
        this.extnValue = node;
        // Throws ClassCastException if the node is not an integer.
        number =  (Asn1Integer) node;
    }
    
    /**
     * Returns the sequence number as a string.
     * @return the sequence number as a string.
     */
    public String getNumber() {
        // Decimal text of the full BigInteger, so numbers beyond the long range are not cut off.
        return number.getValue().toString();
    }

    /**
     * Returns a string representation of the contents of this security extension.
     * @param indent an optional indentation for all subsequent lines of the multi-line
     * representation. A null or empty string is allowed.
     * @param nl if this is true, a newline and indentation are inserted in front of the
     * generated string.
     * @return a string representation of the contents of this security extension.
     */
    @Override
    public String format(String indent, boolean nl) {
        // Delegates to the integer node, so indent and nl are handled there.
        return number.format(indent, nl);
    }
}
