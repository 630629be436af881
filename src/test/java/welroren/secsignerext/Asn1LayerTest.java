/*
 * Checks the project's ASN.1 layer against Bouncy Castle in both directions. Trees built from the
 * project's node classes are encoded and then decoded by Bouncy Castle, and values produced by
 * Bouncy Castle or written as hex are decoded by the project's parser. Further tests cover nodes
 * that re-emit their original bytes until they are changed, indented text output, and the errors
 * for malformed input. Stream parsing raises EOFException when bytes run out. Structural faults
 * raise ParseException.
 */
package welroren.secsignerext;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.ASN1UTF8String;
import org.bouncycastle.asn1.BERTags;
import org.junit.jupiter.api.Test;

class Asn1LayerTest {
	/**
	 * Parses hex text into bytes, so that expected encodings can be written out literally.
	 */
	private static byte[] hex(String text) {
		return HexFormat.of().parseHex(text);
	}

	@Test
	void derOfEachTypeIsReadBackByAnIndependentDecoder() throws Exception {
		Asn1Sequence set = new Asn1Sequence(false);
		set.add(new AsnUtf8String("b"));
		set.add(new Asn1Integer(BigInteger.ONE));
		Asn1Sequence root = new Asn1Sequence(true);
		// -129 needs two content bytes in two's complement, so it checks sign handling beyond a
		// single byte.
		root.add(new Asn1Integer(BigInteger.valueOf(-129)));
		root.add(new AsnEnumerated(BigInteger.valueOf(3)));
		root.add(AsnBoolean.valueOf(true));
		root.add(Asn1Null.INSTANCE);
		// 300 content bytes force a long-form length, since short form stops at 127.
		root.add(new Asn1OctetString(new byte[300]));
		// The first argument gives 3 unused bits in the final byte of the BIT STRING.
		root.add(new Asn1BitString((byte) 3, new byte[] { (byte) 0xA8 }));
		root.add(new AsnUtf8String("grüß"));
		root.add(new Asn1Ia5String("http://x".getBytes(StandardCharsets.US_ASCII), (byte) 0x16));
		// The boolean picks UTCTime (false) or GeneralizedTime (true), as the reads at positions 8
		// and 9 show. Both drop the 123 ms, so they read back as 86 400 000.
		root.add(new AsnTime(new Date(86_400_123L), false));
		root.add(new AsnTime(new Date(86_400_123L), true));
		root.add(Asn1Oids.getInstance(Asn1Oids.OCSP_NONCE));
		root.add(set);
		// Tag number 10021 exceeds 30 and needs the high-tag-number form. Passing true makes it
		// implicit, so Bouncy Castle reads it back with explicit = false.
		root.add(new Asn1Tagged(new AsnUtf8String("x"), 10021, true));
		// Passing false makes this an explicit tag, which keeps the inner INTEGER header.
		root.add(new Asn1Tagged(new Asn1Integer(BigInteger.TEN), 31, false));
		// The five-argument form produces an APPLICATION-class tag, checked at position 14.
		root.add(new Asn1Tagged(new Asn1Sequence(true), 2, true, false, true));
		byte[] der = root.getEncoded();

		ASN1Sequence read = (ASN1Sequence) new ASN1InputStream(der).readObject();
		// Bouncy Castle's DER re-encoding must equal our bytes exactly, so every node must use
		// minimal lengths and DER forms.
		assertArrayEquals(read.getEncoded(ASN1Encoding.DER), der);
		assertEquals(-129, ASN1Integer.getInstance(read.getObjectAt(0)).intValueExact());
		assertEquals(300, ((ASN1OctetString) read.getObjectAt(4)).getOctets().length);
		assertEquals("grüß", ((ASN1UTF8String) read.getObjectAt(6)).getString());
		assertEquals(86_400_000L, ((ASN1UTCTime) read.getObjectAt(8)).getDate().getTime());
		assertEquals(86_400_000L, ((ASN1GeneralizedTime) read.getObjectAt(9)).getDate().getTime());
		assertEquals(Asn1Oids.OCSP_NONCE, ((ASN1ObjectIdentifier) read.getObjectAt(10)).getId());
		ASN1TaggedObject high = (ASN1TaggedObject) read.getObjectAt(12);
		assertEquals(10021, high.getTagNo());
		assertEquals("x", ASN1UTF8String.getInstance(high, false).getString());
		assertEquals(10, ASN1Integer.getInstance((ASN1TaggedObject) read.getObjectAt(13), true).intValueExact());
		assertEquals(BERTags.APPLICATION, ((ASN1TaggedObject) read.getObjectAt(14)).getTagClass());
	}

	@Test
	void taggedFieldsAreReadImplicitlyOrExplicitly() throws Exception {
		Asn1Tagged implicit = (Asn1Tagged) Asn1Parser.decode(new Asn1Tagged(new AsnUtf8String("x"), 10021, true).getEncoded());
		assertEquals(10021, implicit.getTag());
		// An implicit tag hides the inner type, so the caller passes universal tag 12 (UTF8String)
		// to read the content.
		assertEquals("x", implicit.getObject(12).toString());

		Asn1Tagged explicit = (Asn1Tagged) Asn1Parser.decode(new Asn1Tagged(new Asn1Integer(BigInteger.TEN), 3, false).getEncoded());
		assertEquals(BigInteger.TEN, ((Asn1Integer) explicit.getContent()).getValue());

		// 0x42 is an APPLICATION-class primitive tag 2 with length 0. Read as tag 16 it yields an
		// empty SEQUENCE.
		Asn1Tagged empty = (Asn1Tagged) Asn1Parser.decode(hex("4200"));
		assertEquals(0, ((Asn1Sequence) empty.getObject(16)).size());
	}

	@Test
	void oidsEncodeAsPublishedAndCompareByValue() throws Exception {
		assertArrayEquals(hex("06092B0601050507300101"), Asn1Oids.getInstance(Asn1Oids.OCSP_BASIC).getEncoded());
		// Uses reflection over every public String constant, treating each as a dotted OID. Each
		// one must encode as Bouncy Castle does, decode back to an Asn1Oids that matches the text,
		// and equal the instance built from that text.
		for (Field field : Asn1Oids.class.getFields()) {
			if (field.getType() == String.class) {
				String dotted = (String) field.get(null);
				byte[] der = Asn1Oids.getInstance(dotted).getEncoded();
				assertArrayEquals(new ASN1ObjectIdentifier(dotted).getEncoded(), der, field.getName());
				Asn1Oids parsed = (Asn1Oids) Asn1Parser.decode(der);
				assertTrue(parsed.matches(dotted), field.getName());
				assertEquals(Asn1Oids.getInstance(dotted), parsed);
			}
		}
		// The last content byte 0x86 has its continuation bit set, so the final subidentifier
		// never ends.
		assertThrows(ParseException.class, () -> Asn1Parser.decode(hex("06022B86")));
	}

	@Test
	void parsedNodesWriteTheirOwnBytesUntilChanged() throws Exception {
		// The outer SEQUENCE uses a non-minimal 4-byte length for 0x35 = 53 content bytes (3 + 8 +
		// 15 + 20 + 7). The last element is a context tag [1] with a non-minimal 2-byte length.
		// Both forms would change under re-encoding.
		byte[] input = hex("308400000035" + "010101" + "3106" + "0C0162" + "020101"
				+ "170D" + HexFormat.of().formatHex("991231235959Z".getBytes(StandardCharsets.US_ASCII))
				+ "1812" + HexFormat.of().formatHex("20240101000000.25Z".getBytes(StandardCharsets.US_ASCII))
				+ "A1820003020105");
		// Two extra bytes follow the element, to show that parse stops at the element's end and
		// leaves them unread.
		byte[] stream = Arrays.copyOf(input, input.length + 2);
		stream[input.length] = 5;
		ByteArrayInputStream in = new ByteArrayInputStream(stream);
		Asn1Sequence parsed = (Asn1Sequence) Asn1Parser.parse(in);
		assertEquals(2, in.available());
		// The unchanged tree writes back its input, non-minimal lengths included.
		assertArrayEquals(input, parsed.getEncoded());
		// The second child starts at offset 9: the 6-byte outer header plus the 3-byte BOOLEAN.
		assertEquals(9, parsed.get(1).getEncodedOffset());
		assertTrue(((AsnBoolean) parsed.get(0)).getValue());
		assertEquals(946684799000L, ((AsnTime) parsed.get(2)).getDate().getTime());
		// The GeneralizedTime fraction .25 is kept as 250 ms.
		assertEquals(1704067200250L, ((AsnTime) parsed.get(3)).getDate().getTime());

		// Adding a child discards the kept bytes. The outer header is rebuilt minimally, as 30 37,
		// with 53 + 2 = 55 content bytes, and the NULL (05 00) is appended.
		parsed.add(Asn1Null.INSTANCE);
		byte[] changed = parsed.getEncoded();
		assertEquals("3037010101", HexFormat.of().withUpperCase().formatHex(changed, 0, 5));
		assertEquals("0500", HexFormat.of().withUpperCase().formatHex(changed, changed.length - 2, changed.length));
	}

	@Test
	void formatIndentsEachLevelByFourSpaces() throws Exception {
		Asn1Sequence inner = new Asn1Sequence(true);
		inner.add(new AsnUtf8String("a"));
		Asn1Sequence outer = new Asn1Sequence(true);
		outer.add(new Asn1Integer(BigInteger.valueOf(5)));
		outer.add(inner);
		// Each nesting level adds four spaces after the given prefix, and passing true also
		// indents the opening brace.
		assertEquals("  {\n      5\n      {\n          a\n      }\n  }", outer.format("  ", true));
		// With false the first line loses the prefix, but deeper lines still carry it.
		assertTrue(outer.format("  ", false).startsWith("{\n      5\n"));
	}

	@Test
	void malformedInputIsRejected() {
		// Declared length 3 with only 2 bytes following runs out of input, as does an empty
		// stream.
		assertThrows(EOFException.class, () -> Asn1Parser.parse(new ByteArrayInputStream(hex("30030201"))));
		assertThrows(EOFException.class, () -> Asn1Parser.parse(new ByteArrayInputStream(new byte[0])));
		// The inner INTEGER claims 5 bytes inside a SEQUENCE that holds only 3.
		assertThrows(ParseException.class, () -> Asn1Parser.parse(new ByteArrayInputStream(hex("3003020501"))));
		// decode reports the same truncation as a ParseException, not an EOFException.
		assertThrows(ParseException.class, () -> Asn1Parser.decode(hex("30030201")));
		// Indefinite length (0x80) is refused.
		assertThrows(ParseException.class, () -> Asn1Parser.parse(new ByteArrayInputStream(hex("30800201050000"))));
		// decode refuses bytes left after the first element.
		assertThrows(ParseException.class, () -> Asn1Parser.decode(hex("30030201050500")));
		// A UTCTime whose three content bytes do not form a valid time.
		assertThrows(ParseException.class, () -> Asn1Parser.decode(hex("1703414243")));
	}
}
