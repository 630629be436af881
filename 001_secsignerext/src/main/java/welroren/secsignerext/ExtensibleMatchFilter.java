/*
 * Represents an LDAP extensible-match filter parsed from an ASN.1 node, whose context-tagged
 * components fill the matching rule, type, match value and dnAttributes flag. The parsed sequence
 * is kept, and toAsn1 writes it back unchanged under tag 9, the tag Filter.parse maps to this
 * class. toString renders the fields in LDAP text form.
 */
package welroren.secsignerext;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;

/**
 * A LDAP extensible match filter.
 */
public class ExtensibleMatchFilter extends Filter {

	/**
	 * The sequence as parsed, and when it is set, toAsn1 reuses it instead of rebuilding from the
	 * fields.
	 */
	private Asn1Sequence encodedFilter;

	private String type;

	private String matchingRule;

	private String matchValue;

	private boolean dnAttributes;

	/**
	 * Parses an LDAP extensible match filter.
	 *
	 * @param pNode The ASN.1 node with the filter structure.
	 * @throws LdapException if there's some parsing error inside the filter structure.
	 */
	public ExtensibleMatchFilter(Asn1Tagged pNode) throws LdapException {

		super();

		try {

			this.encodedFilter = (Asn1Sequence) pNode.getObject(16);
			for (int vCount = 0; vCount < this.encodedFilter.size(); vCount++) {

				Asn1Tagged vComponent = (Asn1Tagged) this.encodedFilter.get(vCount);

				// Components with tags other than 1 to 4 are skipped, and a repeated tag
				// overwrites the earlier value.
				switch (vComponent.getTag()) {

					case 1:
						this.matchingRule = new String(((Asn1OctetString) vComponent.getObject(4)).getOctets(), StandardCharsets.UTF_8);
						break;

					case 2:
						this.type = new String(((Asn1OctetString) vComponent.getObject(4)).getOctets(), StandardCharsets.UTF_8);
						break;

					case 3:
						this.matchValue = new String(((Asn1OctetString) vComponent.getObject(4)).getOctets(), StandardCharsets.UTF_8);
						break;

					case 4:
						// Tag 4 carries a boolean rather than an octet string, so its inner object
						// is read as a different type.
						this.dnAttributes = ((AsnBoolean) vComponent.getObject(1)).getValue();
						break;

				}

			}

		} catch (ParseException | IOException pCause) {

			throw new LdapException("The sub filters in an LDAP extensible-match-filter cannot be parsed: " + pCause.getMessage(), pCause);

		}

	}

	/**
	 * @see welroren.secsignerext.Filter#toAsn1()
	 */
	@Override
	protected Asn1Tagged toAsn1() {

		Asn1Sequence vSequence;

		// Building from the fields needs matchValue to be non-null, while rule and type are
		// optional and dnAttributes is written only when true.
		if (this.encodedFilter == null) {

			vSequence = new Asn1Sequence(true);
			if (this.matchingRule != null) {

				vSequence.add(new Asn1Tagged(new Asn1OctetString(this.matchingRule.getBytes(StandardCharsets.UTF_8)), 1, true));

			}
			if (this.type != null) {

				vSequence.add(new Asn1Tagged(new Asn1OctetString(this.type.getBytes(StandardCharsets.UTF_8)), 2, true));

			}
			vSequence.add(new Asn1Tagged(new Asn1OctetString(this.matchValue.getBytes(StandardCharsets.UTF_8)), 3, true));
			if (this.dnAttributes) {

				vSequence.add(new Asn1Tagged(AsnBoolean.valueOf(this.dnAttributes), 4, true));

			}

		} else {

			vSequence = this.encodedFilter;

		}

		return new Asn1Tagged(vSequence, 9, false, true, true);

	}

	/**
	 * @see welroren.secsignerext.Filter#toString()
	 */
	@Override
	public String toString() {

		StringBuilder vResult = new StringBuilder();
		vResult.append("(");
		if (this.type != null) {

			vResult.append(this.type);

		}

		if (this.dnAttributes) {

			vResult.append(":dn");

		}

		if (this.matchingRule != null) {

			vResult.append(":").append(this.matchingRule);

		}

		// Example: type cn, dnAttributes true, rule r and value x give "(cn:dn:r:=x)", and the
		// value is appended without escaping.
		vResult.append(":=").append(this.matchValue).append(")");

		return vResult.toString();

	}

}
