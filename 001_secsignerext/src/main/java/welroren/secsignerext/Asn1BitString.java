package welroren.secsignerext;

/**
 * BIT STRING (universal 3): a count of unused bits in the last byte, then the data.
 */
public class Asn1BitString extends Asn1Node {
	private final byte unusedBits;
	private final byte[] data;

	public Asn1BitString(byte unusedBits, byte[] data) {
		this.unusedBits = unusedBits;
		this.data = data.clone();
		byte[] content = new byte[data.length + 1];
		content[0] = unusedBits;
		System.arraycopy(data, 0, content, 1, data.length);
		der = tlv(0, 3, content);
	}

	public byte[] getBytes() {
		return data.clone();
	}

	public int getUnusedBits() {
		return unusedBits;
	}

	/**
	 * Bit 0 is the most significant bit of the first byte; bits past the data are not set.
	 */
	public boolean isBitSet(int bit) {
		return bit / 8 < data.length && (data[bit / 8] & 0x80 >> bit % 8) != 0;
	}

	@Override
	public String toString() {
		return ByteArrayFormatter.format(data);
	}
}
