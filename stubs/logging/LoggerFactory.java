package logging;

import org.slf4j.ILoggerFactory;

/**
 * Stands in for SLF4J's {@code ILoggerFactory} under an invented name.
 */
public interface LoggerFactory extends ILoggerFactory {
}
