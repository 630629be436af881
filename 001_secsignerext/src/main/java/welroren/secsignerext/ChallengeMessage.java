/*
 * Holds a challenge as a positional octet string, and a response session ID that is optional and
 * carried under tag 119. decode reads only the challenge. The session ID arrives through
 * decodeTagged during the optional pass and is written by encodeOptional only when it is non-null.
 */
package welroren.secsignerext;

import java.io.IOException;
import java.text.ParseException;

public class ChallengeMessage extends VersionedMessage {
	private byte[] responseSessionId;
	private byte[] challenge;


	/**
	 * Fixes the message type and the version at 1 and 1 through the other constructor, then stores
	 * both arrays.
	 */
	public ChallengeMessage(byte[] aResponseSessionId, byte[] aChallenge) {
		this(1, 1);
		responseSessionId = aResponseSessionId;
		challenge = aChallenge;
	}


	public ChallengeMessage(int messageType, int version) {
		super(messageType, version);
	}


	/**
	 * With k from super.decode, element k must be an octet string; it becomes the challenge, and
	 * k+1 is returned.
	 */
	@Override
	public int decode(Asn1Sequence asn1Sequence) throws ParseException {
		int i = super.decode(asn1Sequence);

		Asn1Node asnNode = asn1Sequence.get(i++);

		if (asnNode instanceof Asn1OctetString) {
			try {
				challenge = ((Asn1OctetString) asnNode).getOctets();
			} catch (IOException e) {
				throw new ParseException("Could not encode the challenge: " + e.getMessage(), 0);
			}
		} else {
			throw new ParseException("Parameter 'challenge' is not of type ASNOctetString", 0);
		}

		return i;
	}


	/**
	 * The cast assumes the tagged content is an octet string. An IOException while reading it is
	 * logged and then rethrown as ParseException.
	 */
	@Override
	public void decodeTagged(Asn1Tagged asnTaggedObject) throws ParseException {
		switch (asnTaggedObject.getTag()) {
			case 119:
				// 4 is the universal ASN.1 tag of OCTET STRING
				Asn1OctetString asnResponseSessionId = (Asn1OctetString) asnTaggedObject.getObject(4);

				try {
					responseSessionId = asnResponseSessionId.getOctets();
				} catch (IOException e) {
					Logger.exception(e);
					throw new ParseException("Could not decode the challenge-response-session-ID.", 0);
				}

				break;

			default:
				super.decodeTagged(asnTaggedObject);
				break;
		}
	}


	@Override
	public void encode(Asn1Sequence asn1Sequence) throws ParseException {
		super.encode(asn1Sequence);

		asn1Sequence.add(new Asn1OctetString(challenge));
	}


	/**
	 * A message built with the two-int constructor, or decoded without tag 119, encodes no session
	 * ID.
	 */
	@Override
	public void encodeOptional(Asn1Sequence asn1Sequence) {
		super.encodeOptional(asn1Sequence);

		if (responseSessionId != null) {
			asn1Sequence.add(new Asn1Tagged(new Asn1OctetString(responseSessionId), 119, true));
		}
	}
}
