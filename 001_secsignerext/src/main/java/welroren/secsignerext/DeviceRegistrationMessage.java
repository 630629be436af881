/*
 * Parses and builds a device registration. Five required elements follow the superclass fields in
 * a fixed order: an enumerated device type, a nested user-data sequence, the public key, its
 * signed form and a device ID hash. Optional values arrive as tagged elements. decode walks the
 * required elements with nested type checks and stops at the first mismatch with a ParseException.
 * decodeTagged dispatches on the tag number and passes unknown tags to the superclass. encode
 * writes the required elements in decode's order, and encodeOptional writes each optional field
 * that differs from its unset value under the tag decodeTagged matches.
 */
package welroren.secsignerext;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;

/**
 * Class reprensenting a device registration message.
 * 
 *
 */
public class DeviceRegistrationMessage extends ExtendedMessage {

  private String appIdentifier;
  private String deviceLabel;
  private String deviceDescription;
  private int deviceType;
  private String userName;
  private UserDataSet userData;
  private byte[] publicKey;
  private byte[] signedPublicKey;
  private byte[] deviceIdHash;
  private byte[] deviceToken;
  /**
   * Default 1 stands for a key type that was not sent, since encodeOptional writes tag 10002 only
   * for other values and decodeTagged leaves 1 in place when the tag is missing.
   */
  private long publicKeyType = 1;
  /**
   * Starts as FALSE rather than null, so encodeOptional can call equals on it, and a message
   * without tag 106 reads as not saved.
   */
  private Boolean savedInTee = Boolean.FALSE;
  private String deviceModel;
  private String osVersion;
  private String createdByApp;
  private String emailAddress;
  /**
   * Unlike savedInTee there is no default: null means the tag was absent, and both TRUE and FALSE
   * are written when set.
   */
  private Boolean activateRestore;
  private String clientVersion;

  public DeviceRegistrationMessage() {
    // The no-argument form fixes message type 11 and version 1.
    this(11, 1);
  }

  public DeviceRegistrationMessage(int messageType, int version) {
    super(messageType, version);
  }

  @Override
  public int decode(Asn1Sequence seq) throws ParseException {
    int pos = super.decode(seq);

    Asn1Node node = seq.get(pos++);
    // The first element after the superclass fields must be the enumerated device type, and each
    // later check runs only if the one before it passed.
    if (node instanceof AsnEnumerated) {
      this.deviceType = ((Asn1Integer) node).getValue().intValue();

      node = seq.get(pos++);
      if (node instanceof Asn1Sequence) {
        // The nested sequence is handed whole to UserDataSet, which takes out the user fields.
        this.userData = new UserDataSet((Asn1Sequence) node);

        node = seq.get(pos++);
        if (node instanceof Asn1OctetString) {
          try {
            this.publicKey = ((Asn1OctetString) node).getOctets();
          } catch (IOException e) {
            throw new ParseException("Could not decode the parameter 'publicKey': " + e.getMessage(), 0);
          }

          node = seq.get(pos++);
          if (node instanceof Asn1OctetString) {
            try {
              this.signedPublicKey = ((Asn1OctetString) node).getOctets();
            } catch (IOException e) {
              throw new ParseException("Could not decode the parameter 'signedPublicKey': " + e.getMessage(), 0);
            }

            node = seq.get(pos++);
            if (node instanceof Asn1OctetString) {
              try {
                this.deviceIdHash = ((Asn1OctetString) node).getOctets();
              } catch (IOException e) {
                throw new ParseException("Could not decode the parameter 'deviceIdHash': " + e.getMessage(), 0);
              }
            } else {
              throw new ParseException("Parameter 'deviceIdHash' is not of type ASNOctetString", 0);
            }
          } else {
            throw new ParseException("Parameter 'signedPublicKey' is not of type ASNOctetString", 0);
          }
        } else {
          throw new ParseException("Parameter 'publicKey' is not of type ASNOctetString", 0);
        }
      } else {
        throw new ParseException("Parameter 'userData' is not of type ASNSequenceOrSet", 0);
      }
    } else {
      throw new ParseException("Parameter 'deviceType' is not of type ASNEnumerated", 0);
    }

    // This is five past the superclass position, one step for each required element.
    return pos;
  }

  @Override
  public void decodeTagged(Asn1Tagged node) throws ParseException {
    // These two locals are shared across the switch cases so each case only casts and assigns.
    AsnBoolean asnBoolean;

    AsnUtf8String asnUTF8;

    switch (node.getTag()) {
    case 10022: { // Device-Label[UTF8String]

      // 12 is the ASN.1 universal tag number for UTF8String, and the same argument appears in each
      // string case below.
      this.deviceLabel = ((AsnUtf8String) node.getObject(12)).toString();
      break;
    }
    case 10023: { // Device-Description[UTF8String]

      this.deviceDescription = ((AsnUtf8String) node.getObject(12)).toString();
      break;
    }
    case 10001: { // Device-Token [Octet-String]
      Asn1OctetString tokenString = (Asn1OctetString) node.getObject(4);

      try {
        this.deviceToken = tokenString.getOctets();
      } catch (IOException e) {
        throw new ParseException("Could not decode the deviceToken: " + e.getMessage(), 0);
      }

      break;
    }

    case 10002: { // Public-Key-Type [Integer]

      Asn1Integer keyType = (Asn1Integer) node.getObject(2);
      if (keyType != null) {
        // The value is narrowed with intValue and then widened into the long field, so key type 3
        // is stored as 3L.
        this.publicKeyType = keyType.getValue().intValue();
      } else {
        // When the content is null the field keeps its default of 1.
        Logger.warn("Could parameter tagged as 'publicKeyType' is null.");
      }

      break;
    }

    case 10025: { // User-Name[UTF8String]
      asnUTF8 = (AsnUtf8String) node.getObject(12);

      this.userName = asnUTF8.toString();
      break;
    }

    case 10026: { // Application-Identifier[UTF8String]
      asnUTF8 = (AsnUtf8String) node.getObject(12);

      this.appIdentifier = asnUTF8.toString();
      break;
    }

    case 106: { // Saved-In-TEE[Boolean]
      asnBoolean = (AsnBoolean) node.getObject(1);
      if (asnBoolean != null) {
        // When the content is null the field keeps its earlier value, FALSE unless a previous tag
        // 106 set it.
        this.savedInTee = asnBoolean.getValue();
      } else {
        Logger.warn("Could parameter tagged as 'savedInTee' is null.");
      }
      break;
    }

    case 107: { // Device-Model[UTF8String]
      asnUTF8 = (AsnUtf8String) node.getObject(12);
      if (asnUTF8 != null) {
        this.deviceModel = asnUTF8.toString();
      } else {
        Logger.warn("Could parameter tagged as 'asnDeviceModel' is null.");
      }
      break;
    }

    case 108: { // OS-Version[UTF8String]
      asnUTF8 = (AsnUtf8String) node.getObject(12);
      if (asnUTF8 != null) {
        this.osVersion = asnUTF8.toString();
      } else {
        Logger.warn("Could parameter tagged as 'asnOsVersion' is null.");
      }
      break;
    }

    case 111: { // Created-By-App[UTF8String]
      asnUTF8 = (AsnUtf8String) node.getObject(12);
      if (asnUTF8 != null) {
        this.createdByApp = asnUTF8.toString();
      } else {
        Logger.warn("Could parameter tagged as 'asnCreatedByApp' is null.");
      }
      break;
    }

    case 120: { // Email-Address[UTF8String]
      asnUTF8 = (AsnUtf8String) node.getObject(12);
      if (asnUTF8 != null) {
        this.emailAddress = asnUTF8.toString();
      } else {
        Logger.warn("Could parameter tagged as 'asnEmailAddress' is null.");
      }
      break;
    }

    case 121: { // Activate-Restore[Boolean]
      asnBoolean = (AsnBoolean) node.getObject(1);
      if (asnBoolean != null) {
        this.activateRestore = asnBoolean.getValue();
      } else {
        Logger.warn("Could parameter tagged as 'asnActivateRestore' is null.");
      }
      break;
    }

    case 125: { // Client-Version[UTF8String]

      this.clientVersion = ((AsnUtf8String) node.getObject(12)).toString();
      break;
    }

    // Any tag not listed above goes to the superclass, which may handle shared optional fields.
    default: {
      // other tags are handled by the superclass
      super.decodeTagged(node);
    }
    }
  }

  @Override
  public void encode(Asn1Sequence seq) throws ParseException {
    super.encode(seq);

    // The required elements are written in exactly the order decode reads them, with no tags, so a
    // reader relies on position alone.
    seq.add(new AsnEnumerated(BigInteger.valueOf(this.deviceType)));
    seq.add(this.userData.toSequence());
    seq.add(new Asn1OctetString(this.publicKey));
    seq.add(new Asn1OctetString(this.signedPublicKey));
    seq.add(new Asn1OctetString(this.deviceIdHash));
  }

  @Override
  public void encodeOptional(Asn1Sequence seq) {
    super.encodeOptional(seq);

    // Each optional field is written only when set, so a decoded message round-trips without
    // adding tags that were not received.
    if (this.deviceToken != null) {
      seq.add(new Asn1Tagged(new Asn1OctetString(this.deviceToken), 10001, true));
    }

    if (this.deviceLabel != null) {
      seq.add(new Asn1Tagged(new AsnUtf8String(this.deviceLabel), 10022, true));
    }

    if (this.deviceDescription != null) {
      seq.add(new Asn1Tagged(new AsnUtf8String(this.deviceDescription), 10023, true));
    }

    if (this.userName != null) {
      seq.add(new Asn1Tagged(new AsnUtf8String(this.userName), 10025, true));
    }

    if (this.appIdentifier != null) {
      seq.add(new Asn1Tagged(new AsnUtf8String(this.appIdentifier), 10026, true));
    }

    // Example: publicKeyType 3 is written as tag 10002 with value 3, while 1 writes nothing and
    // decodes back to 1 by default.
    if (this.publicKeyType != 1) {
      seq.add(new Asn1Tagged(new Asn1Integer(BigInteger.valueOf(this.publicKeyType)), 10002, true));
    }

    // Only TRUE is sent; FALSE is what a reader falls back to when tag 106 is missing.
    if (this.savedInTee.equals(Boolean.TRUE)) {
      seq.add(new Asn1Tagged(AsnBoolean.valueOf(this.savedInTee), 106, true));
    }

    if (this.deviceModel != null) {
      seq.add(new Asn1Tagged(new AsnUtf8String(this.deviceModel), 107, true));
    }

    if (this.osVersion != null) {
      seq.add(new Asn1Tagged(new AsnUtf8String(this.osVersion), 108, true));
    }

    if (this.createdByApp != null) {
      seq.add(new Asn1Tagged(new AsnUtf8String(this.createdByApp), 111, true));
    }

    if (this.emailAddress != null) {
      seq.add(new Asn1Tagged(new AsnUtf8String(this.emailAddress), 120, true));
    }

    // A null check is used here instead of a value check, so an explicit FALSE is kept on the
    // wire.
    if (this.activateRestore != null) {
      seq.add(new Asn1Tagged(AsnBoolean.valueOf(this.activateRestore), 121, true));
    }

    if (this.clientVersion != null) {
      seq.add(new Asn1Tagged(new AsnUtf8String(this.clientVersion), 125, true));
    }
  }

  public String getAppIdentifier() {
    return this.appIdentifier;
  }

  public int getDeviceType() {
    return this.deviceType;
  }

  public String getUserName() {
    return this.userName;
  }

  public byte[] getPublicKey() {
    return this.publicKey;
  }

  public byte[] getSignedPublicKey() {
    return this.signedPublicKey;
  }

  public byte[] getDeviceIdHash() {
    return this.deviceIdHash;
  }

  public byte[] getDeviceToken() {
    return this.deviceToken;
  }

  public UserDataSet getUserData() {
    return this.userData;
  }

  public String getDeviceLabel() {
    return this.deviceLabel;
  }

  public String getDeviceDescription() {
    return this.deviceDescription;
  }

  public long getPublicKeyType() {
    return this.publicKeyType;
  }

  public Boolean isSavedInTee() {
    return this.savedInTee;
  }

  public String getDeviceModel() {
    return this.deviceModel;
  }

  public String getOsVersion() {
    return this.osVersion;
  }

  public String getCreatedByApp() {
    return this.createdByApp;
  }

  public String getEmailAddress() {
    return this.emailAddress;
  }

  public Boolean getActivateRestore() {
    return this.activateRestore;
  }

  public String getClientVersion() {
    return this.clientVersion;
  }
}
