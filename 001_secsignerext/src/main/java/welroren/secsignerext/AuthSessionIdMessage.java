/*
 * Carries one integer session ID right after the fields the superclass handles. decode reads it
 * from the next position and encode appends it in the same place, so the two must keep the same
 * order.
 */
package welroren.secsignerext;

import java.math.BigInteger;
import java.text.ParseException;

public class AuthSessionIdMessage extends VersionedMessage {

  private long authSessionId;

  public AuthSessionIdMessage(int messageType, int version) {
    super(messageType, version);
  }

  @Override
  public int decode(Asn1Sequence seq) throws ParseException {
    int pos = super.decode(seq);

    Asn1Node node = seq.get(pos++);
    if (!(node instanceof Asn1Integer)) {
      throw new ParseException("Parameter 'authSessionID' is not of type ASNUTF8String", 0);
    } else {
      // longValue keeps only the low 64 bits of a larger BigInteger.
      this.authSessionId = ((Asn1Integer) node).getValue().longValue();
    }

    return pos;
  }

  @Override
  public void encode(Asn1Sequence seq) throws ParseException {
    super.encode(seq);
    seq.add(new Asn1Integer(BigInteger.valueOf(this.authSessionId)));
  }

  public long getAuthSessionId() {
    return this.authSessionId;
  }
}
