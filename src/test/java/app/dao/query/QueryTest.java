/*
 * Checks a small query layer over an in-memory SQLite table of four priced items. A WHERE clause
 * is built from property conditions and wrapped in a pooled query whose last parameter is the row
 * limit; the query's rows are then read back through the DAO. Each test gets a fresh table from
 * fillTable and builds its query through pricierThan, then either reads names or expects a
 * refusal. The pool hands out one query per thread, and using a query from any thread but its
 * owner raises DaoException.
 */
package app.dao.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.StandardDatabase;

import android.database.sqlite.SQLiteDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {
    private ItemDao dao;

    /** A query whose SQL ends in "LIMIT ?": the last parameter is the limit. */
    static class ItemQuery extends IndexedQuery<ItemDao.Item> {
        /**
         * parameters.length - 1 marks the last parameter as the limit, so the SQL text must end
         * with its LIMIT placeholder; setParameter on that index is refused, as
         * theLimitIsSetOnlyThroughSetLimit expects.
         */
        ItemQuery(ItemDao dao, String sql, String[] parameters) {
            super(dao, sql, parameters, parameters.length - 1, -1);
        }

        List<String> names() {
            // The thread check comes before any SQL runs, so a query reached from another thread
            // fails before it touches the database.
            checkThread();
            List<String> names = new ArrayList<>();
            // The current parameter array is bound as it stands, so values changed through
            // setParameter or setLimit apply on the next call; loadAllAndCloseCursor also closes
            // the cursor.
            for (ItemDao.Item item : daoAccess.loadAllAndCloseCursor(dao.getDatabase().rawQuery(sql, parameters))) {
                names.add(item.name);
            }
            return names;
        }
    }

    static class ItemQueries extends QueryPool<ItemDao.Item, ItemQuery> {
        ItemQueries(ItemDao dao, String sql, String[] parameters) {
            super(dao, sql, parameters);
        }

        @Override
        public ItemQuery createQuery() {
            // Each query gets its own clone of the parameters, so setParameter on one thread's
            // query cannot change the pool's values or another thread's query.
            return new ItemQuery((ItemDao) dao, sql, parameters.clone());
        }
    }

    @Before
    public void fillTable() throws Exception {
        // A fresh in-memory database per test, so every test starts from the same four rows.
        dao = new ItemDao(new StandardDatabase(SQLiteDatabase.create(null)));
        // Prices 5, 20, 30 and 40: a bound of 10 matches three rows and a bound of 25 matches two.
        dao.insert(new ItemDao.Item(null, "apple", 5));
        dao.insert(new ItemDao.Item(null, "bread", 20));
        dao.insert(new ItemDao.Item(null, "cheese", 30));
        dao.insert(new ItemDao.Item(null, "dates", 40));
    }

    private ItemQueries pricierThan(int price) {
        WhereBuilder<ItemDao.Item> where = new WhereBuilder<>(dao, "T");
        where.addCondition(ItemDao.Properties.Price.gt(price));
        StringBuilder sql = new StringBuilder("SELECT T.\"_id\", T.\"NAME\", T.\"PRICE\" FROM \"ITEM\" T WHERE ");
        List<Object> values = new ArrayList<>();
        where.appendAll(sql, "T", values);
        sql.append(" ORDER BY T.\"_id\" LIMIT ?");
        // A default limit of 100 is above the row count, so it never cuts the first result.
        values.add(100);
        return new ItemQueries(dao, sql.toString(), BaseQuery.toStringArray(values.toArray()));
    }

    @Test
    public void aQueryBuiltWithAConditionReturnsTheMatchingRows() {
        ItemQuery query = pricierThan(10).getQuery();
        assertEquals(List.of("bread", "cheese", "dates"), query.names());

        // Parameter 0 is the price bound: 25 keeps cheese and dates, and a limit of 1 then keeps
        // only cheese, the lower _id.
        query.setParameter(0, 25);
        query.setLimit(1);
        assertEquals(List.of("cheese"), query.names());
    }

    @Test
    public void aPropertyOfAnotherTableIsRefused() {
        // OWNER is not a column of ITEM, so addCondition throws DaoException when it checks the
        // property against the DAO.
        Property other = new Property(0, String.class, "owner", false, "OWNER");
        try {
            new WhereBuilder<>(dao, "T").addCondition(other.eq("x"));
            fail("not a column of ITEM");
        } catch (DaoException expected) {
        }
    }

    @Test
    public void theLimitIsSetOnlyThroughSetLimit() {
        ItemQuery query = pricierThan(10).getQuery();
        try {
            // Index 1 is the limit position given in the ItemQuery constructor, so setParameter
            // refuses it.
            query.setParameter(1, 2);
            fail("index 1 is the limit");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void eachThreadGetsItsOwnQueryAndMayUseOnlyThat() throws Exception {
        ItemQueries queries = pricierThan(10);
        ItemQuery mine = queries.getQuery();
        mine.setParameter(0, 35);
        // The second getQuery on the same thread returns the same query object; the next assert
        // shows its bound is back at 10, because all three rows come back despite the 35.
        assertSame(mine, queries.getQuery());
        assertEquals(List.of("bread", "cheese", "dates"), mine.names());

        // seen holds the other thread's query only if setParameter threw; otherwise it holds a
        // String, and the class check below fails.
        AtomicReference<Object> seen = new AtomicReference<>();
        Thread other = new Thread(() -> {
            ItemQuery theirs = queries.getQuery();
            try {
                mine.setParameter(0, 1);
                seen.set("no error");
            } catch (DaoException e) {
                seen.set(theirs);
            }
        });
        other.start();
        // join makes the other thread's write to seen visible before the asserts read it.
        other.join();
        assertNotSame(mine, seen.get());
        assertEquals(ItemQuery.class, seen.get().getClass());
    }
}
