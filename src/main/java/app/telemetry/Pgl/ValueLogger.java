/*
 * Handler that passes its string argument to ValueLog.record and returns null.
 */
package app.telemetry.Pgl;

public final class ValueLogger extends Handlers.Handler {
    @Override

    public Object handle(int i, long l, String s, Object o) throws Throwable {
        ValueLog.record(s);
        return null;
    }
}
