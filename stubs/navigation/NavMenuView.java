package navigation;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

/**
 * Stands in for Material's NavigationBarMenuView as ViewClickHandler's library kind reads it: the
 * menu and presenter that are private in the library.
 */
public class NavMenuView {
    public MenuBuilder menu;
    public MenuPresenter presenter;
}
