package castservice;

import android.util.Log;

import java.util.Locale;

/** Formats messages with String.format and logs them under its tag. */
public final class CastLogger {
    private final String tag;

    public CastLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String format, Object... args) {
        Log.d(tag, String.format(Locale.ROOT, format, args));
    }

    public void info(String format, Object... args) {
        Log.i(tag, String.format(Locale.ROOT, format, args));
    }

    /** The debug call under the name the Cast stand-ins use. */
    public void b(String format, Object... args) {
        debug(format, args);
    }
}
