package com.quasavex.tools.download;

import java.io.IOException;

/**
 * Callbacks of a {@link DownloadRequest}, all made on the request's background thread. Throwing
 * IOException from onDownloadStarted or onDataReceived stops the transfer, which then ends in
 * onDownloadFailed.
 */
public interface DownloadListener {

    /**
     * The server accepted the request; remainSize is the number of bytes still to come from the
     * requested offset on, or -1 when the server does not say.
     */
    void onDownloadStarted(DownloadRequest request, Object tag, String id, long remainSize) throws IOException;

    /** The next chunk, held in buf[0, len); buf is reused for the following chunk. */
    void onDataReceived(DownloadRequest request, Object tag, String id, byte[] buf, int len) throws IOException;

    void onDownloadFailed(DownloadRequest request, Object tag, String id);

    void onDownloadCompleted(DownloadRequest request, Object tag, String id);
}
