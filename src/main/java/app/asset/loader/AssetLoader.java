/*
 * Reads asset files into UTF-8 strings. readContent streams one file. loadContents lists a folder
 * and reads each name that matches, and when the listing is empty or fails it reads the path
 * itself as a file. loadMode is shared static state that each successful read from a listing
 * overwrites, so getLoadMode reports only the last file read.
 */
package app.asset.loader;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Reads text files from the app's assets. */
public class AssetLoader {
    /** The mode of the last {@link #loadContents} read: 3 when the file was plain text, 1 when it was encoded. */
    private static int loadMode = 3;

    public static int getLoadMode() {
        return loadMode;
    }

    /** The text of one asset file, or null when it can't be read. */
    public static String readContent(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Any read failure, a missing asset included, yields null instead of an exception.
            return null;
        }
    }

    /** The texts of the files in an asset folder, or of the one file when the path names a file. */
    public static List<String> loadFiles(Context context, String path) {
        return loadContents(context, path, "");
    }

    /** The texts of the files in an asset folder whose names contain the given part. */
    public static List<String> loadContents(Context context, String folder, String namePart) {
        List<String> contents = new ArrayList<String>();
        String[] names;
        try {
            names = context.getAssets().list(folder);
        } catch (IOException e) {
            names = null;
        }
        // AssetManager.list gives an empty array for a file path, so the path is read as one file.
        // For example, loadFiles(ctx, "config.xml") returns a one-item list, or an empty list when
        // the file can't be read.
        if (names == null || names.length == 0) {
            String text = readContent(context, folder);
            if (text != null) {
                contents.add(text);
            }
            return contents;
        }
        for (String name : names) {
            // An empty namePart matches every name, which is how loadFiles takes all entries.
            if (!name.contains(namePart)) {
                continue;
            }
            // An empty folder means the assets root, so no leading slash is added.
            String text = readContent(context, folder.isEmpty() ? name : folder + "/" + name);
            if (text != null) {
                // This is overwritten for each file read: after reading a.dat and then b.txt,
                // getLoadMode returns 3.
                loadMode = name.endsWith(".dat") ? 1 : 3;
                contents.add(text);
            }
        }
        return contents;
    }
}
