package android.support.v4.media.session;

import android.media.MediaDescription;

/** One queue entry: a description and its queue id {@link #s}. */
public final class MediaSessionCompat$QueueItem {
    public final MediaDescription a;
    public final long s;

    public MediaSessionCompat$QueueItem(MediaDescription a, long s) {
        this.a = a;
        this.s = s;
    }
}
