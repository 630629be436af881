/*
 * Member-less generic interface over two type parameters; implementing it adds no methods.
 */
package welroren.secsignersigg;

public interface TypedPair<T,P> {

}
