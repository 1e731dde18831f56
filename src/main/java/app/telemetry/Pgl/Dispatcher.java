/*
 * Ignores the code and the number and string arguments; the last argument must be a byte array,
 * which comes back as a string in the default charset.
 */
package app.telemetry.Pgl;

/**
 * Stand-in for the native dispatcher's string call (code 16777217), which turns hidden bytes into a
 * string: like the other decoder stand-ins it hands back the given bytes as text and decodes nothing.
 */
public final class Dispatcher {
    private Dispatcher() {
    }

    public static Object call(int code, int i, long l, String s, Object bytes) {
        return new String((byte[]) bytes);
    }
}
