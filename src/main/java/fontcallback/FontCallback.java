package fontcallback;

import android.graphics.Typeface;

/** Told the outcome of a font load. */
public interface FontCallback {
    void notifySuccess(Typeface typeface);

    void notifyFailure();
}
