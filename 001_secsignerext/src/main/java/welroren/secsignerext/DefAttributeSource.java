package welroren.secsignerext;

/**
 * A business object that describes its attributes for SQL generation and XML export.
 */
public interface DefAttributeSource {

	String[] defAttributes();

	default long getOffset() {
		return 0;
	}

	default long getLimit() {
		return 0;
	}

	default String getOrderColumn() {
		return null;
	}

	default boolean hasExplicitIdentity() {
		return false;
	}

	default boolean isNoLockAllowed() {
		return false;
	}
}
