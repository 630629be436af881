package welroren.secsignerext;

import java.text.ParseException;

/**
 * {@code SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }}. It is a sequence, as
 * OcspResponse2 reads the one in a CertID or a built response by casting it to Asn1Sequence.
 */
public class AlgorithmIdentifier extends Asn1Sequence {
	private final Asn1Oids algorithm;
	private final Asn1Node parameters;

	/**
	 * @param parameters null leaves them out.
	 */
	public AlgorithmIdentifier(Asn1Oids algorithm, Asn1Node parameters) {
		super(true);
		this.algorithm = algorithm;
		this.parameters = parameters;
		add(algorithm);
		if (parameters != null) {
			add(parameters);
		}
	}

	public AlgorithmIdentifier(Asn1Sequence sequence) throws ParseException {
		super(true);
		if (sequence.size() < 1 || sequence.size() > 2) {
			throw new ParseException("AlgorithmIdentifier of " + sequence.size() + " elements", 0);
		}
		algorithm = (Asn1Oids) sequence.get(0);
		parameters = sequence.size() > 1 ? sequence.get(1) : null;
		add(algorithm);
		if (parameters != null) {
			add(parameters);
		}
		der = sequence.der;
	}

	public Asn1Oids getAlgorithm() {
		return algorithm;
	}

	/**
	 * @return the parameters, or null when they are absent.
	 */
	public Asn1Node getParameters() {
		return parameters;
	}
}
