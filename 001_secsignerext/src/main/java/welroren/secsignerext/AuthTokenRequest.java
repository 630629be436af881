/*
 * Holds a user ID, a device index and a token that follow the superclass fields in a sequence.
 * decode checks the three elements in order, with nested checks, so the first element of the wrong
 * type stops parsing with a ParseException naming that parameter. It returns the position after
 * the token. encode appends the same three fields in the same order, so a decoded message encodes
 * back into the same layout.
 */
package welroren.secsignerext;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;

public class AuthTokenRequest extends VersionedMessage {

  private String userId;
  private long deviceIndex;
  private byte[] authToken;

  public AuthTokenRequest(int messageType, int version) {
    super(messageType, version);
  }

  @Override
  public int decode(Asn1Sequence seq) throws ParseException {
    // super.decode consumes the shared leading elements and returns the index of the first element
    // this class reads.
    int pos = super.decode(seq);

    Asn1Node node = seq.get(pos++);
    if (node instanceof AsnUtf8String) {
      this.userId = node.toString();

      node = seq.get(pos++);
      if (node instanceof Asn1Integer) {
        this.deviceIndex = ((Asn1Integer) node).getValue().longValue();

        node = seq.get(pos++);
        if (node instanceof Asn1OctetString) {
          try {
            this.authToken = ((Asn1OctetString) node).getOctets();
          } catch (IOException e) {
            throw new ParseException("Cant parse parameter 'authToken'", 0);
          }
        } else {
          throw new ParseException("Parameter 'authToken' is not of type ASNOctetString", 0);
        }
      } else {
        throw new ParseException("Parameter 'deviceIndex' is not of type ASNInteger", 0);
      }
    } else {
      throw new ParseException("Parameter 'userID' is not of type ASNUTF8String", 0);
    }

    // This is three past the superclass position, so a caller can carry on with any later
    // elements.
    return pos;
  }

  @Override
  public void encode(Asn1Sequence seq) throws ParseException {
    super.encode(seq);

    seq.add(new AsnUtf8String(this.userId));
    seq.add(new Asn1Integer(BigInteger.valueOf(this.deviceIndex)));
    seq.add(new Asn1OctetString(this.authToken));
  }

  public String getUserId() {
    return this.userId;
  }

  public long getDeviceIndex() {
    return this.deviceIndex;
  }

  public byte[] getAuthToken() {
    return this.authToken;
  }
}
