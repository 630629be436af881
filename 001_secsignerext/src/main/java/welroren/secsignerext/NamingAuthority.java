/*
 * Wraps a parsed NamingAuthority SEQUENCE, picks out its optional identifier, URL and text by
 * position and type, and prints the ones found inside braces. Every encoding method hands off to
 * the stored sequence, so the bytes, length and offset reported are those of the parsed input and
 * are not rebuilt from the fields.
 */
package welroren.secsignerext;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The NamingAuthority ASN.1 structure.
 */
public class NamingAuthority extends Asn1Node implements Asn1Encodable {
    /**
     * Kept to serve getEncoded, writeTo and the length and offset queries.
     */
    private Asn1Sequence sequence;
    private Asn1Oids namingAuthorityId;
    private Asn1Node namingAuthorityUrl;    // is IA5String
    private Asn1Node namingAuthorityText;

    /**
     * Create from an ASN.1 SEQUENCE.
     *
     * @param sequence from ASN.1 parsing.
     */
    public NamingAuthority(Asn1Sequence sequence) {
        this.sequence = sequence;

        // ii counts the elements consumed. Each optional field is taken only if the element at ii
        // has the expected type, and only then does ii move past it.
        int ii = 0;
        if (sequence.size() > ii) {
            Asn1Node node = sequence.get(ii);
            if (node instanceof Asn1Oids) {
                this.namingAuthorityId = (Asn1Oids) node;
                ii++;
            }
            if (sequence.size() > ii) {
                node = sequence.get(ii);
                if (node instanceof Asn1Ia5String) {
                    this.namingAuthorityUrl = node;
                    ii++;
                }
                // Whatever element sits at ii becomes the text, with no type check. For
                // [IA5String, X] the URL is set and X is the text; a first element that is neither
                // an OID nor an IA5String becomes the text itself. Elements after the text are not
                // read.
                if (sequence.size() > ii) {
                    this.namingAuthorityText = sequence.get(ii);
                }
            }
        }
    }

    /**
     * @return the ASN.1 node as byte[].
     */
    @Override
    public byte[] getEncoded() {
        return sequence.getEncoded();
    }

    @Override
    public void writeTo(OutputStream output)
            throws IOException {
        sequence.writeTo(output);
    }

    @Override
    public long getEncodedLength() {
        return sequence.getEncodedLength();
    }

    @Override
    public long getEncodedOffset() {
        return sequence.getEncodedOffset();
    }

    @Override
    public String format(String ip, boolean newline) {
        String i2 = ip + "    ";
        StringBuilder text = new StringBuilder();
        if (newline) {
            text.append(ip);
        }
        text.append("{\n");
        // Absent fields print no line, so an empty sequence gives just the two brace lines.
        if (null != this.namingAuthorityId) {
            text.append(i2 + "namingAuthorityId = " + this.namingAuthorityId + "\n");
        }
        if (null != this.namingAuthorityUrl) {
            text.append(i2 + "namingAuthorityUrl = " + this.namingAuthorityUrl + "\n");
        }
        if (null != this.namingAuthorityText) {
            text.append(i2 + "namingAuthorityText = " + this.namingAuthorityText + "\n");
        }
        text.append(ip + "}");
        return text.toString();
    }
}
