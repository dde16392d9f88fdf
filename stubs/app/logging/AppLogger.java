package app.logging;

/**
 * Stands in for an SLF4J-shaped logger under the name LogHolder and LogHolderAlt use; it keeps the
 * name it was made for. Nothing logs through it.
 */
public final class AppLogger {
    /**
     * The logger's name: the full name of the class it was made for.
     */
    public final String name;

    AppLogger(String name) {
        this.name = name;
    }
}
