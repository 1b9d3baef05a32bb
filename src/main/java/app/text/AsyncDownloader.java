/*
 * Fetches the bytes behind a file: or network URL on a background thread and reports them to a
 * DownloadListener, caching them in DataCache. start either spawns a thread or appends the
 * downloader to the shared queue. run checks the cache, reads the source, saves and reports, then
 * release frees the slot and starts the oldest queued downloader. The queue Vector is also the
 * lock for activeCount. With maxConcurrent at 1, downloads run one at a time in the order they
 * were queued.
 */
package app.text;

import app.game.GameMain;
import com.device.io.store.cache.DataCache;
import app.stream.FileDataSource;
import app.stream.SizedDataSource;
import app.stream.UrlDataSource;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Vector;

public final class AsyncDownloader implements Runnable {
    private static Vector queue = new Vector(5, 5);
    private static int activeCount = 0;
    private static int maxConcurrent = 1;
    private String url;
    private DownloadListener listener;

    /**
     * Only stores its arguments; nothing runs until start.
     */
    public AsyncDownloader(String url, DownloadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    /**
     * Each started download reaches this exactly once on every path, balancing the increment in
     * start. It then hands the slot to the oldest queued download, taken off the queue first.
     * The count and the queue change only under the queue's lock.
     */
    private void release() {
        synchronized (queue) {
            --activeCount;
            this.listener = null;
            if (!queue.isEmpty()) {
                AsyncDownloader next = (AsyncDownloader)queue.elementAt(0);
                queue.removeElementAt(0);
                next.start();
            }
        }

    }

    public final void start() {
        synchronized (queue) {
            if (activeCount < maxConcurrent) {
                // counted before the thread starts, so that a second start sees this one
                ++activeCount;
                try {
                    (new Thread(this)).start();
                    return;
                } catch (Exception e) {
                    new StringBuffer("AsyncDownloader: ").append(e.toString()).toString();
                }

                GameMain.onIdle();
                if (this.listener != null) {
                    this.listener.onFailure();
                }

                // Thread creation failed: the slot counted above is given back, which may start a
                // queued downloader.
                this.release();
            } else {
                queue.addElement(this);
            }
        }

    }

    @Override
    public final void run() {
        try {
            String url = this.url;
            // The key comes from url.hashCode(), so URLs with equal hash codes share an entry. A
            // hit is used only when a listener is set, and an empty entry counts as a miss.
            byte[] cached = DataCache.load(new StringBuffer().append("cached_").append(url.hashCode()).toString());
            if (cached != null && cached.length > 0 && this.listener != null) {
                this.listener.onSuccess(cached);
                this.release();
                return;
            }

            DataInputStream input = null;
            ByteArrayOutputStream buffer = null;

            byte[] data;
            try {
                SizedDataSource source;
                if (url.startsWith("file:")) {
                    source = new FileDataSource(url);
                } else {
                    source = new UrlDataSource(url);
                }

                input = source.open();
                int length = (int)source.length();
                if (length == -1) {
                    // unknown length: read byte by byte until the end of the stream
                    buffer = new ByteArrayOutputStream();

                    int value;
                    while((value = input.read()) != -1) {
                        buffer.write(value);
                    }

                    data = buffer.toByteArray();
                    buffer.close();
                } else {
                    // A known length of 0 yields an empty array, which is saved and reported as
                    // success. The next run treats that empty entry as a miss and fetches again.
                    data = new byte[length];
                    input.readFully(data);
                }
            } finally {
                if (input != null) {
                    input.close();
                }

                if (buffer != null) {
                    buffer.close();
                }

            }

            try {
                if (this.listener != null) {
                    if (data == null) {
                        this.listener.onFailure();
                    } else {
                        DataCache.save(new StringBuffer().append("cached_").append(url.hashCode()).toString(), data);
                        this.listener.onSuccess(data);
                    }
                }
            } catch (Exception ignored) {
                // errors raised by the listener are ignored
            } finally {
                this.release();
            }

        } catch (Exception e) {
            new StringBuffer("AsyncDownloader: ").append(e.toString()).toString();
            GameMain.onIdle();
            try {
                if (this.listener != null) {
                    this.listener.onFailure();
                }
            } finally {
                this.release();
            }
        }
    }
}
