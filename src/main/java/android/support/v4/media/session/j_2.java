package android.support.v4.media.session;

import android.os.Handler;

/** A media controller implementation. */
public interface j_2 {
    /** Registers a callback to run on the handler. */
    void p(i_2 callback, Handler handler);

    /** Unregisters a callback. */
    void l(i_2 callback);
}
