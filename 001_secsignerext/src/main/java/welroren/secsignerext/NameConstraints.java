/*
 * Parses and prints the NameConstraints certificate extension. The constructor reads up to two
 * context-tagged parts of the extension SEQUENCE, [0] for permitted and [1] for excluded subtrees,
 * and unwraps each as a SEQUENCE of GeneralSubtree. It turns every subtree's base name into a
 * SubjectField. format then lists all permitted names before the excluded ones, one per line,
 * inside braces.
 */
package welroren.secsignerext;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The NameConstraints extension.
 */
public class NameConstraints extends Extension {

    /**
     * Filled only by the constructor through parseSubtrees, and it stays empty when the [0] part
     * is absent.
     */
    private List<SubjectField> permittedSubtrees = new ArrayList<SubjectField>();
    private List<SubjectField> excludedSubtrees = new ArrayList<SubjectField>();

    /**
     * Create from parsing.
     *
     * @param extnId    OID from parsing.
     * @param critical  flag from parsing.
     * @param extnValue node from parsing.
     * @throws ParseException from the ASN.1 parsing.
     */
    public NameConstraints(Asn1Oids extnId, boolean critical, Asn1Node extnValue)
            throws ParseException {
        this.extnId = extnId;
        this.critical = critical;
        this.extnValue = extnValue;

        Asn1Sequence extnVal = (Asn1Sequence) extnValue;
        Asn1Sequence permittedSubtrees = null;
        Asn1Sequence excludedSubtrees = null;

        // 16 is the universal tag of SEQUENCE
        if (extnVal.size() > 0) {
            // The first element decides the layout. Tag 0 means permitted subtrees come first, tag
            // 1 means only excluded subtrees are present, and any other tag is rejected.
            Asn1Tagged tagged = (Asn1Tagged) extnVal.get(0);
            final int tag = tagged.getTag();
            switch (tag) {
                case 0:
                    permittedSubtrees = (Asn1Sequence) tagged.getObject(16);
                    break;
                case 1:
                    excludedSubtrees = (Asn1Sequence) tagged.getObject(16);
                    break;
                default:
                    throw new ParseException("Illegal tag " + tag + " in first element in NameConstraints.", 0);
            }
        }
        // Order rule: once excluded subtrees came first nothing may follow, so [1, 0] fails here
        // with size 2. With permitted subtrees first, at most one more element is allowed and it
        // must carry tag 1, so [0, 0] fails on the second element while [0, 1] passes.
        if (excludedSubtrees != null) {
            if (extnVal.size() > 1) {
                throw new ParseException("Illegal size " + extnVal.size() + " of NameConstraints with excludedSubtrees.", 0);
            }
        }
        else {
            if (extnVal.size() > 2) {
                throw new ParseException("Illegal size " + extnVal.size() + " of NameConstraints without excludedSubtrees.", 0);
            }
            if (extnVal.size() > 1) {
                Asn1Tagged tagged = (Asn1Tagged) extnVal.get(1);
                final int tag = tagged.getTag();
                switch (tag) {
                    case 1:
                        excludedSubtrees = (Asn1Sequence) tagged.getObject(16);
                        break;
                    default:
                        throw new ParseException("Illegal tag " + tag + " in second element in NameConstraints.", 0);
                }
            }
        }
        // A null sequence leaves the target list empty, so an empty extension SEQUENCE yields two
        // empty lists.
        parseSubtrees(permittedSubtrees, this.permittedSubtrees);
        parseSubtrees(excludedSubtrees, this.excludedSubtrees);
    }

    private static void parseSubtrees(Asn1Sequence from, List<SubjectField> to)
            throws ParseException {
        if (null != from) {
            // Each GeneralSubtree may hold only its base name; a subtree that also carries minimum
            // or maximum has more than one element and is rejected.
            for (int ii = 0; ii < from.size(); ii++) {
                Asn1Sequence subt = (Asn1Sequence) from.get(ii);
                to.add(new SubjectField((Asn1Tagged) subt.get(0)));
                if (1 != subt.size()) {
                    throw new ParseException("A GeneralSubtree in NameConstraints contains either 'minimum' or 'maximum'. This is not supported. " + subt, 0);
                }
            }
        }
    }

    @Override
    public String format(String ip, boolean newline) {
        StringBuilder text = new StringBuilder();
        // Entries are indented four spaces deeper than the braces. For an ip of two spaces each
        // entry line starts with six spaces, and the closing brace gets no trailing newline.
        String i2 = ip + "    ";
        if (newline) {
            text.append(ip);
        }
        text.append("{\n");
        for (SubjectField field : this.permittedSubtrees) {
            text.append(i2);
            text.append("permitted: ");
            text.append(field.toString());
            text.append('\n');
        }
        for (SubjectField field : this.excludedSubtrees) {
            text.append(i2);
            text.append("excluded: ");
            text.append(field.toString());
            text.append('\n');
        }
        text.append(ip + "}");
        return text.toString();
    }
}
