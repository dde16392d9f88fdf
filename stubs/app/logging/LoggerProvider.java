package app.logging;

/**
 * Stands in for an SLF4J-shaped logger factory (LoggerFactory.getLogger) under the name LogHolder
 * and LogHolderAlt use.
 */
public final class LoggerProvider {

    /**
     * Returns a logger named after the given class.
     */
    public static AppLogger getLogger(Class<?> clazz) {
        return new AppLogger(clazz.getName());
    }

    private LoggerProvider() {
    }
}
