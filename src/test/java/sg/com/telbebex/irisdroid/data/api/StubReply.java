package sg.com.telbebex.irisdroid.data.api;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Test helper: a server on 127.0.0.1:18089, or HTTPS on 127.0.0.1:443 with the stub server's
 * certificate, that gives one fixed reply to every request and keeps what the last request was,
 * so a test can check what the client sent.
 */
class StubReply implements AutoCloseable {
    final HttpServer server;
    volatile String method, path, body;
    volatile Headers headers;
    final Map<String, String> params = new HashMap<>();

    StubReply(boolean https, int status, String contentType, byte[] reply) throws Exception {
        server = bind(https);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            headers = exchange.getRequestHeaders();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] nv = pair.split("=", 2);
                    params.put(nv[0], nv.length > 1 ? URLDecoder.decode(nv[1], "UTF-8") : "");
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toString("UTF-8");
            }
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, "HEAD".equals(method) ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!"HEAD".equals(method)) {
                    out.write(reply);
                }
            }
        });
        server.start();
    }

    StubReply(int status, String contentType, String reply) throws Exception {
        this(false, status, contentType, reply.getBytes(StandardCharsets.UTF_8));
    }

    /** The port may still be held by another run for a moment. */
    private static HttpServer bind(boolean https) throws Exception {
        for (int i = 0; ; i++) {
            try {
                if (!https) {
                    return HttpServer.create(new InetSocketAddress("127.0.0.1", 18089), 0);
                }
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                KeyStore keyStore = KeyStore.getInstance("JKS");
                try (InputStream in = new FileInputStream("stubs/server/stub-keystore.jks")) {
                    keyStore.load(in, "changeit".toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, "changeit".toCharArray());
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                return server;
            } catch (BindException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /** Runs the main looper until done holds, or 15 s have passed. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
