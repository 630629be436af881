package welroren.secsignerext;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;

/**
 * Extension holding the D-Trust CSM authority revocation password.
 */
public class AuthorityRevocationPassword extends Extension {
    /**
     * Decoded text of the OCTET STRING; both constructors tie it to extnValue through UTF-8.
     */
    private String password;

    /**
     * Create from parsing.
     *
     * @param extnId    OID from parsing.
     * @param critical  flag from parsing.
     * @param extnValue node from parsing.
     * @throws ParseException if the OCTET STRING could not be parsed.
     */
    public AuthorityRevocationPassword(Asn1Oids extnId, boolean critical, Asn1Node extnValue)
            throws ParseException {
        this.extnId = extnId;
        this.critical = critical;
        this.extnValue = extnValue;

        // extnValue must be an OCTET STRING; another node type ends in a ClassCastException, not a
        // ParseException.
        try {
            this.password = new String(((Asn1OctetString) extnValue).getOctets(), StandardCharsets.UTF_8);
        }
        catch (IOException ex) {
            throw new ParseException("The D-Trust CSM authority revocation password could not be parsed: " + ex.getMessage(), 0);
        }
    }

    /**
     * Create from the password String.
     *
     * @param password revocation password text.
     */
    public AuthorityRevocationPassword(String password) {
        this.extnId = Asn1Oids.getInstance(Asn1Oids.AUTHORITY_REVOCATION_PASSWORD);
        this.critical = false;
        this.password = password;
        // Non-critical; the value is the UTF-8 bytes of the password wrapped in an OCTET STRING.
        this.extnValue = new Asn1OctetString(password.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Produces a String like this:
     * <pre>
     * password
     * </pre>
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
        // Unlike most extensions here, the text ends with a line break.
        text.append(this.password + '\n');
        return text.toString();
    }
}
