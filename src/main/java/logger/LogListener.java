package logger;

/**
 * Log message receiving interface
 */
public interface LogListener {
    /**
     * On log receiving response
     *
     * @param priority Severity level
     * @param tag Log tag
     * @param message Log message
     * @param t throwable
     */
    void onLog(int priority, String tag, String message, Throwable t);
}
