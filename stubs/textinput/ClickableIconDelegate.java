package textinput;

/**
 * Stands in for a Material end-icon delegate (package-private in the library) whose icon reacts to
 * a click, as a library kind of ActionClickListener calls it.
 */
public interface ClickableIconDelegate {
    void onIconClick();
}
