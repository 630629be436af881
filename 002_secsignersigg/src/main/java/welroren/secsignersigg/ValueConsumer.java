/*
 * Single-method callback that receives one non-null value.
 */
package welroren.secsignersigg;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface ValueConsumer<T> {
	public void accept(@NotNull T value);
}
