package welroren.secsignerext;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

import welroren.mobile.bo.MobileDevice;

/**
 * A ServerResponse carrying a list of mobile devices.
 *
 */
public class DeviceListMessage2 extends ServerResponse {
	private MobileDevice[] devices;
	private int formatVersion = 65536;
	
	/**
	 * Construct a new DeviceListMessage with (unsorted) array of {@link MobileDevice} objects.
	 */
	public DeviceListMessage2(int messageType, MobileDevice[] devices) {
		// The argument goes to the ServerResponse constructor. The message type is then replaced
		// by 45 regardless of it.
		super(messageType, 1);
		setMessageType(45); // message type 45 instead of ServerResponse
		// The array is kept by reference, not copied, and its order is kept as given.
		this.devices = devices;
	}

	/**
	 * Extends the encoding process with MobileDevice related additional parameters.
	 * Calls {@link super.encode(Asn1Sequence)}.
	 * @param sequence
	 *            the sequence to write the parameters into
	 */
	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		// Only encoding is extended; decoding is the superclass's. Each device becomes a sequence
		// of eight fields in a fixed order, with the format version first. A null certificate type
		// or index throws a NullPointerException.
		super.encode(sequence);
		// The complete device list
		Asn1Sequence deviceList = new Asn1Sequence(true);
		// A possible null List.
		if (null != devices) {
			
			// For each device
			for (MobileDevice device : devices) {
				
				// Create a sequence containing the device parameters
				Asn1Sequence deviceSet = new Asn1Sequence(true);
				// Append deviceSet to deviceList
				deviceList.add(deviceSet);
				
				// Format/field version
				deviceSet.add(new Asn1Integer(BigInteger.valueOf(formatVersion)));
				
				// DeviceName
				deviceSet.add(new AsnUtf8String(device.getDeviceName()));
				
				// CertificateType
				deviceSet.add(new Asn1Integer(BigInteger.valueOf(device.getCertificateType().longValue())));
				
				// CertificateIndex
				deviceSet.add(new Asn1Integer(BigInteger.valueOf(device.getCertificateIndex().longValue())));
				
				// Friendly name
				deviceSet.add(new AsnUtf8String(device.getFriendlyName()));
				
				// creationTime
				deviceSet.add(new AsnTime(device.getCreationTime(), false));
				
				// lastUsedTime
				deviceSet.add(new AsnTime(new Date(), false));
				
				// serviceName
				deviceSet.add(new AsnUtf8String("RFU: Last used service"));

			}
		}
		// The device list is added even when devices is null, in which case it is an empty
		// sequence.
		sequence.add(deviceList);
	}
}
