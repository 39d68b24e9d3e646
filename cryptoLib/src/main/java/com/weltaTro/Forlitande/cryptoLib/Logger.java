package com.weltaTro.Forlitande.cryptoLib;

/**
 * Thin wrapper around log4j. The log is configured by log4j.properties in the library's resources.
 */
public class Logger {
	private final org.apache.log4j.Logger logger;

	private Logger(Class<?> clazz) {
		this.logger = org.apache.log4j.Logger.getLogger(clazz);
	}

	/**
	 * Each call makes a new wrapper, but log4j returns the same underlying logger for the same
	 * class.
	 */
	public static Logger getInstance(Class<?> clazz) {
		return new Logger(clazz);
	}

	public void debug(String message) {
		logger.debug(message);
	}

	public void info(String message) {
		logger.info(message);
	}

	public void warn(String message) {
		logger.warn(message);
	}

	public void error(String message) {
		logger.error(message);
	}

	public void fatal(String message) {
		logger.fatal(message);
	}
}
