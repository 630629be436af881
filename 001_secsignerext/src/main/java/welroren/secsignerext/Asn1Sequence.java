package welroren.secsignerext;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SEQUENCE (universal 16) or SET (17). A parsed one writes the bytes it was parsed from until
 * add or insert changes it; otherwise it is built from its children's getEncoded, a SET's in
 * DER order.
 */
public class Asn1Sequence extends Asn1Node {
	private final boolean sequence;
	private final List<Asn1Node> children = new ArrayList<>();

	/**
	 * @param sequence true for a SEQUENCE, false for a SET.
	 */
	public Asn1Sequence(boolean sequence) {
		this.sequence = sequence;
	}

	public void add(Asn1Node node) {
		children.add(node);
		der = null;
	}

	/**
	 * Inserts the node at the index, as List.add(int, E) does.
	 */
	public void insert(Asn1Node node, int index) {
		children.add(index, node);
		der = null;
	}

	public Asn1Node get(int index) {
		return children.get(index);
	}

	public int size() {
		return children.size();
	}

	@Override
	byte[] build() {
		List<byte[]> parts = new ArrayList<>();
		for (Asn1Node child : children) {
			parts.add(child.getEncoded());
		}
		if (!sequence) {
			parts.sort(Arrays::compareUnsigned);
		}
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		parts.forEach(content::writeBytes);
		return tlv(0x20, sequence ? 16 : 17, content.toByteArray());
	}

	@Override
	public byte[] getOctets() {
		return content(getEncoded());
	}

	/**
	 * "{", then each child on its own line, indented four spaces more, then the indent and "}".
	 */
	@Override
	public String format(String indent, boolean indentFirstLine) throws ParseException {
		StringBuilder text = new StringBuilder(indentFirstLine ? indent : "").append("{\n");
		for (Asn1Node child : children) {
			text.append(child.format(indent + "    ", true)).append('\n');
		}
		return text.append(indent).append('}').toString();
	}

	@Override
	public String toString() {
		return (sequence ? "SEQUENCE " : "SET ") + children;
	}
}
