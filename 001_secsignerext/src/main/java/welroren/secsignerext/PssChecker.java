package welroren.secsignerext;

import java.util.Date;
import java.util.List;

/**
 * The check of a RSASSA-PSS signed response: no rule applies to the scheme itself.
 */
public class PssChecker implements ResponseChecker {
	@Override
	public void checkAlgorithm(Date maxDelay, Date time, int bitLength, int fieldSize, boolean throwEx, List<?> certificates) {
	}
}
