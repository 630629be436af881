package welroren.secsignerext;

/**
 * Where a signature box stands against the found phrase: above it, on it or below it.
 */
public enum YAlignment {
	TOP, CENTER, BOTTOM;

	/**
	 * The name ignoring case; null or an unknown name gives BOTTOM.
	 */
	public static YAlignment fromString(String name) {
		for (YAlignment alignment : values()) {
			if (alignment.name().equalsIgnoreCase(name)) {
				return alignment;
			}
		}
		return BOTTOM;
	}
}
