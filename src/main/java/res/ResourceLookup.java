package res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** Resolves colours and drawables by resource id through the context. */
public final class ResourceLookup {
    private ResourceLookup() {
    }

    /** The colour state list of the id, or null when the id is no colour, so the caller falls back. */
    public static ColorStateList getColorStateList(Context context, int id) {
        try {
            return context.getColorStateList(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
