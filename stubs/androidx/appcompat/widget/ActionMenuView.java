// Stand-in for AndroidX AppCompat's ActionMenuView (obfuscated field K = its overflow presenter).
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import widgets.OverflowPresenter;

public class ActionMenuView extends LinearLayout {
    /** Shows this view's overflow items; null while it has none. */
    public OverflowPresenter K;

    public ActionMenuView(Context context) {
        super(context);
    }
}
