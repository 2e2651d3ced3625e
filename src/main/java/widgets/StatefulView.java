package widgets;

import android.content.Context;
import android.view.View;

import app.tasks.BackgroundTask;

/** A view that can hold back its drawable-state refresh until a posted task releases it. */
public class StatefulView extends View {
    /** The posted task that releases the held-back refresh; null when nothing is held back. */
    public Runnable deferredState;

    public StatefulView(Context context) {
        super(context);
    }

    /** Holds back drawable-state refreshes until the next pass of the message loop. */
    public void deferStateUpdate() {
        deferredState = new BackgroundTask(2, this);
        post(deferredState);
    }

    @Override
    public void drawableStateChanged() {
        if (deferredState != null) {
            return;
        }
        super.drawableStateChanged();
    }
}
