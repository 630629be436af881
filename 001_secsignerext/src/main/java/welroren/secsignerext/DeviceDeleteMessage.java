/*
 * Carries the index of a device to delete, as the one integer that follows the fields of the
 * superclass. decode reads it and encode appends it in the same slot.
 */
package welroren.secsignerext;

import java.math.BigInteger;
import java.text.ParseException;

/**
 * Class representing a Device-Delete message.
 * 
 *
 */
public class DeviceDeleteMessage extends ExtendedMessage {

  private long deviceIndexToDelete;

  public DeviceDeleteMessage(int messageType, int version) {
    super(messageType, version);
  }

  @Override
  public int decode(Asn1Sequence seq) throws ParseException {
    // The index must come right after the superclass elements, and any other type there raises a
    // ParseException.
    int pos = super.decode(seq);

    Asn1Node node = seq.get(pos++);
    if (node instanceof Asn1Integer) {
      this.deviceIndexToDelete = ((Asn1Integer) node).getValue().intValue();
    } else {
      throw new ParseException("Parameter 'deviceIndexToDelete' is not of type ASNInteger", 0);
    }

    return pos;
  }

  @Override
  public void encode(Asn1Sequence seq) throws ParseException {
    super.encode(seq);

    seq.add(new Asn1Integer(BigInteger.valueOf(this.deviceIndexToDelete)));
  }

  public long getDeviceIndexToDelete() {
    return this.deviceIndexToDelete;
  }
}
