/*
 * Shows a web page in a WebView, as inline HTML found through ConfigManager and AssetLoader or
 * else as an address taken from the launching Intent. onCreate sets up the WebView, picks what to
 * load, and installs PageClient, ChromeClient, DownloadHandler and JsBridge only when no inline
 * HTML was found. Those inner classes share the activity's fields: PageClient sets errorState on a
 * failed load, onPageFinished reads it to show the error layout, and the retry button resets it.
 * ChromeClient stores filePathCallback and onActivityResult answers it. JsBridge and
 * onFreegetButtonClick report back to the caller through result codes 2 and 3.
 */
package com.dravomex;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.cache.work.WorkCacheManager;
import app.asset.loader.AppLog;
import app.asset.loader.AssetLoader;
import app.asset.loader.ConfigManager;
import app.asset.loader.StringCodec;
import app.sdk.host.AppContext;
import app.share.ShareData;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.List;

public class WebViewActivity extends Activity {
    /**
     * Passed by launchFileChooser and checked in onActivityResult, so results from any other
     * request never touch filePathCallback.
     */
    private static final int REQUEST_FILECHOOSER = 0x9001;

    public WebView webView;
    public RelativeLayout errorLayout;
    public TextView retryButton;
    public View loadingView = null;
    /**
     * Set by ChromeClient.onShowFileChooser. It is answered and cleared on RESULT_OK or
     * RESULT_CANCELED; any other result code leaves it pending until the next chooser replaces it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * 0 while loading normally, 1 after a main-frame load error; PageClient sets it,
     * onPageFinished reads it and the retry button puts it back to 0.
     */
    public int errorState = 0;
    /**
     * Latest load percentage from ChromeClient.onProgressChanged; it is only stored here.
     */
    public int progress;
    /**
     * Inline HTML for the page. Empty means onCreate falls back to loading the launch address.
     */
    public String pageContent = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logDebug(StringDecoder.decryptString(new byte[]{}, 68), StringDecoder.decryptString(new byte[]{}, 200) + requestCode + StringDecoder.decryptString(new byte[]{}, 231));
        // On OK the picked Uri is delivered, on cancel null is delivered, and both paths fall
        // through to clear the callback.
        if (resultCode == RESULT_OK) {
            if (requestCode != REQUEST_FILECHOOSER) return;
            if (null == filePathCallback) return;
            Uri result;
            if (data == null) result = null;
            else result = data.getData();
            // A missing Uri is passed as null rather than as an array holding null.
            filePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
        } else if (resultCode == RESULT_CANCELED) {
            if (null == filePathCallback) return;
            filePathCallback.onReceiveValue(null);
        } else {
            return;
        }

        // Cleared so a later result cannot answer a callback that has already received its value.
        filePathCallback = null;
    }

    @Override
    public void onBackPressed() {
        // Back always closes the activity; it never steps back through the WebView history.
        finish();
    }

    /**
     * Click handler for a view; it takes the same exit path as the back button.
     */
    public void onCloseButtonClick(View view) {
        onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getPackageName();

        setContentView(R.layout.activity_webview);
        loadingView = findViewById(R.id.adloading);
        errorLayout = findViewById(R.id.error_page_layout);
        retryButton = findViewById(R.id.bt_retry);
        errorLayout.setVisibility(View.GONE);

        TextView hint = findViewById(R.id.text_hint);
        // The hint text is replaced only when the device language differs from one fixed language
        // code.
        if (hint != null && !getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder.decryptString(new byte[]{}, 150))) {
            hint.setText(StringDecoder.decryptString(new byte[]{}, 162));
        }

        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21, hence the version check; it blocks http
            // resources inside https pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setSafeBrowsingEnabled exists only from API 26.
            settings.setSafeBrowsingEnabled(true);
        }

        final Intent intent = getIntent();
        // A share (ShareManager) hands the page over as ShareData, the other callers as a plain address
        Parcelable shared = intent.getParcelableExtra(StringDecoder2.decryptString(new byte[]{}, 25));
        // launchUrl may still be null when neither extra is present; the content branch below
        // handles that.
        final String launchUrl = shared instanceof ShareData ? ((ShareData) shared).url : intent.getStringExtra(StringDecoder2.decryptString(new byte[]{}, 234));
        String classify = intent.getStringExtra(StringDecoder.decryptString(new byte[]{}, 48));
        final String title = intent.getStringExtra(StringDecoder2.decryptString(new byte[]{}, 77));

        // One classify value locks the screen to portrait; any exception is swallowed so setup
        // continues.
        if (classify != null && classify.equals(StringDecoder.decryptString(new byte[]{}, 170))) {
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {}
        }

        // Built-in zoom is enabled only for two specific title values and is off otherwise.
        if (!TextUtils.isEmpty(title) && (title.equals(StringDecoder.decryptString(new byte[]{}, 20)) || title.equals(StringDecoder.decryptString(new byte[]{}, 117)))) {
            settings.setBuiltInZoomControls(true);
        } else {
            settings.setBuiltInZoomControls(false);
        }

        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!TextUtils.isEmpty(title) && title.equals(StringDecoder.decryptString(new byte[]{}, 47))) {
                float screenWidth = getResources().getDisplayMetrics().widthPixels;
                // Scales text to screen width against an 860-pixel baseline. For 720 px: 720/860 =
                // 0.837, rounded half-up to 0.84, times 230 gives 193. For 1080 px the ratio 1.26
                // is capped at 1.0, giving 230.
                float pageZoom = screenWidth / 860f;
                Number baseZoomNum = new BigDecimal(pageZoom).setScale(2, BigDecimal.ROUND_HALF_UP);
                double baseZoom = baseZoomNum.doubleValue();
                // The cap keeps text zoom at 230 percent or below on wide screens.
                baseZoom = Math.min(baseZoom, 1.00f);
                int percent = (int) (baseZoom * 230);
                settings.setTextZoom(percent);
            }
        }

        pageContent = "";
        try {
            // Pick the config key for this classify value and resolve inline page content from it
            String cfgKey = "";

            // Only two classify values map to a config key; any other value, including null,
            // leaves cfgKey empty and skips the lookup.
            if (TextUtils.equals(StringDecoder.decryptString(new byte[]{}, 108), classify)) {
                cfgKey = StringDecoder2.decryptString(new byte[]{}, 173);
            } else if (TextUtils.equals(StringDecoder.decryptString(new byte[]{}, 124), classify)) {
                cfgKey = StringDecoder.decryptString(new byte[]{}, 48);
            }
            AppLog.logNotice(StringDecoder.decryptString(new byte[]{}, 203), StringDecoder2.decryptString(new byte[]{}, 172) + cfgKey);

            if (!TextUtils.isEmpty(cfgKey)) {
                // The key is replaced by its configured value, and that value then names the asset
                // AssetLoader reads.
                cfgKey = ConfigManager.getInstance(this).getValue(cfgKey);

                AppLog.logNotice(StringDecoder.decryptString(new byte[]{}, 60), StringDecoder2.decryptString(new byte[]{}, 14) + cfgKey);
                List<String> codes = AssetLoader.loadContents(AppContext.getInstance().getContext(), "", cfgKey);
                if (codes != null && codes.size() > 0) {
                    // Only the first loaded entry is used. It is stored raw before decoding, so if
                    // decoding throws, the catch below leaves the raw text in pageContent.
                    pageContent = codes.get(0);
                    // Load mode 3 takes the entry as is; every other mode decodes it twice.
                    if (AssetLoader.getLoadMode() != 3) pageContent = StringCodec.decode(StringCodec.decode(codes.get(0)));
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 213), StringDecoder.decryptString(new byte[]{}, 137) + pageContent.length());

        if (!TextUtils.isEmpty(pageContent)) {
            // Inline HTML gets no PageClient to hide the loading view later, so it is hidden here
            // at once.
            if (loadingView != null) loadingView.setVisibility(View.GONE);
            webView.loadDataWithBaseURL("", pageContent, StringDecoder.decryptString(new byte[]{}, 22), StringDecoder2.decryptString(new byte[]{}, 91), null);
        } else {
            // With neither content nor an address, a localized toast is shown and the activity
            // finishes. finish() does not return early, so the rest of onCreate still runs.
            if (launchUrl != null) webView.loadUrl(launchUrl);
            else {
                String toastText = StringDecoder.decryptString(new byte[]{}, 169);
                if (this.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder.decryptString(new byte[]{}, 133))) toastText = StringDecoder2.decryptString(new byte[]{}, 250);
                Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        AppLog.logInfo(StringDecoder.decryptString(new byte[]{}, 41), StringDecoder.decryptString(new byte[]{}, 139) + launchUrl);

        // Retry fades the button in, hides the error layout, and reloads launchUrl only when it is
        // non-empty. Resetting errorState keeps onPageFinished from showing the error layout again
        // unless a new error arrives.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObjectAnimator.ofFloat(view, View.ALPHA, 0.0F, 1.0F).setDuration(300L).start();
                if (webView != null) {
                    errorLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(launchUrl)) {
                        if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
                        errorState = 0;
                        webView.loadUrl(launchUrl);
                    }
                }
            }
        });

        // The clients and the JavaScript bridge are attached only for address loads; inline HTML
        // runs with the WebView defaults and no bridge.
        if (TextUtils.isEmpty(pageContent)) {
            webView.setWebViewClient(new PageClient());
            webView.setWebChromeClient(new ChromeClient());
            webView.setDownloadListener(new DownloadHandler());
            webView.addJavascriptInterface(new JsBridge(), StringDecoder.decryptString(new byte[]{}, 62));
        }

        // This title may be replaced later by ChromeClient.onReceivedTitle when the extra it reads
        // is absent or empty.
        if (title != null) {
            TextView titleView = findViewById(R.id.title_text);
            titleView.setText(title);
        }

        // With any classify value the bottom close button is removed, and the WebView fills the
        // space below layout_top with no margins.
        if (classify != null) {
            ImageButton imageClose = findViewById(R.id.bottom_close_btn);
            if (null != imageClose) {
                ViewGroup parent = (ViewGroup) imageClose.getParent();
                if (null != parent) parent.removeView(imageClose);
                RelativeLayout.LayoutParams webParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                webParam.addRule(RelativeLayout.BELOW, R.id.layout_top);
                webParam.setMargins(0, 0, 0, 0);
                webView.setLayoutParams(webParam);
            }
        }
    }

    /**
     * Returns result code 2 with no data, the same code that JsBridge.giveReward uses with data.
     */
    public void onFreegetButtonClick(View view) {
        setResult(2);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and closes the activity; every other key goes to the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens a system chooser with REQUEST_FILECHOOSER; the picked file comes back through
     * onActivityResult.
     */
    public final void launchFileChooser() {
        Intent intent = new Intent(StringDecoder2.decryptString(new byte[]{}, 212));
        intent.addCategory(StringDecoder2.decryptString(new byte[]{}, 132));
        intent.setType(StringDecoder2.decryptString(new byte[]{}, 54));
        startActivityForResult(Intent.createChooser(intent, StringDecoder2.decryptString(new byte[]{}, 31)), REQUEST_FILECHOOSER);
    }

    /**
     * Keeps the loading view and the error layout in step with page loads, and decides which links
     * stay inside the WebView.
     */
    public class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            AppLog.logDebug(StringDecoder.decryptString(new byte[]{}, 18), StringDecoder.decryptString(new byte[]{}, 110));
            if (loadingView != null) loadingView.setVisibility(View.GONE);
            // The error pages loaded in onReceivedError fire onPageStarted, which hides the error
            // layout, so it is shown again here when errorState is still 1.
            if (errorState == 1) {
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            AppLog.logDebug(StringDecoder.decryptString(new byte[]{}, 57), StringDecoder2.decryptString(new byte[]{}, 99));
            // Every new load hides the error layout; onPageFinished may show it again.
            errorLayout.setVisibility(View.GONE);
            if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            AppLog.logDebug(StringDecoder.decryptString(new byte[]{}, 183), StringDecoder2.decryptString(new byte[]{}, 159) + description);

            // This overload receives no request, so every error it reports is treated as a failure
            // of the whole page.
            errorState = 1;
            if (loadingView != null) loadingView.setVisibility(View.GONE);
            if (view != null) {
                view.loadUrl(StringDecoder2.decryptString(new byte[]{}, 136));
                webView.loadUrl(StringDecoder2.decryptString(new byte[]{}, 169) + StringDecoder2.decryptString(new byte[]{}, 137));
            }
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            AppLog.logDebug(StringDecoder.decryptString(new byte[]{}, 145), StringDecoder2.decryptString(new byte[]{}, 141) + error);
            // Errors from subresources such as images or scripts are ignored; only a main-frame
            // failure switches to the error state.
            if (!request.isForMainFrame()) return;

            errorState = 1;
            if (loadingView != null) loadingView.setVisibility(View.GONE);
            if (view != null) {
                view.loadUrl(StringDecoder2.decryptString(new byte[]{}, 60));
                webView.loadUrl(StringDecoder2.decryptString(new byte[]{}, 134) + StringDecoder.decryptString(new byte[]{}, 118));
            }
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLog.logDebug(StringDecoder.decryptString(new byte[]{}, 217), StringDecoder2.decryptString(new byte[]{}, 248));

            // Each navigation hides the error layout.
            errorLayout.setVisibility(View.GONE);

            // URLs with either of two prefixes load inside the WebView. All others are sent to an
            // Intent; if no app can take it, the exception is caught and returning false lets the
            // WebView load the URL itself.
            if (url.startsWith(StringDecoder2.decryptString(new byte[]{}, 120)) || url.startsWith(StringDecoder.decryptString(new byte[]{}, 68))) return false;

            try {
                Uri uri = Uri.parse(url);
                String action = StringDecoder.decryptString(new byte[]{}, 117);
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Handles page alerts, progress, titles and file-chooser requests for the WebView.
     */
    public class ChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 40), StringDecoder2.decryptString(new byte[]{}, 118) + message);
            String dialogTitle = StringDecoder.decryptString(new byte[]{}, 37);
            String okText = StringDecoder2.decryptString(new byte[]{}, 151);
            // Dialog title and button text switch between two localized pairs based on the device
            // language.
            if (!getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder.decryptString(new byte[]{}, 158))) {
                dialogTitle = StringDecoder.decryptString(new byte[]{}, 251);
                okText = StringDecoder2.decryptString(new byte[]{}, 84);
            }
            // The dialog cannot be cancelled, and the key listener consumes every key, so only the
            // positive button closes it.
            new AlertDialog.Builder(view.getContext()).setTitle(dialogTitle).setMessage(message).setPositiveButton(okText, null).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    AppLog.logVerbose(StringDecoder2.decryptString(new byte[]{}, 107), StringDecoder2.decryptString(new byte[]{}, 219) + keyCode + StringDecoder.decryptString(new byte[]{}, 223) + event);
                    return true;
                }
            }).setCancelable(false).create().show();
            // The alert is confirmed at once, so page JavaScript resumes without waiting for the
            // user to close the dialog.
            result.confirm();
            return true;
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            AppLog.logDebug(StringDecoder2.decryptString(new byte[]{}, 18), StringDecoder2.decryptString(new byte[]{}, 93) + newProgress);
            progress = newProgress;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            AppLog.logDebug(StringDecoder.decryptString(new byte[]{}, 248), StringDecoder2.decryptString(new byte[]{}, 145) + title);
            Intent intent = getIntent();
            String url = intent.getStringExtra(StringDecoder.decryptString(new byte[]{}, 53));
            TextView text = findViewById(R.id.title_text);
            // The page's title replaces the header only when the Intent extra read here is missing
            // or empty.
            if (url == null || url.length() == 0) text.setText(title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            AppLog.logDebug(StringDecoder.decryptString(new byte[]{}, 74), StringDecoder.decryptString(new byte[]{}, 227));
            // Saved for onActivityResult. Returning true tells the WebView the activity will
            // deliver the result itself.
            WebViewActivity.this.filePathCallback = filePathCallback;

            launchFileChooser();
            return true;
        }
    }

    /**
     * Asks the user before a download starts; dialog is non-null only while a prompt is showing.
     */
    public class DownloadHandler implements DownloadListener {
        public Dialog dialog;
        public String url;

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            promptDownload(url);
        }

        public final void promptDownload(String url) {
            // The url is updated even while a prompt is already showing, so no second dialog opens
            // and confirming downloads the most recent url.
            this.url = url;
            if (null == dialog) {
                String title = StringDecoder.decryptString(new byte[]{}, 47);
                String content = StringDecoder.decryptString(new byte[]{}, 137);
                String positive = StringDecoder.decryptString(new byte[]{}, 185);
                String negative = StringDecoder2.decryptString(new byte[]{}, 238);
                if (!getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder.decryptString(new byte[]{}, 31))) {
                    title = StringDecoder.decryptString(new byte[]{}, 138);
                    content = StringDecoder2.decryptString(new byte[]{}, 152);
                    positive = StringDecoder.decryptString(new byte[]{}, 82);
                    negative = StringDecoder.decryptString(new byte[]{}, 140);
                }

                dialog = new AlertDialog.Builder(WebViewActivity.this).setTitle(title).setMessage(content).setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadFile(DownloadHandler.this.url);
                        // Every way of closing the dialog clears it, so the next download shows a
                        // new prompt.
                        DownloadHandler.this.dialog = null;
                    }
                }).setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadHandler.this.dialog = null;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        DownloadHandler.this.dialog = null;
                    }
                }).show();
                // Touching outside does not close the prompt; back still cancels it through the
                // cancel listener.
                dialog.setCanceledOnTouchOutside(false);
            }
        }


        public final void downloadFile(String url) {
            // Fills a ShareData record, but only its url and description are passed on to the
            // download task.
            ShareData data = new ShareData();
            data.count = 0;
            data.flagA = 0;
            data.flagC = 1;
            // The task title picks between two localized texts based on the device language.
            data.description = getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder.decryptString(new byte[]{}, 6)) ? StringDecoder.decryptString(new byte[]{}, 124) : StringDecoder.decryptString(new byte[]{}, 163);
            data.url = url;
            data.flagB = 0;


            WorkCacheManager manager = WorkCacheManager.getInstance(WebViewActivity.this);
            WorkCacheManager.TaskInfo info = new WorkCacheManager.TaskInfo(data.url);
            info.setTitle(data.description);
            // Adding the current time in milliseconds to the file name keeps names distinct for
            // downloads started in different milliseconds.
            info.setFileName(StringDecoder2.decryptString(new byte[]{}, 156) + System.currentTimeMillis());
            manager.addTask(info);
        }

    }

    /**
     * Methods exposed to page JavaScript. The WebView calls them on a background thread, not the
     * UI thread.
     */
    public final class JsBridge {
        @JavascriptInterface
        public void giveReward(String data) {
            Intent intent = new Intent();
            intent.putExtra(StringDecoder2.decryptString(new byte[]{}, 87), data);

            // Sets result code 2 without finishing. The caller receives it only when the activity
            // closes, and a later setResult call replaces it.
            WebViewActivity.this.setResult(2, intent);
        }

        @JavascriptInterface
        public void jumpTo(String data) {

            Intent intent = new Intent();
            intent.putExtra(StringDecoder2.decryptString(new byte[]{}, 208), data);

            // Sets result code 3 with the page's data; like giveReward, it takes effect only when
            // the activity finishes.
            WebViewActivity.this.setResult(3, intent);
        }

        @JavascriptInterface
        public void goback() {
            // Lets the page close the activity the same way the back button does.
            WebViewActivity.this.onBackPressed();
        }
    }
}
