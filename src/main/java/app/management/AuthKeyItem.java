/*
 * Holds one key string and a selected flag that starts false.
 */
package app.management;

public final class AuthKeyItem {
    public final String keyValue;
    public boolean selected;

    public AuthKeyItem(String keyValue) {
        this.keyValue = keyValue;
    }
}
