package welroren.secsignerext;

import java.util.Date;
import java.util.List;

/**
 * A signature verifier that checks the strength of the key it verified with.
 */
public interface SignatureCheck {
	void checkAlgorithm(Date maxDelay, Date time, int bitLength, int fieldSize, boolean throwEx, List<?> certificates)
			throws VerificationException;
}
