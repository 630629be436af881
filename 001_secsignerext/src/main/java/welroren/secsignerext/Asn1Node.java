package welroren.secsignerext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.text.ParseException;
import java.util.Arrays;

/**
 * The base of every ASN.1 node. The layer's own types keep their DER in {@code der}: the bytes
 * they were parsed from, or those their value gives. A subclass outside the layer overrides
 * writeTo; getEncoded and the lengths then follow from it.
 */
public abstract class Asn1Node {
	byte[] der;
	long offset;

	protected Asn1Node() {
	}

	/**
	 * The DER of a node that keeps none, built from its current parts.
	 */
	byte[] build() {
		throw new UnsupportedOperationException(getClass().getName() + " does not override writeTo");
	}

	public void writeTo(OutputStream out) throws IOException {
		out.write(der != null ? der : build());
	}

	public byte[] getEncoded() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			writeTo(out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	public byte[] getOctets() throws IOException {
		return content(getEncoded());
	}

	public long getEncodedLength() {
		return getEncoded().length;
	}

	public long getContentLength() {
		byte[] encoded = getEncoded();
		return encoded.length - headerLength(encoded);
	}

	public long getEncodedOffset() {
		return offset;
	}

	public long getEndOffset() {
		return getEncodedOffset() + getEncodedLength();
	}

	/**
	 * A primitive prints its value on one line, starting with the indent when indentFirstLine
	 * is set.
	 */
	public String format(String indent, boolean indentFirstLine) throws ParseException {
		return line(indent, indentFirstLine, this);
	}

	static String line(String indent, boolean indentFirstLine, Object value) {
		return (indentFirstLine ? indent : "") + value;
	}

	/**
	 * Identifier octets (low or high tag form), the shortest length form, then the content.
	 */
	static byte[] tlv(int classAndConstructed, int tagNo, byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(content.length + 8);
		if (tagNo < 31) {
			out.write(classAndConstructed | tagNo);
		} else {
			out.write(classAndConstructed | 0x1F);
			for (int shift = (31 - Integer.numberOfLeadingZeros(tagNo)) / 7 * 7; shift >= 0; shift -= 7) {
				out.write(tagNo >>> shift & 0x7F | (shift > 0 ? 0x80 : 0));
			}
		}
		int length = content.length;
		if (length < 0x80) {
			out.write(length);
		} else {
			int count = (39 - Integer.numberOfLeadingZeros(length)) / 8;
			out.write(0x80 | count);
			for (int i = count - 1; i >= 0; i--) {
				out.write(length >>> 8 * i);
			}
		}
		out.writeBytes(content);
		return out.toByteArray();
	}

	/**
	 * The length of the identifier and length octets at the start of a well-formed element.
	 */
	static int headerLength(byte[] encoded) {
		int i = 1;
		if ((encoded[0] & 0x1F) == 0x1F) {
			while ((encoded[i++] & 0x80) != 0) {
			}
		}
		int first = encoded[i++] & 0xFF;
		return first > 0x80 ? i + (first & 0x7F) : i;
	}

	static byte[] content(byte[] encoded) {
		return Arrays.copyOfRange(encoded, headerLength(encoded), encoded.length);
	}
}
