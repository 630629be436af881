/*
 * Builds and reads the CRL distribution points extension. The array constructor encodes a
 * non-critical extension with one distribution point whose full name lists the given URIs. The
 * parsing constructor walks every distribution point and hands each tagged field to
 * parseDistributionPoint, which fills the name lists and reason flags. getDistributionPointUrls
 * and format read only those collected fields.
 */
package welroren.secsignerext;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CRLDistPoints extends Extension {
    /**
     * Holds SubjectField entries for full names and raw Asn1Sequence entries for names relative to
     * the CRL issuer, so readers must check the type, as getDistributionPointUrls does.
     */
    private List<Asn1Node> distributionPoints = new ArrayList<>();
    private List<SubjectField> crlIssuers = new ArrayList<>();
    /**
     * These are the reason flags for bits 0 to 6 of the reasons bit string, in order. All stay
     * false when no reasons field is parsed, and the building constructor never sets them.
     */
    private boolean unusedReason;
    private boolean keyCompromiseReason;
    private boolean caCompromiseReason;
    private boolean affiliationChangedReason;
    private boolean supersededReason;
    private boolean cessationOfOperationReason;
    private boolean certificateHoldReason;

    /**
     * Creates a new instance of this class
     *
     * @param crlDistPointsUris An array of URIs, typically HTTP URLs, where the CRL can be found.
     */
    public CRLDistPoints(String[] crlDistPointsUris) {
        extnId = Asn1Oids.getInstance(Asn1Oids.CRL_DISTRIBUTION_POINTS);
        critical = false;
        Asn1Sequence sequence = new Asn1Sequence(true);
        extnValue = sequence;
        Asn1Sequence distributionPointSeq = new Asn1Sequence(true);
        sequence.add(distributionPointSeq);
        Asn1Sequence names = new Asn1Sequence(true);
        // All URIs go into a single distribution point's full name, in input order. The same
        // general names are also kept in distributionPoints so that getDistributionPointUrls works
        // on a built instance. An empty array yields one point with an empty name set.
        for (String dpUri: crlDistPointsUris) {
            SubjectField generalName;
            try {
                generalName = new SubjectField(new Asn1Tagged(new Asn1Ia5String(dpUri.getBytes(
                    StandardCharsets.UTF_8), (byte) 0x16), 6, true));
            } catch (Exception ex) {
                throw new IllegalStateException("Could not encode the CRL distribution point URI: " + dpUri +
                    ": " + ex.getMessage(), ex);
            }
            names.add(generalName);
            distributionPoints.add(generalName);
        }
        // This inner [0] is the fullName choice holding the general names. The outer [0] added
        // next, with the opposite flag, wraps it as the distributionPoint field, which the parser
        // unpacks with getContent before reading the inner tag.
        Asn1Tagged distributionPointName = new Asn1Tagged(names, 0, true);

        distributionPointSeq.add(new Asn1Tagged(distributionPointName, 0, false));
    }

    @SuppressWarnings("LeakingThisInConstructor")
    public CRLDistPoints(Asn1Oids oid, boolean critical, Asn1Node node) throws ParseException {
        this.extnId = oid;
        this.critical = critical;
        this.extnValue = node;
        Asn1Sequence sequence = (Asn1Sequence) node;
        int len = sequence.size();
        // Fields of every distribution point feed the same lists and flags. Names from several
        // points end up in one list, and a later point's reasons replace an earlier one's.
        for (int c = 0; c < len; c++) {
            Asn1Sequence distributionPointSeq = (Asn1Sequence) sequence.get(c);
            int len2 = distributionPointSeq.size();
            for (int d = 0; d < len2; d++) {
                Asn1Tagged distributionPoint = (Asn1Tagged) distributionPointSeq.get(d);
                parseDistributionPoint(distributionPoint);
            }
        }
    }

    /**
     * Private and final, so the constructor's call cannot reach an override. Tag 0 is the
     * distribution point name, 1 the reasons bit string and 2 the CRL issuer names. Any other
     * outer tag, or a name tag other than 0 or 1, throws ParseException.
     */
    private final void parseDistributionPoint(Asn1Tagged distributionPoint) throws ParseException {
        int tag = distributionPoint.getTag();
        switch(tag) {
            case 0: {
                Asn1Tagged distPoint = (Asn1Tagged) distributionPoint.getContent();
                int distPtag = distPoint.getTag();
                switch (distPtag) {
                    case 0: {
                        Asn1Sequence names = (Asn1Sequence) distPoint.getObject(16);
                        for (int c = 0; c < names.size(); c ++) {
                            SubjectField name = new SubjectField((Asn1Tagged) names.get(c));
                            distributionPoints.add(name);
                        }
                        break;
                    }
                    case 1:
                        // A relative name is stored as its raw sequence, which
                        // getDistributionPointUrls skips.
                        Asn1Sequence names = (Asn1Sequence) distPoint.getObject(16);
                        distributionPoints.add(names);
                        break;
                    default:
                        throw new ParseException("CRLDistPoints unknown distPoint tag: " + distPtag, 0);
                }
                break;
            }
            case 1: {
                Asn1BitString reasons = (Asn1BitString) distributionPoint.getObject(3);
                // Bits past 6 are not read.
                unusedReason = reasons.isBitSet(0);
                keyCompromiseReason = reasons.isBitSet(1);
                caCompromiseReason = reasons.isBitSet(2);
                affiliationChangedReason = reasons.isBitSet(3);
                supersededReason = reasons.isBitSet(4);
                cessationOfOperationReason = reasons.isBitSet(5);
                certificateHoldReason = reasons.isBitSet(6);
                break;
            }
            case 2:
                Asn1Sequence names = (Asn1Sequence) distributionPoint.getObject(16);
                for (int c = 0; c < names.size(); c ++) {
                    SubjectField name = new SubjectField((Asn1Tagged) names.get(c));
                    crlIssuers.add(name);
                }
                break;
            default:
                throw new ParseException("CRLDistPoints unknown tag: " + tag, 0);
        }
    }

    /**
     * Collects the URI of each SubjectField entry that has one, skipping sequences and non-URI
     * names. Returns an empty array when nothing matches.
     */
    public String[] getDistributionPointUrls() {
        List<String> urls = new LinkedList<>();
        for (Object distPoint: distributionPoints) {
            if (distPoint instanceof SubjectField) {
                String url = ((SubjectField) distPoint).getUri();
                if (null != url) {
                    urls.add(url);
                }
            }
        }
        return urls.toArray(new String[0]);
    }

    @Override
    public Asn1Oids getOid() {
        return Asn1Oids.getInstance(Asn1Oids.CRL_DISTRIBUTION_POINTS);
    }

    @Override
    public String format(String indent, boolean nl) throws ParseException {
        String subIndent = indent + "    ";
        String subSubIndent = indent + "        ";
        StringBuilder sb = new StringBuilder();
        // Lists appear only when non-empty, and the reasons block only when a flag is set. Items
        // sit eight spaces deeper than indent and block headers four, and the final brace has no
        // newline.
        if (nl) {
            sb.append(indent);
        }
        sb.append("{\n");
        if (!distributionPoints.isEmpty()) {
            sb.append(subIndent + "distribution points = \n");
            sb.append(subIndent + "{\n");
            for (Asn1Node distPoint: distributionPoints) {
                sb.append(distPoint.format(subSubIndent, true) + '\n');
            }
            sb.append(subIndent + "}\n");
        }
        if (unusedReason || keyCompromiseReason || caCompromiseReason || affiliationChangedReason ||
            supersededReason || cessationOfOperationReason || certificateHoldReason) {
            sb.append(subIndent + "reasons = \n");
            sb.append(subIndent + "{\n");
            if (unusedReason) {
                sb.append(subSubIndent);
                sb.append("Unused\n");
            }
            if (keyCompromiseReason) {
                sb.append(subSubIndent);
                sb.append("Key compromise\n");
            }
            if (caCompromiseReason) {
                sb.append(subSubIndent);
                sb.append("CA compromise\n");
            }
            if (affiliationChangedReason) {
                sb.append(subSubIndent);
                sb.append("Affiliation changed\n");
            }
            if (supersededReason) {
                sb.append(subSubIndent);
                sb.append("Superseded\n");
            }
            if (cessationOfOperationReason) {
                sb.append(subSubIndent);
                sb.append("Cessation of operation\n");
            }
            if (certificateHoldReason) {
                sb.append(subSubIndent);
                sb.append("Certificate hold\n");
            }
            sb.append(subIndent + "}\n");
        }
        if (!crlIssuers.isEmpty()) {
            sb.append(subIndent + "CRL issuers = \n");
            sb.append(subIndent + "{\n");
            for (SubjectField crlIssuer: crlIssuers) {
                sb.append(crlIssuer.format(subSubIndent, true) + '\n');
            }
            sb.append(subIndent + "}\n");
        }
        sb.append(indent + "}");
        return sb.toString();
    }
}
