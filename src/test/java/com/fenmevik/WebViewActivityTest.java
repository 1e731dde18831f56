/*
 * Checks com.fenmevik.WebViewActivity opened through GameSdk.openDescriptionPage, and the
 * WebSettings it applies. The first test captures the started intent, builds the activity, fetches
 * the JavaScript interface registered on its WebView and calls it as a page would, then pauses the
 * activity and reads what reached the ResponseListener. settingsFor builds the activity straight
 * from an intent that carries the URL extra and returns its WebView's settings.
 */
package com.fenmevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.core.util.text.crypto.KeyTable;
import app.deeplink.ResponseNotifier;
import sdk.core.game.GameSdk;

/** The description page: the game opens it through GameSdk and its listener hears the page's answer. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void pageAnswersTheCaller() {
        // Every onResponse call is appended in order, so the final check covers both the number of
        // answers and their order.
        final List<Boolean> answers = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GameSdk.getInstance().openDescriptionPage(host, "file:///android_asset/agreement/user.html",
                new ResponseNotifier.ResponseListener() {
                    @Override
                    public void onResponse(boolean send) {
                        answers.add(send);
                    }
                });
        Intent started = shadowOf(host).getNextStartedActivity();
        // The controller is kept so the test can pause the activity later.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, started).setup();
        WebViewActivity page = controller.get();
        assertEquals("file:///android_asset/agreement/user.html", shadowOf(page.webView).getLastLoadedUrl());

        WebViewActivity.DescriptionBridge bridge =
                (WebViewActivity.DescriptionBridge) shadowOf(page.webView).getJavascriptInterface(KeyTable.decryptString(new byte[]{}, 124));
        // The expected list, false then true, shows that "other" answers false and the matching
        // description answers true.
        bridge.showDescription("other");
        // The matching description is a hidden string (empty here)
        bridge.showDescription(KeyTable.decryptString(new byte[]{}, 95));
        // The answers are read only after pause, so the check also covers anything sent as the
        // activity leaves the foreground.
        controller.pause();
        assertEquals(Arrays.asList(false, true), answers);
    }

    private static WebSettings settingsFor(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(KeyTable.decryptString(new byte[]{}, 183), url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().webView.getSettings();
    }

    @Test
    public void pageReadsNoLocalFilesBeyondTheAppsAssets() {
        // Even when an asset page is shown, all three access flags must be false.
        WebSettings settings = settingsFor("file:///android_asset/agreement/user.html");
        assertFalse(settings.getAllowFileAccess());
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowContentAccess());
    }

    @Test
    public void securePageLoadsNoPlainHttpContent() {
        // An https page must block any http subresources, so mixed content is never allowed.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settingsFor("https://localhost/description.html").getMixedContentMode());
    }
}
