package welroren.secsignerext;

/**
 * The context a database connection is used in; handed on, no member is read.
 */
public class ConnectionContext {
}
