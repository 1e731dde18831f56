/*
 * Maps an Item table of id, name and price for greenDAO. The constructor builds the DaoConfig from
 * the Properties class and creates the table. AbstractDao then calls the read, bind and key
 * methods here as it loads, inserts and updates rows. Column offsets, property ordinals and bind
 * indexes all follow the same order: id, name, price.
 */
package app.dao.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** A small table of items with a name and a price, as greenDAO's generator would write its DAO. */
public class ItemDao extends AbstractDao<ItemDao.Item, Long> {
    public static final String TABLENAME = "ITEM";

    public static class Item {
        public Long id;
        public String name;
        public int price;

        public Item(Long id, String name, int price) {
            this.id = id;
            this.name = name;
            this.price = price;
        }
    }

    /**
     * DaoConfig reads these fields by reflection, so the ordinals and column names must match the
     * CREATE TABLE below and the offsets used when reading.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Price = new Property(2, int.class, "price", false, "PRICE");
    }

    public ItemDao(Database db) {
        super(new DaoConfig(db, ItemDao.class));
        // The table is created on every construction, with no IF NOT EXISTS, so each database
        // takes one ItemDao.
        db.execSQL("CREATE TABLE \"ITEM\" (\"_id\" INTEGER PRIMARY KEY, \"NAME\" TEXT, \"PRICE\" INTEGER NOT NULL)");
    }

    @Override
    protected Item readEntity(Cursor cursor, int offset) {
        return new Item(readKey(cursor, offset), cursor.getString(offset + 1), cursor.getInt(offset + 2));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives a null id rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected void readEntity(Cursor cursor, Item entity, int offset) {
        entity.id = readKey(cursor, offset);
        entity.name = cursor.getString(offset + 1);
        entity.price = cursor.getInt(offset + 2);
    }

    @Override
    protected void bindValues(DatabaseStatement statement, Item entity) {
        statement.clearBindings();
        // A null id leaves index 1 unbound after clearBindings, so it inserts as NULL and SQLite
        // picks the row id for the INTEGER PRIMARY KEY.
        if (entity.id != null) {
            statement.bindLong(1, entity.id);
        }
        statement.bindString(2, entity.name);
        statement.bindLong(3, entity.price);
    }

    @Override
    protected void bindValues(SQLiteStatement statement, Item entity) {
        bindValues(new StandardDatabaseStatement(statement), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(Item entity, long rowId) {
        // The row id SQLite assigned is written back so the inserted entity carries its key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(Item entity) {
        return entity == null ? null : entity.id;
    }

    @Override
    protected boolean hasKey(Item entity) {
        return entity.id != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
