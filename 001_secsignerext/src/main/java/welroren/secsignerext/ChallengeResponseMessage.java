/*
 * Carries a signed challenge as the one required element after the superclass fields, plus an
 * optional session ID sent as a tagged element with tag 119. decode reads the required octet
 * string. decodeTagged fills in the session ID and hands any other tag to the superclass. encode
 * writes the challenge back in the same position. encodeOptional adds the tagged session ID only
 * when it is set.
 */
package welroren.secsignerext;

import java.io.IOException;
import java.text.ParseException;

/**
 * Message carrying a signed challenge.
 * 
 *
 */
public class ChallengeResponseMessage extends VersionedMessage {

  /**
   * Signed challenge.
   */
  private byte[] signedChallenge;

  /**
   * Optional challenge-response-session-ID.
   */
  private byte[] challengeResponseSessionId;

  public ChallengeResponseMessage(int messageType, int version) {
    super(messageType, version);
  }

  @Override
  public int decode(Asn1Sequence seq) throws ParseException {
    // The signed challenge must sit directly after the superclass elements, and a wrong type there
    // raises a ParseException.
    int pos = super.decode(seq);

    Asn1Node node = seq.get(pos++);
    if (node instanceof Asn1OctetString) {
      try {
        this.signedChallenge = ((Asn1OctetString) node).getOctets();
      } catch (IOException e) {
        throw new ParseException("Could not encode the signed challenge: " + e.getMessage(), 0);
      }
    } else {
      throw new ParseException("Parameter 'signedChallenge' is not of type ASNInteger", 0);
    }

    return pos;
  }

  @Override
  public void decodeTagged(Asn1Tagged node) throws ParseException {
    switch (node.getTag()) {
    case 119: { // Challenge-Response-Session-ID [OctetString]
      // The argument 4 is the ASN.1 universal tag number for OCTET STRING, the type this tag is
      // expected to carry.
      Asn1OctetString sessionIdString = (Asn1OctetString) node.getObject(4);

      try {
        this.challengeResponseSessionId = sessionIdString.getOctets();
      } catch (IOException e) {
        // The exception is logged before rethrowing because the ParseException keeps neither its
        // cause nor its message.
        Logger.exception(e);
        throw new ParseException("Could not decode the challenge-response-session-ID.", 0);
      }

      break;
    }

    default: {
      // other tags are handled by the superclass
      super.decodeTagged(node);
    }
    }
  }

  @Override
  public void encode(Asn1Sequence seq) throws ParseException {
    super.encode(seq);

    seq.add(new Asn1OctetString(this.signedChallenge));
  }

  @Override
  public void encodeOptional(Asn1Sequence seq) {
    super.encodeOptional(seq);

    // A null session ID writes nothing, so a message decoded without tag 119 encodes back without
    // it.
    if (this.challengeResponseSessionId != null) {
      seq.add(new Asn1Tagged(new Asn1OctetString(this.challengeResponseSessionId), 119, true));
    }
  }

  public byte[] getSignedChallenge() {
    return this.signedChallenge;
  }

  public byte[] getChallengeResponseSessionId() {
    return this.challengeResponseSessionId;
  }
}
