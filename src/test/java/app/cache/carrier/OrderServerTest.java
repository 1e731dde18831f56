/*
 * Starts a local OrderServer and points HttpHelper's server key at it before the activity comes
 * up, so order checks go there. The first test lets the channel pay, then follows the order
 * through the channel's report, the unshipped list and consumeOrderLocked. The second leaves the
 * channel's answer unprocessed and lets checkOrderId settle the order from the server's side.
 */
package app.cache.carrier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.http.client.HttpHelper;
import app.sdk.host.AppContext;
import orderserver.OrderServer;

/** A paid order is reported to the channel and kept until the game takes it; a lost order is checked with the order server. */
@RunWith(RobolectricTestRunner.class)
public class OrderServerTest {
    private final List<OrderInfo> results = new ArrayList<>();
    private final List<String> tradeIds = new ArrayList<>();
    private OrderServer server;

    @Before
    public void startGame() throws Exception {
        PayTestSupport.start();
        server = new OrderServer();
        app.asset.loader.ConfigManager.getInstance(AppContext.getInstance().getAppContext())
                .setValue(HttpHelper.KEY_SERVER, server.getAddress());
        Robolectric.buildActivity(Activity.class).setup();
        // listen collects every result and trade id, so tradeIds.get(0) is the id of the order
        // placed in that test.
        PayTestSupport.listen(results, tradeIds);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        PayTestSupport.reset();
    }

    @Test
    public void paidOrderIsReportedAndTakenOnce() throws Exception {
        MiCommplatform.getInstance().setPayResult(0);
        OrderPayAgent.getInstance().orderPay(5, 1200, OrderPayAgent.getInstance().getDefaultPayType(), "gems");

        PayTestSupport.await(() -> !results.isEmpty());
        String tradeId = tradeIds.get(0);
        assertEquals(0, results.get(0).getResultCode());
        List<MiReportOrder> reports = MiCommplatform.getInstance().getReportedOrders();
        // reset does not clear the platform's reported orders, so the last one in the list is
        // taken as this order's.
        MiReportOrder report = reports.get(reports.size() - 1);
        assertEquals(tradeId, report.getCpOrderId());
        assertTrue(report.isDelivery());

        // The list's JSON keys are hidden strings (all empty here): one order in the one list
        JSONObject list = new JSONObject(OrderPayAgent.getInstance().getUnshippedOrderList());
        assertEquals(1, ((JSONArray) list.get("")).length());
        // The first take returns the order's data and removes it; the second finds nothing and
        // returns an empty string, so a paid order is handed out once.
        assertTrue(OrderPayAgent.getInstance().consumeOrderLocked(tradeId).length() > 0);
        assertEquals("", OrderPayAgent.getInstance().consumeOrderLocked(tradeId));
    }

    @Test
    public void lostOrderIsCheckedWithTheOrderServer() throws Exception {
        // The order is sent to pay; the app stops before the channel answers (the main looper does not run)
        OrderPayAgent.getInstance().orderPay(5, 1200, OrderPayAgent.getInstance().getDefaultPayType(), "gems");
        // The trade id exists as soon as the order is placed, before any channel answer.
        String tradeId = tradeIds.get(0);

        OrderPayAgent.getInstance().checkOrderId(tradeId);
        long end = System.currentTimeMillis() + 8000;
        // This loop never runs the main looper, so only the check's own thread can remove the
        // pending legacy task. It ends after eight seconds without failing, and the await below
        // makes the assertions.
        while (TaskSyncManager.getInstance().getLegacyTask(tradeId) != null && System.currentTimeMillis() < end) {
            Thread.sleep(20); // the server's answer settles the order on the check's own thread
        }

        PayTestSupport.await(() -> !results.isEmpty());
        assertEquals("[" + tradeId + "]", server.getChecked().toString());
        OrderInfo order = results.get(0);
        assertEquals(tradeId, order.getDescription());
        assertEquals(1, order.getResultCode()); // the server was not told it is paid
        // getRetryCount carries the 1200 the order was placed with, as in the paid flow.
        assertEquals(1200, order.getRetryCount());
    }
}
