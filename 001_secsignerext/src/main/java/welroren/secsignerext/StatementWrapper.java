package welroren.secsignerext;

import java.sql.Statement;

/**
 * A statement that wraps the driver's own statement, as a pool hands it out.
 */
public interface StatementWrapper {

	Statement getDelegate();
}
