/*
 * Holds one playback-state snapshot in public final fields, each set once by the constructor.
 */
package android.support.v4.media.session;

import android.os.Bundle;

import java.util.List;

/** Playback state of a media session: state, position at update time, speed, actions and error. */
public final class PlaybackStateCompat {
    public final int g;
    public final long s;
    public final long t;
    public final float u;
    public final long v;
    public final int w;
    public final CharSequence x;
    public final long y;
    public final List<?> z;
    public final long A;
    public final Bundle B;

    /**
     * Each argument is stored as given in the field at the same position: state in g, position in
     * s, buffered position in t, speed in u, actions in v, error code in w, message in x, update
     * time in y, custom actions in z, active item id in A and extras in B.
     */
    public PlaybackStateCompat(int state, long position, long bufferedPosition, float speed, long actions,
            int errorCode, CharSequence errorMessage, long updateTime, List<?> customActions, long activeItemId,
            Bundle extras) {
        g = state;
        s = position;
        t = bufferedPosition;
        u = speed;
        v = actions;
        w = errorCode;
        x = errorMessage;
        y = updateTime;
        z = customActions;
        A = activeItemId;
        B = extras;
    }
}
