/*
 * Checks the package's LDAP Filter classes against the UnboundID SDK. A filter built from objects
 * must print in the package's spaced text form, encode to the same bytes the SDK produces, and
 * parse back to the same text. SDK-encoded filters of every choice must parse to the expected text
 * and re-encode byte for byte, while unknown choices, truncated encodings and bad SID or GUID text
 * are rejected. der encodes filter text with the SDK, and parse decodes bytes through Asn1Parser
 * into a Filter.
 */
package welroren.secsignerext;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;
import java.util.HexFormat;
import java.util.List;

import org.junit.jupiter.api.Test;

class LdapFilterTest {
	private static byte[] der(String text) throws Exception {
		// The first encode gives the SDK's ASN.1 element, the second that element's bytes.
		return com.unboundid.ldap.sdk.Filter.create(text).encode().encode();
	}

	private static Filter parse(byte[] der) throws Exception {
		return Filter.parse((Asn1Tagged) Asn1Parser.decode(der));
	}

	@Test
	void builtFilterPrintsEncodesAsAnIndependentEncoderAndParsesBack() throws Exception {
		AndFilter and = new AndFilter();
		and.add(new EqualityFilter("cn", "a*b"));
		and.add(new NotFilter(new EqualityFilter("objectClass", "x")));
		// The '*' in the value is escaped as \2A, so it is a literal character and not a substring
		// wildcard.
		assertEquals("(& (cn=a\\2Ab)(! (objectClass=x)))", and.toString());
		// Combining a single filter returns that same object instead of wrapping it in another
		// AND.
		assertSame(and, Filter.combine(List.of(and)));

		// The objectSid and OBJECTGUID values are given as text, but the expected bytes are binary
		// values, so both attributes are converted whatever the case of the attribute name.
		Filter filter = Filter.combine(List.of(and, new EqualityFilter("objectSid", "S-1-5-21-4294967295-544"),
				new EqualityFilter("OBJECTGUID", "3F2504E0-4F89-11D3-9A0C-0305E82C3301")));
		HexFormat hex = HexFormat.of();
		byte[] expected = com.unboundid.ldap.sdk.Filter.createANDFilter(
				com.unboundid.ldap.sdk.Filter.create("(&(cn=a\\2Ab)(!(objectClass=x)))"),
				com.unboundid.ldap.sdk.Filter.createEqualityFilter("objectSid", hex.parseHex("010300000000000515000000ffffffff20020000")),
				com.unboundid.ldap.sdk.Filter.createEqualityFilter("OBJECTGUID", hex.parseHex("e004253f894fd3119a0c0305e82c3301")))
				.encode().encode();
		assertArrayEquals(expected, filter.getEncoded());
		// The SDK's own bytes must parse to the same text as the built filter, so both sides agree
		// on the structure.
		assertEquals(filter.toString(), parse(expected).toString());
	}

	@Test
	void eachFilterChoiceParsesToItsTextAndEncodesAsRead() throws Exception {
		// Covers OR, AND, NOT, a substring with an escaped star, greater-or-equal, less-or-equal,
		// presence, approximate match, an extensible match with dn and rule, and one with a rule
		// but no attribute.
		byte[] der = der("(|(&(a=1)(!(b=2)))(c=x\\2a*y*z)(c=*y*)(d>=3)(e<=4)(f=*)(g~=5)(h:dn:rule:=6)(:rule:=7))");
		Filter filter = parse(der);
		assertEquals("(| (& (a=1)(! (b=2)))(c=x\\2A*y*z)(c=*y*)(d>=3)(e<=4)(f=*)(g~=5)(h:dn:rule:=6)(:rule:=7))",
				filter.toString());
		assertArrayEquals(der, filter.getEncoded());
	}

	@Test
	void malformedFiltersAndValuesAreRejected() throws Exception {
		// Context tag 10 is outside the filter choices, and the exception message must name it.
		LdapException unknown = assertThrows(LdapException.class, () -> Filter.parse(new Asn1Tagged(Asn1Null.INSTANCE, 10, true)));
		assertTrue(unknown.getMessage().contains("type 10"), unknown.getMessage());
		// an equality filter without its value, a substring filter without its substrings
		assertThrows(LdapException.class, () -> parse(HexFormat.of().parseHex("a3020400")));
		assertThrows(LdapException.class, () -> parse(HexFormat.of().parseHex("a403040161")));
		// Too few parts, a prefix other than S, and a sub-authority of 4294967296, one above the
		// largest unsigned 32-bit value, each make the constructor throw.
		for (String sid : List.of("S-1", "X-1-5-32", "S-1-5-4294967296")) {
			assertThrows(ParseException.class, () -> new EqualityFilter("objectSid", sid), sid);
		}
		// 'G' is not a hex digit, so this GUID text is refused.
		assertThrows(ParseException.class, () -> new EqualityFilter("objectGUID", "3F2504E0-4F89-11D3-9A0C-0305E82C33G1"));
	}
}
