package app.tasks;

import android.view.Menu;
import android.view.Window;

/** A panel whose options menu is rebuilt through its window callback (kind 0). */
public class PanelMenuHost {
    public final Window.Callback windowCallback;
    private final Menu menu;

    public PanelMenuHost(Window.Callback windowCallback, Menu menu) {
        this.windowCallback = windowCallback;
        this.menu = menu;
    }

    public Menu getPanelMenu() {
        return menu;
    }
}
