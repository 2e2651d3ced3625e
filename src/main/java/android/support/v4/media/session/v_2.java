package android.support.v4.media.session;

import android.media.session.MediaSession;

/** Session callback; kind 0 is the default one a session installs on itself. */
public class v_2 {
    /** The framework callback handed to the session; the framework default handles media buttons. */
    public final MediaSession.Callback callback = new MediaSession.Callback() {
    };

    public v_2(int kind, u_2 session) {
    }
}
