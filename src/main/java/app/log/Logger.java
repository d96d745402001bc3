/*
 * Accepts verbose, debug, info, warning and error calls and discards them, so call sites compile
 * but produce no output.
 */
package app.log;

/**
 * Logger whose methods do nothing.
 */
public class Logger {
  public static void verbose(String tag, String message) {

  }

  public static void debug(String tag, String message) {

  }

  public static void info(String tag, String message) {

  }

  public static void error(String tag, String message, Exception exception) {

  }

  public static void warning(String tag, String message) {

  }
}
