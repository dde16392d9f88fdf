package D3;

import org.slf4j.Logger;

/**
 * Stands in for SLF4J's {@code org.slf4j.Logger} under its obfuscated name, with the methods the
 * app calls; hands on to an slf4j-api logger.
 */
public final class b_2 {
    private final Logger logger;

    b_2(Logger logger) {
        this.logger = logger;
    }

    /** {@code Logger.info(String)}. */
    public void k(String msg) {
        logger.info(msg);
    }

    /** {@code Logger.error(String, Throwable)}. */
    public void j(String msg, Throwable t) {
        logger.error(msg, t);
    }
}
