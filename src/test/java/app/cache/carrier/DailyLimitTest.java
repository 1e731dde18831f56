/*
 * Tests DailyLimit's refusals with the player's age stored in MmkvStore and the month's spend set
 * straight on the object; checkLimit returns true when an order must be refused. The end-to-end
 * test places a 6000 fen order for a twelve-year-old through OrderPayAgent. It expects a -1 result
 * and a tip dialog before the channel is involved. The unit tests trace each band's per-order and
 * per-month edges.
 */
package app.cache.carrier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.asset.loader.MmkvStore;
import app.config.xml.NoticeManager;
import app.crypto.strings.StringDecoder2;

/**
 * The minors' spending limit (on for this channel) refuses an order over the player's age band's
 * limit, per order and per month, and a new month starts from nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyLimitTest {
    /** The key DailyLimit reads the player's age under: a hidden string (empty here). */
    private static final String AGE_KEY = StringDecoder2.decryptString(new byte[]{}, 143);
    private final List<OrderInfo> results = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        PayTestSupport.start();
        NoticeManager.getInstance().setHasUpdate(true);
        Robolectric.buildActivity(Activity.class).setup();
        OrderPayAgent.getInstance().setPayResultCallback(results::add);
    }

    @After
    public void tearDown() throws Exception {
        // Tear-down clears the flag and the stored age so later tests in the same JVM see neither.
        NoticeManager.getInstance().setHasUpdate(false);
        MmkvStore.putString(AGE_KEY, "");
        PayTestSupport.reset();
    }

    @Test
    public void orderOverTheBandsLimitIsRefusedWithTheTip() throws Exception {
        // The player is 12: the 8-15 band, at most 50 yuan an order
        MmkvStore.putString(AGE_KEY, "12");

        // 6000 fen is 60 yuan, above the band's 50 yuan per order.
        OrderPayAgent.getInstance().orderPay(9, 6000, OrderPayAgent.getInstance().getDefaultPayType(), "");

        PayTestSupport.await(() -> !results.isEmpty());
        assertEquals(-1, results.get(0).getResultCode());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertTrue(tip.findViewById(0x7f0905b0) instanceof TextView);
        assertFalse(PayTestSupport.agent().loggedIn); // the channel was never asked
    }

    @Test
    public void eachBandHasItsOrderAndMonthLimits() {
        // At ten with 18000 already spent, 2000 more reaches 20000 and passes while 2001 goes
        // over, so this band's month allows 20000. With nothing spent, 5001 is refused by the 5000
        // per-order limit alone.
        DailyLimit limit = limitAt(10, 18000);
        assertFalse(limit.checkLimit(2000));
        assertTrue(limit.checkLimit(2001));
        assertTrue(limitAt(10, 0).checkLimit(5001));

        // From sixteen the month allows 40000: 30000 plus 10000 passes, 30000 plus 10001 fails,
        // and 39000 plus 1001 fails.
        assertFalse(limitAt(16, 30000).checkLimit(10000));
        assertTrue(limitAt(16, 30000).checkLimit(10001));
        assertTrue(limitAt(17, 39000).checkLimit(1001));

        // Under eight any amount is refused; at eighteen nothing is, whatever was spent.
        assertTrue(limitAt(7, 0).checkLimit(1));
        assertFalse(limitAt(18, 1000000).checkLimit(1000000));
    }

    @Test
    public void theMonthsSpendStartsAgainInANewMonthEvenAYearLater() {
        DailyLimit limit = limitAt(16, 39000);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // The last payment's time, kept under a hidden key (empty here)
        limit.prefs.edit().putLong("", lastYear.getTimeInMillis()).commit();

        // Recording a result after that old time drops the month's spend to zero, so 5000 passes
        // again for a sixteen-year-old.
        limit.recordResult(new OrderInfo());

        assertEquals(0, limit.getUsedAmount());
        assertFalse(limit.checkLimit(5000));
    }

    /** A limit for a player of that age who has spent that much this month (in fen). */
    private static DailyLimit limitAt(int age, int spent) {
        DailyLimit limit = new DailyLimit();
        limit.loadPrefs("limit-test");
        limit.level = age;
        limit.usedAmount = spent;
        return limit;
    }
}
