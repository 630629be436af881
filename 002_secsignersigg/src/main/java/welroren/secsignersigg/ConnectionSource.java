package welroren.secsignersigg;

/**
 * Something that hands out database connections; request scoped for the scope rules.
 */
public interface ConnectionSource {
}
