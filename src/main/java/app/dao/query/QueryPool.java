/*
 * Hands out one query object per thread for a single SQL statement, keyed by thread id in a
 * SparseArray of weak references. getQuery reuses the calling thread's query while it is still
 * reachable, resetting its parameters to the pool's initial values; otherwise it purges dead
 * entries and builds a fresh query through createQuery. reuseQuery applies the same reset to a
 * query already owned by the current thread. Every access to the cache is synchronized on the
 * cache itself.
 */
package app.dao.query;

import app.crypto.strings.StringDecoder2;

import org.greenrobot.greendao.AbstractDao;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

public abstract class QueryPool<T, Q extends BaseQuery<T>> {
    public final AbstractDao<T, ?> dao;
    public final String sql;
    public final String[] parameters;
    /**
     * Weak references let a query be garbage collected once callers drop it; purgeCollected later
     * removes the emptied entry.
     */
    public final SparseArray<WeakReference<Q>> queryCache;

    public QueryPool(AbstractDao<T, ?> dao, String sql, String[] initialValues) {
        this.dao = dao;
        this.sql = sql;
        this.parameters = initialValues;
        queryCache = new SparseArray<>();
    }

    public abstract Q createQuery();

    public Q getQuery() {
        Q query;
        int threadId = android.os.Process.myTid();
        if (threadId == 0) { // no native thread id, fall back to the Java thread id
            long threadLongId = Thread.currentThread().getId();
            // A Java thread id outside the int range cannot serve as a SparseArray key, so the
            // method throws with that id appended.
            if (0 <= threadLongId && threadLongId <= Integer.MAX_VALUE) {
                threadId = (int) threadLongId;
            } else {
                throw new RuntimeException(StringDecoder2.decryptString(new byte[]{}, 53)
                        + threadLongId);
            }
        }
        synchronized (queryCache) {
            WeakReference<Q> queryRef = queryCache.get(threadId);
            query = queryRef != null ? queryRef.get() : null;
            if (query == null) {
                purgeCollected();
                query = createQuery();
                queryCache.put(threadId, new WeakReference<>(query));
            } else {
                // Overwrites the values left by the previous use of this query, so stale
                // parameters never carry into the next execution.
                System.arraycopy(parameters, 0, query.parameters, 0, parameters.length);
            }
        }
        return query;
    }

    public Q reuseQuery(Q query) {
        // A query from another thread would fail BaseQuery.checkThread, so the caller gets this
        // thread's own query instead.
        if (Thread.currentThread() == query.thread) {
            System.arraycopy(parameters, 0, query.parameters, 0, parameters.length);
        } else {
            query = getQuery();
        }
        return query;
    }

    public void purgeCollected() {
        synchronized (queryCache) {
            // Walks from the end so that removing an entry does not shift the indices still to be
            // visited.
            int i = queryCache.size() - 1;
            while (i >= 0) {
                WeakReference<Q> item = queryCache.valueAt(i);
                if (item.get() == null) {
                    queryCache.remove(queryCache.keyAt(i));
                }
                i--;
            }
        }
    }
}
