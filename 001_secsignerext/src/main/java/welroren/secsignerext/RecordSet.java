package welroren.secsignerext;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The property values of a transfer object, keyed by lower-case property name.
 */
public class RecordSet {
	private final Map<String, Object> values;

	public RecordSet(Map<String, Object> values) {
		this.values = values;
	}

	/**
	 * Calls each public one-argument setter of bo whose property is a key, with the value converted
	 * to the setter's type. A null value is skipped for a primitive setter.
	 */
	public static <B> B applyTo(RecordSet recordSet, B bo) throws ConversionException {
		for (Method method : bo.getClass().getMethods()) {
			if (!method.getName().startsWith("set") || method.getParameterCount() != 1)
				continue;
			String property = method.getName().substring(3).toLowerCase();
			if (!recordSet.values.containsKey(property))
				continue;
			Class<?> type = method.getParameterTypes()[0];
			Object value = SoapUtil.convertValue(recordSet.values.get(property), MethodType.methodType(type).wrap().returnType());
			if (value == null && type.isPrimitive())
				continue;
			try {
				method.invoke(bo, value);
			} catch (ReflectiveOperationException | IllegalArgumentException e) {
				throw new ConversionException("Could not set " + property + " of " + bo.getClass().getName(), e);
			}
		}
		return bo;
	}
}
