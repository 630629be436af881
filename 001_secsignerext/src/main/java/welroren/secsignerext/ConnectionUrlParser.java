/*
 * All parsing happens in the constructor, which strips the URL from the outside in: the jdbc:
 * prefix, the text after the first semicolon, the scheme before "://", the path and query after
 * the authority, and finally the port from the host. The getters return the fields it set.
 */
package welroren.secsignerext;

import java.net.MalformedURLException;

/**
 * Splits a URL of the form [jdbc:]scheme://host[:port][/path][?query][;name=value...] into host,
 * port, path and the parameters after the first ';'. A URL without "//" (such as jdbc:h2:mem:x)
 * has no host and no path, and port -1. Without a port, the scheme's default port is given.
 */
public class ConnectionUrlParser {
	private String host;
	private int port = -1;
	private String path;
	private String parameters;

	public ConnectionUrlParser(String url) throws MalformedURLException {
		if (url == null) {
			throw new MalformedURLException("URL is null");
		}
		String rest = url.startsWith("jdbc:") ? url.substring(5) : url;
		// The parameters are cut off before "://" is looked for, so a '/' or '?' inside them
		// cannot end the authority early.
		int semicolon = rest.indexOf(';');
		if (semicolon >= 0) {
			parameters = rest.substring(semicolon + 1);
			rest = rest.substring(0, semicolon);
		}
		int authority = rest.indexOf("://");
		if (authority < 0) {
			return;
		}
		String scheme = rest.substring(0, authority).toLowerCase();
		rest = rest.substring(authority + 3);
		int end = rest.length();
		for (char c : new char[] { '/', '?' }) {
			int i = rest.indexOf(c);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		String hostPort = rest.substring(0, end);
		String tail = rest.substring(end);
		if (tail.startsWith("/")) {
			int query = tail.indexOf('?');
			path = query >= 0 ? tail.substring(0, query) : tail;
		}
		int colon = hostPort.lastIndexOf(':');
		// A colon counts as the port separator only when it comes after any ']'. In "[::1]" the
		// last colon is at index 2 and ']' is at index 4, so the whole text is the host.
		if (colon >= 0 && hostPort.indexOf(']') < colon) {
			host = hostPort.substring(0, colon);
			try {
				port = Integer.parseInt(hostPort.substring(colon + 1));
			} catch (NumberFormatException e) {
				throw new MalformedURLException("Invalid port in URL \"" + url + "\"");
			}
		} else {
			host = hostPort;
			port = defaultPort(scheme);
		}
	}

	private static int defaultPort(String scheme) {
		switch (scheme) {
		case "mysql":
			return 3306;
		case "postgresql":
			return 5432;
		case "sqlserver":
			return 1433;
		case "http":
			return 80;
		case "https":
			return 443;
		default:
			return -1;
		}
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getPath() {
		return path;
	}

	public String getParameters() {
		return parameters;
	}
}
