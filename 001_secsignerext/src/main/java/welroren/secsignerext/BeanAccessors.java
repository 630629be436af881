package welroren.secsignerext;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class BeanAccessors {
	private BeanAccessors() {
	}

	/**
	 * The public get* and is* methods without parameters, keyed by the lower-case property name
	 * ("class" included).
	 */
	public static Map<String, Method> getGetters(Object bean) {
		Map<String, Method> getters = new HashMap<>();
		for (Method method : bean.getClass().getMethods()) {
			String name = method.getName();
			int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
			if (prefix > 0 && name.length() > prefix && method.getParameterCount() == 0 && method.getReturnType() != void.class)
				getters.put(name.substring(prefix).toLowerCase(), method);
		}
		return getters;
	}
}
