package welroren.secsignerext;

import java.nio.charset.StandardCharsets;

/**
 * The LDAP filter for an attribute value made of substrings, "(type=ab*cd*ef)".
 */
public class SubstringFilter extends Filter {

	private final byte[] type;

	/**
	 * The parsed sequence of [0] initial, [1] any and [2] final substrings.
	 */
	private final Asn1Sequence substrings;

	/**
	 * The substrings escaped and joined by "*".
	 */
	private final String pattern;

	/**
	 * Parses an LDAP substring filter.
	 *
	 * @param pNode The ASN.1 node with the filter structure.
	 * @throws LdapException if there's some parsing error inside the filter structure.
	 */
	public SubstringFilter(Asn1Tagged pNode) throws LdapException {

		super();

		try {

			Asn1Sequence vSequence = (Asn1Sequence) pNode.getObject(16);
			this.type = ((Asn1OctetString) vSequence.get(0)).getOctets();
			this.substrings = (Asn1Sequence) vSequence.get(1);

			// A star stands before every substring but the initial one, and after the last unless
			// it is the final one.
			StringBuilder vPattern = new StringBuilder();
			int vTag = 0;
			for (int vIndex = 0; vIndex < this.substrings.size(); vIndex++) {

				Asn1Tagged vSubstring = (Asn1Tagged) this.substrings.get(vIndex);
				vTag = vSubstring.getTag();
				vPattern.append(vTag == 0 ? "" : "*").append(AttributeValueFilter.escape(vSubstring.getObject(4).getOctets()));

			}
			this.pattern = vPattern.append(vTag == 2 ? "" : "*").toString();

		} catch (Exception pCause) {

			throw new LdapException("The substrings in an LDAP substring-filter cannot be parsed: " + pCause.getMessage(), pCause);

		}

	}

	@Override
	protected Asn1Tagged toAsn1() {

		Asn1Sequence vSequence = new Asn1Sequence(true);
		vSequence.add(new Asn1OctetString(this.type));
		vSequence.add(this.substrings);
		return new Asn1Tagged(vSequence, 4, false, true, true);

	}

	@Override
	public String toString() {

		return "(" + new String(this.type, StandardCharsets.UTF_8) + "=" + this.pattern + ")";

	}

}
