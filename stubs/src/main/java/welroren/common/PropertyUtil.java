/*
 * Stand-in for the maker's welroren.common.PropertyUtil, a library that can't be had: the driver
 * properties handed to a JDBC connection. Only setProperty is called, which Properties holds.
 */
package welroren.common;

import java.util.Properties;

public class PropertyUtil extends Properties {
	private static final long serialVersionUID = 1L;
}
