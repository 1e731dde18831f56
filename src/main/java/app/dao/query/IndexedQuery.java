/*
 * Adds typed setters on top of BaseQuery and reserves up to two parameter slots for LIMIT and
 * OFFSET values. Ordinary setters go through setParameterChecked, which rejects the reserved
 * slots, so those slots can only be written by setLimit and setOffset. Booleans are stored as 1 or
 * 0 and dates as epoch milliseconds, each then turned into text by BaseQuery.
 */
package app.dao.query;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import org.greenrobot.greendao.AbstractDao;

import java.util.Date;

/**
 * Provides set methods for parameters.
 */
public abstract class IndexedQuery<T> extends BaseQuery<T> {
    /**
     * Position of the limit value in parameters, or -1 when the SQL has none, in which case
     * setLimit throws.
     */
    public final int limitIndex;
    public final int offsetIndex;

    public IndexedQuery(AbstractDao<T, ?> dao, String sql, String[] initialValues, int limitIndex, int offsetIndex) {
        super(dao, sql, initialValues);
        this.limitIndex = limitIndex;
        this.offsetIndex = offsetIndex;
    }

    @Override
    public BaseQuery setParameter(int index, Object parameter) {
        return setParameterChecked(index, parameter);
    }

    public IndexedQuery<T> setBoolean(int index, Boolean parameter) {
        // true becomes "1", false becomes "0" and null stays null once BaseQuery converts it to
        // text.
        return setParameterChecked(index, parameter == null ? null : parameter ? 1 : 0);
    }

    public IndexedQuery<T> setDate(int index, Date parameter) {
        return setParameterChecked(index, parameter == null ? null : parameter.getTime());
    }

    public void setLimit(int limit) {
        checkThread();
        if (limitIndex == -1) {
            throw new IllegalStateException(StringDecoder.decryptString(new byte[]{}, 46));
        }
        parameters[limitIndex] = Integer.toString(limit);
    }

    public void setOffset(int offset) {
        checkThread();
        if (offsetIndex == -1) {
            throw new IllegalStateException(StringDecoder2.decryptString(new byte[]{}, 70));
        }
        parameters[offsetIndex] = Integer.toString(offset);
    }

    public IndexedQuery<T> setParameterChecked(int index, Object parameter) {
        // The index >= 0 test stops -1 from matching an absent limit or offset slot; e.g. with
        // limitIndex 3, setParameter(3, x) throws while setLimit(7) writes "7" into slot 3.
        if (index >= 0 && (index == limitIndex || index == offsetIndex)) {
            throw new IllegalArgumentException(StringDecoder.decryptString(new byte[]{}, 88) + index);
        }
        return (IndexedQuery<T>) super.setParameter(index, parameter);
    }
}
