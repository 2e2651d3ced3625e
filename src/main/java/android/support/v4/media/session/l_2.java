/*
 * Wraps a framework MediaController built from the compat token, whose field s must hold a
 * MediaSession.Token or the cast throws. Each registered i_2 gets its own framework callback. The
 * map keeps that wrapper so that l() can find and unregister the same object that p() registered.
 */
package android.support.v4.media.session;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Handler;

import java.util.HashMap;

/** Media controller over the framework {@link MediaController}. */
public class l_2 implements j_2 {
    public final MediaController controller;
    private final HashMap<i_2, MediaController.Callback> wrappers = new HashMap<>();

    public l_2(Context context, MediaSessionCompat$Token token) {
        controller = new MediaController(context, (MediaSession.Token) token.s);
    }

    @Override
    public void p(final i_2 callback, Handler handler) {
        // The wrapper forwards only onSessionDestroyed; the other framework controller events
        // reach no i_2.
        MediaController.Callback wrapper = new MediaController.Callback() {
            @Override
            public void onSessionDestroyed() {
                callback.onSessionDestroyed();
            }
        };
        // The map is locked so that p() and l() called from different threads do not corrupt it.
        synchronized (wrappers) {
            wrappers.put(callback, wrapper);
        }
        controller.registerCallback(wrapper, handler);
    }

    @Override
    public void l(i_2 callback) {
        MediaController.Callback wrapper;
        synchronized (wrappers) {
            wrapper = wrappers.remove(callback);
        }
        // A callback that was never registered, or was already removed, finds no wrapper and is
        // ignored.
        if (wrapper != null) {
            controller.unregisterCallback(wrapper);
        }
    }
}
