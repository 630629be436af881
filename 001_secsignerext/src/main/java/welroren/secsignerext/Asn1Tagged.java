package welroren.secsignerext;

import java.text.ParseException;

/**
 * A node of the context-specific or application class. A built one wraps its content node: an
 * explicit tag around the content's whole encoding, an implicit one in place of the content's
 * own tag. A parsed one keeps the raw content octets and reads them on request.
 */
public class Asn1Tagged extends Asn1Node {
	private final int tagNo;
	private Asn1Node content;
	private int tagClass;
	/** 0x20 or 0; -1 takes the bit from the content. */
	private int constructed;
	private boolean implicit;
	private byte[] octets;

	/**
	 * A context-specific tag; an implicit one is constructed when its content is.
	 *
	 * @param implicit true for an implicit tag, false for an explicit one.
	 */
	public Asn1Tagged(Asn1Node content, int tagNo, boolean implicit) {
		this(content, tagNo, false, !implicit, implicit);
		constructed = implicit ? -1 : 0x20;
	}

	/**
	 * @param application true for the application class, false for context-specific.
	 */
	public Asn1Tagged(Asn1Node content, int tagNo, boolean application, boolean constructed, boolean implicit) {
		this.content = content;
		this.tagNo = tagNo;
		this.tagClass = application ? 0x40 : 0x80;
		this.constructed = constructed ? 0x20 : 0;
		this.implicit = implicit;
	}

	Asn1Tagged(byte[] der, int tagNo, byte[] octets, long offset) {
		this.der = der;
		this.tagNo = tagNo;
		this.octets = octets;
		this.offset = offset;
	}

	/**
	 * The tag number, whatever the class.
	 */
	public int getTag() {
		return tagNo;
	}

	/**
	 * The content of an explicit tag: the content octets read as exactly one element.
	 */
	public Asn1Node getContent() throws ParseException {
		return content != null ? content : Asn1Parser.decode(octets, contentOffset());
	}

	/**
	 * The content of an implicit tag: the content octets read as the value of that universal
	 * type, whatever the constructed bit.
	 */
	public Asn1Node getObject(int universalTag) throws ParseException {
		return content != null ? content : Asn1Parser.universal(universalTag, octets, contentOffset());
	}

	private long contentOffset() {
		return offset + der.length - octets.length;
	}

	@Override
	byte[] build() {
		byte[] inner = content.getEncoded();
		int first = tagClass | (constructed < 0 ? inner[0] & 0x20 : constructed);
		return tlv(first, tagNo, implicit ? content(inner) : inner);
	}

	@Override
	public String format(String indent, boolean indentFirstLine) throws ParseException {
		String head = line(indent, indentFirstLine, "[" + tagNo + "] ");
		if (content != null) {
			return head + content.format(indent, false);
		}
		return head + ByteArrayFormatter.format(octets);
	}

	@Override
	public String toString() {
		return "[" + tagNo + "] " + (content != null ? content : ByteArrayFormatter.format(octets));
	}
}
