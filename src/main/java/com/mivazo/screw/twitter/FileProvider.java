/*
 * Extends the AndroidX FileProvider so query results always expose a "_data" column, copying each
 * row of the parent's cursor as strings into a MatrixCursor that gains that column when missing.
 */
package com.mivazo.screw.twitter;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;

public class FileProvider extends androidx.core.content.FileProvider {

    // Appends a "_data" column unless one is already present
    private String[] columnNamesWithData(String[] columnNames) {
        // Returns the same array when "_data" is already present, so the column is never
        // duplicated.
        for (int i = 0; i < columnNames.length; i++) {
            if ("_data".equals(columnNames[i])) {
                return columnNames;
            }
        }
        String[] newColumnNames = Arrays.copyOf(columnNames, columnNames.length + 1);
        newColumnNames[columnNames.length] = "_data";
        return newColumnNames;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor source = super.query(uri, projection, selection, selectionArgs, sortOrder);
        String[] columns = source.getColumnNames();
        MatrixCursor.RowBuilder builder;

        MatrixCursor result = new MatrixCursor(columnNamesWithData(columns), source.getCount());

        source.moveToPosition(-1);
        while (source.moveToNext()) {
            builder = result.newRow();

            // Copies only the parent's columns, each read through getString, so an appended
            // "_data" cell receives no value.
            for (int i = 0; i < columns.length; i++) {
                builder.add(source.getString(i));
            }
        }
        source.close();

        return result;
    }
}
