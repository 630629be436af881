package welroren.secsignerext;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * A transfer object, filled from and written back to a business object.
 */
public class BusinessEntity {

	/**
	 * Sets each field of to whose name matches a getter of bo (ignoring case) to the getter's value
	 * converted to the field's type. Values that don't fit and nulls for primitive fields are skipped.
	 */
	public static <T extends BusinessEntity> T convertBoToTO(Object bo, T to) {
		Map<String, Object> values = SoapUtil.toMap(bo, false);
		for (Class<?> type = to.getClass(); type != BusinessEntity.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				String property = field.getName().toLowerCase();
				Class<?> boxed = MethodType.methodType(field.getType()).wrap().returnType();
				Object value = SoapUtil.convertValue(values.get(property), boxed);
				if (!values.containsKey(property) || (value == null ? field.getType().isPrimitive() : !boxed.isInstance(value)))
					continue;
				try {
					field.setAccessible(true);
					field.set(to, value);
				} catch (IllegalAccessException e) {
					Logger.error(e, "Could not set " + field.getName() + " of " + type.getName());
				}
			}
		}
		return to;
	}

	public static RecordSet toRecordSet(Object to, boolean dontExportNullValues, String[] excludedFields, NestedMapProvider<?> provider) {
		return new RecordSet(SoapUtil.toMap(to, dontExportNullValues, excludedFields, provider));
	}
}
