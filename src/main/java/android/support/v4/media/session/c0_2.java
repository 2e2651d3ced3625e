package android.support.v4.media.session;

import android.content.Context;

/** Media session for API 22 and later. */
public class c0_2 extends b0_2 {
    public c0_2(Context context, String tag) {
        super(context, tag);
    }
}
