package welroren.secsignerext;

/**
 * The D-Trust CSM access header: the authorization class and object, and the access attributes.
 * The code fixes no layout for its value; this one is chosen:
 * {@code SEQUENCE { authClass OBJECT IDENTIFIER, authObject UTF8String,
 * SEQUENCE OF SEQUENCE { attribute OBJECT IDENTIFIER, value OCTET STRING OPTIONAL } }}.
 */
public class CsmAuthInfo extends Extension {
	private String authClassOid;
	private String authObject;
	private String attributes;

	/**
	 * @param authAttrValues the value of each attribute, or null where it has none; null when
	 *                       no attribute has one.
	 */
	public CsmAuthInfo(String[] authAttrOids, byte[][] authAttrValues, String authClassOid, String authObject) {
		extnId = Asn1Oids.getInstance(Asn1Oids.CSM_AUTH_INFO);
		Asn1Sequence value = new Asn1Sequence(true);
		value.add(Asn1Oids.getInstance(authClassOid));
		value.add(new AsnUtf8String(authObject));
		Asn1Sequence attributeList = new Asn1Sequence(true);
		for (int i = 0; i < authAttrOids.length; i++) {
			Asn1Sequence attribute = new Asn1Sequence(true);
			attribute.add(Asn1Oids.getInstance(authAttrOids[i]));
			if (authAttrValues != null && authAttrValues[i] != null) {
				attribute.add(new Asn1OctetString(authAttrValues[i]));
			}
			attributeList.add(attribute);
		}
		value.add(attributeList);
		extnValue = value;
		read();
	}

	public CsmAuthInfo(Asn1Oids extnId, boolean critical, Asn1Node extnValue) {
		this.extnId = extnId;
		this.critical = critical;
		this.extnValue = extnValue;
		read();
	}

	/**
	 * Takes the fields from extnValue; a value of another shape gives a ClassCastException.
	 */
	private void read() {
		Asn1Sequence value = (Asn1Sequence) extnValue;
		authClassOid = value.get(0).toString();
		authObject = value.get(1).toString();
		StringBuilder text = new StringBuilder();
		Asn1Sequence attributeList = (Asn1Sequence) value.get(2);
		for (int i = 0; i < attributeList.size(); i++) {
			Asn1Sequence attribute = (Asn1Sequence) attributeList.get(i);
			text.append(i > 0 ? ", " : "").append(attribute.get(0));
			if (attribute.size() > 1) {
				text.append(" = ").append(attribute.get(1));
			}
		}
		attributes = text.toString();
	}

	@Override
	public String format(String indent, boolean indentFirstLine) {
		String subIndent = indent + "    ";
		return (indentFirstLine ? indent : "") + "{\n" + subIndent + "Authorization class = " + authClassOid + '\n'
				+ subIndent + "Authorization object = " + authObject + '\n' + subIndent + "Attributes = " + attributes
				+ '\n' + indent + "}";
	}
}
