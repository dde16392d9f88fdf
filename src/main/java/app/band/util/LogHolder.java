package app.band.util;

import app.logging.AppLogger;
import app.logging.LoggerProvider;

/**
 * Holds LOG.
 *
 */
public abstract class LogHolder {
    /**
     * Created once, when the class is initialized, and tagged with LogHolder.
     */
    public final static AppLogger LOG = LoggerProvider.getLogger( LogHolder.class );
}
