/*
 * Carries a modulus fingerprint and a decrypted share as two consecutive octet strings. The
 * constructor fixes the type Definitions.ASN_DECRYPTED_SHARE and version 1. decode fills both
 * fields in order, encode writes them back in that order, and the getters return the stored arrays
 * themselves.
 */
package welroren.secsignerext;

import java.io.IOException;
import java.text.ParseException;

public class DecryptedShareMessage extends BaseMessage {

	private byte[] modFingerprint;
	private byte[] decryptedShare;


	public DecryptedShareMessage() {
		super(Definitions.ASN_DECRYPTED_SHARE, 1);
	}


	/**
	 * BaseMessage.decode reads nothing and returns 0, so elements 0 and 1 become the fingerprint
	 * and the share, and 2 is returned. An IOException on either element becomes a ParseException
	 * that names the field.
	 */
	@Override
	public int decode(Asn1Sequence asn1Sequence) throws ParseException {
		int i = super.decode(asn1Sequence);

		Asn1Node asnNode = asn1Sequence.get(i++);

		if (asnNode instanceof Asn1OctetString) {
			try {
				modFingerprint = ((Asn1OctetString) asnNode).getOctets();
			} catch (IOException e) {
				throw new ParseException("Could not get the modulus fingerprint from the message: " + e.getMessage(), 0);
			}
		} else {
			throw new ParseException("Parameter 'modFingerprint' is not of type ASNOctetString", 0);
		}

		asnNode = asn1Sequence.get(i++);

		if (asnNode instanceof Asn1OctetString) {
			try {
				decryptedShare = ((Asn1OctetString) asnNode).getOctets();
			} catch (IOException e) {
				throw new ParseException("Could not get the decrypted share from the message: " + e.getMessage(), 0);
			}
		} else {
			throw new ParseException("Parameter 'decryptedShare' is not of type ASNOctetString", 0);
		}

		return i;
	}


	@Override
	public void encode(Asn1Sequence asn1Sequence) throws ParseException {
		super.encode(asn1Sequence);

		asn1Sequence.add(new Asn1OctetString(modFingerprint));

		asn1Sequence.add(new Asn1OctetString(decryptedShare));
	}


	public byte[] getModFingerprint() {
		return modFingerprint;
	}


	public byte[] getDecryptedShare() {
		return decryptedShare;
	}
}
