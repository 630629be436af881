package welroren.secsignerext;

import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;

/**
 * {@code SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }}.
 */
public class AlgorithmIdentifier extends Asn1Node {
	private final Asn1Sequence sequence;
	private final Asn1Oids algorithm;
	private final Asn1Node parameters;

	/**
	 * @param parameters null leaves them out.
	 */
	public AlgorithmIdentifier(Asn1Oids algorithm, Asn1Node parameters) {
		this.algorithm = algorithm;
		this.parameters = parameters;
		sequence = new Asn1Sequence(true);
		sequence.add(algorithm);
		if (parameters != null) {
			sequence.add(parameters);
		}
	}

	public AlgorithmIdentifier(Asn1Sequence sequence) throws ParseException {
		if (sequence.size() < 1 || sequence.size() > 2) {
			throw new ParseException("AlgorithmIdentifier of " + sequence.size() + " elements", 0);
		}
		this.sequence = sequence;
		algorithm = (Asn1Oids) sequence.get(0);
		parameters = sequence.size() > 1 ? sequence.get(1) : null;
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

	@Override
	public void writeTo(OutputStream out) throws IOException {
		sequence.writeTo(out);
	}

	@Override
	public String format(String indent, boolean indentFirstLine) throws ParseException {
		return sequence.format(indent, indentFirstLine);
	}
}
