/*
 * Holds the Handler base type, whose one method takes an int, a long, a string and an object and
 * returns a value.
 */
package app.telemetry.Pgl;

/** The value providers that native code reads: each answers one kind of read. */
public final class Handlers {
    private Handlers() {
    }

    public abstract static class Handler {
        public abstract Object handle(int i, long l, String s, Object o) throws Throwable;
    }
}
