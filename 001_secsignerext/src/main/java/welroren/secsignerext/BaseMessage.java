/*
 * Defines the shared encode and decode protocol that the message types build on ASN.1 sequences.
 * encodeEnvelope writes a header holding the type and the version, then calls encodeBody, which
 * runs encode for the positional fields and then encodeOptional for the tagged ones. decodeAll
 * calls decode, which returns the index of the first unread element, then hands the rest to
 * decodeOptional, which passes each element to decodeTagged. Subclasses extend each step by
 * calling super first, which keeps the fields in the same order in both directions.
 */
package welroren.secsignerext;

import java.math.BigInteger;
import java.text.ParseException;

public abstract class BaseMessage {
	private int messageType;
	private int version;


	/**
	 * Type and version stay 0, for a message that is only decoded.
	 */
	protected BaseMessage() {
	}


	protected BaseMessage(int messageType, int aVersion) {
		this.messageType = messageType;
		version = aVersion;
	}


	/**
	 * Consumes no elements and returns 0, which is the starting index for subclasses that call it
	 * first.
	 */
	public int decode(Asn1Sequence asn1Sequence) throws ParseException {
		return 0;
	}


	public void encode(Asn1Sequence asn1Sequence) throws ParseException {


	}


	public Asn1Sequence encodeBody() throws ParseException {
		Asn1Sequence asn1SequenceBody = new Asn1Sequence(true);

		encode(asn1SequenceBody);
		encodeOptional(asn1SequenceBody);

		return asn1SequenceBody;
	}


	public void encodeOptional(Asn1Sequence asn1SequenceBody) {


	}


	public Asn1Sequence encodeEnvelope() throws ParseException {
		Asn1Sequence asn1SequenceHeader = new Asn1Sequence(true);

		asn1SequenceHeader.add(new AsnEnumerated(BigInteger.valueOf(getMessageType())));

		asn1SequenceHeader.add(new Asn1Integer(BigInteger.valueOf(getVersion())));

		Asn1Sequence asn1SequenceEnvelope = new Asn1Sequence(true);
		asn1SequenceEnvelope.add(asn1SequenceHeader);
		asn1SequenceEnvelope.add(encodeBody());

		return asn1SequenceEnvelope;
	}


	/**
	 * The body must already be unwrapped from the envelope, because decode reads positional fields
	 * from index 0 onward.
	 */
	public void decodeAll(Asn1Sequence asn1Sequence) throws ParseException {
		int i = decode(asn1Sequence);

		if (i < asn1Sequence.size()) {
			decodeOptional(asn1Sequence, i);
		}
	}


	/**
	 * Every element after the positional ones must be tagged, and a single untagged element aborts
	 * with ParseException.
	 */
	public void decodeOptional(Asn1Sequence asn1Sequence, int i) throws ParseException {
		while (i < asn1Sequence.size()) {
			Asn1Node node = asn1Sequence.get(i);

			if (node instanceof Asn1Tagged) {
				decodeTagged((Asn1Tagged) node);
			} else {
				throw new ParseException("Optional parameter is not an ASNTaggedObject", 0);
			}

			i++;
		}
	}


	public void decodeTagged(Asn1Tagged asnTaggedObject) throws ParseException {
		// tags from 10000 upward mark critical parameters that must be understood
		if (asnTaggedObject.getTag() >= 10000) {
			throw new ParseException("Unknown critical parameter with tag: " + asnTaggedObject.getTag() + ".", 0);
		}
	}


	public int getMessageType() {
		return messageType;
	}


	public void setMessageType(int aMessageType) {
		messageType = aMessageType;
	}


	public int getVersion() {
		return version;
	}
}
