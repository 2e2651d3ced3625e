package android.support.v4.media.session;

/** Compat session token: wraps the framework {@code MediaSession.Token} in {@link #s}. */
public final class MediaSessionCompat$Token {
    public final Object s;

    public MediaSessionCompat$Token(Object s) {
        this.s = s;
    }
}
