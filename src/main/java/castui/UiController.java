package castui;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Shows the current Cast media state in the views bound to it. */
public class UiController {
    private final Supplier<? extends CharSequence> state;
    private final List<TextView> views = new ArrayList<>();

    /** state: the current media state, e.g. "Playing 0:42". */
    public UiController(Supplier<? extends CharSequence> state) {
        this.state = state;
    }

    public void bind(TextView view) {
        views.add(view);
    }

    /** Pushes the current state into each bound view; unless forced, views already showing it are skipped. */
    public void updateViews(boolean force) {
        CharSequence current = state.get();
        for (TextView view : views) {
            if (force || !String.valueOf(current).contentEquals(view.getText())) {
                view.setText(current);
            }
        }
    }
}
