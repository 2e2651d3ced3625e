package android.support.v4.media.session;

import android.content.Context;

/** Media controller for API 29 and later. */
public class m_2 extends l_2 {
    public m_2(Context context, MediaSessionCompat$Token token) {
        super(context, token);
    }
}
