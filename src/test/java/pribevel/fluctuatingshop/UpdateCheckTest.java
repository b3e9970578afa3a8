/*
 * Checks the update check on enable, on an operator's join and on a direct call, against version
 * answers served inside the JVM. A URL stream handler answers every https request with answer and
 * counts it. It has to be installed before start so that the check made on enable already uses it.
 * The answer is then changed between joins to reach the up-to-date, outdated and failed cases.
 */
package pribevel.fluctuatingshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import pribevel.fluctuatingshop.util.updateChecker;

/** Stands in for the update server: each https request answers the version in answer, or fails when it is null. */
class UpdateCheckTest extends ServerTest {
    /**
     * volatile, so the test thread's changes are seen by whichever thread makes the request.
     */
    static volatile String answer = "1.1.0";
    static final AtomicInteger requests = new AtomicInteger();

    @BeforeAll
    static void start_with_update_server() throws Exception {
        // The factory can be set only once per JVM; returning null for other protocols keeps the
        // default handlers.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            protected URLConnection openConnection(URL url) {
                return new URLConnection(url) {
                    public void connect() {
                    }

                    public InputStream getInputStream() throws IOException {
                        requests.incrementAndGet();
                        if (answer == null) {
                            throw new IOException("no answer");
                        }
                        return new ByteArrayInputStream(answer.getBytes());
                    }
                };
            }
        });
        start(true);
    }

    @Test
    void update_check_on_enable_and_on_join() {
        assertTrue(host.getServer().output().contains("Plugin is up to date"));
        int before = requests.get();
        // 1.1.0 is the plug-in's own version, so an operator's join makes one request and hears
        // that there is no update.
        assertTrue(run("join ops op").contains("[ops] §aThere is no new update available for FluctuatingShop!"));
        assertEquals(before + 1, requests.get());
        // pat is no operator, so nothing is sent to pat.
        assertFalse(run("join pat").contains("[pat]"));
        answer = "1.2.0";
        assertTrue(run("join opal op").contains("[opal] §eThere is an update available for FluctuatingShop!"));
        // The direct call prints its result to the console.
        new updateChecker().check_for_update();
        assertTrue(host.getServer().output().contains("Plugin is not up to date"));
        answer = null;
        // A failed request must send the operator nothing.
        assertFalse(run("join otto op").contains("[otto]"));
    }
}
