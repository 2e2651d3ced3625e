package scroll;

import android.view.View;
import android.widget.ListView;

import app.tasks.BackgroundTask;

/** Scrolls a list by itself, one step each animation frame, at a ramped speed. */
public class ListAutoScroller {
    public final ListView listView;
    public final View targetView;
    public final ScrollAnimator animator;
    public boolean running;
    public boolean needsReset;
    public boolean needsCancel;

    public ListAutoScroller(ListView list, int rampUpDuration, int rampDownDuration) {
        listView = list;
        targetView = list;
        animator = new ScrollAnimator(rampUpDuration, rampDownDuration);
    }

    /** True while the list can still scroll in the direction of the velocity. */
    public boolean shouldScroll() {
        int direction = (int) Math.signum(animator.velocity);
        return direction != 0 && listView.canScrollList(direction);
    }

    /** Starts scrolling at {@code velocity} pixels per millisecond from the next animation frame. */
    public void start(float velocity) {
        animator.velocity = velocity;
        running = true;
        needsReset = true;
        needsCancel = true;
        targetView.postOnAnimation(new BackgroundTask(4, this));
    }
}
