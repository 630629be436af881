package welroren.secsignerext;

import java.math.BigInteger;
import java.text.ParseException;

/**
BasicConstraints extension, which tells whether a certificate belongs to a certification
authority and if it may have other CAs below it.
*/
public class BasicConstraints extends Extension {
  // cA BOOLEAN DEFAULT FALSE,
  // pathLenConstraint Integer (0 .. MAX) OPTIONAL
  private boolean cA;
  /**
   * Null means no limit on the number of subordinate CAs.
   */
  private Integer pathLenConstraint;

  /**
  Creates a new instance of this class
  * @param cA true means this certificates belongs to a certification authority (CA) and allows
  to sign new certificates for other subjects.
  * @param pathLenConstraint null means unlimited number of subordinated CAs are allowed.
  Otherwise indicates the maximum number of sublevel CAs
  * which are allowed below this CAs.
  */
  public BasicConstraints(boolean cA, Integer pathLenConstraint) {
    this.cA = cA;
    this.pathLenConstraint = pathLenConstraint;
    Asn1Sequence sequence = new Asn1Sequence(true);
    // cA false is the default and is left out, so BasicConstraints(false, null) encodes as an
    // empty sequence.
    if (cA) {
      sequence.add(AsnBoolean.valueOf(true));
    }
    if (null != pathLenConstraint) {
      // Written even when cA is false.
      sequence.add(new Asn1Integer(BigInteger.valueOf(pathLenConstraint)));
    }
    extnId = Asn1Oids.getInstance(Asn1Oids.BASIC_CONSTRAINTS);
    // Always marked critical.
    critical = true;
    extnValue = sequence;
  }

  /**
  Creates a new instance of this class and parses the raw data.
  * @param oid Must be the OID for this extension.
  * @param critical whether the extension is marked critical.
  * @param node The raw data.
  * @throws ParseException if the path length is negative.
  */
  @SuppressWarnings("ThrowableInstanceNeverThrown")
  public BasicConstraints(Asn1Oids oid, boolean critical, Asn1Node node) throws ParseException {
    this.extnId = oid;
    this.critical = critical;
    this.extnValue = node;
    Asn1Sequence sequence = (Asn1Sequence) node;
    int c = 0;
    if (sequence.size() > c) {
      Asn1Node n = sequence.get(c);
      // The boolean is optional, so the first element counts as cA only if it is one. Otherwise it
      // is read as the path length.
      if (n instanceof AsnBoolean) {
        cA = ((AsnBoolean) n).getValue();
        c ++;
      }
    }
    if (sequence.size() > c) {
      // intValue keeps only the low 32 bits of the encoded value.
      int pathLenConstraint_ = ((Asn1Integer) sequence.get(c)).getValue().intValue();
      if (0 > pathLenConstraint_) {
        throw new ParseException("max path len must not be negative", 0);
      }
      pathLenConstraint = pathLenConstraint_;
    }
  }

  /**
  Returns the cA field of this BasicConstraints extension.
  * @return true means the certificate belongs to a CA, false means it may not create any subordinated
  * CA certificates.
  */
  public boolean isCa() {
    return cA;
  }

  /**
  Returns the pathLenConstraint field of this BasicConstraints extension.
  * @return the pathLenConstraint field of this BasicConstraints extension, may be null.
  */
  public Integer getPathLenConstraint() {
    return pathLenConstraint;
  }

  /**
  Returns a string representation of this BasicConstraints extension.
  @param indent Ignored.
  @param indentFirstLine Ignored.
  @return a string representation of this BasicConstraints extension.
  */
  @Override
  public String format(String indent, boolean indentFirstLine) {
    // Shows "null" as the path length when cA is set without a limit, and no limit at all when cA
    // is false.
    StringBuilder sb = new StringBuilder();
    sb.append("Certificate ");
    if (cA) {
      sb.append("belongs to a CA. Maximum allowed path length = ");
      sb.append(pathLenConstraint);
    } else {
      sb.append("does not belong to a CA.");
    }
    return sb.toString();
  }
  
}
