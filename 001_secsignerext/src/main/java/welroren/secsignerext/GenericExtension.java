package welroren.secsignerext;

import java.text.ParseException;

/**
 * An extension of any type, given by its value's DER.
 */
public class GenericExtension extends Extension {
	/**
	 * @param value the DER that the extnValue OCTET STRING holds.
	 */
	public GenericExtension(Asn1Oids type, byte[] value) throws ParseException {
		this(type, false, Asn1Parser.decode(value));
	}

	public GenericExtension(Asn1Oids extnId, boolean critical, Asn1Node extnValue) {
		this.extnId = extnId;
		this.critical = critical;
		this.extnValue = extnValue;
	}

	@Override
	public String format(String indent, boolean indentFirstLine) {
		return Asn1Node.line(indent, indentFirstLine, ByteArrayFormatter.format(extnValue.getEncoded()));
	}
}
