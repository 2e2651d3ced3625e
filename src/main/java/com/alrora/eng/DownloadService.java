package com.alrora.eng;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches one DownloadRequest over HTTP into its temp file on a background thread, resuming a partial temp
 * file with a Range request. Each resume() starts a new attempt; pause() and cancel() end the running one
 * without calling a handler, and a superseded attempt calls none either.
 */
public final class DownloadService {
    private static final int TIMEOUT_MS = 30000;

    private final DownloadRequest request;
    private int attempt;
    private boolean finished;
    private HttpURLConnection connection;

    public DownloadService(DownloadRequest request) {
        this.request = request;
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
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    /** True while attempt mine is still the current one; with end, it also marks the task finished. */
    private synchronized boolean current(int mine, boolean end) {
        if (mine != attempt || finished) {
            return false;
        }
        if (end) {
            finished = true;
            connection = null;
        }
        return true;
    }

    private void transfer(int mine) {
        File temp = new File(request.getTempPath());
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            long have = temp.length();
            synchronized (this) {
                if (!current(mine, false)) {
                    return;
                }
                connection = c;
            }
            c.setConnectTimeout(TIMEOUT_MS);
            c.setReadTimeout(TIMEOUT_MS);
            if (have > 0) {
                c.setRequestProperty("Range", "bytes=" + have + "-");
            }
            if (!request.getETag().isEmpty()) {
                c.setRequestProperty("If-None-Match", request.getETag());
            }
            int code = c.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED && !request.getETag().isEmpty()) {
                if (current(mine, true)) {
                    request.getCompleteHandler().invoke(false, request.getFinalPath());
                }
                return;
            }
            if (code < 200 || code > 299) {
                if (current(mine, true)) {
                    request.getErrorHandler().invoke("HTTP " + code + " " + c.getResponseMessage());
                }
                return;
            }
            long expected = c.getContentLengthLong();
            long got = 0;
            OutputStream out;
            synchronized (this) {
                if (!current(mine, false)) {
                    return;
                }
                // 206 continues the temp file; a full answer replaces it.
                out = new FileOutputStream(temp, code == HttpURLConnection.HTTP_PARTIAL);
            }
            try (InputStream in = c.getInputStream(); OutputStream o = out) {
                byte[] buf = new byte[16384];
                for (int n; (n = in.read(buf)) != -1; got += n) {
                    o.write(buf, 0, n);
                }
            }
            // A cut-off fixed-length body ends like a whole one: only the count tells them apart.
            if (expected >= 0 && got < expected) {
                throw new EOFException("got " + got + " of " + expected + " bytes");
            }
            if (current(mine, true)) {
                request.getCompleteHandler().invoke(true, request.getTempPath());
            }
        } catch (MalformedURLException | ClassCastException e) {
            if (current(mine, true)) {
                request.getErrorHandler().invoke("bad link: " + e.getMessage());
            }
        } catch (IOException e) {
            if (current(mine, false)) {
                request.getPauseHandler().invoke(true);
            }
        }
    }
}
