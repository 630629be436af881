/*
 * The two scopes a Service annotation can declare; the default is REQUEST.
 */
package welroren.secsignersigg;

public enum ScopeName {
	REQUEST, STATELESS
}
