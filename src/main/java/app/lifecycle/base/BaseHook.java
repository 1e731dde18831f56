package app.lifecycle.base;

public class BaseHook {
    public void reject(int code) {
        throw null;
    }
}
