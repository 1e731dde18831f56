/*
 * Exercises WebViewActivity as ShareManager.shareInBackground launches it. Each test goes through
 * openShared, which captures the intent the share starts from a bare host activity and builds the
 * browser activity from that intent. The tests then reach into the activity's package-visible
 * fields (webView, errorLayout, retryButton, errorState) and inner classes (PageClient, JsBridge,
 * DownloadHandler) to drive callbacks directly instead of through a real page. Robolectric shadows
 * report the last loaded URL, the result code and intent, the latest dialog and the
 * DownloadManager's rows. Dialog clicks act through the main looper, so the tests idle it before
 * checking their effect.
 */
package com.dravomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.crypto.strings.StringDecoder2;
import app.share.ShareManager;

/** The in-app browser, opened by a share: page load, error page and retry, JS results, download prompt. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * The bundled asset page that every test opens; loaded URLs are compared against it exactly.
     */
    private static final String PAGE = "file:///android_asset/agreement/user.html";

    /**
     * setup() drives the host through create, start and resume so its shadow records the activity
     * it starts. The started intent must name WebViewActivity, and the browser is built from that
     * same intent, so the share's extras reach its onCreate.
     */
    private WebViewActivity openShared() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.getInstance().shareInBackground(host, PAGE, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
    }

    @Test
    public void sharedPageLoadsAndRetryReloadsAfterAnError() {
        WebViewActivity web = openShared();
        // The page is loaded during setup, so PAGE is already the last loaded URL before any
        // callback runs.
        assertEquals(PAGE, shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(View.GONE, web.errorLayout.getVisibility());

        // The cast fails, and the test errors, if the activity installed a client other than
        // PageClient.
        WebViewActivity.PageClient client = (WebViewActivity.PageClient) shadowOf(web.webView).getWebViewClient();
        // The legacy four-argument callback with code -2 (WebViewClient.ERROR_HOST_LOOKUP) and the
        // page itself as the failing URL switches the activity to its error layout.
        client.onReceivedError(web.webView, -2, "offline", PAGE);
        assertEquals(View.VISIBLE, web.errorLayout.getVisibility());

        // Retry must hide the error layout, set errorState back to 0 and leave PAGE as the last
        // loaded URL.
        web.retryButton.performClick();
        assertEquals(View.GONE, web.errorLayout.getVisibility());
        assertEquals(0, web.errorState);
        assertEquals(PAGE, shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void jsCallsReturnTheirResults() {
        WebViewActivity web = openShared();
        // JsBridge is an inner class, so web.new binds it to this activity; its methods are called
        // on the test thread rather than from JavaScript.
        WebViewActivity.JsBridge bridge = web.new JsBridge();

        // giveReward sets result code 2 and puts its argument under an extra key from
        // StringDecoder2.decryptString. jumpTo then sets code 3 under another key. Each setResult
        // replaces the previous one, so each pair of checks must follow its own call directly.
        bridge.giveReward("coins=10");
        assertEquals(2, shadowOf(web).getResultCode());
        assertEquals("coins=10", shadowOf(web).getResultIntent().getStringExtra(StringDecoder2.decryptString(new byte[]{}, 87)));

        bridge.jumpTo("level=3");
        assertEquals(3, shadowOf(web).getResultCode());
        assertEquals("level=3", shadowOf(web).getResultIntent().getStringExtra(StringDecoder2.decryptString(new byte[]{}, 208)));

        // goback ends the activity, shown by isFinishing.
        bridge.goback();
        assertTrue(web.isFinishing());
    }

    @Test
    public void acceptedDownloadIsQueued() {
        WebViewActivity web = openShared();
        // Arguments are URL, user agent, an empty content disposition, MIME type and a length of
        // 10. Nothing is queued until the prompt is accepted.
        web.new DownloadHandler().onDownloadStart("http://localhost/app.apk", "agent", "", "application/octet-stream", 10);

        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive click's work runs on the main looper, so it is idled before the queue is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManager manager = (DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE);
        // An empty Query matches every request, so a count of 1 shows the download was enqueued
        // exactly once; try-with-resources closes the cursor.
        try (Cursor queued = manager.query(new DownloadManager.Query())) {
            assertTrue(queued.moveToFirst());
            assertEquals("http://localhost/app.apk", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
            assertEquals(1, queued.getCount());
        }
    }

    @Test
    public void failedImageLeavesTheWorkingPageShown() {
        WebViewActivity web = openShared();
        // isForMainFrame returning false makes this a subresource failure; the other overrides
        // only satisfy the interface.
        WebResourceRequest image = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("http://localhost/logo.png"); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        ((WebViewActivity.PageClient) shadowOf(web.webView).getWebViewClient()).onReceivedError(web.webView, image, null);
        // The failure is passed with a null error; a subresource failure must not show the error
        // layout, and PAGE stays the last loaded URL.
        assertEquals(View.GONE, web.errorLayout.getVisibility());
        assertEquals(PAGE, shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void downloadPromptClosedWithBackAsksAgainForTheNextDownload() {
        WebViewActivity web = openShared();
        // The same handler serves both downloads, so any state it keeps about an open prompt
        // carries over to the second call.
        WebViewActivity.DownloadHandler downloads = web.new DownloadHandler();
        downloads.onDownloadStart("http://localhost/app.apk", "agent", "", "application/octet-stream", 10);
        AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        first.onBackPressed();
        // Back cancels the dialog, and idling the looper lets the cancel and dismiss callbacks run
        // before the next download starts.
        shadowOf(Looper.getMainLooper()).idle();

        downloads.onDownloadStart("http://localhost/app.apk", "agent", "", "application/octet-stream", 10);
        // A different dialog object shows that the second download opened a new prompt instead of
        // treating the cancelled one as still open.
        assertNotSame(first, ShadowAlertDialog.getLatestDialog());
    }
}
