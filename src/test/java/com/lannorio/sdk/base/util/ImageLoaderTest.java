/*
 * Serves two PNGs from a local JDK HttpServer and checks that ImageLoader puts the downloaded
 * image into an ImageView. It also checks that when one view is loaded twice, the later URL wins
 * even though the earlier reply comes last. Both tests wait by sleeping and idling the main
 * looper, so image delivery posted to the main thread gets to run.
 */
package com.lannorio.sdk.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        final byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        ByteArrayOutputStream slow = new ByteArrayOutputStream();
        // The /slow.png reply is a 2x2 PNG, so its width tells it apart from the /a.png image in
        // the second test.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, slow);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Without an executor, the JDK server handles exchanges on its single start thread. Then
        // the delayed /slow.png handler would hold back /a.png and the replies could not arrive
        // out of order.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/a.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.createContext("/slow.png", exchange -> {
            try {
                // The delay makes the earlier request answer after the later /a.png request.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, slow.size());
            exchange.getResponseBody().write(slow.toByteArray());
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Set before any load, as the loader's request queue comes from DbHelper.
        DbHelper.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** A URL's image reaches the view through the Volley queue of DbHelper. */
    @Test
    public void loadsTheUrlIntoTheView() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        new ImageLoader(view, 10, 10, base + "/a.png", 0).load();
        // Waits at most 200 × 50 ms = 10 s for a drawable to appear.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(view.getDrawable());
    }

    /** A view loaded again keeps the latest URL's image when the earlier one answers last. */
    @Test
    public void aReusedViewKeepsTheLatestUrl() throws Exception {
        AtomicInteger finished = new AtomicInteger();
        // Counts finished requests on the shared queue. Waiting for two ensures the slow reply has
        // been handled before the check, so a stale overwrite would show.
        DbHelper.getRequestQueue().addRequestFinishedListener(request -> finished.incrementAndGet());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        new ImageLoader(view, 10, 10, base + "/slow.png", 0).load();
        new ImageLoader(view, 10, 10, base + "/a.png", 0).load();
        for (int i = 0; i < 200 && finished.get() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // A width of 1 is the /a.png image; 2 would mean the slow, older reply replaced it.
        assertEquals(1, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
