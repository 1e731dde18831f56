/*
 * Runs tasks through the shared TaskExecutor and uses latches so the test thread can wait for
 * them. The first test puts the listener calls and the work into one thread-safe list, to check
 * their order and that doWork runs off the caller's thread. The second measures how long
 * executeDelayed holds a task back.
 */
package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Test
    public void aTaskRunsOnAPoolThreadBetweenItsListenersCalls() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        Thread caller = Thread.currentThread();
        PriorityTask task = new PriorityTask() {
            @Override
            public void doWork() {
                // Records whether the work ran on the test's own thread, so "work on caller" in
                // the list would show the task ran inline.
                events.add(Thread.currentThread() == caller ? "work on caller" : "work");
            }
        };
        task.listener = new TaskListener() {
            @Override
            public void onTaskStart(PriorityTask t) {
                events.add("start");
            }

            @Override
            public void onTaskEnd(PriorityTask t) {
                events.add("end");
                // Counting down in onTaskEnd lets the test wait for the last call before it reads
                // the list.
                done.countDown();
            }
        };

        TaskExecutor.getInstance().execute(task);

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("start", "work", "end"), events);
    }

    @Test
    public void aDelayedTaskWaitsItsDelay() throws Exception {
        CountDownLatch posted = new CountDownLatch(1);
        CountDownLatch delayed = new CountDownLatch(1);
        long start = System.nanoTime();
        // An array, so the lambda can write the elapsed time back; the latch's countDown makes
        // that write visible to the test thread after await.
        long[] ranAfter = new long[1];

        TaskExecutor.getInstance().post(posted::countDown);
        TaskExecutor.getInstance().executeDelayed(() -> {
            ranAfter[0] = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            delayed.countDown();
        }, 300);

        assertTrue(posted.await(5, TimeUnit.SECONDS));
        assertTrue(delayed.await(5, TimeUnit.SECONDS));
        assertTrue(ranAfter[0] >= 300);
    }
}
