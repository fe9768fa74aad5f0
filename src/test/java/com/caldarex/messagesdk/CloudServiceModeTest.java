/*
 * Exercises MessageSdkHelper when it reaches the player through a bound Android service instead of
 * a socket. Each test creates a marker file and registers a stub CloudGamingChannel as the binder
 * for the named component. The channel records what the game sends and can push player data back.
 * The marker is deleted after every test so later tests start without it.
 */
package com.caldarex.messagesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Host.await;
import static support.Host.recorder;

import android.app.Activity;
import android.content.ComponentName;

import com.baidu.cloud.service.CloudGamingChannel;
import com.caldarex.messagesdk.entity.MessageInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class CloudServiceModeTest {
    /**
     * Created before and deleted after each test; init here runs with the file present.
     */
    private final File flag = new File("/data/local/bdc");
    private final CloudGamingChannel channel = new CloudGamingChannel("service-config");
    private final List<String> initResults = new CopyOnWriteArrayList<>();
    private final List<MessageInfo> received = new CopyOnWriteArrayList<>();
    private ShadowApplication app;

    @Before
    public void bindable() throws Exception {
        // createNewFile needs the parent directories to exist.
        flag.getParentFile().mkdirs();
        flag.createNewFile();
        app = shadowOf(RuntimeEnvironment.getApplication());
        // Robolectric hands this channel to any bindService call for that component.
        app.setComponentNameAndServiceForBindService(
                new ComponentName("com.baidu.cloud.service", "com.baidu.cloud.service.CloudGaming"), channel);
    }

    @After
    public void removeFlag() {
        flag.delete();
    }

    private void init() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageSdkHelper.init(activity, received::add, recorder(initResults));
        await("init", () -> !initResults.isEmpty());
    }

    @Test
    public void initBindsAndListens() throws Exception {
        init();
        // "3" is this path's result, and the config given to the channel's constructor is
        // available at once, without waiting.
        assertEquals("3", initResults.get(0));
        assertEquals("service-config", MessageSdkHelper.getInitMessage());
        assertTrue(MessageSdkHelper.isRunningOnCloud());
    }

    @Test
    public void sendAndPaymentGoThroughTheChannel() throws Exception {
        init();
        MessageSdkHelper.sendMessage("hello");
        assertTrue(MessageSdkHelper.paymentInterception("http://pay.example/3", true));
        // Both sends are asserted straight away, so the test expects them to reach the channel
        // synchronously.
        assertEquals("hello", channel.toPlayer.get(0));
        // The pay message's JSON escapes each slash in the URL as "\/", as org.json does.
        assertTrue(channel.toPlayer.get(1).contains("\"url\":\"http:\\/\\/pay.example\\/3\""));
    }

    @Test
    public void playerDataReachesTheGame() throws Exception {
        init();
        // The first push repeats the config text; the test expects only the second to reach the
        // game.
        channel.fromPlayer("service-config");
        channel.fromPlayer("from player");
        await("the game's message", () -> !received.isEmpty());
        assertEquals(1, received.size());
        assertEquals("000", received.get(0).getMid());
        assertEquals("from player", received.get(0).getPayload());
    }

    @Test
    public void disconnectUnbinds() throws Exception {
        init();
        MessageSdkHelper.disconnect();
        // Exactly one service connection is unbound.
        assertEquals(1, app.getUnboundServiceConnections().size());
    }

    @Test
    public void aFailedBindIsAnError() throws Exception {
        // Making the action unbindable fails the bind, so init reports only the error result.
        app.declareActionUnbindable("baidu.cloud.gaming");
        init();
        assertEquals("error:", initResults.get(0));
    }
}
