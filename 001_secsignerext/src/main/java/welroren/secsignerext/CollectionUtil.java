/*
 * Static helpers that treat null like an empty collection or map, plus a builder for a list of
 * consecutive integers.
 */
package welroren.secsignerext;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Null-safe checks of collections and maps.
 */
public final class CollectionUtil {

	private CollectionUtil() {
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}

	public static boolean isMapEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isMapNotEmpty(Map<?, ?> map) {
		return !isMapEmpty(map);
	}

	/**
	 * range(2, 5) gives [2, 3, 4]; when from is not below toExclusive, the list is empty.
	 */
	public static List<Integer> range(int from, int toExclusive) {
		return IntStream.range(from, toExclusive).boxed().collect(Collectors.toList());
	}
}
