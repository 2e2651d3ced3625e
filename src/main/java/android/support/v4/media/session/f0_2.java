package android.support.v4.media.session;

import android.content.Context;

/** Media session for API 29 and later. */
public class f0_2 extends d0_2 {
    public f0_2(Context context, String tag) {
        super(context, tag);
    }
}
