package welroren.secsignerext;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * POSTs content directly, in one attempt, with one timeout for connecting and reading, and keeps
 * the body of the reply.
 */
public class HttpPostRequest extends HttpRequest {
	/**
	 * The options in the slots reservedText1 and reservedText2 have no caller that sets them: null
	 * gives the plain POST, which is all this class does.
	 *
	 * @param httpTimeout in milliseconds.
	 */
	public HttpPostRequest(String url, int httpTimeout, String reservedText1, byte[] content, String contentType,
			String reservedText2) throws MalformedURLException, IOException, MissingSequenceException {
		super(url, null, httpTimeout, httpTimeout, null, false, 1, null, content, contentType, false);
	}
}
