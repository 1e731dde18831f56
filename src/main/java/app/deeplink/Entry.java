/*
 * Mutable holder pairing a long timestamp with a String label, reachable directly or through
 * accessors.
 */
package app.deeplink;

public class Entry {

    public long timestamp;

    public String label;

    public void setLabel(String label) { this.label = label; }

    public long getTimestamp() { return timestamp; }

    public String getLabel() { return label; }

    public void setTimestamp(long ts) { this.timestamp = ts; }
}
