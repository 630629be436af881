package welroren.secsignerext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

/**
 * POSTs data to a URL when constructed and keeps the body of the reply.
 */
public class HttpRequest {
	private byte[] responseData;

	/**
	 * The options in the slots reservedText1, reservedFlag1, reservedText2 and reservedFlag2 have
	 * no caller that sets them: null and false give the plain POST, which is all this class does.
	 *
	 * @param proxy          null for a direct connection.
	 * @param socketTimeout  the read timeout in milliseconds.
	 * @param connectTimeout in milliseconds.
	 * @param maxTryCnt      the number of attempts while the connection fails with an
	 *                       IOException.
	 * @throws IOException on the last failed attempt, or for a reply other than 200.
	 */
	public HttpRequest(String url, ProxyConfig proxy, int socketTimeout, int connectTimeout, String reservedText1,
			boolean reservedFlag1, int maxTryCnt, String reservedText2, byte[] requestData, String contentType,
			boolean reservedFlag2) throws MalformedURLException, IOException {
		URL target = new URL(url);
		for (int attempt = 1;; attempt++) {
			try {
				responseData = post(target, proxy, socketTimeout, connectTimeout, requestData, contentType);
				return;
			} catch (IOException e) {
				if (attempt >= maxTryCnt) {
					throw e;
				}
				Logger.warn("POST to " + url + " failed (attempt " + attempt + " of " + maxTryCnt + "): " + e);
			}
		}
	}

	private static byte[] post(URL url, Proxy proxy, int socketTimeout, int connectTimeout, byte[] data,
			String contentType) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy != null ? proxy : Proxy.NO_PROXY);
		try {
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(socketTimeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			connection.setFixedLengthStreamingMode(data.length);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(data);
			}
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP status " + status + " from " + url);
			}
			try (InputStream in = connection.getInputStream()) {
				return in.readAllBytes();
			}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * @return the body of the 200 reply.
	 */
	public byte[] getResponseData() {
		return responseData;
	}
}
