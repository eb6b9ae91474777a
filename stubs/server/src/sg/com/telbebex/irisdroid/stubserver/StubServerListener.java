/*
 * Part of the stub server (stubs/server), not of the app: surefire runs this listener before the
 * first test, so the server and the JDK's TLS classes start before any Robolectric test has put its
 * own security providers first in the JVM's list (the JDK's TLS set-up breaks on theirs).
 */
package sg.com.telbebex.irisdroid.stubserver;

import java.io.InputStream;
import java.net.URL;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StubServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.start();
        // One request over TLS makes the JDK load its TLS classes now.
        try (InputStream in = new URL("https://localhost/time/now").openStream()) {
            in.readAllBytes();
        }
    }
}
