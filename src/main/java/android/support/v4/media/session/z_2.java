package android.support.v4.media.session;

import android.app.PendingIntent;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;

import java.util.List;

/** A media session implementation, chosen by API level. */
public interface z_2 {
    /** Sets the media-button receiver. */
    void s(PendingIntent intent);

    /** Sets the callback and the handler it runs on; null clears it. */
    void m(v_2 callback, Handler handler);

    void r(MediaMetadataCompat metadata);

    void g(List<MediaSessionCompat$QueueItem> queue);

    boolean a();

    MediaSessionCompat$Token j();

    void h(boolean active);

    void release();
}
