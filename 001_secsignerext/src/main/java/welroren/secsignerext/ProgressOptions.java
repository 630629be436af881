package welroren.secsignerext;

/**
 * The options of a progress display.
 */
public class ProgressOptions {
}
