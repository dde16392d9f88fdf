package menu;

import android.view.MenuItem;

/**
 * Stands in for AppCompat's MenuItemImpl under the name ViewClickHandler's library kinds use: a
 * menu item (setChecked and the rest come from MenuItem).
 */
public interface MenuEntry extends MenuItem {
}
