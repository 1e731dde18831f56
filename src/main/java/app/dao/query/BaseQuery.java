/*
 * Holds the state shared by a compiled query: the owning DAO, its SQL text and a string array of
 * bound parameters. The constructing thread is recorded so that parameter changes from any other
 * thread are refused, and setParameter calls checkThread before it writes into parameters.
 */
package app.dao.query;

import app.crypto.strings.StringDecoder2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.InternalQueryDaoAccess;

public abstract class BaseQuery<T> {
    public final InternalQueryDaoAccess<T> daoAccess;
    public final AbstractDao<T, ?> dao;
    public final String sql;
    public final String[] parameters;
    public final Thread thread;

    public BaseQuery(AbstractDao<T, ?> dao, String sql, String[] initialValues) {
        this.dao = dao;
        daoAccess = new InternalQueryDaoAccess<>(dao);
        this.sql = sql;
        // The array passed in is stored by reference, so setParameter writes into that same array
        // rather than into a copy.
        this.parameters = initialValues;
        thread = Thread.currentThread();
    }

    /**
     * Converts each element with toString and keeps nulls as null, e.g. {5, null} becomes {"5",
     * null}; the result has the same length as the input.
     */
    public static String[] toStringArray(Object[] values) {
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            Object object = values[i];
            strings[i] = object != null ? object.toString() : null;
        }
        return strings;
    }

    public BaseQuery<T> setParameter(int index, Object parameter) {
        checkThread();
        parameters[index] = parameter != null ? parameter.toString() : null;
        return this;
    }

    public void checkThread() {
        if (Thread.currentThread() != thread) {
            throw new DaoException(StringDecoder2.decryptString(new byte[]{}, 199));
        }
    }
}
