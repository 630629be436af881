package welroren.secsignerext;

/**
 * Which edge of a signature box lines up with the found phrase: left edges, centres or right edges.
 */
public enum XAlignment {
	LEFT, CENTER, RIGHT;

	/**
	 * The name ignoring case; null or an unknown name gives LEFT.
	 */
	public static XAlignment fromString(String name) {
		for (XAlignment alignment : values()) {
			if (alignment.name().equalsIgnoreCase(name)) {
				return alignment;
			}
		}
		return LEFT;
	}
}
