/*
 * Cross-fades between drawables: select() makes the new drawable current and keeps the old one as
 * leaving. applyUpdate() then moves the alphas toward the end of the fade, and draw() paints
 * leaving under current.
 */
package drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import app.tasks.BackgroundTask;

/** Shows one child drawable and cross-fades to the next one selected over {@code fadeMillis}. */
public class UpdatingDrawable extends Drawable {
    private final int fadeMillis;
    private Drawable current;
    private Drawable leaving;
    private long fadeStart;
    private int alpha = 255;
    private ColorFilter filter;

    public UpdatingDrawable(int fadeMillis) {
        this.fadeMillis = fadeMillis;
    }

    public void select(Drawable next) {
        // Brings any fade in progress up to date first, so the drawable that becomes leaving
        // starts from its present alpha.
        applyUpdate(false);
        leaving = current;
        current = next;
        // The new child takes on the bounds and the color filter already applied to this drawable.
        next.setBounds(getBounds());
        next.setColorFilter(filter);
        fadeStart = SystemClock.uptimeMillis();
        applyUpdate(true);
    }

    /** Brings the fade alphas up to now; while the fade lasts and schedule is set, runs again in 16 ms. */
    public void applyUpdate(boolean schedule) {
        // A fadeStart of 0 means no fade is running.
        if (fadeStart == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // With fadeMillis 300 and 150 ms elapsed, done is 0.5, so at alpha 255 current gets 127
        // and leaving gets 127; a fadeMillis of 0 or less finishes at once.
        float done = fadeMillis <= 0 ? 1f : Math.min(1f, (now - fadeStart) / (float) fadeMillis);
        current.setAlpha((int) (alpha * done));
        if (done >= 1f) {
            fadeStart = 0;
            leaving = null;
            return;
        }
        if (leaving != null) {
            leaving.setAlpha((int) (alpha * (1f - done)));
        }
        if (schedule) {
            // Queues the next step 16 ms from now through the drawable's callback.
            scheduleSelf(new BackgroundTask(1, this), now + 16);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (leaving != null) {
            leaving.draw(canvas);
        }
        if (current != null) {
            current.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (current != null) {
            current.setAlpha(alpha);
            // setAlpha just set current to the full alpha, so a running fade has its partial
            // alphas applied again.
            applyUpdate(false);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        this.filter = filter;
        if (current != null) {
            current.setColorFilter(filter);
        }
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Transparent with no child, translucent during a fade, otherwise the current child's own
        // opacity.
        return current == null ? PixelFormat.TRANSPARENT : leaving != null ? PixelFormat.TRANSLUCENT : current.getOpacity();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (current != null) {
            current.setBounds(bounds);
        }
    }
}
