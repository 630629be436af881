package welroren.secsignerext;

import java.util.Arrays;

/**
 * A binary value holding a byte array; equal by content, so it serves as a map key.
 */
public class BinaryValue2 extends BinaryValue {

	public BinaryValue2(byte[] bytes) {
		this.bytes = bytes;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof BinaryValue2 && Arrays.equals(bytes, ((BinaryValue2) other).bytes);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}
}
