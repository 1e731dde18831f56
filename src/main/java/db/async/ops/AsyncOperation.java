/*
 * Mutable record of one queued greenDAO operation. The executor fills in the sequence number,
 * times, result or throwable and merge count, then calls setCompleted, which wakes threads waiting
 * on this object. Two operations can share a transaction only when both carry FLAG_MERGE_TX and
 * run on the same underlying SQLiteDatabase. reset clears the run state so the object can be
 * queued again.
 */
package db.async.ops;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.async.AsyncOperation.OperationType;
import org.greenrobot.greendao.database.Database;

/**
 * One database operation queued on an {@link AsyncOperationExecutor}: greenDAO's own AsyncOperation keeps
 * these members package-private, so the executor has this one, with the same member names.
 */
public class AsyncOperation {
    /**
     * A bit in flags. It is tested with a bitwise AND, so other bits may be set alongside it.
     */
    public static final int FLAG_MERGE_TX = 1;

    /** The sequence number given by the executor. */
    public int sequenceNumber;
    /** What to do. */
    public final OperationType type;
    /** The DAO it is done with, or null for a transaction on {@link #database}. */
    public final AbstractDao<Object, Object> dao;
    /** The entity, entities, key, query, Runnable or Callable it takes. */
    public final Object parameter;
    /** Started and completed, in milliseconds. */
    public volatile long timeStarted;
    public volatile long timeCompleted;
    /** What it threw, if it failed. */
    public volatile Throwable throwable;
    /** What it returned. */
    public volatile Object result;
    /** How many operations ran in the transaction it was merged into. */
    public volatile int mergedOperationsCount;
    public volatile boolean completed;
    private final Database database;
    private final int flags;

    @SuppressWarnings("unchecked")
    public AsyncOperation(OperationType type, AbstractDao<?, ?> dao, Database database, Object parameter, int flags) {
        this.type = type;
        this.dao = (AbstractDao<Object, Object>) dao;
        this.database = database;
        this.parameter = parameter;
        this.flags = flags;
    }

    /** The database it runs on. */
    public SQLiteDatabase getDatabase() {
        // Prefers the explicit Database and otherwise uses the DAO's. One of the two must be
        // non-null, or this throws NullPointerException.
        return (SQLiteDatabase) (database != null ? database : dao.getDatabase()).getRawDatabase();
    }

    /** Whether it failed. */
    public boolean isFailed() {
        return throwable != null;
    }

    /** Whether it may share a transaction with the operations next to it. */
    public boolean isMergeTx() {
        return (flags & FLAG_MERGE_TX) != 0;
    }

    public boolean isMergeableWith(AsyncOperation other) {
        // Compares the raw databases by identity, so two wrappers over the same SQLiteDatabase can
        // still merge.
        return other != null && isMergeTx() && other.isMergeTx() && getDatabase() == other.getDatabase();
    }

    /** Marks it completed. */
    public synchronized void setCompleted() {
        // completed is set before notifyAll, inside the lock, so a thread waiting on this object
        // in a loop on completed sees the change when it wakes.
        completed = true;
        notifyAll();
    }

    /** Makes it ready to run again. */
    public void reset() {
        // Leaves sequenceNumber, type, dao, parameter and flags as they are; only the results of a
        // run are cleared.
        timeStarted = 0;
        timeCompleted = 0;
        completed = false;
        throwable = null;
        result = null;
        mergedOperationsCount = 0;
    }
}
