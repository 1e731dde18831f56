/*
 * Places orders through OrderPayAgent and checks what the game's listeners receive. The channel's
 * default answer is a failed payment, and an unpaid answer holds the result back until the
 * pay-fail dialog is closed. Other cases go straight to the game: a different set answer, an order
 * by fee point, and an order for a pay type with no agent.
 */
package app.cache.carrier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.android.boot.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A purchase runs through the channel, whose unpaid answer brings the pay-fail dialog, then the result. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private final List<OrderInfo> results = new ArrayList<>();
    private final List<String> tradeIds = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        PayTestSupport.start();
        Robolectric.buildActivity(Activity.class).setup();
        PayTestSupport.listen(results, tradeIds);
    }

    @After
    public void tearDown() throws Exception {
        PayTestSupport.reset();
    }

    @Test
    public void unpaidPurchaseShowsThePayFailDialogThenReportsTheOrder() throws Exception {
        OrderPayAgent.getInstance().orderPay(3, 600, OrderPayAgent.getInstance().getDefaultPayType(), "level-3");

        PayTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof PayFailDialog);
        // While the pay-fail dialog is up the game has heard nothing; closing it releases the
        // result.
        assertTrue(results.isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.pay_fail_first).getVisibility()); // no other pay type here
        dialog.findViewById(R.id.pay_fail_close).performClick();

        PayTestSupport.await(() -> !results.isEmpty());
        OrderInfo order = results.get(0);
        // The closed dialog gives code 2, with the trade id as description, 600 in getRetryCount
        // and the order's extra string as token.
        assertEquals(2, order.getResultCode());
        assertEquals(tradeIds.get(0), order.getDescription());
        assertEquals(600, order.getRetryCount());
        assertEquals("level-3", order.getToken());
        assertFalse(dialog.isShowing());
        assertTrue(PayTestSupport.agent().loggedIn); // the channel signed the player in before paying
        // Once the result is out, no legacy task is left under the trade id.
        assertNull(TaskSyncManager.getInstance().getLegacyTask(order.getDescription()));
    }

    @Test
    public void cancelledPaymentGoesStraightToTheGame() throws Exception {
        com.xiaomi.gamecenter.sdk.MiCommplatform.getInstance().setPayResult(-18004);
        OrderPayAgent.getInstance().orderPay(3, 600, OrderPayAgent.getInstance().getDefaultPayType(), "");

        PayTestSupport.await(() -> !results.isEmpty());
        assertEquals(2, results.get(0).getResultCode());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayFailDialog);
    }

    @Test
    public void orderByFeePointSendsTheGoodsIdAsTheProduct() throws Exception {
        // feeInfo is private on PayAgent, so reflection puts a parsed fee table on the channel
        // agent: point 3 priced at 600.
        java.lang.reflect.Field feeInfo = com.pay.agent.PayAgent.class.getDeclaredField("feeInfo");
        feeInfo.setAccessible(true);
        feeInfo.set(PayTestSupport.agent(), XmlConfigReader.parse("<fees><fee point=\"3\" price=\"600\" name=\"gems\" product=\"p3\"/></fees>"));
        com.xiaomi.gamecenter.sdk.MiCommplatform.getInstance().setPayResult(-18004);
        OrderPayAgent.getInstance().orderPay(3, "goods-3");

        PayTestSupport.await(() -> !results.isEmpty());
        // The goods id comes back as the order's channel, and the token is empty because this
        // overload takes none.
        assertEquals("goods-3", results.get(0).getChannel());
        assertEquals("", results.get(0).getToken());
    }

    @Test
    public void orderForAPayTypeThatIsNotThereFailsAtOnce() throws Exception {
        OrderPayAgent.getInstance().orderPay(3, 600, 11, "");

        PayTestSupport.await(() -> !results.isEmpty());
        // With no agent for pay type 11 no trade id is made, so onFail adds "none" and the result
        // is -2.
        assertEquals("[none]", tradeIds.toString());
        assertEquals(-2, results.get(0).getResultCode());
    }
}
