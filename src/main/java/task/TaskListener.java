package task;

/**
 * A listener fired on task operating
 */
public interface TaskListener {

    /**
     * Fired when the task started.
     * @param task which started execution
     */
    void onTaskStart(PriorityTask task);


    /**
     * Fired when the task ended.
     * @param task which ended execution
     */
    void onTaskEnd(PriorityTask task);
}
