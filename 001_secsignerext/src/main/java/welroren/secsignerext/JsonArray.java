package welroren.secsignerext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Manages the JSON array nodes.
 */
public class JsonArray extends JsonNode implements Iterable<JsonNode> {

	private List<JsonNode> items;

	/**
	 * Creates an empty array.
	 * @param pParent The node handed to the base node.
	 */
	public JsonArray(JsonNode pParent) {

		super(pParent);

		this.items = new ArrayList<JsonNode>();

	}

	/**
	 * Returns the number of elements in this array.
	 */
	public int size() {

		return this.items.size();

	}

	/**
	 * @see java.lang.Iterable#iterator()
	 */
		@Override
	public Iterator<JsonNode> iterator() {

		return this.items.iterator();

	}

	/**
	 * Returns the element that is located at the specified position
	 *   in this list.
	 *
	 * @param pIndex index of the element to return
	 * @throws JsonException if the node at that location is not an JSON object.
	 */
	public JsonObject getObject(int pIndex) throws JsonException {

		// An index outside 0 to size-1 throws IndexOutOfBoundsException from the list before the
		// type is checked.
		JsonNode vNode = this.getItem(pIndex);
		if (vNode instanceof JsonObject) {

			return (JsonObject) vNode;

		}

		throw new JsonException("The object at the index '" + pIndex + "' " +
				" is not of type 'JSONObjectValue'.");

	}

	/**
	 * Returns the element that is located at the specified position
	 *   in this list.
	 *
	 * @param pIndex index of the element to return
	 * @throws JsonException if the node at that location is not an JSON array.
	 */
	public JsonArray getArray(int pIndex) throws JsonException {

		JsonNode vNode = this.getItem(pIndex);
		if (vNode instanceof JsonArray) {

			return (JsonArray) vNode;

		}

		throw new JsonException("The object at the index '" + pIndex + "' " +
				" is not of type 'JSONArrayValue'.");

	}

	/**
	 * Returns the element that is located at the specified position
	 *   in this list.
	 *
	 * @param pIndex index of the element to return
	 * @throws JsonException if the node at that location is not a JSON value.
	 */
	public JsonValue getValue(int pIndex) throws JsonException {

		JsonNode vNode = this.getItem(pIndex);
		if (vNode instanceof JsonValue) {

			return (JsonValue) vNode;

		}

		throw new JsonException("The object at the index '" + pIndex + "' " +
				" is not of type 'JSONValue'.");

	}

	/**
	 * The element that is located at the specified position in this list.
	 *
	 * @param pIndex index of the element to return.
	 * @return The JSON node at the specified position in this list.
	 */
	public JsonNode getItem(int pIndex) {

		return this.items.get(pIndex);

	}

	/**
	 * Adds an element to the end of this array.
	 *
	 * @param pItem The JSON node to append.
	 */
	protected void add(JsonNode pItem) {

		// Nodes are appended in call order. Duplicates and null are not rejected here.
		this.items.add(pItem);

	}

	/**
	 * Appends all of the elements of the specified array
	 * to the end of this array.
	 *
	 * @param pToAdd The array to add.
	 */
	public void addAll(JsonArray pToAdd) {

		// Only the node references are copied, so both arrays then share the same node objects.
		this.items.addAll(pToAdd.getItems());

	}

	/**
	 * Returns the list of nodes in this array.
	 *
	 * @return The list of nodes in this array.
	 */
	public List<JsonNode> getItems() {

		// This is the internal list itself. Changes made through it change this array.
		return items;

	}

	/**
	 * Converts this JSON array to a Java list.
	 *
	 * @return The objects in this JSON object array.
	 */
	public List<Object> toJavaList() {

		// The shown constructor always creates the list, so null is returned only if items is
		// null.
		if (this.items == null) {

			return null;

		}

		List<Object> vResult = new ArrayList<Object>(this.items.size());
		for (JsonNode vNode : this.items) {

			// Nested objects and arrays are converted recursively. Every other node is cast to
			// JsonValue, so a node of another type throws ClassCastException.
			if (vNode instanceof JsonObject) {

				vResult.add(((JsonObject) vNode).toMap());

			} else if (vNode instanceof JsonArray) {

				vResult.add(((JsonArray) vNode).toJavaList());

			} else {

				vResult.add(((JsonValue) vNode).getValue());

			}

		}

		return vResult;

	}

	/**
	 * Converts this JSON array to a list of Java object maps.
	 *
	 * @return The objects in this JSON object array.
	 * @throws JsonException if the contained objects are not of typ JSON object.
	 */
	public List<Map<String, Object>> toObjectList() throws JsonException {

		if (this.items == null) {

			return null;

		}

		List<Map<String, Object>> vResult = new ArrayList<Map<String, Object>>(this.items.size());
		// The counter serves only to report the position of the first node that is not an object.
		int vCount = 0;
		for (JsonNode vNode : this.items) {

			if (vNode instanceof JsonObject) {

				vResult.add(((JsonObject) vNode).toMap());

			} else {

				throw new JsonException("The object at the index '" + vCount + "' " +
						" is not of type 'JSONObjectValue'.");

			}

			vCount++;

		}

		return vResult;

	}

	/**
	 * Converts this JSON array to a list of strings containing the values
	 * of the contained JSON value nodes.
	 *
	 * @return The JSON values in this array.
	 * @throws JsonException if not all contained nodes are of type value.
	 */
	public List<String> toStringList() throws JsonException {

		if (this.items == null) {

			return null;

		}

		List<String> vResult = new ArrayList<String>(this.items.size());
		int vCount = 0;
		for (JsonNode vNode : this.items) {

			if (vNode instanceof JsonValue) {

				JsonValue vSimple = (JsonValue) vNode;
				// A null value stays null instead of becoming the text "null" from String.valueOf.
				// Example: [1, null, "a"] gives ["1", null, "a"].
				if (vSimple.getValue() == null) {

					vResult.add(null);

				} else {

					vResult.add(String.valueOf(vSimple.getValue()));

				}

			} else {

				throw new JsonException("The object at the index '" + vCount + "' " +
						" is not of type 'JSONValue'.");

			}

			vCount++;

		}

		return vResult;

	}

	/**
	 * Converts this JSON array to a list of long values.
	 *
	 * @return The JSON values in this array.
	 * @throws JsonException if not all contained nodes are of type value.
	 */
	public List<Long> toLongList() throws JsonException {

		if (this.items == null) {

			return null;

		}

		List<Long> vResult = new ArrayList<Long>(this.items.size());
		int vCount = 0;
		for (JsonNode vNode : this.items) {

			if (vNode instanceof JsonValue) {

				JsonValue vSimple = (JsonValue) vNode;
				// The conversion is left to getLong. The loop stops with a JsonException at the
				// first node that is not a value.
				vResult.add(vSimple.getLong());

			} else {

				throw new JsonException("The object at the index '" + vCount + "' " +
						" is not of type 'JSONValue'.");

			}

			vCount++;

		}

		return vResult;

	}

	/**
	 * Converts this JSON array to a list of float values.
	 *
	 * @return The JSON values in this array.
	 * @throws JsonException if not all contained nodes are of type value.
	 */
	public List<Float> toFloatList() throws JsonException {

		if (this.items == null) {

			return null;

		}

		List<Float> vResult = new ArrayList<Float>(this.items.size());
		int vCount = 0;
		for (JsonNode vNode : this.items) {

			if (vNode instanceof JsonValue) {

				JsonValue vSimple = (JsonValue) vNode;
				// The conversion is left to getFloat. The loop stops with a JsonException at the
				// first node that is not a value.
				vResult.add(vSimple.getFloat());

			} else {

				throw new JsonException("The object at the index '" + vCount + "' " +
						" is not of type 'JSONValue'.");

			}

			vCount++;

		}

		return vResult;

	}

	/**
	 * @see welroren.secsignerext.JsonNode#toString()
	 */
	@Override
	public String toString() {

		StringBuilder vResult = new StringBuilder("[");
		for (Iterator<JsonNode> vIt = this.getItems().iterator(); vIt.hasNext(); ) {

			// Each item is rendered through its own toString, and items are separated by ", ".
			vResult.append(vIt.next());
			if (vIt.hasNext()) {

				vResult.append(", ");

			}

		}

		// Every array ends with a line break, nested arrays too. Example: [1, 2] gives "[1, 2]\n".
		vResult.append("]\n");
		return vResult.toString();

	}

}
