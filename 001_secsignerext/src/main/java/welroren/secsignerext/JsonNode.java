package welroren.secsignerext;

/**
 * A node of a JSON tree: an object, an array or a value.
 */
public abstract class JsonNode {
	private final JsonNode parent;

	/**
	 * @param parent the enclosing node, or null for the root
	 */
	protected JsonNode(JsonNode parent) {
		this.parent = parent;
	}

	/**
	 * The node as JSON text.
	 */
	@Override
	public abstract String toString();
}
