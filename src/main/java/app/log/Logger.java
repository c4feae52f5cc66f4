package app.log;

/**
 * Writes log lines; each call returns what the underlying log returns.
 */
public interface Logger {
    int debug(String tag, String message);

    int info(String tag, String message);
}
