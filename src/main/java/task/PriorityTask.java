package task;

/**
 * Runnable task carrying a priority value and an optional listener
 * notified before and after the work runs.
 */
public abstract class PriorityTask implements Runnable {

    public TaskListener listener = null;
    public int priority = 0;

    public abstract void doWork();

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onTaskStart(this);
        }

        doWork();

        if (listener != null) {
            listener.onTaskEnd(this);
        }
    }
}
