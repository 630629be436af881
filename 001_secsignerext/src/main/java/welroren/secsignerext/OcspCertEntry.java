package welroren.secsignerext;

/**
 * A certificate that came with an OCSP response.
 */
public class OcspCertEntry {
}
