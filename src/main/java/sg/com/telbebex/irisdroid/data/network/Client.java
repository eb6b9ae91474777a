/*
 * Builds Apache-style HTTP clients for the network helpers, with 60000 ms (60 second) timeouts.
 * getThreadSafeClient creates a default client only to borrow its parameter object and scheme
 * registry, then rebuilds the client on a thread-safe connection manager. getNewThreadSafeClient
 * uses the builder API with a pooling connection manager and a lax redirect strategy. Each call
 * returns a new client and connection manager, so callers share no state.
 */
package sg.com.telbebex.irisdroid.data.network;

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.conn.ClientConnectionManager;
import cz.msebera.android.httpclient.conn.params.ConnManagerParams;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.impl.client.LaxRedirectStrategy;
import cz.msebera.android.httpclient.impl.conn.PoolingHttpClientConnectionManager;
import cz.msebera.android.httpclient.impl.conn.tsccm.ThreadSafeClientConnManager;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;

/**
 * Helper Class to pull data from the internet
 */
public class Client {
    /**
     * Builds a thread-safe client with 60 second timeouts
     *
     * @return DefaultHttpClient
     */
    public static DefaultHttpClient getThreadSafeClient() {
        // This first client is discarded; only its params and scheme registry are reused at the
        // rebuild below.
        DefaultHttpClient client = new DefaultHttpClient();
        ClientConnectionManager mgr = client.getConnectionManager();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 60000);
        HttpConnectionParams.setSoTimeout(params, 60000);
        // This sets how long to wait for a connection from the manager, separate from the connect
        // and read timeouts above.
        ConnManagerParams.setTimeout(params, 60000);

        // The same params object is passed, so all three timeouts carry over to the rebuilt
        // client.
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);
        return client;
    }

    public static HttpClient getNewThreadSafeClient() {
        // pooled connections with 60 second connect/socket timeouts
        PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager();
        // The pool allows up to 200 open connections in all, but at most 20 to any one route.
        connManager.setMaxTotal(200);
        connManager.setDefaultMaxPerRoute(20);
        RequestConfig.Builder requestBuilder = RequestConfig.custom().setConnectTimeout(60000).setSocketTimeout(60000);
        HttpClientBuilder builder = HttpClientBuilder.create();
        // follow redirects for all request methods
        builder.setRedirectStrategy(new LaxRedirectStrategy());
        builder.setDefaultRequestConfig(requestBuilder.build());
        builder.setConnectionManager(connManager);
        return builder.build();
    }
}
