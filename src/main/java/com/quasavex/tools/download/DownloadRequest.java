package com.quasavex.tools.download;

import com.quasavex.tools.log.Logger;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One resumable HTTP download: a GET from a byte offset whose body is streamed in chunks to a
 * {@link DownloadListener} on OkHttp's dispatcher thread. The tag and id are handed back unchanged
 * in every callback so the listener can tell which task and which attempt a call belongs to. There
 * is no cancel call: a listener stops the transfer by throwing IOException from a callback.
 */
public class DownloadRequest {
    private static final int BUFFER_SIZE = 8192;
    private static final String CATEGORY_HEADER = "X-Download-Category";

    private final OkHttpClient client;
    private final Object tag;
    private final String id;
    private final DownloadListener listener;
    private String category;

    public DownloadRequest(OkHttpClient client, Object tag, String id, DownloadListener listener) {
        this.client = client;
        this.tag = tag;
        this.id = id;
        this.listener = listener;
    }

    /**
     * Names the kind of content fetched (e.g. "game"); it is sent as an X-Download-Category
     * request header and shown in the log lines of this request.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Starts fetching url from byte offset on and returns at once; every callback comes later on a
     * background thread.
     */
    public void start(String url, final long offset) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .header("Range", "bytes=" + offset + "-");
            if (category != null) {
                builder.header(CATEGORY_HEADER, category);
            }
            request = builder.build();
        } catch (IllegalArgumentException | NullPointerException e) {
            Logger.error(label() + " bad url " + url + ": " + e);
            client.dispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFailed(DownloadRequest.this, tag, id);
                }
            });
            return;
        }
        Logger.debug(label() + " GET " + url + " from " + offset);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.warn(label() + " failed: " + e);
                listener.onDownloadFailed(DownloadRequest.this, tag, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (transfer(response, offset)) {
                    listener.onDownloadCompleted(DownloadRequest.this, tag, id);
                } else {
                    listener.onDownloadFailed(DownloadRequest.this, tag, id);
                }
            }
        });
    }

    /** Streams the body to the listener; false when the server refused or the stream broke off. */
    private boolean transfer(Response response, long offset) {
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                Logger.warn(label() + " HTTP " + response.code() + " " + response.message());
                return false;
            }
            if (offset > 0 && response.code() != 206) {
                // The whole file is coming; the listener sees it in remainSize not matching.
                Logger.warn(label() + " server ignored the range, HTTP " + response.code());
            }
            listener.onDownloadStarted(this, tag, id, remainSize(response, body, offset));
            InputStream in = body.byteStream();
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buf)) != -1) {
                listener.onDataReceived(this, tag, id, buf, len);
            }
            return true;
        } catch (IOException e) {
            Logger.warn(label() + " stopped: " + e.getMessage());
            return false;
        }
    }

    private static long remainSize(Response response, ResponseBody body, long offset) {
        long length = body.contentLength();
        if (length >= 0) {
            return length;
        }
        // "bytes 100-999/1000": without a Content-Length the total after the slash still tells.
        String range = response.header("Content-Range");
        if (range != null) {
            int slash = range.lastIndexOf('/');
            try {
                return Long.parseLong(range.substring(slash + 1).trim()) - offset;
            } catch (NumberFormatException e) {
                Logger.debug("unparsed Content-Range " + range);
            }
        }
        return -1;
    }

    private String label() {
        return "download " + (category == null ? "" : category + " ") + id;
    }
}
