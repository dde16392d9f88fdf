package app.band.util;

import app.logging.AppLogger;
import app.logging.LoggerProvider;

/**
 * Holds LOG.
 *
 */
public abstract class LogHolderAlt {
    /**
     * Created once, when the class is initialized, and tagged with LogHolderAlt.
     */
    public final static AppLogger LOG = LoggerProvider.getLogger( LogHolderAlt.class );
}
