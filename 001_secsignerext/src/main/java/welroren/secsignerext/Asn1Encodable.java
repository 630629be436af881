package welroren.secsignerext;

/**
 * Marks a class that is written as an ASN.1 structure of its own.
 */
public interface Asn1Encodable {
	/**
	 * The text of the structure, for logs and messages.
	 */
	String toString();
}
