package welroren.secsignerext;

import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;

/**
 * A CMS attribute: {@code SEQUENCE { attrType OBJECT IDENTIFIER, attrValues SET OF ANY }}.
 */
public abstract class CmsAttribute extends Asn1Node {
	private final Asn1Oids attrType;
	private final Asn1Sequence attrValues;

	/**
	 * An attribute with no values yet; the subclass adds them to getAttrValues().
	 */
	public CmsAttribute(Asn1Oids attrType) {
		this.attrType = attrType;
		attrValues = new Asn1Sequence(false);
	}

	public CmsAttribute(Asn1Oids attrType, Asn1Sequence attrValues) throws ParseException {
		this.attrType = attrType;
		this.attrValues = attrValues;
	}

	public Asn1Oids getAttrType() {
		return attrType;
	}

	/**
	 * @return the SET of values itself.
	 */
	public Asn1Sequence getAttrValues() {
		return attrValues;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		Asn1Sequence attribute = new Asn1Sequence(true);
		attribute.add(attrType);
		attribute.add(attrValues);
		attribute.writeTo(out);
	}

	@Override
	public abstract String format(String indent, boolean indentFirstLine) throws ParseException;
}
