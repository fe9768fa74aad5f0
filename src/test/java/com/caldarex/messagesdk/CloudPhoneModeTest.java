/*
 * Exercises MessageSdkHelper when a phone-info JSON file points it at a stub server's WebSocket. A
 * second client stands in for the player and records what the game sends. Each test writes the
 * file, runs init and waits for the first init result, then asserts on cloud state, on the config
 * the server hands back and on traffic in both directions. A wrong token, a later disconnect and a
 * file that is not JSON cover the failure paths.
 */
package com.caldarex.messagesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.Host.await;
import static support.Host.player;
import static support.Host.recorder;
import static support.Host.writeFile;

import android.app.Activity;

import com.caldarex.messagesdk.entity.MessageInfo;
import com.caldarex.messagesdk.socket.WebSocketClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CloudPhoneModeTest {
    private static StubServer server;
    /**
     * CopyOnWriteArrayList lets SDK callbacks append while await polls from the test thread.
     */
    private final List<String> initResults = new CopyOnWriteArrayList<>();
    private final List<MessageInfo> received = new CopyOnWriteArrayList<>();
    private final List<String> toPlayer = new CopyOnWriteArrayList<>();
    private WebSocketClient player;
    private Activity activity;

    @Before
    public void startPhone() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (server == null) {
            server = new StubServer(activity.getPackageName(), "AK-1", 0);
            server.addPhone("P9", "tok", "phone-config");
        }
        // A fresh player client joins as phone P9 for every test, and everything it receives lands
        // in toPlayer.
        player = player(server.playerUrl("phone_id=P9"), toPlayer);
    }

    private void init(String phoneInfo) throws Exception {
        // init reads the phone info from this file, so the file must be written first.
        writeFile("phone-info.json", phoneInfo);
        MessageSdkHelper.init(activity, received::add, recorder(initResults));
        // init reports asynchronously; the first entry marks its completion.
        await("init", () -> !initResults.isEmpty());
    }

    private void connect(String token) throws Exception {
        // The URL and phone_id come from the stub, while the token varies so a test can present
        // one the server refuses.
        init("{\"ws_url\":\"" + server.phoneUrl() + "\",\"phone_id\":\"P9\",\"token\":\"" + token + "\"}");
        // "2" is the result this path reports, even for a token that is later refused.
        assertEquals("2", initResults.get(0));
    }

    @Test
    public void initConnectsAndKeepsTheConfig() throws Exception {
        connect("tok");
        assertTrue(MessageSdkHelper.isRunningOnCloud());
        // The config registered through addPhone arrives after init, so the test waits for it
        // instead of asserting at once.
        await("the config", () -> "phone-config".equals(MessageSdkHelper.getInitMessage()));
    }

    @Test
    public void sendAndPaymentReachThePlayer() throws Exception {
        connect("tok");
        MessageSdkHelper.sendMessage("m0");
        // While connected, a true second argument makes the call report interception.
        assertTrue(MessageSdkHelper.paymentInterception("http://pay.example/2", true));
        await("the config", () -> MessageSdkHelper.getInitMessage() != null);
        MessageSdkHelper.sendMessage("hello");
        // Four entries are expected: one before the game's messages that goes unchecked, then m0,
        // the pay message and hello in send order.
        await("three messages", () -> toPlayer.size() == 4);
        assertEquals("m0", toPlayer.get(1));
        // The pay message is JSON whose type field is payUrl.
        assertTrue(toPlayer.get(2).contains("\"type\":\"payUrl\""));
        assertEquals("hello", toPlayer.get(3));
    }

    @Test
    public void playerTextReachesTheGame() throws Exception {
        connect("tok");
        await("the config", () -> MessageSdkHelper.getInitMessage() != null);
        player.sendMessage("from player");
        await("the game's message", () -> !received.isEmpty());
        // Plain text from the player reaches the game wrapped with mid "000" and the text as
        // payload.
        assertEquals("000", received.get(0).getMid());
        assertEquals("from player", received.get(0).getPayload());
    }

    @Test
    public void aWrongTokenIsRefusedAndDisconnectEnds() throws Exception {
        connect("bad");
        // The refusal arrives asynchronously and ends the cloud state, so the test waits for it.
        await("the refusal", () -> !MessageSdkHelper.isRunningOnCloud());
        // Once off the cloud, payments are not intercepted even when the second argument is true.
        assertFalse(MessageSdkHelper.paymentInterception("http://pay.example/2", true));
        // Cleared so the second connect checks its own first result.
        initResults.clear();
        connect("tok");
        await("the config", () -> MessageSdkHelper.getInitMessage() != null);
        MessageSdkHelper.disconnect();
        // Disconnecting also clears the running state, again asynchronously.
        await("the end", () -> !MessageSdkHelper.isRunningOnCloud());
    }

    @Test
    public void phoneInfoThatIsNotJsonIsAnError() throws Exception {
        // Clears the static xMessageSDK left by earlier tests before init runs again.
        MessageSdkHelper.xMessageSDK = null;
        init("not json");
        // The error result carries nothing after its colon.
        assertEquals("error:", initResults.get(0));
    }
}
