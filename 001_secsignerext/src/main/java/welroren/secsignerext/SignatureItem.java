package welroren.secsignerext;

/**
 * A created signature as the progress panel lists it, shown through toString().
 */
public class SignatureItem {
}
