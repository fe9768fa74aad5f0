/*
 * Runs the app as its manifest starts it and checks the Extend facade over config, device IDs,
 * channel functions and plugins. A shared stub server records node uploads, and nodeReported
 * searches them by name and data. Host.pluginCalls exposes what the configured plugin saw. The
 * callback records success with its argument count, or failure with its first argument.
 * LazyApplication defers creating the Application until a test first asks for it.
 */
package com.quicksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Host.await;
import static support.Host.pluginCalls;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.plugin.PluginNode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartExtendTest {
    /**
     * Built once for the class and registered for com.quicksdk.game.
     */
    private static StubServer server;
    private Application app;
    private Activity activity;
    private final List<String> callBacks = new CopyOnWriteArrayList<>();
    /**
     * Results land in callBacks in arrival order, which channelFunctions checks as a whole.
     */
    private final BaseCallBack callBack = new BaseCallBack() {
        public void onSuccess(Object... args) {
            callBacks.add("success:" + args.length);
        }

        public void onFailed(Object... args) {
            callBacks.add("failed:" + args[0]);
        }
    };

    @Before
    public void startApp() throws Exception {
        if (server == null) {
            server = new StubServer("com.quicksdk.game", "AK-1", 0);
            server.proxyHttp();
        }
        // With lazy loading, this call creates the application and runs its start-up.
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private boolean nodeReported(String node, String data) {
        // Both node and data must match exactly; an empty-string data must match an empty-string
        // value.
        return server.nodes.stream().anyMatch(n -> n.optString("node").equals(node) && n.optString("data").equals(data));
    }

    @Test
    public void appStartsFromTheManifest() throws Exception {
        assertTrue(app instanceof QuickSdkApplication);
        // Start-up registers a receiver for connectivity changes.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)));
        // The stub channel's first log line starts with onApplicationInit.
        assertTrue(ShadowLog.getLogsForTag("channel.stub").get(0).msg.startsWith("onApplicationInit"));
        // The first plugin call is onApplicationOnCreate with the application and 1 as arguments.
        assertTrue(pluginCalls().get(0).matches(PluginNode.ONAPPLICATION_ONCREATE + " \\[com.quicksdk.QuickSdkApplication@.*, 1]"));
        // The app_create upload is asynchronous, so the test waits for it.
        await("the start node", () -> nodeReported("app_create", ""));
    }

    @Test
    public void configAnswers() {
        Extend extend = Extend.getInstance();
        // Values come from the test config; an absent key reads as "".
        assertEquals(9917, extend.getChannelType());
        assertEquals(211, extend.getParentChannelType());
        assertEquals("plugin.LogPlugin", extend.getExtrasConfig("plugins"));
        assertEquals("", extend.getExtrasConfig("absent"));
    }

    @Test
    public void deviceIds() {
        // Whatever ANDROID_ID is set comes straight back from getDeviceID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", Extend.getInstance().getDeviceID(activity));
        String oaid = Extend.getInstance().getOAID(activity);
        // The OAID is 36 characters long and the same on a second call.
        assertEquals(36, oaid.length());
        assertEquals(oaid, Extend.getInstance().getOAID(activity));
    }

    @Test
    public void channelFunctions() {
        Extend extend = Extend.getInstance();
        assertTrue(extend.isFunctionSupported(FuncType.REAL_NAME_REGISTER));
        assertTrue(extend.isFunctionSupported(FuncType.ENTER_PLATFORM));
        assertFalse(extend.isFunctionSupported(FuncType.ENTER_BBS));
        // callFunction returns the stub channel's answer string.
        assertEquals("done:102", extend.callFunction(activity, FuncType.ENTER_PLATFORM));
        extend.callFunctionWithParams(activity, FuncType.CUSTOM, "p");
        assertTrue(ShadowLog.getLogsForTag("channel.stub").stream().anyMatch(l -> l.msg.equals("callFunctionWithParams 109 [p]")));
        // Two extra arguments give "success:2".
        extend.callFunctionWithParamsCallBack(activity, FuncType.SWITCH_ACCOUNT, callBack, "a", "b");
        UserInfo user = new UserInfo();
        user.setUID("u7");
        // A logged-in user with uid u7 is set before the real-name call.
        User.getInstance().setUserInfo(user);
        extend.callFunctionWithParamsCallBack(activity, FuncType.REAL_NAME_REGISTER, callBack);
        // The switch-account result comes first, then the real-name result with no arguments.
        assertEquals("[success:2, success:0]", callBacks.toString());
        assertEquals("done:105", extend.callFunction(activity, FuncType.REAL_NAME_REGISTER));
        // The plugin saw atCallExtendFunction with 10087 and a UserInfo among its arguments.
        assertTrue(pluginCalls().stream().anyMatch(c -> c.startsWith(PluginNode.AT_CALL_EXTEND_FUNCTION) && c.contains(", 10087, [com.quicksdk.entity.UserInfo@")));
    }

    // A plugin is loaded again with each test's app, so a callback may come more than once.
    @Test
    public void pluginsAndNodes() throws Exception {
        Extend extend = Extend.getInstance();
        extend.callPlugin(activity, FuncType.SPLASH, "x");
        // The plugin got the SPLASH call with its single argument x.
        assertTrue(pluginCalls().stream().anyMatch(c -> c.endsWith(", 120, [x]]")));
        extend.callPlugin(activity, FuncType.SHARE, callBack, "y");
        // With a callback, the plugin's answer arrives as "success:3" first in the list.
        assertEquals("success:3", callBacks.get(0));
        extend.uploadNode(activity, "enter_game", "lv1");
        // The upload is asynchronous, so the test waits for the node to reach the stub.
        await("the node", () -> nodeReported("enter_game", "lv1"));
    }
}
