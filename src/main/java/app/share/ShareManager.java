/*
 * Singleton that opens share screens from a Context. Given an Activity, startShareActivity passes
 * the title, text and button label as extras to ShareActivity; otherwise it only logs. shareText
 * and shareInBackground wrap a URL and an optional extra in a ShareData and start WebViewActivity
 * from a Runnable.
 */
package app.share;

import app.asset.loader.AppLog;
import app.asset.loader.ThreadUtil;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import singleton.SingletonBase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sharing.ShareActivity;
import com.dravomex.WebViewActivity;

public class ShareManager extends SingletonBase {

    /**
     * Returns the instance held by SingletonBase, cast to this class.
     */
    public static ShareManager getInstance() {
        return (ShareManager) SingletonBase.getInstance(ShareManager.class);
    }

    public void shareText(final Context context, final String text) {
        // Delegates with no extra, so the ShareData that is sent carries a null extra.
        this.shareInBackground(context, text, null);
    }

    public void startShareActivity(Context context, String title, String text, String button) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            Intent intent = new Intent(activity, ShareActivity.class);
            intent.putExtra(StringDecoder.decryptString(new byte[]{}, 95), title);
            intent.putExtra(StringDecoder2.decryptString(new byte[]{}, 64), text);
            intent.putExtra(StringDecoder.decryptString(new byte[]{}, 132), button);

            activity.startActivity(intent);
        } else {
            // Without an activity the share screen cannot be opened, so only log it
            String message = StringDecoder2.decryptString(new byte[]{}, 107) + title;
            AppLog.logInfo(
                    StringDecoder2.decryptString(new byte[]{}, 182),
                    message
            );
        }
    }

    public void shareInBackground(final Context context, final String url, final String extra) {
        // The intent is built and started inside a Runnable handed to ThreadUtil.runOnMainThread;
        // the parameters are final so the anonymous Runnable can capture them.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, WebViewActivity.class);

                ShareData shareData = new ShareData();
                shareData.url = url;
                shareData.extra = extra;

                // ShareData is Parcelable, so the whole object travels in the intent and is
                // rebuilt through its CREATOR when read back.
                intent.putExtra(StringDecoder2.decryptString(new byte[]{}, 25), shareData);

                context.startActivity(intent);
            }
        });
    }
}
