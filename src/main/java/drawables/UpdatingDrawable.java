package drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import app.tasks.BackgroundTask;

/**
 * Shows one child drawable at a time and cross-fades to the next one selected: the entering child
 * fades in and the leaving one fades out over {@code fadeMillis}.
 */
public class UpdatingDrawable extends Drawable {
    private final int fadeMillis;
    private Drawable current;
    private Drawable leaving;
    private long fadeStart;
    private int alpha = 255;

    public UpdatingDrawable(int fadeMillis) {
        this.fadeMillis = fadeMillis;
    }

    /** Makes {@code next} the shown child, fading from the one shown so far. */
    public void select(Drawable next) {
        applyUpdate(false);
        leaving = current;
        current = next;
        if (next != null) {
            next.setBounds(getBounds());
        }
        fadeStart = SystemClock.uptimeMillis();
        applyUpdate(true);
    }

    /** Brings the fade alphas up to now; while the fade lasts and schedule is set, runs again in 16 ms. */
    public void applyUpdate(boolean schedule) {
        if (fadeStart == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        float done = fadeMillis <= 0 ? 1f : Math.min(1f, (now - fadeStart) / (float) fadeMillis);
        if (current != null) {
            current.setAlpha((int) (alpha * done));
        }
        if (done >= 1f) {
            fadeStart = 0;
            leaving = null;
        } else {
            if (leaving != null) {
                leaving.setAlpha((int) (alpha * (1f - done)));
            }
            if (schedule) {
                scheduleSelf(new BackgroundTask(1, this), now + 16);
            }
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
        if (fadeStart == 0 && current != null) {
            current.setAlpha(alpha);
        } else {
            applyUpdate(false);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (Drawable child : new Drawable[] {leaving, current}) {
            if (child != null) {
                child.setColorFilter(colorFilter);
            }
        }
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        if (current == null) {
            return PixelFormat.TRANSPARENT;
        }
        return leaving != null ? PixelFormat.TRANSLUCENT : current.getOpacity();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        for (Drawable child : new Drawable[] {leaving, current}) {
            if (child != null) {
                child.setBounds(bounds);
            }
        }
    }
}
