package welroren.secsignersigg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one cache per owning class.
 */
public class CacheRegistry {
	private static final CacheRegistry instance = new CacheRegistry();

	private final Map<Class<?>, KeyedCache> caches = new ConcurrentHashMap<>();

	private CacheRegistry() {
	}

	public static CacheRegistry getInstance() {
		return instance;
	}

	/**
	 * The key and value types document the cache; they are not checked.
	 */
	public KeyedCache registerCache(Class<?> owner, Class<?> keyType, Class<?> valueType) {
		return caches.computeIfAbsent(owner, o -> new KeyedCache());
	}

	public KeyedCache getCache(Class<?> owner) {
		return caches.get(owner);
	}
}
