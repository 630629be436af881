package welroren.secsignerext;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Null-safe reads of loosely typed parameter maps.
 */
public final class MapUtil {

	private MapUtil() {
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return CollectionUtil.isMapEmpty(map);
	}

	public static boolean isTrue(Map<String, ?> map, String key) {
		return getBoolean(map, key).booleanValue();
	}

	/**
	 * The value of the first key that holds one, as a Long.
	 */
	public static Long getLong(Map<String, ?> map, String[] keys) {
		Object value = getFirst(map, keys);
		if (value == null || value instanceof Long) {
			return (Long) value;
		}
		if (value instanceof Number) {
			return Long.valueOf(((Number) value).longValue());
		}
		return Long.valueOf(value.toString().trim());
	}

	public static String getString(Map<String, ?> map, String[] keys) {
		Object value = getFirst(map, keys);
		return value == null ? null : value.toString();
	}

	/**
	 * A missing or null value gives FALSE.
	 */
	public static Boolean getBoolean(Map<String, ?> map, String key) {
		Object value = map == null ? null : map.get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return Boolean.valueOf(value != null && Boolean.parseBoolean(value.toString()));
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> getList(Map<String, ?> map, String key) {
		Object value = map == null ? null : map.get(key);
		return value instanceof List ? (List<T>) value : null;
	}

	public static List<Map<String, Object>> getMapList(Map<String, ?> map, String key) {
		return getList(map, key);
	}

	/**
	 * Applies the action to each value, then clears the map and returns it.
	 */
	public static <K, V, M extends Map<K, V>> M drain(M map, Consumer<? super V> action) {
		map.values().forEach(action);
		map.clear();
		return map;
	}

	private static Object getFirst(Map<String, ?> map, String[] keys) {
		if (map != null) {
			for (String key : keys) {
				if (map.get(key) != null) {
					return map.get(key);
				}
			}
		}
		return null;
	}
}
