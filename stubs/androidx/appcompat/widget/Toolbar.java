// Stand-in for AndroidX AppCompat's Toolbar (obfuscated field g_3 = its menu view).
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class Toolbar extends FrameLayout {
    /** The toolbar's menu view; null while it has no menu. */
    public ActionMenuView g_3;

    public Toolbar(Context context) {
        super(context);
    }
}
