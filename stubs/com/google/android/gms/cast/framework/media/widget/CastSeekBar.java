// Stand-in for the Cast framework's seek-bar widget (com.google.android.gms.cast.framework.media.widget).
package com.google.android.gms.cast.framework.media.widget;

import android.content.Context;
import android.view.View;

/** The Cast seek bar; only its View behaviour is used. */
public class CastSeekBar extends View {
    public CastSeekBar(Context context) {
        super(context);
    }
}
