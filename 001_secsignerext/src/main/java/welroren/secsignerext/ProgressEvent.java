package welroren.secsignerext;

/**
 * A progress message of a signer, passed on to the main window.
 */
public class ProgressEvent {
}
