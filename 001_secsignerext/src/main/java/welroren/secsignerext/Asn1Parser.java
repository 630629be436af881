/*
 * Turns ASN.1 bytes into node objects, and each node keeps the exact bytes it was read from and
 * the absolute offset where it starts. The public parse reads one element from a stream, and
 * decode splits a byte array into consecutive elements and requires exactly one. The private parse
 * reads the tag and length, then hands non-universal classes to Asn1Tagged with raw octets and
 * universal ones to universal. universal recurses through elements for SEQUENCE and SET contents,
 * passing offsets down so errors report absolute positions.
 */
package welroren.secsignerext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads DER, and BER with definite lengths, into nodes. Each node keeps the bytes it was read
 * from and writes them back unchanged.
 */
public final class Asn1Parser {
	private Asn1Parser() {
	}

	/**
	 * Reads exactly one element, and no byte past it.
	 *
	 * @throws EOFException if the stream ends before the element does.
	 * @throws ParseException if the element is malformed or has an indefinite length.
	 */
	public static Asn1Node parse(InputStream in) throws ParseException, IOException {
		return parse(in, 0);
	}

	/**
	 * Reads the bytes as exactly one element; a short or longer input gives a ParseException.
	 */
	public static Asn1Node decode(byte[] data) throws ParseException {
		return decode(data, 0);
	}

	static Asn1Node decode(byte[] data, long offset) throws ParseException {
		List<Asn1Node> elements = elements(data, offset);
		if (elements.size() != 1) {
			// An empty array yields zero elements and fails here too.
			throw new ParseException("Expected one element, found " + elements.size(), (int) offset);
		}
		return elements.get(0);
	}

	private static List<Asn1Node> elements(byte[] data, long offset) throws ParseException {
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		List<Asn1Node> elements = new ArrayList<>();
		int position = 0;
		try {
			while (position < data.length) {
				elements.add(parse(in, offset + position));
				// available() is the unread count, so this is where the next element starts; for
				// the five bytes 30 03 02 01 05 the loop ends at 5.
				position = data.length - in.available();
			}
		} catch (IOException e) {
			// position still holds the start of the element that ran short, so the error points
			// there.
			throw new ParseException("Element truncated at offset " + (offset + position), (int) (offset + position));
		}
		return elements;
	}

	private static Asn1Node parse(InputStream in, long offset) throws ParseException, IOException {
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		int first = read(in, header);
		int tagNo = first & 0x1F;
		// The low bits 1F mean the number follows in base-128 bytes, and every byte but the last
		// has its high bit set; 1F 81 00 gives 1<<7 | 0 = 128.
		if (tagNo == 0x1F) {
			tagNo = 0;
			int b;
			do {
				// Stops before another 7-bit shift once bits 24 and up are set, because that shift
				// would overflow the int.
				if (tagNo >>> 24 != 0) {
					throw new ParseException("Tag number too large", (int) offset);
				}
				b = read(in, header);
				tagNo = tagNo << 7 | b & 0x7F;
			} while ((b & 0x80) != 0);
		}
		int length = read(in, header);
		if (length == 0x80) {
			throw new ParseException("Indefinite length", (int) offset);
		}
		// Long form: the low seven bits count the big-endian length bytes that follow, so 82 01 00
		// gives 256.
		if (length > 0x80) {
			int count = length & 0x7F;
			length = 0;
			for (int i = 0; i < count; i++) {
				// A value below 2^23 shifted by eight stays below 2^31, so the length never turns
				// negative.
				if (length >>> 23 != 0) {
					throw new ParseException("Length too large", (int) offset);
				}
				length = length << 8 | read(in, header);
			}
		}
		byte[] content = in.readNBytes(length);
		// readNBytes returns a short array at end of stream, and elements turns the EOFException
		// into a ParseException.
		if (content.length < length) {
			throw new EOFException("Element at offset " + offset + " ends after " + content.length + " of " + length + " content bytes");
		}
		header.writeBytes(content);
		byte[] der = header.toByteArray();
		// Any class bit set gives a tagged node whose octets are decoded only on request.
		if ((first & 0xC0) != 0) {
			return new Asn1Tagged(der, tagNo, content, offset);
		}
		// der.length - length is the header size, so an element at offset 10 with a two-byte
		// header has its content at 12.
		Asn1Node node = universal(tagNo, content, offset + der.length - length);
		// Overwrites the encoding the node built for itself (a SEQUENCE's add had cleared it) and
		// the content offset, so the input bytes are written back unchanged.
		node.der = der;
		node.offset = offset;
		return node;
	}

	private static int read(InputStream in, ByteArrayOutputStream header) throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new EOFException("End of stream inside an element header");
		}
		header.write(b);
		return b;
	}

	/**
	 * The node for the content octets of that universal type.
	 */
	static Asn1Node universal(int tagNo, byte[] content, long offset) throws ParseException {
		Asn1Node node;
		switch (tagNo) {
			case 1:
				if (content.length != 1) {
					throw new ParseException("BOOLEAN of " + content.length + " bytes", (int) offset);
				}
				node = new AsnBoolean(content[0] != 0);
				break;
			case 2:
			case 10:
				// new BigInteger rejects an empty array, so that case gets its own ParseException.
				if (content.length == 0) {
					throw new ParseException("Empty INTEGER", (int) offset);
				}
				node = tagNo == 2 ? new Asn1Integer(new BigInteger(content)) : new AsnEnumerated(new BigInteger(content));
				break;
			case 3:
				if (content.length == 0) {
					throw new ParseException("Empty BIT STRING", (int) offset);
				}
				// The first content byte counts the unused trailing bits, and the remaining bytes
				// hold the bits.
				byte[] data = new byte[content.length - 1];
				System.arraycopy(content, 1, data, 0, data.length);
				node = new Asn1BitString(content[0], data);
				break;
			case 4:
				node = new Asn1OctetString(content);
				break;
			case 5:
				node = new Asn1Null();
				break;
			case 6:
				node = new Asn1Oids(content);
				break;
			case 12:
				node = new AsnUtf8String(new String(content, StandardCharsets.UTF_8));
				break;
			case 16:
			case 17:
				Asn1Sequence sequence = new Asn1Sequence(tagNo == 16);
				for (Asn1Node element : elements(content, offset)) {
					sequence.add(element);
				}
				node = sequence;
				break;
			case 19:
				node = new AsnPrintableString(content);
				break;
			case 22:
				node = new Asn1Ia5String(content, (byte) 22);
				break;
			case 23:
			case 24:
				node = new AsnTime(content, tagNo == 24);
				break;
			default:
				node = new Other(tagNo, content);
		}
		node.offset = offset;
		return node;
	}

	/**
	 * Any other universal type, such as the T61, BMP, numeric and visible strings of names.
	 */
	private static final class Other extends Asn1Node {
		private final int tagNo;

		Other(int tagNo, byte[] content) {
			this.tagNo = tagNo;
			der = tlv(0, tagNo, content);
		}

		@Override
		public String toString() {
			// Tag 30 (BMPString) uses two bytes per character, and any other tag maps each byte to
			// one character.
			return new String(content(der), tagNo == 30 ? StandardCharsets.UTF_16BE : StandardCharsets.ISO_8859_1);
		}
	}
}
