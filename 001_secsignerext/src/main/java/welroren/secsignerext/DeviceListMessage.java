/*
 * Builds a response that lists mobile devices as one nested sequence appended after the superclass
 * fields, with one inner sequence per device. Each inner sequence holds a fixed record type, the
 * device name, the certificate index and type, the friendly name, the creation time, the current
 * time and a fixed text. Only encoding is defined here.
 */
package welroren.secsignerext;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

import welroren.mobile.bo.MobileDevice;

/**
 * Message carrying a list of mobile devices.
 * 
 *
 */
public class DeviceListMessage extends ServerResponse {

  /**
   * The mobile devices to send.
   */
  private MobileDevice[] devices;

  /**
   * Record type written in front of each device entry.
   */
  private int recordType = 0x10000;

  public DeviceListMessage(int messageType, MobileDevice[] devices) {
    super(messageType, 1);
    // The type is set to 51 after the superclass constructor runs, whatever messageType was
    // passed.
    setMessageType(51);
    this.devices = devices;
  }

  @Override
  public void encode(Asn1Sequence seq) throws ParseException {
    super.encode(seq);
    Asn1Sequence allDevices = new Asn1Sequence(true);

    // A null device array still appends an empty outer sequence, so the element count seen by a
    // reader stays the same.
    if (null != this.devices) {
      for (MobileDevice device : this.devices) {
        Asn1Sequence devSeq = new Asn1Sequence(true);
        allDevices.add(devSeq);

        devSeq.add(new Asn1Integer(BigInteger.valueOf(this.recordType)));

        devSeq.add(new AsnUtf8String(device.getDeviceName()));
        // getCertificateIndex and getCertificateType must not return null here.
        devSeq.add(new Asn1Integer(BigInteger.valueOf(device.getCertificateIndex().longValue())));

        devSeq.add(new Asn1Integer(BigInteger.valueOf(device.getCertificateType().longValue())));

        devSeq.add(new AsnUtf8String(device.getFriendlyName()));

        devSeq.add(new AsnTime(device.getCreationTime(), false));
        // This time is taken when encoding runs, not from the device.
        devSeq.add(new AsnTime(new Date(), false));

        devSeq.add(new AsnUtf8String("RFU: Last used service"));
      }
    }
    seq.add(allDevices);
  }
}
