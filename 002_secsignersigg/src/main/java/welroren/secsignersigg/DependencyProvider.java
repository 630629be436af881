/*
 * Member-less interface implemented by DependencyResolver and ServiceLocator.
 */
package welroren.secsignersigg;

public interface DependencyProvider { }
