package app.dao.query;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/** greenDAO's Database over an in-memory SQLite reached through JDBC, for the tests. */
public class JdbcDatabase implements Database {
    private final Connection connection;
    private int depth;
    private boolean successful;

    public JdbcDatabase() throws java.sql.SQLException {
        connection = DriverManager.getConnection("jdbc:sqlite::memory:");
    }

    private interface Call<T> {
        T run() throws java.sql.SQLException;
    }

    private interface Action {
        void run() throws java.sql.SQLException;
    }

    private static void act(Action action) {
        call(() -> {
            action.run();
            return null;
        });
    }

    private static <T> T call(Call<T> call) {
        try {
            return call.run();
        } catch (java.sql.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    @Override
    public synchronized Cursor rawQuery(String sql, String[] args) {
        return call(() -> {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                for (int i = 0; args != null && i < args.length; i++) {
                    statement.setString(i + 1, args[i]);
                }
                try (ResultSet rows = statement.executeQuery()) {
                    ResultSetMetaData meta = rows.getMetaData();
                    String[] columns = new String[meta.getColumnCount()];
                    for (int i = 0; i < columns.length; i++) {
                        columns[i] = meta.getColumnLabel(i + 1);
                    }
                    MatrixCursor cursor = new MatrixCursor(columns);
                    while (rows.next()) {
                        Object[] row = new Object[columns.length];
                        for (int i = 0; i < row.length; i++) {
                            row[i] = rows.getObject(i + 1);
                        }
                        cursor.addRow(row);
                    }
                    return cursor;
                }
            }
        });
    }

    @Override
    public synchronized void execSQL(String sql) {
        call(() -> connection.createStatement().execute(sql));
    }

    @Override
    public synchronized void execSQL(String sql, Object[] args) {
        call(() -> {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                for (int i = 0; i < args.length; i++) {
                    statement.setObject(i + 1, args[i]);
                }
                return statement.execute();
            }
        });
    }

    @Override
    public synchronized void beginTransaction() {
        if (depth++ == 0) {
            successful = false;
            act(() -> connection.setAutoCommit(false));
        }
    }

    @Override
    public synchronized void setTransactionSuccessful() {
        successful = true;
    }

    @Override
    public synchronized void endTransaction() {
        if (--depth == 0) {
            act(() -> {
                if (successful) {
                    connection.commit();
                } else {
                    connection.rollback();
                }
                connection.setAutoCommit(true);
            });
        }
    }

    @Override
    public synchronized boolean inTransaction() {
        return depth > 0;
    }

    @Override
    public synchronized boolean isDbLockedByCurrentThread() {
        return depth > 0;
    }

    @Override
    public DatabaseStatement compileStatement(String sql) {
        PreparedStatement statement = call(() -> connection.prepareStatement(sql));
        return new DatabaseStatement() {
            @Override
            public void execute() {
                call(statement::execute);
            }

            @Override
            public long simpleQueryForLong() {
                return call(() -> {
                    try (ResultSet rows = statement.executeQuery()) {
                        rows.next();
                        return rows.getLong(1);
                    }
                });
            }

            @Override
            public long executeInsert() {
                return call(() -> {
                    synchronized (JdbcDatabase.this) {
                        statement.executeUpdate();
                        try (ResultSet rows = connection.createStatement().executeQuery("SELECT last_insert_rowid()")) {
                            return rows.getLong(1);
                        }
                    }
                });
            }

            @Override
            public void bindNull(int index) {
                act(() -> statement.setObject(index, null));
            }

            @Override
            public void bindString(int index, String value) {
                act(() -> statement.setString(index, value));
            }

            @Override
            public void bindBlob(int index, byte[] value) {
                act(() -> statement.setBytes(index, value));
            }

            @Override
            public void bindLong(int index, long value) {
                act(() -> statement.setLong(index, value));
            }

            @Override
            public void bindDouble(int index, double value) {
                act(() -> statement.setDouble(index, value));
            }

            @Override
            public void clearBindings() {
                act(() -> statement.clearParameters());
            }

            @Override
            public void close() {
                act(() -> statement.close());
            }

            @Override
            public Object getRawStatement() {
                return statement;
            }
        };
    }

    @Override
    public boolean isOpen() {
        return call(() -> !connection.isClosed());
    }

    @Override
    public void close() {
        act(connection::close);
    }

    @Override
    public Object getRawDatabase() {
        return connection;
    }
}
