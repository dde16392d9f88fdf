package app.band.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds LOG.
 *
 */
public abstract class LogHolderAlt {
    /**
     * Created once, when the class is initialized, and tagged with LogHolderAlt.
     */
    public final static Logger LOG = LoggerFactory.getLogger( LogHolderAlt.class );
}
