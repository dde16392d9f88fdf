package popup;

/**
 * Stands in for the AppCompat popup that holds a DropDownList, as a library kind of
 * AppSpinnerSelectionListener reads it.
 */
public class SpinnerHost {
    public DropDownList popup;
}
