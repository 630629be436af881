/*
 * Carries the index of a device to restore as its one required element after the superclass
 * fields. A restore code may follow under tag 110 and a token under tag 109. The constructor fixes
 * type 41 and version 1. decode and encode handle the index, while decodeTagged and encodeOptional
 * handle the two tagged values. The setters let a sender add the optional values before encoding.
 */
package welroren.secsignerext;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;

/**
 * Device restore message carrying the index of the device to restore and an optional restore code and auth token.
 * 
 *
 */
public class DeviceRestoreMessage extends ServerResponse {

  /**
   * Index of the device to restore.
   */
  private long deviceIndex;

  /**
   * Restore code.
   */
  private String restoreCode;

  /**
   * Auth token.
   */
  private byte[] authToken;

  public DeviceRestoreMessage(int messageType, long deviceIndex) {
    super(messageType, 1);
    // The type is set to 41 after the superclass constructor runs, whatever messageType was
    // passed.
    setMessageType(41);
    this.deviceIndex = deviceIndex;
  }

  @Override
  public int decode(Asn1Sequence seq) throws ParseException {
    int pos = super.decode(seq);

    Asn1Node node = seq.get(pos++);
    if (node instanceof Asn1Integer) {
      // A decoded index replaces the one given to the constructor.
      this.deviceIndex = ((Asn1Integer) node).getValue().longValue();
    } else {
      throw new ParseException("Parameter 'deviceIndex' is not of type ASNInteger", 0);
    }

    return pos;
  }

  @Override
  public void encode(Asn1Sequence seq) throws ParseException {
    super.encode(seq);

    seq.add(new Asn1Integer(BigInteger.valueOf(this.deviceIndex)));
  }

  @Override
  public void encodeOptional(Asn1Sequence seq) {
    super.encodeOptional(seq);

    // Each optional value is written only when non-null, so a message whose setters were never
    // called carries just the index.
    if (null != this.restoreCode) {
      seq.add(new Asn1Tagged(new AsnUtf8String(this.restoreCode), 110, true));
    }

    if (null != this.authToken) {
      seq.add(new Asn1Tagged(new Asn1OctetString(this.authToken), 109, true));
    }
  }

  @Override
  public void decodeTagged(Asn1Tagged node) throws ParseException {
    switch (node.getTag()) {
    case 110: { // Restore-Code [UTF8String]

      AsnUtf8String code = (AsnUtf8String) node.getObject(12);

      if (code != null) {
        this.restoreCode = code.toString();
      } else {
        // A null restore code is logged and skipped, and the field keeps any earlier value.
        Logger.warn("Could parameter tagged as 'restoreCode' is null.");
      }
      break;
    }

    case 109: { // Auth-Token [OctetString]
      Asn1OctetString tokenString = (Asn1OctetString) node.getObject(4);

      try {
        this.authToken = tokenString.getOctets();
      } catch (IOException e) {
        // A failed octet read becomes a ParseException that keeps the original message text.
        throw new ParseException("Could not decode the authToken: " + e.getMessage(), 0);
      }

      break;
    }
    // Tags other than 109 and 110 go to the superclass.
    default: {
      // other tags are handled by the superclass
      super.decodeTagged(node);
    }
    }
  }

  public void setRestoreCode(String restoreCode) {
    this.restoreCode = restoreCode;
  }

  public void setAuthToken(byte[] authToken) {
    this.authToken = authToken;
  }
}
