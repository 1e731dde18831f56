/*
 * Collects where conditions for one DAO and renders them into SQL text plus a list of bind values.
 * addCondition validates and stores conditions, and appendAll writes the stored ones joined by a
 * separator string. combine builds a single StringCondition from two or more conditions joined by
 * the given text and closed with ')'. Property conditions are checked against the DAO's own
 * property list, so a property from another entity is rejected with a DaoException.
 */
package app.dao.query;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class WhereBuilder<T> {
    public final AbstractDao<T, ?> dao;
    public final List<WhereCondition> conditions;
    public final String tablePrefix;

    public WhereBuilder(AbstractDao<T, ?> dao, String tablePrefix) {
        this.dao = dao;
        this.tablePrefix = tablePrefix;
        conditions = new ArrayList<>();
    }

    /**
     * Values are collected in the same order their SQL fragments are appended (first, then second,
     * then each extra condition), so the resulting StringCondition binds them to the right
     * placeholders; each part is validated through appendCondition.
     */
    public WhereCondition combine(String extra, WhereCondition first, WhereCondition second, WhereCondition... conditions) {
        StringBuilder builder = new StringBuilder(StringDecoder.decryptString(new byte[]{(byte) 0xFC}, 212));
        List<Object> values = new ArrayList<>();
        appendCondition(builder, values, first);
        builder.append(extra);
        appendCondition(builder, values, second);
        for (WhereCondition condition : conditions) {
            builder.append(extra);
            appendCondition(builder, values, condition);
        }
        builder.append(')');
        return new WhereCondition.StringCondition(builder.toString(), values.toArray());
    }

    /**
     * Compares by identity, not by name, so only the exact Property instances returned by this DAO
     * pass; with a null DAO every property is accepted.
     */
    public void checkProperty(Property property) {
        if (this.dao != null) {
            Property[] properties = this.dao.getProperties();
            boolean found = false;
            for (Property property1 : properties) {
                if (property == property1) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new DaoException(StringDecoder.decryptString(new byte[]{}, 72) + property.name
                        + StringDecoder.decryptString(new byte[]{}, 94) + this.dao);
            }
        }
    }

    public void checkCondition(WhereCondition whereCondition) {
        if (whereCondition instanceof WhereCondition.PropertyCondition) {
            checkProperty(((WhereCondition.PropertyCondition) whereCondition).property);
        }
    }

    public void addCondition(WhereCondition condition, WhereCondition... more) {
        checkCondition(condition);
        this.conditions.add(condition);

        for (WhereCondition whereCondition : more) {
            checkCondition(whereCondition);
            this.conditions.add(whereCondition);
        }
    }

    public void appendAll(StringBuilder builder, String prefix, List<Object> values) {
        ListIterator<WhereCondition> iterator = this.conditions.listIterator();
        while (iterator.hasNext()) {
            // hasPrevious is false only before the first call to next, so the separator goes
            // between conditions and never before the first one.
            if (iterator.hasPrevious()) {
                builder.append(StringDecoder2.decryptString(new byte[]{}, 81));
            }
            WhereCondition condition = iterator.next();
            condition.appendTo(builder, prefix);
            condition.appendValuesTo(values);
        }
    }

    /**
     * Unlike appendAll, this uses the builder's own tablePrefix and validates the condition before
     * appending it.
     */
    public void appendCondition(StringBuilder builder, List<Object> values, WhereCondition condition) {
        checkCondition(condition);
        condition.appendTo(builder, this.tablePrefix);
        condition.appendValuesTo(values);
    }

    public boolean isEmpty() {
        return this.conditions.isEmpty();
    }
}
