/*
 * Holds a device token, a hash of the device ID and a device type. They are written after the
 * versioned-message fields as two octet strings and an enumerated value, and read back strictly in
 * that order.
 */
package welroren.secsignerext;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;

public class DeviceInfo extends VersionedMessage {

	private byte[] deviceToken;
	private byte[] deviceIdHash;
	private int deviceType;

	public DeviceInfo(int messageType, int version) {
		super(messageType, version);
	}

	@Override
	public int decode(Asn1Sequence sequence) throws ParseException {
		int i = super.decode(sequence);
		// All three elements are required, and a wrong type throws ParseException. An IOException
		// from reading the octets is rethrown as ParseException with its message attached.
		try {
			Asn1Node node = sequence.get(i++);
			if (node instanceof Asn1OctetString) {
				this.deviceToken = ((Asn1OctetString) node).getOctets();
			} else {
				throw new ParseException(
						"Parameter 'deviceToken' is not of type ASNOctetString",
						0);
			}

			node = sequence.get(i++);
			if (node instanceof Asn1OctetString) {
				this.deviceIdHash = ((Asn1OctetString) node).getOctets();
			} else {
				throw new ParseException(
						"Parameter 'deviceIDHash' is not of type ASNOctetString",
						0);
			}

			node = sequence.get(i++);
			if (node instanceof AsnEnumerated) {
				this.deviceType = ((Asn1Integer) node).getValue().intValue();
			} else {
				throw new ParseException(
						"Parameter 'deviceType' is not of type ASNEnumerated",
						0);
			}
		} catch (IOException e) {
			throw new ParseException("Could not decode parameters: "
					+ e.getMessage(), 0);
		}
		return i;
	}

	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		super.encode(sequence);
		sequence.add(new Asn1OctetString(this.deviceToken));
		sequence.add(new Asn1OctetString(this.deviceIdHash));
		// The device type goes out as ENUMERATED, which is the type decode checks for before
		// reading the value.
		sequence.add(new AsnEnumerated(BigInteger.valueOf(this.deviceType)));
	}

	public byte[] getDeviceToken() {
		return deviceToken;
	}

	public byte[] getDeviceIdHash() {
		return deviceIdHash;
	}

	public int getDeviceType() {
		return deviceType;
	}
}
