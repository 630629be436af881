/*
 * Holds a time stamp read from a sequence of integers: seconds, microseconds and an optional sign.
 * Encoding and lengths delegate to the stored sequence, so output reproduces the node it was built
 * from. format prints the values in decimal and omits sign when the sequence had only two
 * elements.
 */
package welroren.secsignerext;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;

/**
Asn1Node of type TimeStamp
*/

public class TimeStamp extends Asn1Node implements Asn1Encodable {
  private Asn1Sequence sequence;
  private BigInteger seconds;
  private BigInteger microseconds;
  private BigInteger sign;

  public TimeStamp(Asn1Sequence sequence) {
    this.sequence = sequence;
    seconds = ((Asn1Integer) sequence.get(0)).getValue(); 
    microseconds = ((Asn1Integer) sequence.get(1)).getValue(); 
    // sign stays null for a two-element sequence, and elements past the third are ignored.
    if (sequence.size() > 2) {
      sign = ((Asn1Integer) sequence.get(2)).getValue(); 
    }
  }
  
  @Override
  public void writeTo(OutputStream os) throws IOException {
    sequence.writeTo(os);
  }

  @Override
  public long getEncodedLength() {
    return sequence.getEncodedLength();
  }

  @Override
  public long getContentLength() {
    return sequence.getContentLength();
  }

  @Override
  public String format(String i, boolean il) {
    String ii = i + "    ";
    StringBuilder sb = new StringBuilder();
    if (il) {
      sb.append(i);
    }
    sb.append("{\n");
    sb.append(ii + "seconds = " + seconds.toString(10) + '\n');
    sb.append(ii + "microseconds = " + microseconds.toString(10) + '\n');
    if (null != sign) {
      sb.append(ii + "sign = " + sign.toString(10) + '\n');
    }
    sb.append(i + "}");
    return sb.toString();
  }

}
