/*
 * Runs ServerRequest.fetch against a local endpoint under Robolectric. Before each test, the
 * static AppInitializer.appContext is set to the application. In the first test, a JDK HttpServer
 * serves a fixed JSON body, and the fetched values show up in MainConfig's switches. In the second
 * test, the port has nothing listening, so fetch returns false and every switch and the unlock
 * interval keep their defaults.
 */
package co.ralrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prilatra.whita.cleand.coads.ads.LockPrefs;
import com.prilatra.whita.cleand.coads.apkclean.CleanPrefs;
import com.prilatra.whita.cleand.main.MainConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppInitializer.appContext = context;
    }

    @Test
    public void aFetchedConfigSwitchesMainConfig() throws Exception {
        final byte[] body = "{\"dtsk\":1,\"lte\":2,\"inba\":0,\"apkc\":1}".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back from getAddress when the URL
        // is built. A backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The declared length equals the body's byte count, so the client reads exactly
                // that many bytes.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
            // Fetch must finish within this call, because the server stops right after it and the
            // asserts below expect the switches already written.
            assertTrue(new ServerRequest(url, new RemoteConfig(), new LockNewsConfig(),
                    new AdCountConfig(), new CleanPrefs()).fetch());
        } finally {
            // stop(0) closes at once without waiting for open exchanges. It sits in finally so the
            // port is freed even if fetch throws.
            server.stop(0);
        }

        assertTrue(MainConfig.isShortcutEnabled(context));
        assertTrue(MainConfig.isApkCleanEnabled(context));
        assertFalse(MainConfig.isNotificationToggleEnabled(context));
        // 2 defers to the user's own choice.
        assertFalse(MainConfig.isBoostChargeEnabled(context));
        // Only the user's lock state changes between the two asserts, so it alone flips boost
        // charge from false to true.
        LockPrefs.setUserLockState(context, true);
        assertTrue(MainConfig.isBoostChargeEnabled(context));
    }

    @Test
    public void withNoServerEverySwitchKeepsItsDefault() throws Exception {
        // Binding port 0 and closing the socket at once gives a port that nothing listens on, so
        // the request cannot connect.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();

        assertFalse(new ServerRequest("http://127.0.0.1:" + port + "/config",
                new RemoteConfig(), new UnlockConfig()).fetch());

        assertEquals(0, MainConfig.getShortcutState(context));
        assertEquals(0, MainConfig.getUnlockState(context));
        // 3600 * 1000 ms is one hour, the interval UnlockConfig reports when no response was
        // applied.
        assertEquals(3600 * 1000, UnlockConfig.getUnlockInterval());
    }
}
