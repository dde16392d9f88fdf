package popup;

/**
 * Stands in for AppCompat's DropDownListView (package-private in the library) as a library kind of
 * AppSpinnerSelectionListener reads it: a popup list whose selection can be hidden.
 */
public class DropDownList {
    public boolean listSelectionHidden;

    public void setListSelectionHidden(boolean hidden) {
        this.listSelectionHidden = hidden;
    }
}
