package com.alrora.eng;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches one DownloadRequest over HTTP into its temp file on a background thread, resuming a partial temp
 * file with a Range request. Each resume() starts a new attempt; pause() and cancel() end the running one
 * without calling a handler, and a superseded attempt calls none either.
 */
public final class DownloadService {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    private final DownloadRequest request;
    private final HttpUrl url;
    private int attempt;
    private boolean finished;
    private Call call;

    /** A link that is no http(s) URL throws IllegalArgumentException here, before the task is registered. */
    public DownloadService(DownloadRequest request) {
        this.request = request;
        this.url = HttpUrl.get(request.getUrl());
    }

    /** Starts a transfer unless the task has finished or been cancelled. Does not block. */
    public synchronized void resume() {
        if (finished) {
            return;
        }
        stop();
        int mine = attempt;
        Thread worker = new Thread(() -> transfer(mine), "download " + request.getUrl());
        worker.setDaemon(true);
        worker.start();
    }

    /** Stops the transfer and keeps the temp file. */
    public synchronized void pause() {
        stop();
    }

    /** Stops the transfer for good and deletes the temp file. */
    public synchronized void cancel() {
        finished = true;
        stop();
        new File(request.getTempPath()).delete();
    }

    private void stop() {
        attempt++;
        if (call != null) {
            // Closes the socket at once, also under a read blocked on another thread.
            call.cancel();
            call = null;
        }
    }

    /** True while attempt mine is still the current one; with end, it also marks the task finished. */
    private synchronized boolean current(int mine, boolean end) {
        if (mine != attempt || finished) {
            return false;
        }
        if (end) {
            finished = true;
            call = null;
        }
        return true;
    }

    private void transfer(int mine) {
        File temp = new File(request.getTempPath());
        long have = temp.length();
        Request.Builder builder = new Request.Builder().url(url);
        if (have > 0) {
            builder.header("Range", "bytes=" + have + "-");
        }
        Call c = CLIENT.newCall(builder.build());
        synchronized (this) {
            if (!current(mine, false)) {
                return;
            }
            call = c;
        }
        try (Response response = c.execute()) {
            int code = response.code();
            if (!response.isSuccessful()) {
                if (current(mine, true)) {
                    request.getErrorHandler().invoke("HTTP " + code + " " + response.message());
                }
                return;
            }
            long expected = response.body().contentLength();
            long got = 0;
            OutputStream out;
            synchronized (this) {
                if (!current(mine, false)) {
                    return;
                }
                // 206 continues the temp file; a full answer replaces it.
                out = new FileOutputStream(temp, code == HttpURLConnection.HTTP_PARTIAL);
            }
            try (InputStream in = response.body().byteStream(); OutputStream o = out) {
                byte[] buf = new byte[16384];
                for (int n; (n = in.read(buf)) != -1; got += n) {
                    o.write(buf, 0, n);
                }
            }
            // A body cut off before its Content-Length is a break, not a whole file.
            if (expected >= 0 && got < expected) {
                throw new EOFException("got " + got + " of " + expected + " bytes");
            }
            if (current(mine, true)) {
                request.getCompleteHandler().invoke(true, request.getTempPath());
            }
        } catch (IOException e) {
            if (current(mine, false)) {
                request.getPauseHandler().invoke(true);
            }
        }
    }
}
