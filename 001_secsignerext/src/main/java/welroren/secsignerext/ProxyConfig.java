/*
 * An HTTP-type Proxy built from a host and a port.
 */
package welroren.secsignerext;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * An HTTP proxy.
 */
public class ProxyConfig extends Proxy {
	public ProxyConfig(String host, int port) {
		// InetSocketAddress tries to resolve the host name here, when the object is built.
		super(Proxy.Type.HTTP, new InetSocketAddress(host, port));
	}
}
