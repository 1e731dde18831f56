/*
 * Runs PriorityTask work on one of three executor pools held by a holder-class singleton: a
 * two-thread fixed pool, a cached pool and a single-thread pool. execute, executeDelayed and post
 * all use the cached pool. executeDelayed creates its delay by sleeping inside the submitted task
 * itself.
 */
package task;

import app.crypto.strings.codec.impl.AltStringDecoder;
import app.crypto.strings.StringDecoder;
import app.asset.loader.AppLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    public static final class InstanceHolder
    {
        public static final TaskExecutor instance = new TaskExecutor();

        public static TaskExecutor getInstance()
        {
            return instance;
        }
    }

    public static TaskExecutor getInstance()
    {
        return InstanceHolder.getInstance();
    }

    private static final int POOL_SINGLE = 1;
    private static final int POOL_CACHED = 2;
    private static final int POOL_FIXED = 3;

    public ExecutorService fixedPool = null;
    public ExecutorService cachedPool = null;
    public ExecutorService singlePool = null;

    public TaskExecutor() {
        fixedPool = Executors.newFixedThreadPool(2);
        cachedPool = Executors.newCachedThreadPool();
        singlePool = Executors.newSingleThreadExecutor();
    }

    /**
     * The pool argument must be one of the POOL_ constants; any other value returns without
     * running the task.
     */
    public void executeOnPool(PriorityTask runnable, int pool) {
        ExecutorService executorService = null;
        switch (pool) {
            case POOL_FIXED:
                executorService = fixedPool;
                break;
            case POOL_CACHED:
                executorService = cachedPool;
                break;
            case POOL_SINGLE:
                executorService = singlePool;
                break;
            default:
                return;
        }

        executorService.execute(runnable);

    }

    public void execute(PriorityTask runnable) {
        executeOnPool(runnable, POOL_CACHED);
    }

    public void executeDelayed(Runnable runnable, final long delayMillis) {
        if (runnable != null) {
            // The wrapper sleeps on a cached-pool thread, so each pending delayed task holds a
            // thread for its whole delay. An interrupt ends the sleep early, and the runnable
            // still runs.
            PriorityTask task = new PriorityTask() {

                @Override
                public void doWork() {
                    try {
                        Thread.sleep(delayMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // getPriority reads the wrapper's own priority, which is whole seconds
                    // (1,234,567 ms gives 1234), and it is used only in this debug line.
                    String message = AltStringDecoder.decode(new byte[]{}, 100);
                    message+=getPriority();
                    AppLog.logDebug(StringDecoder.decode(new byte[]{-61}, 183),message);
                    runnable.run();
                }
            };
            // the priority is the submission time in seconds
            task.setPriority((int) (System.currentTimeMillis() / 1000));
            execute(task);
        }
    }

    public void post(Runnable runnable) {
        // A delay of 0 still goes through the wrapper, so the runnable runs on the cached pool
        // after a debug line is logged; a null runnable is ignored.
        executeDelayed(runnable, 0);
    }
}
