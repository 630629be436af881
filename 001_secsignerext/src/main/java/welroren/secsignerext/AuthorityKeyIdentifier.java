package welroren.secsignerext;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;

/**
Authority Key Identifier extension of certificates.
*/

public class AuthorityKeyIdentifier extends Extension {
  // keyIdentifier [0] OCTET STRING OPTIONAL
  // authorityCertIssuer [1] OPTIONAL
  // authorityCertSerialNumber [2] INTEGER OPTIONAL
  private byte[] keyIdentifier;
  /**
   * Set together with authorityCertSerialNumber or not at all when built by the public
   * constructor; the parsing constructor takes whatever tags are present.
   */
  private X500Name authorityCertIssuer;
  private BigInteger authorityCertSerialNumber;
  
  /**
  Creates a new instance of the AuthorityKeyIdentifier extension, which identifies the key of the
   * certification authority which created this certificate.
   * @param keyIdentifier Identifies the the public key used to sign this certificate. May be null
   * @param authorityCertIssuer The name of the certificate authority which issued this certificate.
   * May be null
   * @param authorityCertSerialNumber the serial number of the certificate of the certification
   * authority. May be null, but must be given if and only if authorityCertIssuer is given.
   * @throws ParseException if only one of authorityCertIssuer and authorityCertSerialNumber is given.
   */
  public AuthorityKeyIdentifier(byte[] keyIdentifier, X500Name authorityCertIssuer, BigInteger
  authorityCertSerialNumber) throws ParseException {
    // True when exactly one of the two is null. keyIdentifier alone, all three, or none of them
    // are accepted.
    if ((null == authorityCertIssuer) != (null == authorityCertSerialNumber)) {
      throw new ParseException(
        "AuthorityKeyIdentifier must contain either both of authorityCertIssuer and " +
        "authorityCertSerialNumber or none of them.", 0);
    }
    this.keyIdentifier = keyIdentifier;
    this.authorityCertIssuer = authorityCertIssuer;
    this.authorityCertSerialNumber = authorityCertSerialNumber;
    // Fields are added in tag order 0, 1, 2 and absent ones are left out, so an all-null instance
    // encodes as an empty sequence.
    sequence = new Asn1Sequence(true);
    if (null != keyIdentifier) {
      sequence.add(new Asn1Tagged(new Asn1OctetString(keyIdentifier), 0, true));
    }
    if (null != authorityCertIssuer) {
      // GeneralNames [1] IMPLICIT, holding the name as a directoryName [4]
      Asn1Sequence generalNames = new Asn1Sequence(true);
      generalNames.add(new SubjectField(authorityCertIssuer));
      sequence.add(new Asn1Tagged(generalNames, 1, true));
    }
    if (null != authorityCertSerialNumber) {
      sequence.add(new Asn1Tagged(new Asn1Integer(authorityCertSerialNumber), 2, true));
    }
    extnId = Asn1Oids.getInstance(Asn1Oids.AUTHORITY_KEY_IDENTIFIER);
    // Always written as non-critical.
    critical = false;
    extnValue = sequence;
  }
  
  private Asn1Sequence sequence;
  
  /**
   * Parses an encoded extension. The node must be a sequence of tagged elements or a
   * ClassCastException is thrown. Unknown tags are logged and skipped, and a repeated tag
   * overwrites the earlier value.
   */
  @SuppressWarnings("ThrowableInstanceNeverThrown")
  public AuthorityKeyIdentifier(Asn1Oids oid, boolean critical, Asn1Node node)
    throws ParseException {
    this.extnId = oid;
    this.critical = critical;
    this.extnValue = node;
    sequence = (Asn1Sequence) node;
    int cn = sequence.size();
    for (int c = 0; c < cn; c ++) {
      Asn1Tagged tagged = (Asn1Tagged) sequence.get(c);
      int tag = tagged.getTag();
      switch (tag) {
        case 0:
          try {
            // An IOException while reading the octets becomes a ParseException at offset 0.
            keyIdentifier = tagged.getObject(4).getOctets();
          } catch (IOException ex) {
            Logger.exception(ex);
            throw new ParseException("Could not parse the keyIdentifier in AuthorityKeyIdentifier: " +
              ex.getMessage(), 0);
          }
          break;
        case 1:
          // Only the first general name is looked at. Any other name form leaves
          // authorityCertIssuer null without an error.
          Asn1Sequence aci = (Asn1Sequence) tagged.getObject(16);
          // Authority Cert Issuer
          if ((null != aci) && (aci.size() > 0)) {
            Asn1Tagged aciName = (Asn1Tagged) aci.get(0);
            if (aciName.getTag() == 4) { // directoryName
              try {
                // If the typed read cannot be cast, the raw content is tried, and a second
                // ClassCastException propagates.
                authorityCertIssuer = new X500Name((Asn1Sequence) aciName.getObject(16));
              } catch (ClassCastException ex) {
                // fall back to the untyped content
                authorityCertIssuer = new X500Name((Asn1Sequence) aciName.getContent());
              }
            }
          } else {
            Logger.warn("AuthorityCertIssuer has no components");
          }
          break;
        case 2:
          // A non-integer content throws ClassCastException rather than ParseException.
          authorityCertSerialNumber = ((Asn1Integer) tagged.getObject(2)).getValue();
          break;
        default:
          Logger.error("auth key ID tag " + tag + " not known");
      }
    }
  }

  /**
  Returns the keyIdentifier field of this AuthorityKeyIdentifier extension.
  * @return the keyIdentifier field of this AuthorityKeyIdentifier extension, may be null.
  */
  public byte[] getKeyIdentifier() {
    return keyIdentifier;
  }

  /**
  Returns the authorityCertIssuer field of this AuthorityKeyIdentifier extension.
  * @return the authorityCertIssuer field of this AuthorityKeyIdentifier extension, may be null.
  */
  public X500Name getAuthorityCertIssuer() {
    return authorityCertIssuer;
  }

  /**
  Returns the authorityCertSerialNumber field of this AuthorityKeyIdentifier extension.
  * @return the authorityCertSerialNumber field of this AuthorityKeyIdentifier extension, may be null.
  */
  public BigInteger getAuthorityCertSerialNumber() {
    return authorityCertSerialNumber;
  }

  /**
  Returns a string representation of this AuthorityKeyIdentifier extension.
  @param indent the space characters which are put in front of each line.
  @param indentFirstLine if this is true, a line starting with the indent is inserted.
  @return a string representation of this AuthorityKeyIdentifier extension.
  @throws ParseException if the issuer name could not be converted to a string.
  */
  @Override
  public String format(String indent, boolean indentFirstLine) throws ParseException {
    // Absent fields produce no line. With indent "" and indentFirstLine false, a serial number of
    // 5 alone gives "{\n    authorityCertSerialNumber = 5\n}".
    String subIndent = indent + "    ";
    StringBuilder sb = new StringBuilder();
    if (indentFirstLine) {
      sb.append(indent);
    }
    sb.append("{\n");
    if (keyIdentifier != null) {
      sb.append(subIndent + "keyIdentifier = " + ByteArrayFormatter.format(keyIdentifier) + '\n');
    }
    if (authorityCertIssuer != null) {
      sb.append(subIndent + "authorityCertIssuer =\n");
      sb.append(authorityCertIssuer.format(subIndent, true) + '\n');
    }
    if (authorityCertSerialNumber != null) {
      sb.append(subIndent + "authorityCertSerialNumber = " + authorityCertSerialNumber + '\n');
    }
    sb.append(indent + "}");
    return sb.toString();
  }

}
