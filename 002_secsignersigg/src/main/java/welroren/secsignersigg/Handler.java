/*
 * Single-method callback that takes one non-null value and returns nothing.
 */
package welroren.secsignersigg;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface Handler<T> {
	void accept(@NotNull T t);
}
