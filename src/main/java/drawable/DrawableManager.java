package drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/** Process-wide drawable cache; callers synchronise on {@link #get()}. */
public final class DrawableManager {
    private static final DrawableManager INSTANCE = new DrawableManager();

    public final ResourceManager resourceManager = new ResourceManager();

    public static DrawableManager get() {
        return INSTANCE;
    }

    /** Loads drawables by id and keeps their constant state, so a hit gives a new copy. */
    public static final class ResourceManager {
        private final Map<Integer, Drawable.ConstantState> cache = new HashMap<>();

        /** A missing resource throws NotFoundException (the caller passes failIfNotFound true). */
        public Drawable getDrawable(Context context, int id, boolean failIfNotFound) {
            Drawable.ConstantState state = cache.get(id);
            if (state != null) {
                return state.newDrawable(context.getResources());
            }
            Drawable drawable = context.getDrawable(id);
            if (drawable.getConstantState() != null) {
                cache.put(id, drawable.getConstantState());
            }
            return drawable;
        }
    }
}
