package welroren.secsignerext;

import java.math.BigInteger;
import java.text.ParseException;

/**
 * RSASSA-PSS-params (RFC 4055): {@code SEQUENCE { hashAlgorithm [0], maskGenAlgorithm [1],
 * saltLength [2], trailerField [3] }}, each explicitly tagged and optional.
 */
public class PssParameters extends Asn1Sequence {
	private static final String MGF1 = "1.2.840.113549.1.1.8";
	private static final String SHA1 = "1.3.14.3.2.26";

	private final Asn1Oids hashAlgorithm;
	private final int saltLength;

	/**
	 * Writes the hash, MGF1 over the same hash and the salt length.
	 */
	public PssParameters(Asn1Oids hashAlg, int saltLen) {
		super(true);
		hashAlgorithm = hashAlg;
		saltLength = saltLen;
		add(new Asn1Tagged(new AlgorithmIdentifier(hashAlg, Asn1Null.INSTANCE), 0, false));
		add(new Asn1Tagged(new AlgorithmIdentifier(Asn1Oids.getInstance(MGF1),
				new AlgorithmIdentifier(hashAlg, Asn1Null.INSTANCE)), 1, false));
		add(new Asn1Tagged(new Asn1Integer(BigInteger.valueOf(saltLen)), 2, false));
	}

	/**
	 * Reads the parameters; an absent hash is defaultHash, or SHA-1 when that is null, and an
	 * absent salt length is 20.
	 */
	public PssParameters(Asn1Sequence params, Asn1Oids defaultHash) throws ParseException {
		super(true);
		Asn1Oids hash = defaultHash != null ? defaultHash : Asn1Oids.getInstance(SHA1);
		int salt = 20;
		for (int i = 0; i < params.size(); i++) {
			Asn1Tagged field = (Asn1Tagged) params.get(i);
			if (field.getTag() == 0) {
				hash = new AlgorithmIdentifier((Asn1Sequence) field.getContent()).getAlgorithm();
			} else if (field.getTag() == 2) {
				salt = ((Asn1Integer) field.getContent()).getValue().intValue();
			}
			add(field);
		}
		hashAlgorithm = hash;
		saltLength = salt;
	}

	public Asn1Oids getHashAlgorithm() {
		return hashAlgorithm;
	}

	public int getSaltLength() {
		return saltLength;
	}
}
