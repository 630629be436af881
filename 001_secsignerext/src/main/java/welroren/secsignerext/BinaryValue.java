package welroren.secsignerext;

/**
 * A binary attribute value.
 */
public class BinaryValue {
	protected byte[] bytes;

	public byte[] getBytes() {
		return bytes;
	}
}
