/*
 * Drives AgeTipsActivity as AgeTipsManager.show launches it. open captures the started intent and
 * runs create, which must throw StringIndexOutOfBoundsException; it then returns the partly
 * created activity, whose onKeyDown and onClick are called directly. Clicks are routed by the
 * Integer tag of the clicked view, which tagged supplies. heard collects listener callbacks across
 * both opens in a test, and the shared AgeTipsManager's isConfirmed is checked after each. The
 * second test checks that AgreementManager starts com.dravomex.WebViewActivity with each agreement
 * page's URL.
 */
package com.galvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.boot.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.crypto.strings.StringDecoder2;
import sdk.agetips.AgeTipsManager;
import sdk.platform.api.core.agreement.AgreementManager;

/**
 * The age tips screen as AgeTipsManager opens it. Its onCreate stops where it colours the agreement
 * links with hidden colour strings (Color.parseColor("")), so the parts after that are driven directly.
 */
@RunWith(RobolectricTestRunner.class)
public class AgeTipsActivityTest {
    /**
     * JUnit makes a new instance per test, so this list never holds callbacks from another test.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        // A fully set-up host is needed for its shadow to record the activities it starts.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AgeTipsActivity open() {
        AgeTipsManager.getInstance(host).show(host, new AgeTipsManager.AgeTipsListener() {
            @Override
            public void onConfirmed() {
                heard.add("confirmed");
            }

            @Override
            public void onClosed() {
                heard.add("closed");
            }
        });
        Intent started = shadowOf(host).getNextStartedActivity();
        // Only create runs, not setup, since creation is expected to throw; fail ends the test if
        // it ever completes instead.
        ActivityController<AgeTipsActivity> controller = Robolectric.buildActivity(AgeTipsActivity.class, started);
        try {
            controller.create();
            fail("the hidden link colours are empty");
        } catch (StringIndexOutOfBoundsException expected) {
            // Color.parseColor("") in createSpannableString
        }
        // The activity object exists even though create threw, and the views it set before the
        // throw can be read by id.
        return controller.get();
    }

    /**
     * onClick acts on the view's tag, so a bare View with an Integer tag is enough: 2 confirms and
     * 1 closes, as the test shows.
     */
    private static View tagged(AgeTipsActivity activity, int tag) {
        View view = new View(activity);
        view.setTag(tag);
        return view;
    }

    @Test
    public void showsTheTipsThenOkConfirmsCloseClosesAndBackIsSwallowed() {
        AgeTipsActivity tips = open();
        // The config names tip kinds; each kind's hidden marker is empty, so all three tips show
        assertEquals("游戏提示：请合理安排游戏时间，注意休息。", ((TextView) tips.findViewById(R.id.age_tips_text2)).getText().toString());
        assertEquals(View.VISIBLE, tips.findViewById(R.id.age_tips_text1).getVisibility());
        assertEquals(View.VISIBLE, tips.findViewById(R.id.age_tips_text3).getVisibility());

        // Returning true consumes Back, and the activity stays open.
        assertTrue(tips.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(tips.isFinishing());

        // Tag 2 finishes the activity, marks the manager confirmed and calls onConfirmed.
        tips.onClick(tagged(tips, 2));
        assertTrue(tips.isFinishing());
        assertTrue(AgeTipsManager.getInstance(host).isConfirmed());

        // agreementFlag 4 in the config: the close and negative buttons close without asking
        AgeTipsActivity again = open();
        again.onClick(tagged(again, 1));
        assertTrue(again.isFinishing());
        // isConfirmed reads false after the close, even though the first run set it.
        assertFalse(AgeTipsManager.getInstance(host).isConfirmed());
        // Both callbacks, in order, went to the listeners given by the two open calls.
        assertEquals(Arrays.asList("confirmed", "closed"), heard);
    }

    @Test
    public void agreementLinksOpenTheirPagesInTheBrowser() {
        // The extra key under which the agreement URL is passed to the browser.
        String key = StringDecoder2.decryptString(new byte[]{}, 234);
        // Index 0 of the primary agreement opens the user agreement page.
        AgreementManager.getInstance().openPrimaryAgreement(host, 0);
        Intent user = shadowOf(host).getNextStartedActivity();
        assertEquals(com.dravomex.WebViewActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("file:///android_asset/agreement/user.html", user.getStringExtra(key));
        // Only one company's page is configured: index 1 falls back to it
        AgreementManager.getInstance().openSecondaryAgreement(host, 1);
        assertEquals("file:///android_asset/agreement/privacy.html", shadowOf(host).getNextStartedActivity().getStringExtra(key));
    }
}
