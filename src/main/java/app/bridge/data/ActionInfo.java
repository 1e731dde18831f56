/*
 * Plain mutable bean with getters and setters for a notice's tag, url and title and four int
 * settings: count, level, retryCount and priority. It holds no logic and checks nothing, so what
 * each value means and which range it may take come from the code that fills and reads it.
 */
package app.bridge.data;

/** One notice of the notice dialogs' config: its key, text, order, how often it shows and what its button does. */
public class ActionInfo {
    /**
     * Every field stays null or 0 until its setter runs, so readers must handle unset values.
     */
    private String tag;
    private String url;
    private String title;
    private int count;
    private int level;
    private int retryCount;
    private int priority;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
