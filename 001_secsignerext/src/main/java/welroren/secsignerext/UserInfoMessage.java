/*
 * Describes a user in a server response. Four positional elements follow the superclass's: the
 * user ID, an enumerated status, the server info and a version string. Three optional elements are
 * carried under tags 102, 103 and 104. decode and encode handle the four positional elements in
 * the same fixed order. decodeTagged and encodeOptional handle the tagged three, and each is
 * written only when it is non-null. Only ticketExpiry has a setter, so the two message strings
 * reach a message only by decoding.
 */
package welroren.secsignerext;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

public class UserInfoMessage extends ServerResponse {
	/**
	 * userId and userStatus are protected, so subclasses can read and change them directly.
	 */
	protected String userId;
	protected int userStatus;
	private String serverInfo;
	private String secPkiVersion;
	private String identityInfoMessage;
	private String serverInfoMessage;
	private Date ticketExpiry;


	public UserInfoMessage(String aUserId, int resultCode, int aUserStatus, String aServerInfo, String aSecPkiVersion) {
		super(26, 1, resultCode);

		userId = aUserId;
		userStatus = aUserStatus;
		serverInfo = aServerInfo;
		secPkiVersion = aSecPkiVersion;
	}


	/**
	 * With k from super.decode, reads elements k to k+3 and returns k+4. The status must be
	 * enumerated and is read through its integer value, and intValue keeps only its low 32 bits.
	 */
	@Override
	public int decode(Asn1Sequence asn1Sequence) throws ParseException {
		int i = super.decode(asn1Sequence);

		Asn1Node asnNode = asn1Sequence.get(i++);

		if (asnNode instanceof AsnUtf8String) {
			userId = asnNode.toString();
		} else {
			throw new ParseException("Parameter 'userID' is not of type ASNUTF8String", 0);
		}

		asnNode = asn1Sequence.get(i++);

		if (asnNode instanceof AsnEnumerated) {
			userStatus = ((Asn1Integer) asnNode).getValue().intValue();
		} else {
			throw new ParseException("Parameter 'userStatus' is not of type ASNEnumerated", 0);
		}

		asnNode = asn1Sequence.get(i++);

		if (asnNode instanceof AsnUtf8String) {
			serverInfo = asnNode.toString();
		} else {
			throw new ParseException("Parameter 'serverInfo' is not of type ASNUTF8String", 0);
		}

		asnNode = asn1Sequence.get(i++);

		if (asnNode instanceof AsnUtf8String) {
			secPkiVersion = asnNode.toString();
		} else {
			throw new ParseException("Parameter 'secPKIVersion' is not of type ASNUTF8String", 0);
		}

		return i;
	}


	/**
	 * For tags 102 and 103, the content is read under the UTF8String tag 12: null is logged and
	 * ignored, and content that is not UTF-8 aborts with ParseException. Tag 104 is read under the
	 * UTCTime tag and converted through AsnTime to a Date. Other tags go to the superclass.
	 */
	@Override
	public void decodeTagged(Asn1Tagged asnTaggedObject) throws ParseException {
		Asn1Node asnObject;

		switch (asnTaggedObject.getTag()) {
			case 102:
				asnObject = asnTaggedObject.getObject(12);

				if (asnObject != null) {
					if (asnObject instanceof AsnUtf8String) {
						identityInfoMessage = asnObject.toString();
					} else {
						throw new ParseException("Parameter 'identityInfoMessage' is not of type ASNUTF8String", 0);
					}
				} else {
					Logger.log("Could parameter tagged as 'identityInfoMessage' is null.");
				}

				break;

			case 103:
				asnObject = asnTaggedObject.getObject(12);

				if (asnObject != null) {
					if (asnObject instanceof AsnUtf8String) {
						serverInfoMessage = asnObject.toString();
					} else {
						throw new ParseException("Parameter 'serverInfoMessage' is not of type ASNUTF8String", 0);
					}
				} else {
					Logger.log("Could parameter tagged as 'serverInfoMessage' is null.");
				}

				break;

			case 104:
				// 23 is the universal ASN.1 tag of UTCTime
				asnObject = asnTaggedObject.getObject(23);

				if (asnObject != null) {
					if (!(asnObject instanceof AsnUtf8String)) {
						ticketExpiry = ((AsnTime) asnObject).getDate();
					} else {
						throw new ParseException("Parameter 'ticketExpiry' is not of type ASNUTF8String", 0);
					}
				} else {
					Logger.log("Could parameter tagged as 'ticketExpiry' is null.");
				}

				break;

			default:
				super.decodeTagged(asnTaggedObject);
				break;
		}
	}


	/**
	 * The status is written as enumerated, which matches the type check in decode.
	 */
	@Override
	public void encode(Asn1Sequence asn1Sequence) throws ParseException {
		super.encode(asn1Sequence);

		asn1Sequence.add(new AsnUtf8String(userId));

		asn1Sequence.add(new AsnEnumerated(BigInteger.valueOf(userStatus)));

		asn1Sequence.add(new AsnUtf8String(serverInfo));

		asn1Sequence.add(new AsnUtf8String(secPkiVersion));
	}


	/**
	 * Writes the tags in the order 102, 103, 104 and skips null fields, so a message decoded
	 * without one of these tags encodes without it too.
	 */
	@Override
	public void encodeOptional(Asn1Sequence asn1Sequence) {
		super.encodeOptional(asn1Sequence);

		if (identityInfoMessage != null) {
			asn1Sequence.add(new Asn1Tagged(new AsnUtf8String(identityInfoMessage), 102, true));
		}

		if (serverInfoMessage != null) {
			asn1Sequence.add(new Asn1Tagged(new AsnUtf8String(serverInfoMessage), 103, true));
		}

		if (ticketExpiry != null) {
			asn1Sequence.add(new Asn1Tagged(new AsnTime(ticketExpiry, false), 104, true));
		}
	}

	public void setTicketExpiry(Date aTicketExpiry) {
		ticketExpiry = aTicketExpiry;
	}

}
