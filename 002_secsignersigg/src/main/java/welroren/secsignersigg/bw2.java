/*
 * Declares a public interface with no methods, constants or supertypes.
 */
package welroren.secsignersigg;

public interface bw2 {
}
