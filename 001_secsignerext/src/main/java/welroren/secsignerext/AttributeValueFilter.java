package welroren.secsignerext;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;

/**
 * The abstract base class for filters that search an attribute for
 * a value like "='.
 */
public abstract class AttributeValueFilter extends Filter {

	/**
	 * The UTF-8 encoded attribute description.
	 */
	private byte[] attribute;

	private boolean isGuid;

	private boolean isSid;

	/**
	 * The value to search for. In equality and approximation filters the value used
	 * to find similiar entries.
	 */
	private byte[] assertionValue;

	/**
	 * Creates a new AttributeValueFilter.
	 *
	 * @param attribute      The attribute key
	 * @param assertionValue The value to search for
	 * @throws ParseException if the GUID / SID cannot be parsed.
	 */
	protected AttributeValueFilter(String attribute, String assertionValue) throws ParseException {

		super();

		// Order matters: setAttribute sets isGuid and isSid, and setAssertionValue reads them to
		// choose the binary conversion.
		this.setAttribute(attribute);
		this.setAssertionValue(assertionValue);

	}

	/**
	 * For inheriting classes only. Parses an LDAP equality filter.
	 *
	 * @param pNode The ASN.1 node with the filter structure.
	 * @throws LdapException if there's some parsing error inside the filter structure.
	 */
	protected AttributeValueFilter(Asn1Tagged pNode) throws LdapException {

		super();

		// Every exception is caught, so a wrong node type or a missing element is also reported as
		// an LdapException.
		try {

			// Universal tag 16 is an ASN.1 SEQUENCE. Element 0 is the attribute description and
			// element 1 is the assertion value, both octet strings.
			Asn1Sequence vSequence = (Asn1Sequence) pNode.getObject(16);
			// On this path the raw bytes are kept and isGuid and isSid stay false, so no GUID or
			// SID conversion takes place.
			this.attribute = ((Asn1OctetString) vSequence.get(0)).getOctets();
			this.assertionValue = ((Asn1OctetString) vSequence.get(1)).getOctets();

		} catch (Exception pCause) {

			throw new LdapException("Attribute description and value in an LDAP filter cannot be parsed: " + pCause.getMessage(), pCause);

		}

	}

	/**
	 * Sets the filter attribute to the given value.
	 *
	 * @param attribute The new value for the property.
	 */
	public void setAttribute(String attribute) {

		this.attribute = attribute.getBytes(StandardCharsets.UTF_8);

		// The names are compared ignoring case, so "OBJECTSID" also selects the SID conversion.
		this.isSid  = attribute.equalsIgnoreCase("objectSid");
		this.isGuid = attribute.equalsIgnoreCase("objectGUID");
	}

	/**
	 * Returns the name of the attribute used in filters.
	 *
	 * @return The filter attribute.
	 */
	public String getAttribute() {

		return new String(this.attribute, StandardCharsets.UTF_8);

	}

	/**
	 * Sets the value to search for in this filter. GUID and SID
	 * attributes are converted to their binary form.
	 *
	 * @param value The value to search for.
	 * @throws ParseException if GUID / SID in filter cannot be parsed.
	 */
	private final void setAssertionValue(String value) throws ParseException {

		this.assertionValue = (this.isGuid ? GuidCodec.parse(value):
				              (this.isSid  ? SidCodec.parse(value) :
				                           value.getBytes(StandardCharsets.UTF_8)));

	}

	/**
	 * Returns a string representation of the value to search for
	 * in this filter with all special characters escaped.
	 *
	 * @return The escaped search value.
	 */
	public String getEscapedValue() {

		return escape(this.assertionValue);

	}

	/**
	 * Returns the UTF-8 text of the given value with all special characters escaped.
	 */
	static String escape(byte[] pValue) {

		String vResult = new String(pValue, StandardCharsets.UTF_8);

		// The backslash must be replaced first. Otherwise the backslashes added by the later
		// replacements would be escaped again. Example: "a*b" becomes "a\2Ab".
		vResult = vResult.replace("\\", "\\5C");
		vResult = vResult.replace("*",  "\\2A");
		vResult = vResult.replace("(",  "\\28");
		vResult = vResult.replace(")",  "\\29");
		vResult = vResult.replace("\0", "\\00");

		return vResult;

	}

	/**
	 * For internal use only.
	 * @return The ID of this filter type.
	 */
	protected abstract int getFilterType();

	/**
	 * For internal use only. Creates this filter as ASN.1 structure.
	 */
	@Override
	protected Asn1Tagged toAsn1() {

		Asn1Sequence   vSequence = new Asn1Sequence(true);
		vSequence.add(new Asn1OctetString(this.attribute));
		vSequence.add(new Asn1OctetString(this.assertionValue));

		// The tag comes from the subclass, e.g. 3 for equality and 8 for approximation.
		return new Asn1Tagged(vSequence, this.getFilterType(), false, true, true);

	}

}
