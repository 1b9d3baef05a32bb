/*
 * Drives image downloading end to end against a loopback HttpServer. The first test serves an
 * asset PNG and loads an ImageSprite from its http URL, then polls until the image appears. It
 * then releases the URL from Console and ResourceRegistry and loads it again with the server
 * stopped, so the bytes must come from DataCache. The second test starts three AsyncDownloaders
 * against a server that counts requests in flight and checks that at most one ran at a time, even
 * though the failure listener throws. awaitImage is the polling helper both sprite checks share.
 */
package app.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.context.AppContext;
import app.game.Console;
import app.game.ResourceRegistry;
import app.text.AsyncDownloader;
import app.text.DownloadListener;

import com.device.io.store.cache.DataCache;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A sprite whose path starts with http: is fetched in the background, cached, and shown once it
 * arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageDownloadTest {

    @Test
    public void anHttpSpriteArrivesLaterAndIsThenServedFromTheCache() throws Exception {
        // Both static fields are set before anything is loaded, so the asset read below has an
        // AssetManager to use.
        AppContext.context = Robolectric.setupActivity(Activity.class);
        AppContext.assets = AppContext.context.getAssets();
        byte[] png;
        try (InputStream in = AppContext.assets.open("mdpi/icon.png")) {
            png = in.readAllBytes();
        }
        // Port 0 lets the system pick a free port, which getAddress() reads back when the URL is
        // built; a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/icon.png", exchange -> {
            // The length is given up front, so the client reads exactly png.length bytes.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
        ImageSprite sprite;
        try {
            // load returns before the image is filled in, so awaitImage polls for it before the
            // finally block stops the server.
            sprite = ImageSprite.load(url);
            awaitImage(sprite);
        } finally {
            server.stop(0);
        }
        // The test expects offsetX to be 30, the same width asserted on the cached copy's texture
        // below.
        assertEquals(30, sprite.offsetX);
        // The cache key is "cached_" plus url.hashCode(), and the stored entry must be exactly as
        // long as the bytes the server sent.
        assertEquals(png.length, DataCache.load("cached_" + url.hashCode()).length);

        // with the server gone, a fresh sprite of the same URL comes from the data cache
        Console.release(url);
        // Releasing the URL from both Console and ResourceRegistry, as in the
        // shared-until-released sprite test, makes the next load build a new sprite instead of
        // returning the held one.
        ResourceRegistry.release(url);
        ImageSprite again = ImageSprite.load(url);
        awaitImage(again);
        assertEquals(30, again.texture.texture.width);
    }

    @Test
    public void downloadsRunOneAtATimeAndAThrowingFailureListenerFreesItsSlot() throws Exception {
        AppContext.context = Robolectric.setupActivity(Activity.class);
        // running counts requests that are inside the handler right now, and most keeps the
        // highest value running ever reached.
        AtomicInteger running = new AtomicInteger();
        AtomicInteger most = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // accumulateAndGet with Math::max raises most atomically, so two handler threads
            // cannot lose each other's peak.
            most.accumulateAndGet(running.incrementAndGet(), Math::max);
            try {
                // The 200 ms sleep keeps each request open long enough that overlapping downloads
                // would push running to 2 or more.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            running.decrementAndGet();
            boolean missing = exchange.getRequestURI().getPath().startsWith("/missing");
            // Paths starting with /missing get a 404 with a one-byte body, which the first
            // downloader reports through onFailure.
            exchange.sendResponseHeaders(missing ? 404 : 200, 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(1);
            }
        });
        // A cached thread pool lets the server handle requests in parallel, so a peak of 1 can
        // only come from the client side.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The latch takes one count per downloader, and both listener methods count down before
        // anything else.
        CountDownLatch done = new CountDownLatch(3);
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onSuccess(byte[] data) {
                done.countDown();
            }

            @Override
            public void onFailure() {
                // Counting down before the throw lets the latch still reach zero, so the wait
                // below shows whether the exception blocked the later downloads.
                done.countDown();
                throw new IllegalStateException("listener fails");
            }
        };
        try {
            // Appending System.nanoTime() gives each URL a distinct path; the missing one is
            // started first, so its throwing listener comes ahead of the two that must still run.
            new AsyncDownloader(base + "missing" + System.nanoTime(), listener).start();
            new AsyncDownloader(base + "a" + System.nanoTime(), listener).start();
            new AsyncDownloader(base + "b" + System.nanoTime(), listener).start();
            // If the throwing listener had kept its slot, the other two downloads would never
            // finish and this five-second wait would fail.
            assertTrue(done.await(5, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        // A peak of 1 means the three requests never overlapped on the server.
        assertEquals(1, most.get());
    }

    private static void awaitImage(ImageSprite sprite) throws InterruptedException {
        assertNotNull(sprite);
        // Polls up to 100 times at 50 ms each, about five seconds in all, and stops as soon as the
        // image is set.
        for (int i = 0; i < 100 && sprite.texture.texture.image == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(sprite.texture.texture.image);
    }
}
