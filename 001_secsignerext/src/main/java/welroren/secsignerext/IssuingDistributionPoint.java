/*
 * Parses the issuing distribution point extension of a CRL and keeps only the indirect CRL flag,
 * from field [4]. indirectCrl stays false when that field is absent. Field [0] is checked but not
 * stored, other fields are only logged at debug level, and format prints the raw extension node.
 */
package welroren.secsignerext;

import java.text.ParseException;

public class IssuingDistributionPoint extends Extension {
    private boolean indirectCrl;

    public IssuingDistributionPoint(Asn1Oids oid, boolean critical, Asn1Node node) throws ParseException {
        this.extnId = oid;
        this.critical = critical;
        this.extnValue = node;
        Asn1Sequence sequence = (Asn1Sequence) node;
        for (int c = 0; c < sequence.size(); c ++) {
            Asn1Tagged tn = (Asn1Tagged) sequence.get(c);
            switch (tn.getTag()) {
                case 0: {
                    Asn1Tagged tagged = (Asn1Tagged) tn.getContent();
                    int tag = tagged.getTag();
                    // A fullName [0] is walked name by name, and a relative name [1] is accepted
                    // unread. Any other choice tag throws ParseException.
                    if (tag == 0) {
                        Asn1Sequence dps = (Asn1Sequence) tagged.getObject(16);
                        for (int d = 0; d < dps.size(); d++) {
                            // The built object is discarded; only a failure while constructing it
                            // has any effect.
                            new SubjectField((Asn1Tagged) dps.get(d));
                        }
                    } else if (tag == 1) {
                        // nothing to do
                    } else {
                        throw new ParseException("Invalid tag " + tag + " found in CRLIssuingDistributionPoint in " + "DistributionPointName", 0);
                    }
                    break;
                }
                case 4: {
                    indirectCrl = ((AsnBoolean) tn.getObject(1)).getValue();
                    break;
                }
                default:
                    // Encoding for the debug message may fail, and the catch keeps an unknown
                    // field from aborting the parse.
                    try {
                        Logger.debug("CRLIssueDistP: [" + tn.getTag() + "] " + ByteArrayFormatter.format(node.getEncoded()));
                    } catch (Exception x) {
                        // logging only
                    }
            }
        }
    }

    @Override
    public Asn1Oids getOid() {
        return Asn1Oids.getInstance(Asn1Oids.ISSUING_DISTRIBUTION_POINT);
    }

    @Override
    public String format(String i, boolean nl) throws ParseException {
        return extnValue.format(i, nl);
    }
    
}
