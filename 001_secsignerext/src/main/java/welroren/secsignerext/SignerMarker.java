package welroren.secsignerext;

/**
 * <p>Title: SecSignerExt</p>
 *
 * <p>Description: Marker interface without members</p>
 *
 */
public interface SignerMarker 
{
}
