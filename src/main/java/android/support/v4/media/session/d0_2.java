package android.support.v4.media.session;

import android.content.Context;

/** Media session for API 28 and later. */
public class d0_2 extends c0_2 {
    public d0_2(Context context, String tag) {
        super(context, tag);
    }
}
