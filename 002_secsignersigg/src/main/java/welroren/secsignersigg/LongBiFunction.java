/*
 * Callback that computes a long from two non-null values and may throw SQLException or
 * StorageException.
 */
package welroren.secsignersigg;

import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface LongBiFunction<T,P> {
	public long calculate(@NotNull T t, @NotNull P p) throws SQLException, StorageException;
}
