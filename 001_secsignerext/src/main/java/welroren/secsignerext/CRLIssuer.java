/*
 * Parses the certificate issuer extension, which must hold exactly one general name carrying a
 * directory name. Zero or several names, or a name of another kind, raise ParseException, so a
 * constructed instance always has a non-null issuerName for getIssuerName and format. getOid
 * reports the certificate issuer OID whatever extnId was passed.
 */
package welroren.secsignerext;

import java.text.ParseException;

public class CRLIssuer extends Extension {
  private X500Name issuerName;
  
  public CRLIssuer(Asn1Oids oid, boolean critical, Asn1Node node) throws ParseException {
    this.extnId = oid;
    this.critical = critical;
    this.extnValue = node;
    Asn1Sequence sequence = (Asn1Sequence) node;
    int len = sequence.size();
    if (len != 1) {
      throw new ParseException("CRLCertIssuer names " + len, 0);
    }
    SubjectField generalName = new SubjectField((Asn1Tagged) sequence.get(0));
    issuerName = generalName.getDirectoryName();
    if (null == issuerName) {
      throw new ParseException("CRLCertIssuer no name: " + generalName, 0);
    }
  }

  @Override
  public Asn1Oids getOid() {
    return Asn1Oids.getInstance(Asn1Oids.CERTIFICATE_ISSUER);
  }

  public X500Name getIssuerName() {
    return issuerName;
  }
  
  @Override
  public String format(String i, boolean nl) throws ParseException {
    return issuerName.format(i, nl);
  }
  
}
