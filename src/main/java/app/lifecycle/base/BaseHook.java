package app.lifecycle.base;

public class BaseHook {
    /** Turns a request away with the given error code; the base hook has nothing to undo. */
    public void reject(int code) {
    }
}
