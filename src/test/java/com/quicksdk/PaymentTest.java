/*
 * Sends Payment.getInstance().pay through a whole order in Robolectric. The StubServer is reached
 * through the JVM proxy settings, and the channel adapter always answers "unpaid". Each test puts
 * a user in place, starts a payment, and waits with Host.await until the PayNotifier installed in
 * setup has recorded a result as one line of text. The test then checks that text, the order
 * fields the SDK rewrote, the plugin calls read back from the log, and the nodes the server
 * received. A test that never awaits needs its result to arrive synchronously, inside the pay call
 * itself.
 */
package com.quicksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.Host.await;
import static support.Host.pluginCalls;

import android.app.Activity;
import android.view.ViewGroup;

import com.quicksdk.apiadapter.channel.check.LimitAlertDialogLayout;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExNode;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.plugin.PluginNode;
import com.quicksdk.utility.AppConfig;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PaymentTest {
    /**
     * Created by the first setup only and then kept in the static field, so proxyHttp runs once
     * and the server's per-uid spending totals and its node list build up across tests.
     */
    private static StubServer server;
    /**
     * Copy-on-write because the notifier may add a result on another thread while await polls
     * isEmpty from the test thread.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private Activity activity;
    private OrderInfo order;
    private GameRoleInfo role;

    @Before
    public void startGame() throws Exception {
        if (server == null) {
            server = new StubServer("com.quicksdk.game", "AK-1", 100);
            server.proxyHttp();
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each callback flattens its arguments into one string, so a test checks the whole history
        // with a single assertEquals on results.toString(); for example, onFailed("cp1", "unpaid",
        // "") becomes "failed:cp1:unpaid:".
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                results.add("success:" + cpOrderID);
            }

            public void onFailed(String cpOrderID, String message, String exMessage) {
                results.add("failed:" + cpOrderID + ":" + message + ":" + exMessage);
            }

            public void onCancel(String cpOrderID) {
                results.add("cancel:" + cpOrderID);
            }
        });
        order = new OrderInfo();
        order.setCpOrderID("cp1");
        // The surrounding spaces are deliberate; orderIsCreatedThenPaidThroughTheChannel expects
        // this ID to be replaced by "ch_goods_101".
        order.setGoodsID(" goods_1 ");
        order.setGoodsName("金币");
        // Count 3 and amount 10 produce the expected values: the description "3金币" (count then
        // name) and the price 3.33, which is 10 / 3 to two decimals.
        order.setCount(3);
        order.setAmount(10);
        role = new GameRoleInfo();
        role.setServerID("s1");
        role.setGameRoleID("r1");
    }

    /**
     * Sets UserInfo straight into User, with no login flow. The uid also keys StubServer's
     * spending total against its limit of 100, which is why every test uses its own uid.
     */
    private void logIn(String uid, String token, boolean qgPay) {
        UserInfo user = new UserInfo();
        user.setUID(uid);
        user.setUserName("name-" + uid);
        user.setToken(token);
        user.setIsQGPay(qgPay);
        User.getInstance().setUserInfo(user);
    }

    /**
     * pay returns before any result, so this waits, up to Host.await's 15 seconds with the main
     * looper idled, for the first notifier call.
     */
    private void pay() throws Exception {
        Payment.getInstance().pay(activity, order, role);
        await("the pay result", () -> !results.isEmpty());
    }

    @Test
    public void notLoggedInFailsAtOnce() {
        User.getInstance().setUserInfo(null);
        // There is no await here, so the failure must be reported inside pay, before the looper
        // runs. It must carry an empty exMessage, and no BEFORE_PAY plugin call may happen.
        Payment.getInstance().pay(activity, order, role);
        assertEquals("[failed:cp1:用户未登录:]", results.toString());
        assertTrue(pluginCalls().stream().noneMatch(c -> c.startsWith(PluginNode.BEFORE_PAY)));
    }

    @Test
    public void orderIsCreatedThenPaidThroughTheChannel() throws Exception {
        logIn("u1", "tok", false);
        pay();
        // "unpaid" comes from the channel adapter, so getting it proves the server order succeeded
        // and the channel pay ran.
        assertEquals("[failed:cp1:unpaid:]", results.toString());
        assertEquals("ch_goods_101", order.getGoodsID());
        assertEquals("3金币", order.getGoodsDesc());
        assertEquals(3.33, order.getPrice(), 0);
        assertTrue(pluginCalls().stream().anyMatch(c -> c.startsWith(PluginNode.BEFORE_PAY)));
        // LogPlugin logs the node and then Arrays.deepToString(args), so ", QK" means a later
        // argument starts with the "QK" prefix of the server's order IDs.
        assertTrue(pluginCalls().stream().anyMatch(c -> c.startsWith(PluginNode.BEFOER_CHANNEL_PAY) && c.contains(", QK")));
        assertTrue(server.nodes.stream().anyMatch(n -> n.optString("node").equals("role") && n.optString("data").contains("\"gameRoleID\":\"r1\"")));
        // The test reads channelPayed directly, which works because the test shares Payment's
        // package.
        assertTrue(Payment.getInstance().channelPayed);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void tradePercentScalesTheAmountWhateverTheLocale() throws Exception {
        // The config field is private, so reflection sets "trade_percent" to the string "2" on the
        // singleton; the expected amount 20 is 10 × 2. The de-DE locale writes decimals with a
        // comma, and the scaling must not depend on that.
        Field config = AppConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        ((JSONObject) config.get(AppConfig.getInstance())).put("trade_percent", "2");
        logIn("u8", "tok", false);
        pay();
        assertEquals("[failed:cp1:unpaid:]", results.toString());
        assertEquals(20, order.getAmount(), 0);
    }

    @Test
    public void qgPayUserSwitchesToQkGamePay() throws Exception {
        logIn("u2", "tok", true);
        Payment.getInstance().pay(activity, order, role);
        // A qgPay user expects the switch plugin call and no notifier result.
        await("the switch", () -> pluginCalls().stream().anyMatch(c -> c.contains("switchToQkGamePay")));
        assertTrue(results.isEmpty());
    }

    @Test
    public void pastTheLimitShowsTheDialog() throws Exception {
        logIn("u3", "tok", false);
        // 500 passes the server's limit of 100 for u3, which gives code 80001.
        order.setAmount(500);
        pay();
        // The server's JSON escapes the backslash, so the notifier gets a literal backslash
        // followed by n, while the dialog below must show a real newline.
        assertEquals("[failed:cp1:已超过消费限额\\n请理性消费:80001]", results.toString());
        // The LimitAlertDialogLayout is expected as the first child of the dialog's content view.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("已超过消费限额\n请理性消费", ((LimitAlertDialogLayout) content.getChildAt(0)).contentView.getText().toString());
    }

    @Test
    public void withoutATokenTheServerRefuses() throws Exception {
        // An empty token makes the server answer 80000, and that message must also appear as a
        // toast.
        logIn("u4", "", false);
        pay();
        assertEquals("[failed:cp1:用户未登录:80000]", results.toString());
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNullOrderIsRefusedByTheServer() throws Exception {
        logIn("u7", "tok", false);
        // "null" in the expected text is how string concatenation writes a null cpOrderID. The
        // server sees no orderInfo and answers 80002.
        order = null;
        pay();
        assertEquals("[failed:null:订单信息为空:80002]", results.toString());
    }

    @Test
    public void leavingBeforeTheAnswerCancels() throws Exception {
        logIn("u5", "tok", false);
        Payment.getInstance().pay(activity, order, role);
        // Finishing the activity before the looper has run must turn the result into a cancel
        // instead of the channel's "unpaid".
        activity.finish();
        await("the pay result", () -> !results.isEmpty());
        assertEquals("[cancel:cp1]", results.toString());
    }

    @Test
    public void anExceptionIsReported() throws Exception {
        logIn("u6", "tok", false);
        // A null goods ID should raise a NullPointerException inside pay. The test only waits
        // until the server gets an ExNode.PAY node that names the exception, and asserts nothing
        // on results.
        order.setGoodsID(null);
        Payment.getInstance().pay(activity, order, role);
        await("the report", () -> server.nodes.stream().anyMatch(n -> n.optString("node").equals(ExNode.PAY)
                && n.optString("data").contains("NullPointerException")));
    }
}
