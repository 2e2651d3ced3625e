package widgets;

import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/** Shows a menu view's overflow items in a popup anchored at that view. */
public class OverflowPresenter {
    private final View anchor;
    public final List<CharSequence> overflowItems = new ArrayList<>();
    /** The popup while it is showing, else null. */
    public PopupMenu popup;

    public OverflowPresenter(View anchor) {
        this.anchor = anchor;
    }

    /** Opens the overflow popup; false if one is already showing or there is nothing to show. */
    public boolean showOverflow() {
        if (popup != null || overflowItems.isEmpty()) {
            return false;
        }
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        for (CharSequence title : overflowItems) {
            menu.getMenu().add(title);
        }
        menu.setOnDismissListener(dismissed -> popup = null);
        popup = menu;
        menu.show();
        return true;
    }
}
