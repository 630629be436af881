/*
 * Describes a change of a device's hash: the old and new hash, a new device name and a device
 * index are appended after the versioned-message fields and decoded in that same order. Unlike its
 * sibling messages, decode here never throws on bad input.
 */
package welroren.secsignerext;

import java.math.BigInteger;
import java.text.ParseException;

public class DeviceHashChangeRequest extends VersionedMessage {

	private byte[] oldDeviceHash;
	private byte[] newDeviceHash;
	private String newDeviceName;
	private long deviceIndex;

	public DeviceHashChangeRequest(int messageType, int version) {
		super(messageType, version);
	}

	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		super.encode(sequence);
		sequence.add(new Asn1OctetString(this.oldDeviceHash));
		sequence.add(new Asn1OctetString(this.newDeviceHash));
		sequence.add(new AsnUtf8String(this.newDeviceName));
		sequence.add(new Asn1Integer(BigInteger.valueOf(this.deviceIndex)));
	}

	@Override
	public int decode(Asn1Sequence sequence) throws ParseException {
		int i = super.decode(sequence);

		// Every failure in this block is only logged, whether it is a wrong element type or any
		// exception from get or getOctets. A field of the wrong type stays null, or 0 for
		// deviceIndex, and decoding moves on to the next element.
		try {
			Asn1Node node = sequence.get(i++);
			if (node instanceof Asn1OctetString) {
				this.oldDeviceHash = ((Asn1OctetString) node).getOctets();
			} else {
				Logger.log("getRequiredParameters: The parameter oldDeviceHash is not an ASNOctetString");
			}

			node = sequence.get(i++);
			if (node instanceof Asn1OctetString) {
				this.newDeviceHash = ((Asn1OctetString) node).getOctets();
			} else {
				Logger.log("getRequiredParameters: The parameter newDeviceHash is not an ASNOctetString");
			}

			node = sequence.get(i++);
			if (node instanceof AsnUtf8String) {
				this.newDeviceName = node.toString();
			} else {
				Logger.log("getRequiredParameters: The parameter newDeviceHash is not an ASNOctetString");
			}

			node = sequence.get(i++);
			if (node instanceof Asn1Integer) {
				this.deviceIndex = ((Asn1Integer) node).getValue().longValue();
			} else {
				Logger.log("getRequiredParameters: The parameter deviceIndex is not an ASNInteger");
			}

		} catch (Exception e) {
			// Each get(i++) advances i before the call runs, so the returned index counts every
			// element that was attempted, including the one that failed.
			Logger.log("exception while parsing parameters: " + e);
		}
		return i;
	}

	public byte[] getOldDeviceHash() {
		return oldDeviceHash;
	}

	public byte[] getNewDeviceHash() {
		return newDeviceHash;
	}

	public String getNewDeviceName() {
		return newDeviceName;
	}

	public long getDeviceIndex() {
		return deviceIndex;
	}

}
