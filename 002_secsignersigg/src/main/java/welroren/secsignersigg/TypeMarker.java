/*
 * Generic interface with no members, so any type can implement it for any C.
 */
package welroren.secsignersigg;

public interface TypeMarker<C> {
	
}
