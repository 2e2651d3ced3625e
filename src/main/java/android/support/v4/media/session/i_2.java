package android.support.v4.media.session;

import android.os.Handler;

/** Controller callback: receives session events on the handler given to {@link #e}. */
public abstract class i_2 {
    public Handler handler;

    /** Sets the handler events are delivered on; null clears it. */
    public void e(Handler handler) {
        this.handler = handler;
    }

    /** The session has been destroyed. */
    public void onSessionDestroyed() {
    }
}
