/*
 * Common layer for versioned messages: after the BaseMessage fields it writes a required integer
 * version number. It also handles four optional tagged fields: app build number (115), OS version
 * type (116), language (117) and OS type (118). The subclasses shown call super first in decode,
 * encode, decodeTagged and encodeOptional, so these fields come before theirs. The index returned
 * by decode tells each subclass where its own positional fields begin.
 */
package welroren.secsignerext;

import java.math.BigInteger;
import java.text.ParseException;

public abstract class VersionedMessage extends BaseMessage {

	// general parameters
	protected int versionNumber = 0x10000;
	/**
	 * osVersionType, appBuildNumber and osType use 0 to mean "not set", and language uses null.
	 * versionNumber starts at 0x10000 (65536) until decode overwrites it.
	 */
	protected long osVersionType;
	protected long appBuildNumber;
	protected String language;
	protected long osType;

	protected VersionedMessage(int messageType, int version) {
		super(messageType, version);
	}

	@Override
	public int decode(Asn1Sequence parSequence) throws ParseException {
		// Takes the position just after the BaseMessage fields, reads the version number there and
		// returns the next position.
		int i = super.decode(parSequence);
		Asn1Node node = parSequence.get(i++);
		if (node instanceof Asn1Integer) {
			this.versionNumber = ((Asn1Integer) node).getValue().intValue();
		} else {
			throw new ParseException(
					"Parameter 'versionNumber' is not of type ASNInteger", 0);
		}
		return i;
	}

	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		super.encode(sequence);
		sequence.add(new Asn1Integer(BigInteger.valueOf(this.versionNumber)));
	}

	@Override
	public void decodeTagged(Asn1Tagged taggedObject) throws ParseException {
		// A null inner object is only logged and keeps the previous value. Tags not matched here
		// are passed to the parent's decodeTagged.
		switch (taggedObject.getTag()) {
		case 115: {
			// 2 = INTEGER
			Asn1Integer number = (Asn1Integer) taggedObject
					.getObject(2);
			if (number != null) {
				this.appBuildNumber = number.getValue().longValue();
			} else {
				Logger.log("Could parameter tagged as 'AppBuildNumber' is null.");
			}
			break;
		}

		case 116: {
			Asn1Integer number = (Asn1Integer) taggedObject
					.getObject(2);
			if (number != null) {
				this.osVersionType = number.getValue().longValue();
			} else {
				Logger.log("Could parameter tagged as 'OSVersionType' is null.");
			}
			break;
		}

		case 117: {
			// 12 = UTF8String
			AsnUtf8String language = (AsnUtf8String) taggedObject
					.getObject(12);
			if (language != null) {
				this.language = language.toString();
			} else {
				Logger.log("Could parameter tagged as 'asnLanguage' is null.");
			}
			break;
		}

		case 118: {
			Asn1Integer number = (Asn1Integer) taggedObject
					.getObject(2);
			if (number != null) {
				this.osType = number.getValue().longValue();
			} else {
				Logger.log("Could parameter tagged as 'OSType' is null.");
			}
			break;
		}

		default: {
			super.decodeTagged(taggedObject);
		}

		}
	}

	@Override
	public void encodeOptional(Asn1Sequence sequence) {
		// Language is written first, then tags 115, 116 and 118. Numeric fields equal to 0 are
		// left out, so a build number of 0 is never sent and decodes back as 0 anyway.
		super.encodeOptional(sequence);
		if (this.language != null) {
			sequence.add(new Asn1Tagged(new AsnUtf8String(this.language), 117,
					true));
		}
		if (this.appBuildNumber != 0) {
			sequence.add(new Asn1Tagged(new Asn1Integer(
					BigInteger.valueOf(this.appBuildNumber)), 115, true));
		}
		if (this.osVersionType != 0) {
			sequence.add(new Asn1Tagged(new Asn1Integer(
					BigInteger.valueOf(this.osVersionType)), 116, true));
		}
		if (this.osType != 0) {
			sequence.add(new Asn1Tagged(new Asn1Integer(
					BigInteger.valueOf(this.osType)), 118, true));
		}
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public long getOsVersionType() {
		return this.osVersionType;
	}

	public long getAppBuildNumber() {
		return this.appBuildNumber;
	}

	public String getLanguage() {
		return this.language;
	}

	public long getOsType() {
		return this.osType;
	}

}
