package welroren.secsignersigg;

/**
 * A database connection; request scoped for the scope rules.
 */
public interface DatabaseConnection {
}
