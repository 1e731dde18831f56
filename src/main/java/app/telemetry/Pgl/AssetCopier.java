/*
 * Copies a bundled asset into the app's private files directory and reports the outcome as a small
 * integer. Any existing copy is deleted first, then the asset is read fully into memory in
 * 4096-byte chunks and written to the target path in one call. The result depends on whether the
 * written file exists afterwards, and the finally block closes each stream that was opened.
 */
package app.telemetry.Pgl;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetCopier {
    /**
     * Fetched once at class load from Dispatcher and reused both to open the asset and to build
     * the target path.
     */
    public static final String assetFileName = (String) Dispatcher.call(16777217, 0, 0L, "", new byte[]{});

    // Returns 0 on success, 3 for an empty asset, otherwise 2 (old copy existed) or 255.
    public static int copyAssetToFiles(Context context) {
        int result = 3;
        int errorCode = 255;

        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            String str_filePath = context.getFilesDir().getAbsolutePath()
                    + (String) Dispatcher.call(16777217, 0, 0L, "", new byte[]{}) + assetFileName;
            File file = new File(str_filePath);

            // errorCode records whether a prior copy existed, and it becomes the result if the
            // copy fails later.
            if (file.exists()) {
                errorCode = 2;
                file.delete();
            }

            inputStream = context.getResources().getAssets().open(assetFileName);
            byteArrayOutputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[4096];
            while (true) {
                int bytesRead = inputStream.read(buffer, 0, 4096);
                if (bytesRead == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }

            fileOutputStream = new FileOutputStream(str_filePath);
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
            // Closed here so the data is written before the existence check below; the finally
            // block closes it again and catches anything that throws.
            fileOutputStream.close();

            // An empty asset keeps result at 3 even though an empty file has been written.
            if (byteArrayOutputStream.size() > 0) {
                result = new File(str_filePath).exists() ? 0 : errorCode;
            }
        } catch (Throwable e) {
            // decoded only on failure; the value is not used
            String unused = (String) Dispatcher.call(16777217, 0, 0L, "", new byte[]{});
            result = errorCode;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignored) {
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (Throwable ignored) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Throwable ignored) {
                }
            }
        }

        return result;
    }
}
