package welroren.secsignerext;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * QcStatements extension.
 */
public class QcStatements extends Extension {
    /**
     * A couple of OID and maybe a parsed extension node.
     */
    private List<Object[]> statements = new ArrayList<Object[]>();
    /**
     * Set only by the parsing constructor, from the last statement of each kind; null when no such
     * statement was parsed.
     */
    private QcCompliance compliance;
    private QcTypes types;
    private QcCountries countries;
    private boolean typeStatementPresent;

    /**
     * Construct a new QcStatements extension.
     *
     * @param electronicSignature for the QcTypes statement.
     * @param electronicSeal for the QcTypes statement.
     * @param websiteAuthentication for the QcTypes statement.
     */
    public QcStatements(boolean electronicSignature, boolean electronicSeal, boolean websiteAuthentication) {
        // Builds a QcCompliance statement with just its OID and a QcType statement listing the
        // chosen types. With all three false, that list is an empty SEQUENCE. The statements list
        // and typed fields stay empty here, so the getters return null and format shows an empty
        // block.
        this.extnId = Asn1Oids.getInstance(Asn1Oids.QC_STATEMENTS);
        this.critical = false;
        Asn1Sequence extnVal = new Asn1Sequence(true);
        this.extnValue = extnVal;
        Asn1Sequence complianceStatement = new Asn1Sequence(true);
        extnVal.add(complianceStatement);
        complianceStatement.add(Asn1Oids.getInstance(Asn1Oids.QCS_COMPLIANCE));
        Asn1Sequence typeStatement = new Asn1Sequence(true);
        extnVal.add(typeStatement);
        typeStatement.add(Asn1Oids.getInstance(Asn1Oids.QCS_TYPE_STATEMENT));
        Asn1Sequence typeOids = new Asn1Sequence(true);
        if (electronicSignature) {
            typeOids.add(Asn1Oids.getInstance(Asn1Oids.QCT_ESIGN));
        }
        if (electronicSeal) {
            typeOids.add(Asn1Oids.getInstance(Asn1Oids.QCT_ESEAL));
        }
        if (websiteAuthentication) {
            typeOids.add(Asn1Oids.getInstance(Asn1Oids.QCT_WEB));
        }
        typeStatement.add(typeOids);
    }

    /**
     * Create from parsing.
     *
     * @param extnId    OID from parsing.
     * @param critical  flag from parsing.
     * @param extnValue node from parsing.
     * @throws ParseException from the ASN.1 parsing.
     */
    public QcStatements(Asn1Oids extnId, boolean critical, Asn1Node extnValue)
            throws ParseException {
        this.extnId = extnId;
        this.critical = critical;
        this.extnValue = extnValue;

        Asn1Sequence extnVal = (Asn1Sequence) extnValue;
        for (int ii = 0; ii < extnVal.size(); ii++) {
            Object[] qcSt = new Object[2];
            // Each entry holds the statement OID at [0] and the parsed value at [1], or null when
            // the statement has only an OID.
            this.statements.add(qcSt);
            Asn1Sequence sequence = (Asn1Sequence) extnVal.get(ii);
            Asn1Oids oid = (Asn1Oids) sequence.get(0);
            // Accumulated over all statements: one matching OID is enough for hasTypeStatement.
            this.typeStatementPresent |= oid.matches(Asn1Oids.QCS_TYPE_STATEMENT)
                    || oid.matches(Asn1Oids.QCS_SEMANTICS_NATURAL) || oid.matches(Asn1Oids.QCS_SEMANTICS_LEGAL);
            qcSt[0] = oid;
            if (sequence.size() > 1) {
                Asn1Node node = sequence.get(1);
                try {
                    // The statement value is parsed as an extension under the statement OID, and
                    // the outer critical flag is passed on.
                    Extension ext = Extension.create(node, oid, critical, false);
                    qcSt[1] = ext;
                    if (ext instanceof QcCompliance) {
                        this.compliance = (QcCompliance) ext;
                    }
                    if (ext instanceof QcTypes) {
                        this.types = (QcTypes) ext;
                    }
                    if (ext instanceof QcCountries) {
                        this.countries = (QcCountries) ext;
                    }
                }
                catch (Exception ex) {
                    // Any failure, including a cast to the wrong node type, is rethrown as a
                    // ParseException with offset 0.
                    throw new ParseException("qcs " + ex, 0);
                }
            }
        }
    }

    @Override
    public Asn1Oids getOid() {
        return Asn1Oids.getInstance(Asn1Oids.QC_STATEMENTS);
    }

    public QcCompliance getCompliance() {
        return this.compliance;
    }

    public QcTypes getTypes() {
        return this.types;
    }

    public QcCountries getCountries() {
        return this.countries;
    }

    /**
     * Does the qcStatement extension contain at least one type statement?
     *
     * @return true if there is at least one type statement.
     */
    public boolean hasTypeStatement() {
        return this.typeStatementPresent;
    }

    /**
     * Produces a block with one line per statement: the OID and, if present,
     * " = " followed by the text of the parsed statement value.
     *
     * @param typeIp be the indentation.
     * @param typeNewline to print the line.
     * @return the String.
     */
    @Override
    public String format(String typeIp, boolean typeNewline)
            throws ParseException {
        StringBuilder text = new StringBuilder();
        String i2 = typeIp + "    ";
        String i3 = i2 + "    ";
        if (typeNewline) {
            text.append(typeIp);
        }
        text.append("{\n");
        for (Object[] obs : this.statements) {
            text.append(i2);
            text.append(((Asn1Oids) obs[0]).toString());
            Asn1Node node = (Asn1Node) obs[1];
            if (node != null) {
                text.append(" = ");
                text.append(node.format(i3, false));
            }
            text.append("\n");
        }
        text.append(typeIp + "}");
        return text.toString();
    }
}
