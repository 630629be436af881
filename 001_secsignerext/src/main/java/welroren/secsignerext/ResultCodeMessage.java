/*
 * Carries a result code and a count of missing shares as two integers, under type 1003 and version
 * 1.
 */
package welroren.secsignerext;

import java.math.BigInteger;
import java.text.ParseException;

public class ResultCodeMessage extends BaseMessage {
	private int resultCode;
	private int missingShareCount;


	public ResultCodeMessage(int aResultCode, int aMissingShareCount) {
		super(1003, 1);

		resultCode = aResultCode;
		missingShareCount = aMissingShareCount;
	}


	/**
	 * BaseMessage.decode returns 0, so elements 0 and 1 are read and 2 is returned. intValue keeps
	 * only the low 32 bits, so a wire value of 2^32 + 5 decodes as 5.
	 */
	@Override
	public int decode(Asn1Sequence asn1Sequence) throws ParseException {
		int i = super.decode(asn1Sequence);

		Asn1Node asnNode = asn1Sequence.get(i++);

		if (asnNode instanceof Asn1Integer) {
			resultCode = ((Asn1Integer) asnNode).getValue().intValue();
		} else {
			throw new ParseException("Parameter 'resultCode' is not of type ASNInteger", 0);
		}

		asnNode = asn1Sequence.get(i++);

		if (asnNode instanceof Asn1Integer) {
			missingShareCount = ((Asn1Integer) asnNode).getValue().intValue();
		} else {
			throw new ParseException("Parameter 'missingShareCount' is not of type ASNInteger", 0);
		}

		return i;
	}


	@Override
	public void encode(Asn1Sequence asn1Sequence) throws ParseException {
		super.encode(asn1Sequence);

		asn1Sequence.add(new Asn1Integer(BigInteger.valueOf(resultCode)));

		asn1Sequence.add(new Asn1Integer(BigInteger.valueOf(missingShareCount)));
	}
}
