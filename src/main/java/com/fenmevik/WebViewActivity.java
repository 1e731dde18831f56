/*
 * Shows a web page whose URL comes from an intent extra, and reports through ResponseNotifier
 * whether the page's script sent one expected value. onCreate binds the WebView, reads the URL,
 * configures and loads it, then clears descriptionFlag. The page's JavaScript calls
 * DescriptionBridge, which sets the flag and notifies true or false. onPause notifies false unless
 * the flag is set, so a positive report is not undone when the activity leaves the foreground.
 */
package com.fenmevik;

import app.core.util.text.crypto.KeyTable;
import app.crypto.strings.StringDecoder;
import app.asset.loader.AppLog;
import app.deeplink.ResponseNotifier;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {
  public WebView webView;
  public String url;
  public String logTag = StringDecoder.decodeString(new byte[]{}, 255);
  /**
   * Volatile because the bridge writes it from the WebView's JavaScript thread while onPause reads
   * it on the main thread.
   */
  public volatile boolean descriptionFlag = false;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.zw_activity_web_view);
    bindViews();
    url = getIntent().getStringExtra(KeyTable.decryptString(new byte[]{}, 183));
    setupWebView();
    descriptionFlag = false;
  }

  @Override public void onPause() {
    super.onPause();
    // Only a missing or negative bridge result is re-reported as false here; after a match nothing
    // is sent on pause.
    if (!descriptionFlag) {
      ResponseNotifier.getInstance().notifyResponse(false);
    }
  }

  public final void bindViews() {
    webView = findViewById(R.id.webView);
  }

  @SuppressLint("SetJavaScriptEnabled") public final void setupWebView() {
    WebSettings webSettings = webView.getSettings();
    webSettings.setAllowContentAccess(false);
    webSettings.setAllowFileAccess(false);
    webSettings.setAllowFileAccessFromFileURLs(false);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setDisplayZoomControls(false);

    webView.getSettings().setJavaScriptEnabled(true);

    // The page's script reaches showDescription through the name decoded here, so the bridge must
    // be added before the page loads.
    webView.addJavascriptInterface(new DescriptionBridge(), KeyTable.decryptString(new byte[]{}, 124));
    webView.getSettings().setDomStorageEnabled(true);
    webView.requestFocus();
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setLoadWithOverviewMode(true);

    // Mixed-content and Safe Browsing settings exist only from the API levels checked, so older
    // devices skip them.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      webSettings.setSafeBrowsingEnabled(true);
    }

    if (url != null) {
      webView.loadUrl(url);
    } else {
      // With no URL, a toast is chosen by comparing the device language with a decoded code, then
      // the activity finishes; finish() does not return, so the client below is still installed.
      String language = getResources().getConfiguration().locale.getLanguage();
      if (language.equalsIgnoreCase(KeyTable.decryptString(new byte[]{}, 249))) {
        Toast.makeText(this, KeyTable.decryptString(new byte[]{}, 225), Toast.LENGTH_SHORT)
                .show();
      } else {
        Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, 231), Toast.LENGTH_SHORT).show();
      }
      finish();
    }

    webView.setWebViewClient(new WebViewClient() {
      // Every navigation is loaded in this same WebView, and returning true stops the system from
      // handling it elsewhere.
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }

      @Override public void onPageFinished(WebView view, String url) {
        // After each page finishes, the view loads a further decoded string before the default
        // handling runs.
        view.loadUrl(StringDecoder.decodeString(new byte[]{}, 65));
        super.onPageFinished(view, url);
      }

      @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
      }

      @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
      }

      @Override public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
      }
    });
  }

  // Bridge called from the page's JavaScript.
  public final class DescriptionBridge {
    @JavascriptInterface public void showDescription(String value) {
      AppLog.logNotice(logTag, KeyTable.decryptString(new byte[]{}, 81) + url + KeyTable.decryptString(new byte[]{}, 190) + value);

      // Only an exact match sets the flag and notifies true; any other value clears the flag and
      // notifies false, so a later call can override an earlier match.
      if (value.equals(KeyTable.decryptString(new byte[]{}, 95))) {
        descriptionFlag = true;
        ResponseNotifier.getInstance().notifyResponse(true);
      } else {
        descriptionFlag = false;
        ResponseNotifier.getInstance().notifyResponse(false);
      }
    }
  }
}
