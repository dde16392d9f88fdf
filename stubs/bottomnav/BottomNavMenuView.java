package bottomnav;

import navigation.NavMenuView;

/**
 * Stands in for Material's BottomNavigationMenuView under the name ViewClickHandler casts to.
 */
public class BottomNavMenuView extends NavMenuView {
}
