/*
 * An empty public interface that declares no methods or constants.
 */
package welroren.secsignersigg;

public interface b2q {
}
