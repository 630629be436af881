/*
 * Base for server responses, adding a required integer result code after the versioned-message
 * fields. It also handles optional tagged elements for a server message (100), that message's type
 * (101) and an e-mail address (120). decode reads the result code, and decodeTagged fills the
 * optional fields by tag and defers unknown tags to VersionedMessage. encode and encodeOptional
 * write the same layout back, and errorCodeToString maps result codes to symbolic names.
 */
package welroren.secsignerext;

import java.math.BigInteger;
import java.text.ParseException;

public class ServerResponse extends VersionedMessage {

	private int resultCode;
	private String serverMessage;
	/**
	 * Defaults to 0 and keeps its previous value when tag 101 is absent from the input.
	 */
	private int serverMessageType = 0;
	private String emailAddress;

	/**
	 * Uses message type 0 and version 1. AuthorizationCodeResponse and SimpleResultMessage replace
	 * the type with setMessageType right after calling this.
	 */
	public ServerResponse(int resultCode) {
		this(0, 1, resultCode);
	}

	/**
	 * resultCode defaults to 0 here, which is the code errorCodeToString names OK.
	 */
	public ServerResponse(int messageType, int version) {
		this(messageType, version, 0);
	}

	public ServerResponse(int messageType, int version, int resultCode) {
		super(messageType, version);
		this.resultCode = resultCode;
	}

	@Override
	public int decode(Asn1Sequence parSequence) throws ParseException {
		int i = super.decode(parSequence);
		// The result code is required and sits directly after the version number, and a
		// non-integer element there throws ParseException.
		Asn1Node node = parSequence.get(i++);
		if (node instanceof Asn1Integer) {
			this.resultCode = ((Asn1Integer) node).getValue().intValue();
		} else {
			throw new ParseException(
					"Parameter 'resultCode' is not of type ASNInteger", 0);
		}
		return i;
	}

	/**
	 * Each handled tag takes its inner object by the expected universal type, and a null is logged
	 * while the field stays unchanged. Unknown tags go to VersionedMessage.
	 */
	@Override
	public void decodeTagged(Asn1Tagged taggedObject) throws ParseException {
		switch (taggedObject.getTag()) {
		case 100: {
			// 12 = UTF8String
			AsnUtf8String string = (AsnUtf8String) taggedObject
					.getObject(12);
			if (string != null) {
				this.serverMessage = string.toString();
			} else {
				Logger.log("Could not parse parameter tagged as 'serverMessage'.");
			}
			break;
		}

		case 101: {
			// 10 = ENUMERATED
			AsnEnumerated messageType = (AsnEnumerated) taggedObject
					.getObject(10);
			if (messageType != null) {
				this.serverMessageType = messageType.getValue().intValue();
			} else {
				Logger.log("Could not parse parameter tagged as 'serverMessageType'.");
			}
			break;
		}

		case 120: {
			AsnUtf8String string = (AsnUtf8String) taggedObject
					.getObject(12);
			if (string != null) {
				this.emailAddress = string.toString();
			} else {
				Logger.log("Could not parse parameter tagged as 'emailAddress'.");
			}
			break;
		}

		default: {
			super.decodeTagged(taggedObject);
		}

		}
	}

	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		super.encode(sequence);
		sequence.add(new Asn1Integer(BigInteger.valueOf(this.resultCode)));
	}

	@Override
	public void encodeOptional(Asn1Sequence sequence) {
		super.encodeOptional(sequence);
		// Tag 101 is written only together with a message, so a serverMessageType set without a
		// serverMessage is never sent. On decode, either tag may arrive on its own.
		if (this.serverMessage != null) {
			sequence.add(new Asn1Tagged(new AsnUtf8String(this.serverMessage),
					100, true));
			sequence.add(new Asn1Tagged(new AsnEnumerated(BigInteger
					.valueOf(this.serverMessageType)), 101, true));
		}
		if (emailAddress != null) {
			sequence.add(new Asn1Tagged(new AsnUtf8String(this.emailAddress),
					120, true));
		}
	}

	public void setServerMessage(String serverMessage) {
		this.serverMessage = serverMessage;
	}

	public void setServerMessageType(int serverMessageType) {
		this.serverMessageType = serverMessageType;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	/**
	 * Returns the symbolic name for a listed result code and an empty string for any other code.
	 * For example, 21 gives USER_ID_NOT_FOUND, while 11 or 35 give "". The listed codes cluster
	 * into ranges: -1 to 10, 20 to 25, 30 to 40, 100 to 108, 200, and 300 to 304.
	 */
	public static String errorCodeToString(int resultCode) {
		String errorString = "";

		switch (resultCode) {
		case -1:
			errorString = "OTHER_ERROR";
			break;
		// 0 is the code OK and is also the result code the two-argument constructor assigns.
		case 0:
			errorString = "OK";
			break;
		case 1:
			errorString = "UNSUPPORTED_MESSAGE_TYPE";
			break;
		case 2:
			errorString = "UNEXPECTED_MESSAGE";
			break;
		case 3:
			errorString = "SECSIGN_APP_VERSION_TOO_OLD";
			break;
		case 4:
			errorString = "ANONYMOUS_IDENTITY";
			break;
		case 5:
			errorString = "CR_AUTHENTICATION_FAILED";
			break;
		case 6:
			errorString = "DEVICE_ID_INVALID";
			break;
		case 7:
			errorString = "KEY_ID_INVALID";
			break;
		case 8:
			errorString = "CONTINUOUS_FAILURES_EXCEEDED";
			break;
		case 9:
			errorString = "OVERALL_FAILURES_EXCEEDED";
			break;
		case 10:
			errorString = "KEYCHANGE_FAILURES_EXCEEDED";
			break;
		case 20:
			errorString = "DUPLICATE_USER_ID";
			break;
		case 21:
			errorString = "USER_ID_NOT_FOUND";
			break;
		case 22:
			errorString = "NO_SESSION_PENDING";
			break;
		case 23:
			errorString = "ID_LOCKED";
			break;
		case 24:
			errorString = "ID_IRRECOVERABLY_LOCKED";
			break;
		case 25:
			errorString = "READY";
			break;
		case 30:
			errorString = "SESSION_ID_NOT_FOUND";
			break;
		case 31:
			errorString = "SESSION_EXPIRED";
			break;
		case 32:
			errorString = "SESSION_SUSPENDED";
			break;
		case 33:
			errorString = "SESSION_CANCELLED";
			break;
		case 34:
			errorString = "SESSION_NOT_VALID_FOR_USER";
			break;
		case 36:
			errorString = "SESSION_INVALID";
			break;
		case 37:
			errorString = "SESSION_DENIED";
			break;
		case 38:
			errorString = "FROZEN_ID_UNLOCKED";
			break;
		case 39:
			errorString = "USER_ID_FROZEN";
			break;
		case 40:
			errorString = "INVALID_SECSIGNID_USERNAME";
			break;
		case 100:
			errorString = "SERVER_IN_MAINTENANCE_MODE";
			break;
		case 101:
			errorString = "REQUEST_DENIED";
			break;
		case 102:
			errorString = "IAP_RECEIPT_VALIDATION_FAILED";
			break;
		case 103:
			errorString = "RESTORATION_CODE_WRONG";
			break;
		case 104:
			errorString = "EMAIL_ADDRESS_MISSING";
			break;
		case 105:
			errorString = "RESTORATION_CODE_TOO_OLD";
			break;
		case 106:
			errorString = "NO_RESTORATION_CODE_SET";
			break;
		case 107:
			errorString = "CANNOT_DELETE_CURRENT_DEVICE";
			break;
		case 108:
			errorString = "CANNOT_SEND_EMAIL";
			break;
		case 200:
			errorString = "SIGNING_IS_DISABLED";
			break;
		case 300:
			errorString = "LDAP_PASSWORD_WRONG";
			break;
		case 301:
			errorString = "LDAP_PASSWORD_MISSING";
			break;
		case 302:
			errorString = "LDAP_PASSWORD_GIVEN";
			break;
		case 303:
			errorString = "PASSWORD_POLICY_NOT_FOUND";
			break;
		case 304:
			errorString = "LDAP_USER_NOT_IN_GROUP";
			break;
		}
		return errorString;
	}
}
