/*
 * Reads the Netscape certificate type BIT STRING into three flags and prints a label for each flag
 * that is set.
 */
package welroren.secsignerext;

/**
 * The Netscape certificate type extension.
 */
public class SslCertType extends Extension {
    private boolean sslClient;
    private boolean sslServer;
    private boolean sslCa;

    /**
     * Create from parsing.
     *
     * @param extnId    OID from parsing.
     * @param critical  flag from parsing.
     * @param extnValue node from parsing.
     */
    public SslCertType(Asn1Oids extnId, boolean critical, Asn1Node extnValue) {
        this.extnId = extnId;
        this.critical = critical;
        this.extnValue = extnValue;

        Asn1BitString bs = (Asn1BitString) extnValue;

        // Only the first octet is inspected: bit 0 uses mask 0x80, bit 1 uses 0x40 and bit 5 uses
        // 0x04.
        int unusedBits = bs.getUnusedBits();
        byte[] bytes = bs.getBytes();
        byte octet0 = bytes[0];

        this.sslClient = (octet0 & 0x80) > 0;
        // A bit is read only if the string is long enough to hold it. The octet holds 8 minus
        // unusedBits bits, so bit 1 needs unusedBits of at most 6 and bit 5 needs at most 2; with
        // 5 unused bits, for example, only client and server are read.
        if (unusedBits < 7) {
            this.sslServer = (octet0 & 0x40) > 0;
        }
        if (unusedBits < 3) {
            this.sslCa = (octet0 & 0x04) > 0;
        }
    }

    public boolean isSslCa() {
        return this.sslCa;
    }

    @Override
    public Asn1Oids getOid() {
        return Asn1Oids.getInstance(Asn1Oids.NETSCAPE_CERT_TYPE);
    }

    @Override
    public String format(String typeIp, boolean typeNewline) {
        StringBuilder text = new StringBuilder();
        if (typeNewline) {
            text.append(typeIp);
        }
        // Labels are separated by spaces, and a value with no flag set yields just the indent or
        // an empty string.
        if (this.sslClient) {
            text.append("SSL-client ");
        }
        if (this.sslServer) {
            text.append("SSL-server ");
        }
        if (this.sslCa) {
            text.append("SSL-CA");
        }
        return text.toString();
    }
}
