package welroren.secsignerext;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object; its members keep the order in which they were put.
 */
public class JsonObject extends JsonNode {
	private final Map<String, JsonNode> members = new LinkedHashMap<>();

	public JsonObject(JsonNode parent) {
		super(parent);
	}

	protected void put(String name, JsonNode value) {
		members.put(name, value);
	}

	/**
	 * The members as Java objects: nested objects as maps, arrays as lists, values as they are.
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<>();
		for (Map.Entry<String, JsonNode> member : members.entrySet()) {
			JsonNode node = member.getValue();
			map.put(member.getKey(), node instanceof JsonObject ? ((JsonObject) node).toMap()
					: node instanceof JsonArray ? ((JsonArray) node).toJavaList() : ((JsonValue) node).getValue());
		}
		return map;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("{");
		for (Iterator<Map.Entry<String, JsonNode>> it = members.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, JsonNode> member = it.next();
			text.append(JsonValue.quote(member.getKey())).append(": ").append(member.getValue());
			if (it.hasNext())
				text.append(", ");
		}
		return text.append('}').toString();
	}
}
