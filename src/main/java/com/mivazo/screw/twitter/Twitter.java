/*
 * Shares a message and an optional PNG through an ACTION_SEND intent, either aimed at an installed
 * app whose package starts with a prefix from ServiceMap or handed to the system chooser. Image
 * paths that are not absolute are resolved under the app's files directory and exposed as a
 * content URI from the "<package>.snapshots" FileProvider authority; a missing file only logs and
 * the text is still sent. The tweet methods hop onto the UI thread before building the intent,
 * while chooser runs on the caller's thread. Every launch uses TWEET_REQUEST_CODE, and
 * onActivityResult turns the outcome into a callback code.
 */
package com.mivazo.screw.twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Twitter {
    /**
     * onActivityResult ignores results carrying any other request code.
     */
    public final static int TWEET_REQUEST_CODE = 8568;
    public static final String TAG = "";
    /**
     * Index-to-package-prefix table read by tweet; an index absent from it yields a null prefix.
     */
    public static HashMap<Integer, String> ServiceMap = new HashMap<Integer, String>();

    static {
        ServiceMap.put(0, "com.twitter");
        ServiceMap.put(1, "com.sina.weibo");
        ServiceMap.put(2, "com.tencent.microblog");
    }

    private static void callback(int result) {
    }

    public static void chooser(String msg, String img) {
        Activity act = UnityPlayer.currentActivity;

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/png");
        i.putExtra(Intent.EXTRA_TEXT, msg);
        File file = new File(img);
        // A relative name such as "shot.png" becomes <filesDir>/shot.png.
        if (!file.isAbsolute()) {
            file = new File(act.getFilesDir() + "/" + img);
        }
        if (file.exists()) {
            Uri uri;
            try {
                // getUriForFile throws if the file lies outside the paths configured for this
                // authority; the exception is printed and the intent goes out without
                // EXTRA_STREAM.
                uri = androidx.core.content.FileProvider.getUriForFile(act, act.getPackageName() + ".snapshots", file);
                i.putExtra(Intent.EXTRA_STREAM, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            Log.d("screw.twitter", "Not found " + file.getAbsolutePath());
        }

        Intent chooser = Intent.createChooser(i, TAG);
        Twitter.startActivityForResult(act, chooser, TWEET_REQUEST_CODE);
    }

    public static void tweet(final int service, final String msg, final String img) {
        final Activity activity = UnityPlayer.currentActivity;
        // tweetInternal runs on the activity's UI thread, immediately if the caller is already on
        // it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tweetInternal(activity, ServiceMap.get(service), msg, img);
            }
        });
    }

    public static void tweet(final String msg, final String img) {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tweetInternal(activity, ServiceMap.get(0), msg, img);
            }
        });
    }

    private static void tweetInternal(Activity act, String serviceName, String msg, String img) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/png");
        i.putExtra(Intent.EXTRA_TEXT, msg);
        Uri uri = null;
        File file = new File(img);
        if (!file.isAbsolute()) {
            file = new File(act.getFilesDir() + "/" + img);
        }
        if (file.exists()) {
            try {
                uri = androidx.core.content.FileProvider.getUriForFile(act, act.getPackageName() + ".snapshots", file);
                i.putExtra(Intent.EXTRA_STREAM, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            Log.d("screw.twitter", "Not found " + file.getAbsolutePath());
        }

        PackageManager pm = act.getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(i, 0);

        // No app accepts an image/png send, so report code 2 and launch nothing.
        if (matches.size() == 0) {
            callback(2);
            return;
        }

        // Target the requested service directly if installed, otherwise fall back to a chooser
        boolean found = false;
        // Read and write access is granted to each match visited, so with a direct hit only apps
        // up to and including the target get it; without one, every match does.
        for (ResolveInfo info : matches) {
            if (uri != null)
                act.grantUriPermission(info.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // Case-insensitive prefix test, so "com.twitter.android" matches the "com.twitter"
            // entry.
            if (info.activityInfo.packageName.toLowerCase(Locale.US).startsWith(serviceName)) {
                i.setPackage(info.activityInfo.packageName);
                found = true;
                break;
            }
        }

        if (found) {
            Twitter.startActivityForResult(act, i, TWEET_REQUEST_CODE);
        } else {
            Intent chooser = Intent.createChooser(i, TAG);
            Twitter.startActivityForResult(act, chooser, TWEET_REQUEST_CODE);
        }
    }

    public static void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
        if (requestCode == TWEET_REQUEST_CODE) {
            // Code 0 for RESULT_OK; any other result, cancellation included, gives code 1.
            if (resultCode == Activity.RESULT_OK) {
                callback(0);
            }
            else {
                callback(1);
                Log.d(TAG, "Tweet CANCEL");
            }
        }
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent launches nothing, though the log line above is still written.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
