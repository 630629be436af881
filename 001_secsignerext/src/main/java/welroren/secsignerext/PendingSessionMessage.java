package welroren.secsignerext;

import java.text.ParseException;

public class PendingSessionMessage extends ServerResponse {

  private String pendingSecSignId;

  public PendingSessionMessage(int resultCode, String pendingSecSignId) {
    // Type 62 and version 1 are fixed. The given result code is passed on as the third
    // superclass argument.
    super(62, 1, resultCode);
    this.pendingSecSignId = pendingSecSignId;
  }

  @Override
  public int decode(Asn1Sequence seq) throws ParseException {
    int pos = super.decode(seq);

    // The pending ID is optional. If no untagged element follows, the field keeps its
    // constructor value.
    if (pos < seq.size() && !(seq.get(pos) instanceof Asn1Tagged)) {
      Asn1Node node = seq.get(pos++);
      if (!(node instanceof AsnUtf8String)) {
        throw new ParseException("Parameter 'secSignIDWithPendingSession' is not of type ASNUTF8String", 0);
      } else {
        this.pendingSecSignId = node.toString();
      }
    }

    return pos;
  }

  @Override
  public void encode(Asn1Sequence seq) throws ParseException {
    super.encode(seq);

    // Written only when set, which matches the optional read in decode.
    if (this.pendingSecSignId != null) {
      seq.add(new AsnUtf8String(this.pendingSecSignId));
    }
  }
}
