package app.cache.callback.event;

/** Marks a record that the session cache takes. */
public interface SessionRecord {
}
