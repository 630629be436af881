package welroren.secsignerext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An XML element with attributes, child elements and text, kept in the order they were added.
 */
public class XmlElement {
	private final String prefix;
	private final String name;
	private final Map<String, String> attributes = new LinkedHashMap<>();
	private final List<Object> content = new ArrayList<>();

	/**
	 * @param prefix the namespace prefix, or null
	 */
	public XmlElement(String prefix, String name) {
		this.prefix = prefix;
		this.name = name;
	}

	public void setAttribute(String attribute, String value) {
		attributes.put(attribute, value);
	}

	public void addChild(XmlElement child) {
		content.add(child);
	}

	public void addText(XmlText text) {
		content.add(text);
	}

	/**
	 * The first text, or null.
	 */
	public XmlText getText() {
		for (Object node : content)
			if (node instanceof XmlText)
				return (XmlText) node;
		return null;
	}

	public String getTextValue() {
		XmlText text = getText();
		return text == null ? null : text.getValue();
	}

	/**
	 * The child elements with that local name; all of them for a null name.
	 */
	public XmlElement[] getChildren(String childName) {
		List<XmlElement> children = new ArrayList<>();
		for (Object node : content)
			if (node instanceof XmlElement && (childName == null || childName.equals(((XmlElement) node).name)))
				children.add((XmlElement) node);
		return children.toArray(new XmlElement[0]);
	}

	/**
	 * The first child element with that local name, or null.
	 */
	public XmlElement getChild(String childName) {
		XmlElement[] children = getChildren(childName);
		return children.length == 0 ? null : children[0];
	}

	public String toXml() {
		String qualifiedName = prefix == null ? name : prefix + ":" + name;
		StringBuilder xml = new StringBuilder("<").append(qualifiedName);
		for (Map.Entry<String, String> attribute : attributes.entrySet())
			xml.append(' ').append(attribute.getKey()).append("=\"").append(XmlText.escape(attribute.getValue())).append('"');
		if (content.isEmpty())
			return xml.append("/>").toString();
		xml.append('>');
		for (Object node : content)
			xml.append(node instanceof XmlElement ? ((XmlElement) node).toXml() : ((XmlText) node).toXml());
		return xml.append("</").append(qualifiedName).append('>').toString();
	}

	/**
	 * This element's XML as a text that is written unescaped.
	 */
	public XmlText asText() {
		return new XmlText(toXml(), false);
	}
}
