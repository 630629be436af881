/*
 * Holds one object per class key and can swap an entry for a new object, rewiring the references
 * that other registered services hold.
 */
package welroren.secsignersigg;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import welroren.secsignerext.Logger;

public class ServiceRegistry {
	private Map<Class<?>, Object> instances = new HashMap<>();
	
	public <T> void register(@NotNull Class<T> clazz, @NotNull T instance) {
		// Null is rejected, and registering the same object again is a no-op.
		Objects.requireNonNull(instance, () -> "Tried to register dependency instance <null> for class " + clazz);
		Object existing = instances.get(clazz);
		if (existing == instance) {
			return;
		}
		instances.put(clazz, instance);
		// propagate the new instance to all services which have a matching field
		if (existing != null) {
			replaceInstance(existing, instance);
		}
	}
	
	public <T> T get(@NotNull Class<T> clazz) {
		return (T)instances.get(clazz);
	}
	
	/**
	 * Returns the first value whose class is the requested type or a subtype. With several
	 * matches, the pick follows HashMap iteration order.
	 */
	public <T> T findByType(@NotNull Class<T> clazz) {
		for (Object object : instances.values()) {
			if (object != null && clazz.isAssignableFrom(object.getClass())) {
				return (T) object;
			}
		}
		return null;
	}
	
	public <T> void replaceInstance(T oldInstance, T newInstance) {
		// Only objects whose class carries @Service are rewired, and a field matches by equals,
		// not identity. The new instance is already in the map, so its own fields are scanned too.
		for (Object obj : instances.values()) {
			try {
				if (obj != null) {
					Service annotation = obj.getClass().getAnnotation(Service.class);
					if (annotation != null) {
						Collection<Field> fields = FieldUtils.getFields(obj.getClass());
						for (Field field : fields) {
							field.setAccessible(true);
							if (Objects.equals(field.get(obj), oldInstance)) {
								field.set(obj, newInstance);
							}
						}
					}
				}
			} catch (IllegalAccessException e) {
				// An access failure skips the rest of that object's fields; other objects are
				// still processed.
				Logger.error(e, "Error while updating field in service " + obj + " from " + oldInstance + " to " + newInstance);
			}
		}
	}
}
