/*
 * Routes the compat session calls to one framework MediaSession, which the constructor creates.
 * The session's token is wrapped once and handed out by j(). The metadata and queue setters first
 * keep the caller's compat objects as given in metadata and queue. They then convert them into
 * framework objects before passing them to the session, and a null argument reaches the session as
 * null.
 */
package android.support.v4.media.session;

import android.app.PendingIntent;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;
import java.util.List;

/** Media session over the framework {@link MediaSession}. */
public class b0_2 implements z_2 {
    public final MediaSession session;
    public final MediaSessionCompat$Token token;
    /** The last metadata and queue given, as passed in. */
    public MediaMetadataCompat metadata;
    public List<MediaSessionCompat$QueueItem> queue;

    public b0_2(Context context, String tag) {
        session = new MediaSession(context, tag);
        // The token is read and wrapped only here, so j() returns this same wrapper on every call.
        token = new MediaSessionCompat$Token(session.getSessionToken());
    }

    @Override
    public void s(PendingIntent intent) {
        session.setMediaButtonReceiver(intent);
    }

    @Override
    public void m(v_2 callback, Handler handler) {
        // A null v_2 clears the framework callback; otherwise the framework callback already built
        // inside v_2 is installed to run on the handler.
        session.setCallback(callback == null ? null : callback.callback, handler);
    }

    @Override
    public void r(MediaMetadataCompat compat) {
        // The field keeps the caller's object before conversion, so it still holds keys that the
        // framework copy drops.
        metadata = compat;
        MediaMetadata framework = null;
        if (compat != null) {
            MediaMetadata.Builder builder = new MediaMetadata.Builder();
            Bundle bundle = compat.g;
            // Only Long and CharSequence values are copied, and Strings count as CharSequence; any
            // other value type in the bundle is skipped, so the framework metadata can hold fewer
            // keys than compat.g.
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof Long) {
                    builder.putLong(key, (Long) value);
                } else if (value instanceof CharSequence) {
                    builder.putText(key, (CharSequence) value);
                }
            }
            framework = builder.build();
        }
        session.setMetadata(framework);
    }

    @Override
    public void g(List<MediaSessionCompat$QueueItem> items) {
        queue = items;
        List<MediaSession.QueueItem> framework = null;
        if (items != null) {
            // Each compat item becomes a framework QueueItem with the same description and id, in
            // list order; an empty list stays an empty framework list rather than null.
            framework = new ArrayList<>();
            for (MediaSessionCompat$QueueItem item : items) {
                framework.add(new MediaSession.QueueItem(item.a, item.s));
            }
        }
        session.setQueue(framework);
    }

    @Override
    public boolean a() {
        return session.isActive();
    }

    @Override
    public MediaSessionCompat$Token j() {
        return token;
    }

    @Override
    public void h(boolean active) {
        session.setActive(active);
    }

    @Override
    public void release() {
        session.release();
    }
}
