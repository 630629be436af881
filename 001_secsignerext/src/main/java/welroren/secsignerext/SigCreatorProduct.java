package welroren.secsignerext;

import java.text.ParseException;

/**
 * The signature creator product signed attribute.
 */
public class SigCreatorProduct extends CmsAttribute {
    private String productName;
    private String productVersion;

    /**
     * Create from the signature creator's values.
     *
     * @param productName signature creator's product name.
     * @param productVersion signature creator's product version.
     */
    public SigCreatorProduct(String productName, String productVersion) {
        super(Asn1Oids.getInstance(Asn1Oids.SIG_CREATOR_PRODUCT));
        Asn1Sequence values = this.getAttrValues();
        // Each value is a SEQUENCE of an OID and a UTF8String. The name pair is added first, then
        // the version pair.
        Asn1Sequence value = new Asn1Sequence(true);
        value.add(Asn1Oids.getInstance(Asn1Oids.PRODUCT_NAME));
        value.add(new AsnUtf8String(productName));
        values.add(value);
        value = new Asn1Sequence(true);
        value.add(Asn1Oids.getInstance(Asn1Oids.PRODUCT_VERSION));
        value.add(new AsnUtf8String(productVersion));
        values.add(value);
    }

    /**
     * Create from parsing.
     *
     * @param values from parsing.
     * @throws ParseException from the ASN.1 parsing.
     */
    public SigCreatorProduct(Asn1Sequence values)
            throws ParseException {
        super(Asn1Oids.getInstance(Asn1Oids.SIG_CREATOR_PRODUCT), values);
        // Exactly two (OID, value) pairs are accepted. Their order is not checked, so two name
        // pairs pass and leave productVersion null.
        if (values.size() == 2) {
            for (int ii = 0; ii < values.size(); ii++) {
                Asn1Sequence attS = (Asn1Sequence) values.get(ii);
                if (attS.size() == 2) {
                    Asn1Oids attOid = (Asn1Oids) attS.get(0);
                    // The value is kept in its text form, whatever its ASN.1 type.
                    String attValStr = attS.get(1).toString();
                    if (attOid.matches(Asn1Oids.PRODUCT_NAME)) {
                        this.productName = attValStr;
                    }
                    else if (attOid.matches(Asn1Oids.PRODUCT_VERSION)) {
                        this.productVersion = attValStr;
                    }
                    else {
                        // Any OID other than the product name or version is rejected.
                        throw new ParseException("SigCreatorProduct attribute " + ii
                                + " OID " + attOid, 0);
                    }
                }
                else {
                    throw new ParseException("SigCreatorProduct attribute " + ii + " size " + attS.size(), 0);
                }
            }
        }
        else {
            throw new ParseException("SigCreatorProduct size " + values.size(), 0);
        }
    }

    /**
     * Null only when neither parsed pair carried the product name OID.
     */
    public String getProductName() {
        return this.productName;
    }

    public String getProductVersion() {
        return this.productVersion;
    }

    /**
     * Produces a block with the attribute type, the product name and the
     * product version.
     *
     * @param typeIp be the indentation.
     * @param typeNewline to print the line.
     * @return the String.
     */
    @Override
    public String format(String typeIp, boolean typeNewline) {
        String i2 = typeIp + "    ";
        StringBuilder text = new StringBuilder();
        if (typeNewline) {
            text.append(typeIp);
        }
        text.append("{\n");
        // The attribute type goes on its own line, indented one level deeper.
        text.append(this.getAttrType().format(i2, true) + '\n');
        text.append(i2 + Asn1Oids.getInstance(Asn1Oids.PRODUCT_NAME) + " = " + this.productName + '\n');
        text.append(i2 + Asn1Oids.getInstance(Asn1Oids.PRODUCT_VERSION) + " = " + this.productVersion + '\n');
        text.append(typeIp + "}");
        return text.toString();
    }
}
