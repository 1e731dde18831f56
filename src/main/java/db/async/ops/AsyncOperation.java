package db.async.ops;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.async.AsyncOperation.OperationType;
import org.greenrobot.greendao.database.Database;

/**
 * One database operation queued on an {@link AsyncOperationExecutor}: greenDAO's own AsyncOperation keeps
 * these members package-private, so the executor has this one, with the member names it uses.
 */
public class AsyncOperation {
    public static final int FLAG_MERGE_TX = 1;

    /** The sequence number given by the executor. */
    public int p;
    /** What to do. */
    public final OperationType d;
    /** The DAO it is done with, or null for a transaction on {@link #database}. */
    public final AbstractDao<Object, Object> e;
    /** The entity, entities, key, query, Runnable or Callable it takes. */
    public final Object g;
    /** Started and completed, in milliseconds. */
    public volatile long i;
    public volatile long j;
    /** What it threw, if it failed. */
    public volatile Throwable l;
    /** What it returned. */
    public volatile Object n;
    /** How many operations ran in the transaction it was merged into. */
    public volatile int o;
    public volatile boolean completed;
    private final Database database;
    private final int flags;

    @SuppressWarnings("unchecked")
    public AsyncOperation(OperationType type, AbstractDao<?, ?> dao, Database database, Object parameter, int flags) {
        this.d = type;
        this.e = (AbstractDao<Object, Object>) dao;
        this.database = database;
        this.g = parameter;
        this.flags = flags;
    }

    /** The database it runs on. */
    public SQLiteDatabase f() {
        return (SQLiteDatabase) (database != null ? database : e.getDatabase()).getRawDatabase();
    }

    /** Whether it failed. */
    public boolean j() {
        return l != null;
    }

    /** Whether it may share a transaction with the operations next to it. */
    public boolean e() {
        return (flags & FLAG_MERGE_TX) != 0;
    }

    public boolean isMergeableWith(AsyncOperation other) {
        return other != null && e() && other.e() && f() == other.f();
    }

    /** Marks it completed. */
    public synchronized void m() {
        completed = true;
        notifyAll();
    }

    /** Makes it ready to run again. */
    public void q() {
        i = 0;
        j = 0;
        completed = false;
        l = null;
        n = null;
        o = 0;
    }
}
