package welroren.secsignerext;

/**
 * The party on whose behalf signatures are checked.
 */
public interface SignatureOwner {
}
