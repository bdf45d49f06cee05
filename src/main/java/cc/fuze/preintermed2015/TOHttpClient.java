/*
 * Configures a DefaultHttpClient so that connecting and waiting for data both give up after
 * TIMEOUT milliseconds. Its routes come from a ProxySelectorRoutePlanner built on the JVM's
 * default ProxySelector.
 */
package cc.fuze.preintermed2015;

import java.net.ProxySelector;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The HttpClient of each request: a DefaultHttpClient with time-outs, whose routes follow the
 * JVM's proxy setting (http.proxyHost and http.proxyPort).
 */
public class TOHttpClient extends DefaultHttpClient {
	public static final int TIMEOUT = 15000;

	public TOHttpClient() {
		HttpParams params = getParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
	}

	@Override
	protected HttpRoutePlanner createHttpRoutePlanner() {
		// Overriding this hook makes every request ask ProxySelector.getDefault for a route, so
		// changing the proxy system properties redirects later requests.
		return new ProxySelectorRoutePlanner(getConnectionManager().getSchemeRegistry(),
				ProxySelector.getDefault());
	}
}
