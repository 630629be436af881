package welroren.secsignersigg;

/**
 * Marker for the parameters handed to a ParamConsumer.
 */
public interface Parameters {
}
