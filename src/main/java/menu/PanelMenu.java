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
    private final Menu items;
    private final Runnable onItemsChanged;
    private boolean suspended;
    private boolean changedWhileSuspended;

    public PanelMenu(Menu items, Runnable onItemsChanged) {
        this.items = items;
        this.onItemsChanged = onItemsChanged;
    }

    public void suspendUpdates() {
        if (!suspended) {
            suspended = true;
            changedWhileSuspended = false;
        }
    }

    public void resumeUpdates() {
        suspended = false;
        if (changedWhileSuspended) {
            changedWhileSuspended = false;
            changed();
        }
    }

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

    @Override public MenuItem add(CharSequence title) { return changed(items.add(title)); }
    @Override public MenuItem add(int titleRes) { return changed(items.add(titleRes)); }
    @Override public MenuItem add(int group, int id, int order, CharSequence title) { return changed(items.add(group, id, order, title)); }
    @Override public MenuItem add(int group, int id, int order, int titleRes) { return changed(items.add(group, id, order, titleRes)); }
    @Override public SubMenu addSubMenu(CharSequence title) { return changed(items.addSubMenu(title)); }
    @Override public SubMenu addSubMenu(int titleRes) { return changed(items.addSubMenu(titleRes)); }
    @Override public SubMenu addSubMenu(int group, int id, int order, CharSequence title) { return changed(items.addSubMenu(group, id, order, title)); }
    @Override public SubMenu addSubMenu(int group, int id, int order, int titleRes) { return changed(items.addSubMenu(group, id, order, titleRes)); }

    @Override
    public int addIntentOptions(int group, int id, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outItems) {
        return changed(items.addIntentOptions(group, id, order, caller, specifics, intent, flags, outItems));
    }

    @Override public void removeItem(int id) { items.removeItem(id); changed(); }
    @Override public void removeGroup(int group) { items.removeGroup(group); changed(); }
    @Override public void clear() { items.clear(); changed(); }
    @Override public void setGroupCheckable(int group, boolean checkable, boolean exclusive) { items.setGroupCheckable(group, checkable, exclusive); changed(); }
    @Override public void setGroupVisible(int group, boolean visible) { items.setGroupVisible(group, visible); changed(); }
    @Override public void setGroupEnabled(int group, boolean enabled) { items.setGroupEnabled(group, enabled); changed(); }
    @Override public boolean hasVisibleItems() { return items.hasVisibleItems(); }
    @Override public MenuItem findItem(int id) { return items.findItem(id); }
    @Override public int size() { return items.size(); }
    @Override public MenuItem getItem(int index) { return items.getItem(index); }
    @Override public void close() { items.close(); }
    @Override public boolean performShortcut(int keyCode, KeyEvent event, int flags) { return items.performShortcut(keyCode, event, flags); }
    @Override public boolean isShortcutKey(int keyCode, KeyEvent event) { return items.isShortcutKey(keyCode, event); }
    @Override public boolean performIdentifierAction(int id, int flags) { return items.performIdentifierAction(id, flags); }
    @Override public void setQwertyMode(boolean isQwerty) { items.setQwertyMode(isQwerty); }
}
