/*
 * Exercises MessageSdkHelper's direct path. Host info files under hmcp-apkinfos identify the game,
 * and the SDK registers over HTTP before opening its own WebSocket to the stub server. @Before
 * writes those files, runs init, waits for the first result and attaches a player by cid. send
 * waits for the per-message result callback, and awaitPayload scans player traffic for a match.
 * Tests cover delivery both ways, payment URLs, host info reads, reconnection on a new user ID,
 * one shared connection for a burst of sends, environment switching, resends when no
 * acknowledgement comes and duplicate refusal.
 */
package com.caldarex.messagesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DirectModeTest {
    /**
     * Built once per class. proxyHttp routes the SDK's HTTP calls to the stub.
     */
    private static StubServer server;
    private final List<String> initResults = new CopyOnWriteArrayList<>();
    private final List<MessageInfo> received = new CopyOnWriteArrayList<>();
    private final List<String> toPlayer = new CopyOnWriteArrayList<>();
    /**
     * Holds "ok:mid" strings from send callbacks. Tests clear it before a send whose result they
     * check, because send waits only for a non-empty list.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private WebSocketClient player;
    private String pkg;

    @Before
    public void startGame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pkg = activity.getPackageName();
        if (server == null) {
            server = new StubServer(pkg, "AK-1", 0);
            server.proxyHttp();
        }
        // The "cloud" marker makes the SDK report running on the cloud; OffCloudTest runs without
        // this file.
        writeFile("hmcp-apkinfos/system-info", "cloud");
        // The cid file is keyed by package name. The paystr file is keyed by the cid it names, C7.
        writeFile("hmcp-apkinfos/" + pkg + "-cid", "C7");
        writeFile("hmcp-apkinfos/" + pkg + "-cidinfo.json", "{\"cid\":\"C7\",\"serviceId\":\"S1\",\"mtoken\":\"T\"}");
        writeFile("hmcp-apkinfos/C7-paystr.json", "{\"payStr\":\"wx\",\"clientType\":3}");
        writeFile("hmcp-apkinfos/" + pkg + "-config", "{\"theme\":\"dark\"}");
        // init runs after every file is written, so it reads all of them.
        MessageSdkHelper.init(activity, received::add, recorder(initResults));
        await("init", () -> !initResults.isEmpty());
        // The player joins by the same cid C7 that the files give the game.
        player = player(server.playerUrl("cid=C7"), toPlayer);
    }

    private String awaitPayload(String part) throws Exception {
        // Returns the payload of the first player message containing part; the message itself is
        // JSON.
        await("a message to the player", () -> toPlayer.stream().anyMatch(t -> t.contains(part)));
        for (String text : toPlayer) {
            if (text.contains(part)) {
                return new JSONObject(text).getString("payload");
            }
        }
        return null;
    }

    private String send(String payload) throws Exception {
        // sendMessage returns a MessageInfo, and its mid is the id the callback later reports. It
        // returns null for a repeated payload, which would fail here, so every payload passed to
        // send must be new.
        String mid = MessageSdkHelper.messageSDK.sendMessage(payload, (ok, id) -> results.add(ok + ":" + id)).getMid();
        await("the send result", () -> !results.isEmpty());
        return mid;
    }

    @Test
    public void initRegistersAndConnects() throws Exception {
        assertEquals("1", initResults.get(0));
        assertTrue(MessageSdkHelper.isRunningOnCloud());
        String mid = send("ping");
        // A delivered message reports true with the same mid that sendMessage returned.
        assertEquals("true:" + mid, results.get(0));
    }

    @Test
    public void sendReachesThePlayer() throws Exception {
        // The warm-up waits for a send result, so the game's connection is up before the test goes
        // on.
        send("warm-up");
        MessageSdkHelper.sendMessage("hello");
        assertEquals("hello", awaitPayload("hello"));
    }

    @Test
    public void playerMessageReachesTheGame() throws Exception {
        send("warm-up");
        // Full JSON from the player reaches the game with its own mid and payload, unlike plain
        // text on the phone path.
        player.sendMessage("{\"mid\":\"P1\",\"type\":1,\"payload\":\"hi\"}");
        await("the game's message", () -> !received.isEmpty());
        assertEquals("P1", received.get(0).getMid());
        assertEquals("hi", received.get(0).getPayload());
    }

    @Test
    public void paymentInterceptionSendsThePayUrl() throws Exception {
        send("warm-up");
        // A false second argument is never intercepted, even on the cloud.
        assertFalse(MessageSdkHelper.paymentInterception("http://pay.example/1", false));
        assertTrue(MessageSdkHelper.paymentInterception("http://pay.example/1", true));
        // The pay message's payload is itself a JSON string holding type and url.
        JSONObject payUrl = new JSONObject(awaitPayload("payUrl"));
        assertEquals("payUrl", payUrl.getString("type"));
        assertEquals("http://pay.example/1", payUrl.getString("url"));
    }

    @Test
    public void hostInfoIsRead() {
        // The config file's contents come back verbatim as the init message.
        assertEquals("{\"theme\":\"dark\"}", MessageSdkHelper.getInitMessage());
        assertEquals("wx", MessageSdkHelper.messageSDK.getPayStr());
        assertEquals(3, MessageSdkHelper.messageSDK.getClientType());
        // getCid reads the cid file for the given package.
        assertEquals("C7", MessageSdkHelper.getCid(pkg));
    }

    @Test
    public void setUserIdReconnectsAndDisconnectCloses() throws Exception {
        send("warm-up");
        MessageSdkHelper.messageSDK.setUserID("u42");
        // A new user ID makes the SDK reconnect with the uid followed by another query parameter.
        await("a connection with the uid", () -> server.connections().stream().anyMatch(c -> c.contains("uid=u42&")));
        MessageSdkHelper.disconnect();
        // Connections whose path starts with /websocket are the game's; the player's connection is
        // not counted.
        await("no game connection", () -> server.connections().stream().noneMatch(c -> c.startsWith("/websocket")));
    }

    @Test
    public void sendsAfterDisconnectOpenOneConnection() throws Exception {
        send("warm-up");
        MessageSdkHelper.disconnect();
        await("no game connection", () -> server.connections().stream().noneMatch(c -> c.startsWith("/websocket")));
        results.clear();
        for (int i = 0; i < 10; i++) {
            // Ten sends are fired back to back while no game connection is open.
            MessageSdkHelper.messageSDK.sendMessage("m" + i, (ok, id) -> results.add(ok + ":" + id));
        }
        await("every result", () -> results.size() == 10);
        // Ten distinct "ok:mid" strings mean every message got exactly one result.
        assertEquals(10, results.stream().distinct().count());
        // The whole burst shares one new connection rather than opening one per send.
        assertEquals(1, server.connections().stream().filter(c -> c.startsWith("/websocket")).count());
        MessageSdkHelper.disconnect();
        await("no game connection", () -> server.connections().stream().noneMatch(c -> c.startsWith("/websocket")));
    }

    @Test
    public void switchTestEnvMovesTheHosts() {
        // Switching both ways checks that the API URL moves to the test host and the base URL
        // returns to production.
        MessageSdkHelper.switchTestEnv(true);
        assertEquals("https://test.api.cloudmsg.example/sdk/android/index", MessageSdkHelper.getApiURL());
        assertTrue(MessageSdkHelper.isTestEnv());
        MessageSdkHelper.switchTestEnv(false);
        assertEquals("https://api.cloudmsg.example", MessageSdkHelper.getApiBaseUrl());
    }

    @Test
    public void unackedMessageIsSentAgainThenFails() throws Exception {
        send("warm-up");
        results.clear();
        // The stub stops acknowledging; finally restores it because the server is shared by every
        // test in the class.
        server.ackMessages = false;
        try {
            String mid = send("lost");
            // Without an acknowledgement, the callback reports false with the message's mid.
            assertEquals("false:" + mid, results.get(0));
            // At least two copies carrying the mid reached the server, so the message was resent
            // before failing.
            assertTrue(server.received.stream().filter(t -> t.contains(mid)).count() >= 2);
        } finally {
            server.ackMessages = true;
        }
    }

    @Test
    public void samePayloadWithin200msIsRefused() {
        // An immediate repeat of the same payload returns null; the null callbacks mean no result
        // is recorded.
        assertTrue(MessageSdkHelper.messageSDK.sendMessage("twice", null) != null);
        assertNull(MessageSdkHelper.messageSDK.sendMessage("twice", null));
    }
}
