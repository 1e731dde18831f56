/*
 * Loads images from the URL given as key, and shares one download among callers that ask for the
 * same key at once. Each result is kept as a file, and its path is held in a 500-entry in-memory
 * map. load hands a key whose cached file still decodes to LoadFromDiskTask. Otherwise it
 * registers the callback in pendingCallbacks and starts an OkHttp request. The response is decoded
 * with a computed sample size and either recompressed or stored raw. The bitmap then goes to
 * deliverBitmap, or a failure to deliverError; both post to the main thread, notify every waiting
 * callback and drop the key's pending entry.
 */
package app.image.cache;

import app.asset.loader.AppLog;
import app.asset.loader.HashUtil;
import app.asset.loader.ThreadUtil;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import singleton.SingletonBase;
import task.TaskExecutor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.bumptech.glide.Glide;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageLoader extends SingletonBase {

    /**
     * Both methods receive the load key as tag. Through deliverBitmap, deliverError and
     * DeliverBitmapRunnable they run on the main thread, but loadFromMemory and LoadFromDiskTask
     * also call onError directly on their own thread.
     */
    public interface LoadCallback { void onSuccess( String tag, Bitmap bitmap ); void onError( String tag, String error ); }

    public OkHttpClient client;
    /**
     * Maps each key to the absolute path of its file on disk, not to a bitmap. LruCache counts
     * entries here, so at most 500 paths are kept. An evicted key loses its path, while its file
     * stays in the directory.
     */
    public LruCache<String, String> memoryCache;
    /**
     * Keys whose network load is in progress, each with the callbacks to notify once. An entry
     * lives from the start of a download until deliverBitmap or deliverError removes it on the
     * main thread.
     */
    public ConcurrentHashMap<String, CopyOnWriteArraySet<LoadCallback>> pendingCallbacks;

    /**
     * Returns the instance that SingletonBase.getInstance holds for this class, cast to
     * ImageLoader.
     */
    public static ImageLoader shared() {
        return (ImageLoader) getInstance(ImageLoader.class);
    }

    @Deprecated
    public ImageLoader() {
        this.client = new OkHttpClient();
        this.memoryCache = new LruCache<>(500);
        this.pendingCallbacks = new ConcurrentHashMap<>();
        new LruCache<>(500);
    }

    public void load(Context context, String key, LoadCallback callback) {
        // A key counts as cached only when its stored file still decodes; it is then read by
        // loadFromMemory. A key that is already downloading just gets the new callback added to
        // its set, so one request serves every caller and no second request starts.
        if (isCached(key)) { AppLog.logNotice(StringDecoder2.decryptString(new byte[0], 132), StringDecoder.decryptString(new byte[0], 48) + key); loadFromMemory(key, callback); return; } if (pendingCallbacks.containsKey(key)) { AppLog.logNotice(StringDecoder.decryptString(new byte[0], 108), StringDecoder.decryptString(new byte[0], 16) + key); CopyOnWriteArraySet<LoadCallback> callbacks = pendingCallbacks.get(key); if (callbacks == null) { callbacks = new CopyOnWriteArraySet<>(); } callbacks.add(callback); return;
        }
        // registered before the request is made, so that a failure to make it reaches the callback too
        CopyOnWriteArraySet<LoadCallback> callbacks = new CopyOnWriteArraySet<>(); callbacks.add(callback); pendingCallbacks.put(key, callbacks);
        try {
            // The key is split just after the last occurrence of this separator. When the
            // separator is absent, lastIndexOf gives -1, the index becomes 0 and the key goes out
            // unchanged.
            String slashSymbol = StringDecoder.decryptString(new byte[0], 105);
            String processedKey = key;
            int lastSlashIndex = processedKey.lastIndexOf(slashSymbol) + 1;
            if (lastSlashIndex > 0) {
                String fileNamePart = processedKey.substring(lastSlashIndex);
                String basePart = processedKey.substring(0, lastSlashIndex);
                // Only the last segment is encoded, so the separators in basePart stay intact.
                // URLEncoder writes form encoding, which turns spaces into plus signs, so these
                // are replaced by %20 for use in a URL path.
                if (needsEncoding(fileNamePart)) {
                    fileNamePart = URLEncoder.encode(fileNamePart, StringDecoder2.decryptString(new byte[0], 173)).replace("+", "%20");
                }
                processedKey = basePart + fileNamePart;
            }

            // Request.Builder.url throws IllegalArgumentException for a string OkHttp cannot parse
            // as an HTTP URL; the catch at the end of load turns that into deliverError.
            Request request = (new Request.Builder()).get().url(processedKey).build();
            AppLog.logNotice(StringDecoder2.decryptString(new byte[0], 149), StringDecoder.decryptString(new byte[0], 34) + key); AppLog.logNotice(StringDecoder2.decryptString(new byte[0], 150), StringDecoder2.decryptString(new byte[0], 218) + processedKey);


            // enqueue returns at once and runs these callbacks on an OkHttp thread, so the
            // decoding, the disk writes and the blocking Glide call below stay off the main
            // thread.
            this.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failures such as timeouts reach every pending callback for the key.
                    deliverError(key, StringDecoder.decryptString(new byte[0], 25) + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // The whole body is held in memory because it may be decoded several times
                        // below, each time from a fresh stream over the same array.
                        byte[] imageData = response.body().bytes();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // This first pass only fills outWidth and outHeight, without allocating
                        // pixels, so the sample size can be chosen before the real decode.
                        options.inJustDecodeBounds = true;

                        ByteArrayInputStream bis = new ByteArrayInputStream(imageData);
                        BitmapFactory.decodeStream(bis, null, options);
                        bis.close();

                        int targetSize = 80 * 1024;
                        // Gives how many times the data exceeds 80 KiB, minus one. For example,
                        // 409600 bytes gives 409600 / 81920 - 1 = 4, and anything under 81920
                        // bytes gives -1.
                        int compressionRatio = (imageData.length / targetSize) - 1;

                        // Caps the decode near 262144 pixels. A 2048 x 2048 image has 4194304
                        // pixels, and sqrt(4194304 / 262144) = 4, so one pixel in four per side is
                        // kept, giving 512 x 512.
                        int sampleSize = calculateInSampleSize(options, -1, 256 * 1024);
                        options.inSampleSize = sampleSize;

                        if (sampleSize > 1) {
                            // Sampling by n divides both sides by n, so the byte estimate shrinks
                            // by n squared. At sample 4, 409600 bytes becomes 25600 and the ratio
                            // drops to -1.
                            int estimatedMemoryNeeded = imageData.length / (sampleSize * sampleSize);
                            compressionRatio = (estimatedMemoryNeeded / targetSize) - 1;
                        }

                        AppLog.logNotice(StringDecoder.decryptString(new byte[0], 246), StringDecoder2.decryptString(new byte[0], 214) + formatBytes(imageData.length));
                        if (compressionRatio > 1) {
                            AppLog.logNotice(StringDecoder2.decryptString(new byte[0], 79), StringDecoder2.decryptString(new byte[0], 86) + options.inSampleSize);
                        }

                        options.inJustDecodeBounds = false;
                        final Bitmap bitmap;
                        // Images that need sampling, or that are 80 KiB or larger, are decoded
                        // downsampled and recompressed; only small full-size images take the
                        // raw-store branch. If bitmap is null here, control falls through to the
                        // error below.
                        if (sampleSize >= 2 || compressionRatio >= 0) {
                            ByteArrayInputStream bis2 = new ByteArrayInputStream(imageData);
                            bitmap = BitmapFactory.decodeStream(bis2, null, options);
                            bis2.close();
                            if (bitmap != null) {
                                AppLog.logNotice(StringDecoder2.decryptString(new byte[0], 192), StringDecoder2.decryptString(new byte[0], 38));
                                // compressAndStore writes a recompressed copy to disk and records
                                // its path. The callbacks get the bitmap decoded here, each as its
                                // own copy, and it is recycled after delivery.
                                compressAndStore(context, 90, key, bitmap);
                                if (bitmap != null) {
                                    deliverBitmap(key, bitmap);
                                    return;
                                }
                            }
                        } else {
                            AppLog.logNotice(StringDecoder.decryptString(new byte[0], 37), StringDecoder2.decryptString(new byte[0], 74));
                            // Small full-size images are stored byte for byte. saveToDisk records
                            // the path only on success, so after a failed write memoryCache.get
                            // returns null, new File throws NullPointerException, and the outer
                            // catch reports an error.
                            saveToDisk(context, key, imageData);
                            AppLog.logNotice(StringDecoder2.decryptString(new byte[0], 127), StringDecoder.decryptString(new byte[0], 246) + memoryCache.get(key));
                            File file = new File(memoryCache.get(key));
                            AppLog.logNotice(StringDecoder.decryptString(new byte[0], 174), file.exists() + StringDecoder2.decryptString(new byte[0], 149) + memoryCache.get(key) + StringDecoder2.decryptString(new byte[0], 191) + file.getTotalSpace());

                            // Checks that the saved file decodes; if it does not, the raw bytes
                            // are decoded once more through decodeBitmap.
                            if (BitmapFactory.decodeFile(memoryCache.get(key)) == null) {
                                AppLog.logNotice(StringDecoder2.decryptString(new byte[0], 245), StringDecoder2.decryptString(new byte[0], 152));
                                decodeBitmap(imageData);
                            }

                            ByteArrayInputStream bis3 = new ByteArrayInputStream(imageData);
                            // Delivery does not depend on the file, because the downloaded bytes
                            // are decoded straight from memory.
                            Bitmap fallbackBitmap = BitmapFactory.decodeStream(bis3);
                            bis3.close();

                            if (fallbackBitmap != null) {
                                deliverBitmap(key, fallbackBitmap);
                                return;
                            }

                            // This is the last resort when the bytes do not decode. Glide loads
                            // the original key, not processedKey, and get blocks this OkHttp
                            // thread until Glide finishes; any failure leaves glideBitmap null.
                            Future<Bitmap> glideFuture = Glide.with(context)
                                    .asBitmap()
                                    .load(key)
                                    .submit();
                            Bitmap glideBitmap = null;
                            try {
                                glideBitmap = glideFuture.get();
                            } catch (Throwable ignored) {
                                ignored.printStackTrace();
                            }

                            if (glideBitmap != null) {
                                deliverBitmap(key, glideBitmap);
                                return;
                            }
                        }

                        // Reached when neither the sampled decode nor any fallback produced a
                        // bitmap.
                        deliverError(key, StringDecoder2.decryptString(new byte[0], 254));


                    } catch (final Throwable t) {
                        // Anything thrown while reading, decoding or storing, including a missing
                        // body, still reaches the waiting callbacks as an error.
                        t.printStackTrace();
                        deliverError(key, StringDecoder2.decryptString(new byte[0], 77) + t.getMessage());
                    }
                }
            });


        } catch (Throwable th) {
            // Catches failures before the request is queued, such as an unparsable URL or an
            // unsupported encoding name.
            deliverError(key, StringDecoder2.decryptString(new byte[0], 94) + th.getMessage());
        }
    }

    /**
     * Creates the cache directory if it is missing. If the directory exists while memoryCache
     * holds no paths, as on the first save after this object is created, every file in it is
     * deleted, since no key maps to them.
     */
    public final void prepareDir(File file) {
        if (!file.exists()) { file.mkdirs(); }
        else if (memoryCache.size() == 0) {
            File[] filesInDir = file.listFiles();
            if (filesInDir != null && filesInDir.length > 0) { for (File f : filesInDir) f.delete(); }
        }
    }

    /**
     * Writes the bytes into a private app directory, in a file named by HashUtil.hashToHex of the
     * key.
     */
    public final void saveToDisk(Context context, String key, byte[] binary) {
        File cacheDir = context.getDir(StringDecoder.decryptString(new byte[0], 9), Context.MODE_PRIVATE);
        prepareDir(cacheDir);
        FileOutputStream fos = null;
        try {
            File file = new File(cacheDir.getAbsolutePath(), HashUtil.hashToHex(key));
            AppLog.logNotice(StringDecoder2.decryptString(new byte[0], 103), StringDecoder.decryptString(new byte[0], 203) + file.getAbsolutePath());
            ( fos = new FileOutputStream(file)).write(binary);
            AppLog.logNotice(StringDecoder.decryptString(new byte[0], 220), StringDecoder.decryptString(new byte[0], 171) + formatBytes(file.length()));
            fos.flush();
            fos.close();
            // The path is recorded only after a successful write. On IOException the key stays
            // uncached and the error is only logged.
            memoryCache.put(key, file.getAbsolutePath());
        } catch (IOException e) {
            AppLog.logNotice(StringDecoder2.decryptString(new byte[0], 29), StringDecoder.decryptString(new byte[0], 142) + e.getMessage());
        } finally {
            if (fos != null) { try { fos.close(); } catch (IOException ignored) { } }
        }
    }

    /**
     * When a path is known, this schedules LoadFromDiskTask on TaskExecutor; the callback is not
     * put in pendingCallbacks, so the task answers it directly. Without a path, onError is called
     * at once on the calling thread.
     */
    public final void loadFromMemory(String key, LoadCallback callback) {
        if (this.memoryCache != null) {
            String path = memoryCache.get(key);
            if (path != null) {
                TaskExecutor.getInstance().execute(new LoadFromDiskTask(this, key, callback));
                return;
            }
        }
        callback.onError(key, StringDecoder.decryptString(new byte[0], 147));
    }

    public final void deliverBitmap(String key, Bitmap bitmap) {
        // Does nothing when the key is no longer pending, for example after an earlier delivery
        // removed it.
        if (this.pendingCallbacks.containsKey(key)) {
            ThreadUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    CopyOnWriteArraySet<LoadCallback> callbacksToDeliver = pendingCallbacks.get(key);
                    if (callbacksToDeliver != null && callbacksToDeliver.size() > 0) {
                        for (LoadCallback cb : callbacksToDeliver) {
                            try {
                                // Every callback gets its own mutable RGB_565 copy, because the
                                // shared bitmap is recycled below once all callbacks are served. A
                                // failed copy or an exception becomes onError for that one
                                // callback, and the loop goes on.
                                Bitmap bitmapCopy = bitmap.copy(Bitmap.Config.RGB_565, true);
                                if (bitmapCopy != null) {
                                    cb.onSuccess(key, bitmapCopy);
                                } else {
                                    cb.onError(key, StringDecoder2.decryptString(new byte[0], 227));
                                }
                            } catch (Exception e) {
                                cb.onError(key, StringDecoder.decryptString(new byte[0], 208));
                            }
                        }
                        callbacksToDeliver.clear();
                        if (bitmap != null && !bitmap.isRecycled()) { bitmap.recycle(); }
                    }
                    // The key is removed even when its set was empty, so a later load for it
                    // starts a fresh download or cache read.
                    removePending(key);
                }
            });
        }
    }

    /**
     * Re-encodes the bitmap aiming at 80 KiB and saves those bytes through saveToDisk. It returns
     * either the input bitmap or the resampled one.
     */
    public final Bitmap compressAndStore(Context context, int quality, String key, Bitmap inputBitmap) {
        Bitmap resultBitmap = inputBitmap;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int currentQuality = quality;

            if (!inputBitmap.hasAlpha()) {
                AppLog.logNotice(StringDecoder.decryptString(new byte[0], 16), StringDecoder2.decryptString(new byte[0], 41));
                // Lower the JPEG quality step by step until the output fits the size limit
                while ((baos.toByteArray().length > 80 * 1024 && currentQuality > 5) || currentQuality == 90) {
                    baos.reset();
                    inputBitmap.compress(Bitmap.CompressFormat.JPEG, currentQuality, baos);
                    currentQuality -= 5;
                }
            } else {
                AppLog.logNotice(StringDecoder.decryptString(new byte[0], 66), StringDecoder.decryptString(new byte[0], 64));
                // PNG is lossless and ignores the quality argument, so the size can only be cut by
                // resampling.
                inputBitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
                int compressedSize = baos.toByteArray().length;
                if (compressedSize > 80 * 1024) {
                    AppLog.logNotice(StringDecoder.decryptString(new byte[0], 37), StringDecoder.decryptString(new byte[0], 177) + formatBytes(compressedSize));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;

                    ByteArrayInputStream bis = new ByteArrayInputStream(baos.toByteArray());
                    BitmapFactory.decodeStream(bis, null, options);

                    // Caps the resampled image near 65536 pixels. A 1024 x 1024 bitmap gives
                    // sqrt(1048576 / 65536) = 4 and becomes 256 x 256.
                    options.inSampleSize = calculateInSampleSize(options, -1, 64 * 1024);
                    options.inJustDecodeBounds = false;
                    // RGB_565 has no alpha channel, so the resampled bitmap loses the transparency
                    // that chose this branch.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    resultBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, options);
                    baos.reset();
                    resultBitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
                }
            }
            saveToDisk(context, key, baos.toByteArray());
            baos.close();
        } catch (IOException e) {
            // Only IOException is caught here. Runtime errors, such as from compress, reach the
            // caller, which in load reports them through deliverError.
            e.printStackTrace();
        }
        return resultBitmap;
    }

    /**
     * Decodes the bytes at full size, and returns null if they are not a decodable image.
     */
    public static Bitmap decodeBitmap(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        InputStream stream = new ByteArrayInputStream(data);
        Bitmap bitmap = new SoftReference<>(BitmapFactory.decodeStream(stream, null, options)).get();
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int inSampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
        // Above 8, the sample size is rounded up to a multiple of 8 (13 becomes 16, 17 becomes
        // 24). From 1 to 8 it is rounded up to a power of two (3 becomes 4, 5 becomes 8).
        if (inSampleSize > 8) { return (inSampleSize + 7) / 8 * 8; } else { int roundedSize = 1; while (roundedSize < inSampleSize) { roundedSize <<= 1; } return roundedSize; }
    }

    /**
     * lowerBound is the smallest factor that brings width times height under maxNumOfPixels, and
     * upperBound the largest that keeps both sides at least minSideLength; -1 turns either limit
     * off. With only the pixel limit set, as in every call in this class, lowerBound is returned,
     * for example 4 for 2048 x 2048 and 262144.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int lowerBound; double w = options.outWidth; double h = options.outHeight;
        if (maxNumOfPixels == -1) { lowerBound = 1; } else { lowerBound = (int) Math.ceil(Math.sqrt((w * h) / (double) maxNumOfPixels)); }
        int upperBound;
        if (minSideLength == -1) upperBound = 128; else { upperBound = (int) Math.min(Math.floor(w / (double) minSideLength), Math.floor(h / (double) minSideLength)); }
        if (upperBound < lowerBound) return lowerBound;
        if (maxNumOfPixels == -1 && minSideLength == -1) return 1; else if (minSideLength == -1) return lowerBound; else return upperBound;
    }
    /**
     * Works like deliverBitmap. It acts only on a pending key, reports on the main thread to each
     * waiting callback, then removes the key.
     */
    public final void deliverError(String key, String error) {
        if (this.pendingCallbacks.containsKey(key)) {
            ThreadUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    CopyOnWriteArraySet<LoadCallback> callbacksToError = pendingCallbacks.get(key);
                    if (callbacksToError != null && callbacksToError.size() > 0) {
                        for (LoadCallback errorCallback : callbacksToError) {
                            errorCallback.onError(key, error);
                        }
                        callbacksToError.clear();
                    }
                    removePending(key);
                }
            });
        }
    }

    public final void removePending(String key) { this.pendingCallbacks.remove(key); }

    /**
     * Decodes the whole file only to confirm it is a readable image, then drops the result. A
     * missing or broken file counts as not cached, even though its path stays in memoryCache.
     */
    public final boolean isCached(String key) { if (this.memoryCache.get(key) != null) { String path = memoryCache.get(key); Bitmap cachedBmp = BitmapFactory.decodeFile(path); return cachedBmp != null; } return false; }

    /**
     * Picks the unit by powers of 1024, so 1536 bytes becomes df.format(1.5) with the kb suffix.
     * Zero returns the zero string alone, and the same string is the suffix below 1024.
     */
    public static String formatBytes(long bytes) {
        DecimalFormat df = new DecimalFormat(StringDecoder2.decryptString(new byte[0], 4));
        String zero = StringDecoder.decryptString(new byte[0], 79);
        if (bytes == 0L) return zero;
        String kb = StringDecoder2.decryptString(new byte[0], 245); String mb = StringDecoder.decryptString(new byte[0], 132); String gb = StringDecoder.decryptString(new byte[0], 29);

        if (bytes < 1024) return df.format((double) bytes) + zero;
        if (bytes < 1048576 && bytes >= 1024) return df.format((double) bytes / 1024.0) + kb;
        if (bytes < 1073741824 && bytes >= 1048576) return df.format((double) bytes / 1048576) + mb;
        return df.format((double) bytes / 1073741824) + gb;
    }
    public boolean needsEncoding(String value) {
        // The pattern is compiled on each call, and find matches anywhere in the value, so one
        // match anywhere is enough to trigger encoding.
        Pattern p = Pattern.compile(StringDecoder2.decryptString(new byte[0], 111));
        Matcher m = p.matcher(value);
        if (m.find()){
            return true ;
        }
        return false ;
    }


}
