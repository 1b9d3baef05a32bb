/*
 * Callbacks through which AsyncDownloader reports fetched bytes or failure.
 */
package app.text;

public interface DownloadListener {
    void onSuccess(byte[] data);

    void onFailure();
}
