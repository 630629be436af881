/*
 * Callback taking a non-null value and a non-null Parameters subtype, returning nothing.
 */
package welroren.secsignersigg;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface ParamConsumer<T,P extends Parameters> {
	public void accept(@NotNull T t, @NotNull P p);
}
