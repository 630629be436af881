/*
 * Builds and reads the certificate extension that lists where the issuing authority offers
 * services. The array constructor encodes a non-critical sequence of OCSP access descriptions,
 * each holding a URI general name tagged [6]. The parsing constructor walks an existing sequence,
 * dispatches on each access method OID and stores the location that parseAccessLocation decodes.
 * The stored fields feed the getters and format, while the encoded node stays in extnValue for
 * output.
 */
package welroren.secsignerext;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

public class AuthorityInfoAccess extends Extension {
  private String ocspUrl;
  private List<String> caIssuerUrls;
  private String transactionCoordinatorUrl;
  private String timestampServerUrl;
  private String dvcsUrl;
  private String repositoryUrl;
  
  /**
   * Each URI becomes its own access description, in input order, but ocspUrl keeps only the last
   * one, so for {"a", "b"} it ends as "b". An empty array gives an empty sequence and a null
   * ocspUrl.
   */
  public AuthorityInfoAccess(String[] caOcspUris) {
    extnId = Asn1Oids.getInstance(Asn1Oids.AUTHORITY_INFO_ACCESS);
    critical = false;
    Asn1Sequence authInfoAccessSyntax = new Asn1Sequence(true);
    extnValue = authInfoAccessSyntax;
    for (String ocspUri: caOcspUris) {
      ocspUrl = ocspUri;
      Asn1Sequence accessDescription = new Asn1Sequence(true);
      authInfoAccessSyntax.add(accessDescription);
      accessDescription.add(Asn1Oids.getInstance(Asn1Oids.OCSP));
      SubjectField generalName;
      try {
        // The 0x16 tag byte given here equals the 22 that parseAccessLocation passes to getObject
        // when it decodes a [6] location back.
        generalName = new SubjectField(new Asn1Tagged(new Asn1Ia5String(ocspUri.getBytes(
            StandardCharsets.UTF_8), (byte) 0x16), 6, true));
      } catch (Exception ex) {
        throw new IllegalStateException("Could not encode the OCSP URI: " + ocspUri +
            ": " + ex.getMessage(), ex);
      }
      accessDescription.add(generalName);
    }
  }

  /**
   * Each entry must be a sequence whose first element is the method OID and whose second is a
   * tagged location. Other shapes fail with ClassCastException, and a location tag other than 4 or
   * 6 aborts the whole parse with ParseException.
   */
  public AuthorityInfoAccess(Asn1Oids oid, boolean critical, Asn1Node node) throws ParseException {
    this.extnId = oid;
    this.critical = critical;
    this.extnValue = node;
    Asn1Sequence authInfoAccessSyntax = (Asn1Sequence) node;
    for (int c = 0; c < authInfoAccessSyntax.size(); c ++) {
      Asn1Sequence accessDescription = (Asn1Sequence) authInfoAccessSyntax.get(c);
      Asn1Oids accessMethod = (Asn1Oids) accessDescription.get(0);
      // Repeated OCSP entries overwrite each other, so the last one wins. The same holds for the
      // other single-valued methods below.
      if (accessMethod.matches(Asn1Oids.OCSP)) {
        ocspUrl = parseAccessLocation(accessDescription);
      } else if (accessMethod.matches(Asn1Oids.CA_ISSUERS)) {
        // The list is created on the first CA issuers entry, so it stays null, not empty, when
        // there is none.
        if (null == caIssuerUrls) {
          caIssuerUrls = new LinkedList<>();
        }
        caIssuerUrls.add(parseAccessLocation(accessDescription));
      } else if (accessMethod.matches(Asn1Oids.TRANSACTION_COORDINATOR)) {
        transactionCoordinatorUrl = parseAccessLocation(accessDescription);
      } else if (accessMethod.matches(Asn1Oids.TIME_STAMPING)) {
        timestampServerUrl = parseAccessLocation(accessDescription);
      } else if (accessMethod.matches(Asn1Oids.DVCS)) {
        dvcsUrl = parseAccessLocation(accessDescription);
      } else if (accessMethod.matches(Asn1Oids.REPOSITORY)) {
        repositoryUrl = parseAccessLocation(accessDescription);
      } else if (!accessMethod.matches(Asn1Oids.AUTHORITY_INFO_ACCESS)) {
        Logger.warn("unknown auth access method: " + accessDescription);
      }
    }
  }
  
  private static String parseAccessLocation(Asn1Sequence accessDescription) throws ParseException {
    Asn1Tagged accessLocation = (Asn1Tagged) accessDescription.get(1);
    int t = accessLocation.getTag();
    switch (t) {
      case 6: // uri
        return ((Asn1Ia5String) accessLocation.getObject(22)).toString();
      case 4: // directoryName
        return new X500Name((Asn1Sequence) accessLocation.getContent()).toString();
      default:
        throw new ParseException("unknown tag " + t, 0);
    }    
  }

  /**
  Returns the OCSP URL of this AuthorityInfoAccess extension.
  * @return the OCSP URL of this AuthorityInfoAccess extension, may be null.
  */
  public String getOcspUrl() {
    return ocspUrl;
  }

  /**
   * Returns the stored list itself, or null when parsing found no CA issuers entry. The array
   * constructor never fills it.
   */
  public List<String> getCaIssuerUrls() {
    return caIssuerUrls;
  }
  
  /**
  Returns a string representation of this AuthorityInfoAccess extension.
  @param indent the space characters which are put in front of each line.
  @param indentFirstLine if this is true, a line starting with the indent is inserted.
  @return a string representation of this AuthorityInfoAccess extension.
  */
  @Override
  public String format(String indent, boolean indentFirstLine) {
    // Only non-null fields get a line, indented four spaces deeper than indent. With indent "  ",
    // only an OCSP URL and indentFirstLine true, the text is "  {\n      OCSP URL = x\n  }", and
    // the closing brace has no trailing newline.
    StringBuilder sb = new StringBuilder();
    String subIndent = indent + "    ";
    if (indentFirstLine) {
      sb.append(indent);
    }
    sb.append("{\n");
    if (ocspUrl != null) {
      sb.append(subIndent);
      sb.append("OCSP URL = ");
      sb.append(ocspUrl);
      sb.append('\n');
    }
    if (caIssuerUrls != null) {
      sb.append(subIndent);
      sb.append("CA issuer URLs = ");
      sb.append(ListJoiner.join(caIssuerUrls, ", "));
      sb.append('\n');
    }
    if (transactionCoordinatorUrl != null) {
      sb.append(subIndent);
      sb.append("Transaction Coordinator URL = ");
      sb.append(transactionCoordinatorUrl);
      sb.append('\n');
    }
    if (timestampServerUrl != null) {
      sb.append(subIndent);
      sb.append("Timestamp server URL = ");
      sb.append(timestampServerUrl);
      sb.append('\n');
    }
    if (dvcsUrl != null) {
      sb.append(subIndent);
      sb.append("DVCS URL = ");
      sb.append(dvcsUrl);
      sb.append('\n');
    }
    if (repositoryUrl != null) {
      sb.append(subIndent);
      sb.append("Repository URL = ");
      sb.append(repositoryUrl);
      sb.append('\n');
    }
    sb.append(indent + "}");
    return sb.toString();
  }
}
