package navigation;

import menu.MenuEntry;

/**
 * Stands in for Material's NavigationBarItemView as ViewClickHandler's library kind reads it: the
 * item view that knows its menu item.
 */
public interface NavItemView {
    MenuEntry getItemData();
}
