/*
 * Runs queued greenDAO operations on a worker from a shared cached thread pool. enqueue starts the
 * worker lazily, and the worker stops once the queue stays empty. The run loop takes operations in
 * order. An operation flagged for merged transactions may be combined with the mergeable
 * operations that follow it into one SQLite transaction. Each finished operation is marked
 * complete, passed to the background listener on the worker thread, and posted to the main-thread
 * listener through a main-looper Handler. enqueuedCount and completedCount are guarded by this
 * object's monitor, and let callers block in waitForAllCompletion or waitForCompletion until every
 * enqueued operation has finished.
 */
package db.async.ops;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.DaoLog;
import org.greenrobot.greendao.query.Query;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs the queued {@link AsyncOperation}s on a background thread.
 */
public class AsyncOperationExecutor implements Handler.Callback, Runnable {
    /**
     * FIFO of pending operations. enqueue adds to it, and the worker takes from it in run and
     * runMergedOperations.
     */
    public final BlockingQueue<AsyncOperation> queue;
    /**
     * True while a worker is scheduled or running. enqueue sets it under the monitor, so at most
     * one worker is submitted while one is active. run clears it on exit.
     */
    public volatile boolean executing;
    /**
     * Caps how far a merged transaction grows. With the default of 50, merging stops when the loop
     * index reaches 50, which allows at most 51 operations in one transaction.
     */
    public volatile int maxBatchSize = 50;
    /**
     * Incremented under the monitor before each add, so operations are numbered 1, 2, 3 and so on
     * in enqueue order.
     */
    public int sequenceNumber;
    /**
     * 添加到队列中的操作
     */
    public int enqueuedCount;
    /**
     * Compared with enqueuedCount to tell when every enqueued operation has finished. Waiters are
     * notified when the two match.
     */
    public int completedCount;
    /**
     * Milliseconds run waits for a partner after taking an operation flagged for merging.
     */
    public volatile int waitTimeout = 50;
    public volatile AsyncOperationListener listener;
    public volatile AsyncOperationListener listenerMainThread;
    /**
     * Static, so every executor instance shares one cached pool. Each instance submits itself as
     * the Runnable.
     */
    public static ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Created on the first completion that finds a main-thread listener set. It routes messages to
     * this object's handleMessage.
     */
    public Handler mainThreadHandler;

    public AsyncOperationExecutor() {
        queue = new LinkedBlockingQueue<>();
    }

    public int getMaxBatchSize() {
        return maxBatchSize;
    }

    public void setMaxBatchSize(int maxBatchSize) {
        this.maxBatchSize = maxBatchSize;
    }

    //添加到队列中
    public void enqueue(AsyncOperation operation) {
        synchronized (this) {
            // Numbering, adding and the executing check all happen under one lock. run also
            // re-polls under this lock before it clears executing, so a worker that is exiting
            // cannot miss this operation.
            operation.sequenceNumber = ++sequenceNumber;
            queue.add(operation);
            enqueuedCount++;
            if (!executing) {
                executing = true;
                threadPool.execute(this);
            }
        }
    }

    /**
     * Runs operation1, operation2 and any mergeable operations that follow in the queue, all
     * inside one transaction on operation1's database. On commit, every operation is completed
     * with mergedOperationsCount set to the group size. On failure or a failed commit, each
     * operation is reset and run again on its own.
     */
    public final void runMergedOperations(AsyncOperation operation1, AsyncOperation operation2) {
        List<AsyncOperation> operations = new ArrayList<>();
        operations.add(operation1);
        operations.add(operation2);
        boolean commitSuccess = false;
        SQLiteDatabase database = operation1.getDatabase();
        database.beginTransaction();
        try {
            // The list grows while the loop runs. Example with queue A, B, C, all mergeable: B
            // runs at i=1 and C is appended. C runs at i=2, and if the next queued operation is
            // absent or not mergeable, the transaction is marked successful.
            for (int i = 0; i < operations.size(); i++) {
                AsyncOperation operationToMerge = operations.get(i);
                executeOperation(operationToMerge);
                if (operationToMerge.isFailed()) {
                    // A failed operation may have changed the database, so everything is rolled back
                    break;
                }
                if (i == operations.size() - 1) {
                    AsyncOperation peekedOperation = queue.peek();
                    // Only an operation already at the head of the queue is considered, so this
                    // never waits for new work.
                    if (i < maxBatchSize && operationToMerge.isMergeableWith(peekedOperation)) {
                        // Take the peeked one and execute it within this merged TX
                        AsyncOperation operation = queue.remove();
                        // Checks that the removed element is the one that was inspected. Otherwise
                        // the DaoException ends the transaction without it being marked
                        // successful.
                        if (operation != peekedOperation) {
                            throw new DaoException(StringDecoder.decode(new byte[]{}, 107));
                        }
                        operations.add(operation);
                    } else {
                        database.setTransactionSuccessful();
                        commitSuccess = true;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            // On any throwable the transaction ends without commit and the original throwable is
            // rethrown. A failure while ending it is only logged, so it cannot hide the first
            // error. The rethrow leaves run through its finally.
            try {
                database.endTransaction();
            } catch (RuntimeException endException) {
                DaoLog.i(StringDecoder.decode(new byte[]{}, 214) + "false", endException);
            }
            throw e;
        }
        try {
            // Commits only if setTransactionSuccessful was reached. If ending throws,
            // commitSuccess turns false and the operations are retried individually.
            database.endTransaction();
        } catch (RuntimeException e) {
            DaoLog.i(StringDecoder2.decryptString(new byte[]{}, 71) + commitSuccess, e);
            commitSuccess = false;
        }
        if (commitSuccess) {
            int size = operations.size();
            for (AsyncOperation mergedOperation : operations) {
                // Every operation in the group gets the same count. Example: three merged
                // operations each get 3.
                mergedOperation.mergedOperationsCount = size;
                postOperationComplete(mergedOperation);
            }
        } else {
            DaoLog.i(StringDecoder2.decryptString(new byte[]{}, 64));
            // Running each operation on its own keeps one failing operation from rolling back the
            // others. reset is called first so each operation can be executed again.
            for (AsyncOperation operation : operations) {
                operation.reset();
                runAndComplete(operation);
            }
        }
    }

    /**
     * Worker loop. Executes operations until the queue stays empty or the thread is interrupted,
     * and always clears executing on exit.
     */
    @Override
    public void run() {
        try {
            while (true) {
                // Waits up to one second for new work, so the worker survives short gaps between
                // enqueues.
                AsyncOperation operation = queue.poll(1, TimeUnit.SECONDS);
                if (operation == null) {
                    // The second poll under the monitor pairs with enqueue. An operation added
                    // before this point is picked up here. One added afterwards finds executing
                    // false and starts a new worker.
                    synchronized (this) {
                        operation = queue.poll();
                        if (operation == null) {
                            executing = false;
                            return;
                        }
                    }
                }

                if (operation.isMergeTx()) {
                    // Waits up to waitTimeout milliseconds for a partner, 50 by default. A partner
                    // that cannot be merged is not returned to the queue; it runs right after the
                    // first.
                    AsyncOperation operation2 = queue.poll(waitTimeout, TimeUnit.MILLISECONDS);
                    if (operation2 != null) {
                        if (operation.isMergeableWith(operation2)) {
                            runMergedOperations(operation, operation2);
                        } else {
                            runAndComplete(operation);
                            runAndComplete(operation2);
                        }
                    } else {
                        runAndComplete(operation);
                    }
                } else {
                    runAndComplete(operation);
                }
            }
        } catch (InterruptedException e) {
            // Interruption ends this worker with a warning. Operations still queued wait until the
            // next enqueue starts a new worker.
            DaoLog.w(Thread.currentThread().getName() + StringDecoder2.decryptString(new byte[]{}, 152), e);
        } finally {
            executing = false;
        }
    }

    /**
     * Executes and then reports completion. executeOperation records failures instead of throwing,
     * so completion is posted even for a failed operation.
     */
    public final void runAndComplete(AsyncOperation operation) {
        executeOperation(operation);
        postOperationComplete(operation);
    }

    /**
     * Marks the operation completed, then calls the background listener on this worker thread,
     * then posts to the main thread if a listener is set. Last, it bumps the count. Example: with
     * 3 enqueued, the third completion makes completedCount 3 and wakes every waiter.
     */
    public final void postOperationComplete(AsyncOperation operation) {
        operation.setCompleted();
        AsyncOperationListener listener = this.listener;
        if (listener != null) {
            listener.onAsyncOperationCompleted(operation);
        }
        if (listenerMainThread != null) {
            if (mainThreadHandler == null) {
                mainThreadHandler = new Handler(Looper.getMainLooper(), this);
            }
            // Message code 1 carries the operation to handleMessage on the main looper.
            Message msg = mainThreadHandler.obtainMessage(1, operation);
            mainThreadHandler.sendMessage(msg);
        }
        synchronized (this) {
            completedCount++;
            if (completedCount == enqueuedCount) {
                notifyAll();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        AsyncOperationListener listenerMainThread = this.listenerMainThread;
        if (listenerMainThread != null) {
            listenerMainThread.onAsyncOperationCompleted((AsyncOperation) msg.obj);
        }
        return false;
    }

    /**
     * Stamps the start and completion times around a dispatch on the operation type. The parameter
     * must match what the type expects: an array, an Iterable, a Query, a Callable, a Runnable or
     * an entity/key. Any throwable, including a ClassCastException from a mismatch, is stored in
     * operation.throwable rather than propagated.
     */
    public final void executeOperation(AsyncOperation operation) {
        operation.timeStarted = System.currentTimeMillis();
        try {
            switch (operation.type) {
                case Insert:
                    operation.dao.insert(operation.parameter);
                    break;
                case Update:
                    operation.dao.update(operation.parameter);
                    break;
                case Delete:
                    operation.dao.delete(operation.parameter);
                    break;
                case DeleteInTxIterable:
                    operation.dao.deleteInTx((Iterable<Object>) operation.parameter);
                    break;
                case DeleteInTxArray:
                    operation.dao.deleteInTx((Object[]) operation.parameter);
                    break;
                case InsertInTxArray:
                    operation.dao.insertInTx((Object[]) operation.parameter);
                    break;
                case InsertInTxIterable:
                    operation.dao.insertInTx((Iterable<Object>) operation.parameter);
                    break;
                case InsertOrReplace:
                    operation.dao.insertOrReplace(operation.parameter);
                    break;
                case InsertOrReplaceInTxArray:
                    operation.dao.insertOrReplaceInTx((Object[]) operation.parameter);
                    break;
                case InsertOrReplaceInTxIterable:
                    operation.dao.insertOrReplaceInTx((Iterable<Object>) operation.parameter);
                    break;
                case UpdateInTxArray:
                    operation.dao.updateInTx((Object[]) operation.parameter);
                    break;
                case UpdateInTxIterable:
                    operation.dao.updateInTx((Iterable<Object>) operation.parameter);
                    break;
                case TransactionRunnable:
                    runInTransaction(operation);
                    break;
                case TransactionCallable:
                    executeCallableInTransaction(operation);
                    break;
                case QueryList:
                    // forCurrentThread gives a Query instance that can be used on this worker
                    // thread. greenDAO queries are bound to the thread that created them.
                    operation.result = ((Query) operation.parameter).forCurrentThread().list();
                    break;
                case QueryUnique:
                    operation.result = ((Query) operation.parameter).forCurrentThread().unique();
                    break;
                case DeleteByKey:
                    operation.dao.deleteByKey(operation.parameter);
                    break;
                case DeleteAll:
                    operation.dao.deleteAll();
                    break;
                case Load:
                    operation.result = operation.dao.load(operation.parameter);
                    break;
                case LoadAll:
                    operation.result = operation.dao.loadAll();
                    break;
                case Count:
                    operation.result = operation.dao.count();
                    break;
                case Refresh:
                    operation.dao.refresh(operation.parameter);
                    break;
                default:
                    // An unhandled type becomes a DaoException, which is recorded on the operation
                    // by the catch below.
                    throw new DaoException(StringDecoder.decode(new byte[]{}, 206) + operation.type);
            }
        } catch (Throwable throwable) {
            operation.throwable = throwable;
        }
        operation.timeCompleted = System.currentTimeMillis();
    }

    /**
     * Commits only if the Callable returns normally. An exception skips setTransactionSuccessful,
     * so endTransaction rolls back, and the exception reaches the catch in executeOperation.
     */
    public final void executeCallableInTransaction(AsyncOperation operation) throws Exception {
        SQLiteDatabase database = operation.getDatabase();
        database.beginTransaction();
        try {
            Callable<?> callable = (Callable<?>) operation.parameter;
            operation.result = callable.call();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same commit-or-rollback rule as the Callable case, but for a Runnable with no result.
     */
    public final void runInTransaction(AsyncOperation op) {
        SQLiteDatabase db = op.getDatabase();
        db.beginTransaction();
        try {
            Runnable runnable = (Runnable) op.parameter;
            runnable.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public int getWaitTimeout() {
        return waitTimeout;
    }

    public void setWaitTimeout(int timeoutInMillis) {
        waitTimeout = timeoutInMillis;
    }

    public AsyncOperationListener getListener() {
        return listener;
    }

    public void setListener(AsyncOperationListener listener) {
        this.listener = listener;
    }

    public AsyncOperationListener getListenerMainThread() {
        return listenerMainThread;
    }

    public void setListenerMainThread(AsyncOperationListener listenerMainThread) {
        this.listenerMainThread = listenerMainThread;
    }

    /**
     * Synchronized so both counts are read consistently with the updates made in enqueue and
     * postOperationComplete.
     */
    public synchronized boolean isAllCompleted() {
        return enqueuedCount == completedCount;
    }

    /**
     * Waits until all operations have completed.
     *
     * @throws DaoException if the Thread's interrupt() method is called while waiting.
     */
    public synchronized void waitForAllCompletion() {
        try {
            // Loops because wait can return on a spurious wakeup. The monitor is released while
            // waiting, and postOperationComplete's notifyAll ends the wait once the counts match.
            while (!isAllCompleted()) {
                wait();
            }
        } catch (InterruptedException e) {
            throw new DaoException(StringDecoder.decode(new byte[]{}, 146), e);
        }
    }

    /**
     * Waits up to the given timeout for all operations to complete.
     *
     * @param timeoutInMillis Maximum time to wait
     * @return true if operations completed in the given time frame.
     * @throws DaoException if the Thread's interrupt() method is called while waiting.
     */
    public synchronized boolean waitForCompletion(int timeoutInMillis) {
        // Waits only once, so a notify, a spurious wakeup or the timeout all end it. The result
        // reflects the counts at that moment. A timeout of 0 waits until notified, and a negative
        // value makes wait throw IllegalArgumentException.
        if (!isAllCompleted()) {
            try {
                wait(timeoutInMillis);
            } catch (InterruptedException e) {
                throw new DaoException(StringDecoder2.decryptString(new byte[]{}, 55), e);
            }
        }
        return isAllCompleted();
    }
}
