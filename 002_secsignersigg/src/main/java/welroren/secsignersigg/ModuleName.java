/*
 * Names the three modules a Service annotation can declare; the default is PORTAL.
 */
package welroren.secsignersigg;

public enum ModuleName {
	SIGNATURE_PORTAL, PORTAL, IDSERVER
}
