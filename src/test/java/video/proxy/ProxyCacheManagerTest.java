/*
 * Checks, under Robolectric, that the shared proxy from ProxyCacheManager streams an origin file
 * byte for byte and afterwards hands out a file URI for that URL. A JDK HttpServer on a free
 * loopback port plays the origin, serving a 100,000-byte body at one path and a bare 404 at
 * another. After deleting the cached copy, the test checks that the proxy records the origin's 404
 * for the failing URL. The origin is stopped in the finally block, so its port and threads are
 * released even when an assertion fails.
 */
package video.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProxyCacheManagerTest {
    @Test
    public void streamsThroughTheProxyThenServesTheCachedFile() throws Exception {
        byte[] body = new byte[100_000];
        for (int i = 0; i < body.length; i++) {
            // Byte i holds i mod 256 after the cast, so a dropped or reordered chunk makes the
            // array comparison fail.
            body[i] = (byte) i;
        }
        HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/v.mp4", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        origin.createContext("/gone.mp4", exchange -> {
            // A length of -1 sends no body, so the proxy sees a bare 404 status.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        origin.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            HttpProxyCacheServer server = ProxyCacheManager.getProxy(context, 3);
            assertSame(server, ProxyCacheManager.getProxy(context, 3));
            String url = "http://127.0.0.1:" + origin.getAddress().getPort() + "/v.mp4";

            String proxied = server.getProxyUrl(url);
            assertTrue(proxied, proxied.startsWith("http://127.0.0.1:"));
            assertArrayEquals(body, read(proxied));
            // The file URI can appear only after the streamed response has been read. This polls
            // up to 50 times at 20 ms, about one second, before the assertion below.
            for (int i = 0; i < 50 && !server.getProxyUrl(url).startsWith("file:"); i++) {
                Thread.sleep(20);
            }
            assertTrue(server.getProxyUrl(url).startsWith("file:"));
            assertTrue(server.deleteCache(url, true));

            String gone = "http://127.0.0.1:" + origin.getAddress().getPort() + "/gone.mp4";
            try {
                read(server.getProxyUrl(gone));
            } catch (java.io.IOException expected) {
                // the proxy answers with the origin's status
            }
            assertEquals(404, server.getErrorCode(gone));
        } finally {
            origin.stop(0);
        }
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
