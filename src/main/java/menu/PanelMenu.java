/*
 * Wraps another Menu and forwards every call, running a callback after each call that alters
 * items, groups or their flags. Queries and shortcut handling pass straight through without it.
 * suspendUpdates and resumeUpdates bracket a batch of changes so that the callback runs at most
 * once for the whole batch.
 */
package menu;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

/**
 * A Menu over a framework menu that tells a listener when its items change. While updates are
 * suspended, changes are only recorded and reported once at resumeUpdates().
 */
public class PanelMenu implements Menu {
    private final Menu m;
    private final Runnable onItemsChanged;
    private boolean suspended;
    private boolean changedWhileSuspended;

    public PanelMenu(Menu items, Runnable onItemsChanged) {
        this.m = items;
        this.onItemsChanged = onItemsChanged;
    }

    public void suspendUpdates() {
        // A second suspend while already suspended keeps the pending flag, so changes made before
        // it are still reported on resume.
        if (!suspended) {
            suspended = true;
            changedWhileSuspended = false;
        }
    }

    /**
     * Resuming when not suspended is harmless: with no change recorded, it does nothing.
     */
    public void resumeUpdates() {
        suspended = false;
        if (changedWhileSuspended) {
            changedWhileSuspended = false;
            changed();
        }
    }

    /**
     * Lets the add methods return the wrapped menu's result while still notifying; the delegate
     * call runs first, so the callback already sees the new item.
     */
    private <T> T changed(T result) {
        changed();
        return result;
    }

    private void changed() {
        if (suspended) {
            changedWhileSuspended = true;
        } else if (onItemsChanged != null) {
            onItemsChanged.run();
        }
    }

    /**
     * Each add forwards its arguments unchanged; for example, add("Share") creates the item in the
     * wrapped menu and then reports one change.
     */
    @Override public MenuItem add(CharSequence t) { return changed(m.add(t)); }
    @Override public MenuItem add(int t) { return changed(m.add(t)); }
    @Override public MenuItem add(int g, int id, int o, CharSequence t) { return changed(m.add(g, id, o, t)); }
    @Override public MenuItem add(int g, int id, int o, int t) { return changed(m.add(g, id, o, t)); }
    @Override public SubMenu addSubMenu(CharSequence t) { return changed(m.addSubMenu(t)); }
    @Override public SubMenu addSubMenu(int t) { return changed(m.addSubMenu(t)); }
    @Override public SubMenu addSubMenu(int g, int id, int o, CharSequence t) { return changed(m.addSubMenu(g, id, o, t)); }
    @Override public SubMenu addSubMenu(int g, int id, int o, int t) { return changed(m.addSubMenu(g, id, o, t)); }

    @Override
    public int addIntentOptions(int g, int id, int o, ComponentName c, Intent[] s, Intent i, int f, MenuItem[] out) {
        return changed(m.addIntentOptions(g, id, o, c, s, i, f, out));
    }

    /**
     * Removals, clearing and group flag changes report a change even when no item matches the id
     * or group.
     */
    @Override public void removeItem(int id) { m.removeItem(id); changed(); }
    @Override public void removeGroup(int g) { m.removeGroup(g); changed(); }
    @Override public void clear() { m.clear(); changed(); }
    @Override public void setGroupCheckable(int g, boolean c, boolean e) { m.setGroupCheckable(g, c, e); changed(); }
    @Override public void setGroupVisible(int g, boolean v) { m.setGroupVisible(g, v); changed(); }
    @Override public void setGroupEnabled(int g, boolean e) { m.setGroupEnabled(g, e); changed(); }
    /**
     * From here on, calls only read the menu or act on it and report nothing.
     */
    @Override public boolean hasVisibleItems() { return m.hasVisibleItems(); }
    @Override public MenuItem findItem(int id) { return m.findItem(id); }
    @Override public int size() { return m.size(); }
    @Override public MenuItem getItem(int i) { return m.getItem(i); }
    @Override public void close() { m.close(); }
    @Override public boolean performShortcut(int k, KeyEvent e, int f) { return m.performShortcut(k, e, f); }
    @Override public boolean isShortcutKey(int k, KeyEvent e) { return m.isShortcutKey(k, e); }
    @Override public boolean performIdentifierAction(int id, int f) { return m.performIdentifierAction(id, f); }
    @Override public void setQwertyMode(boolean q) { m.setQwertyMode(q); }
}
