package welroren.secsignersigg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * A thread-safe cache of values by key. Until it is enabled, every lookup runs the loader.
 */
public class KeyedCache {
	private final Map<Object, Object> values = new ConcurrentHashMap<>();
	private volatile boolean enabled;

	public void enable() {
		enabled = true;
	}

	/**
	 * The stored value, or the loader's result, stored once. A loader that throws stores
	 * nothing.
	 */
	public Object get(Object key, Supplier<?> loader) {
		if (!enabled) {
			return loader.get();
		}
		return values.computeIfAbsent(key, k -> loader.get());
	}
}
