package welroren.secsignerext;

import java.util.Map;

/**
 * Gives the map that stands for a property of a T when SoapUtil.toMap exports it.
 */
public interface NestedMapProvider<T> {
	boolean handles(String property);

	Class<?> getSourceClass();

	Map<String, Object> getNestedMap(String property, T source);

	/**
	 * True when the nested map's entries go into the outer map instead of under the property.
	 */
	boolean isFlattened(String property);
}
