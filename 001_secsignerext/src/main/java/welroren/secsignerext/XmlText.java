package welroren.secsignerext;

/**
 * The text of an XmlElement. Unescaped text is written as it stands, so it may hold markup.
 */
public class XmlText {
	private final String value;
	private final boolean escape;

	public XmlText(String value, boolean escape) {
		this.value = value;
		this.escape = escape;
	}

	public XmlText(String value) {
		this(value, true);
	}

	public String getValue() {
		return value;
	}

	String toXml() {
		return escape ? escape(value) : value;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
