package common;

import android.util.Log;

/** Logs under one tag, formatting the message with String.format. */
public class TaggedLogger {
    private final String tag;

    public TaggedLogger(String tag) {
        this.tag = tag;
    }

    public void error(String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }
}
