package welroren.secsignerext;

import java.util.Date;
import java.util.List;

/**
 * Checks the signature scheme of an OCSP response.
 */
public interface ResponseChecker {
	void checkAlgorithm(Date maxDelay, Date time, int bitLength, int fieldSize, boolean throwEx, List<?> certificates)
			throws VerificationException;
}
