package transfer;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

import sinks.FileSink;

/** A resumable copy of a DataSource into a FileSink, run by BackgroundTask kind 14. */
public class FileTransfer {
    /** Receives progress in percent. */
    public interface ProgressListener {
        void onProgress(int percent);
    }

    public final Object sink;
    public final Object source;
    public final Object lock = new Object();
    public volatile boolean cancelled;
    public final AtomicInteger failures = new AtomicInteger();
    public int progress;
    public volatile boolean finished;
    private final ProgressListener listener;

    public FileTransfer(FileSink sink, DataSource source, ProgressListener listener) {
        this.sink = sink;
        this.source = source;
        this.listener = listener;
    }

    /** Publishes position as a percentage of length when it changed; stays below 100 until finish(). */
    public void reportProgress(long position, long length) {
        if (length <= 0) {
            return;
        }
        int percent = (int) (position * 100 / length);
        if (!finished && percent > 99) {
            percent = 99;
        }
        if (percent != progress) {
            progress = percent;
            publishProgress(percent);
        }
    }

    public void publishProgress(int percent) {
        if (listener != null) {
            listener.onProgress(percent);
        }
    }

    public void finish() {
        finished = true;
    }

    /** Closes source and sink; close failures are ignored. */
    public void close() {
        try {
            ((DataSource) source).close();
        } catch (Exception ignored) {
        }
        try {
            ((FileSink) sink).close();
        } catch (Exception ignored) {
        }
    }

    public static void logFailure(Throwable error) {
        Log.e("FileTransfer", "Transfer failed", error);
    }
}
