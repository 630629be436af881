package welroren.secsignersigg;

import welroren.secsignerext.ServiceException;

/**
 * More than one service implementation was found for a type.
 */
public class AmbiguousServiceException extends ServiceException {
	private static final long serialVersionUID = 1L;

	public AmbiguousServiceException(String message) {
		super(message);
	}
}
