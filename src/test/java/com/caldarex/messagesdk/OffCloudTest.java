/*
 * Checks the SDK when no cloud marker is written and when the server does not know the package.
 * Off the cloud, init still reports "1" but nothing is sent: sendMessage returns null, payments
 * are not intercepted, the init message is "" and the stub records no messages. A server
 * registered for another package makes init report a single error result.
 */
package com.caldarex.messagesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Host.await;
import static support.Host.recorder;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OffCloudTest {

    @Test
    public void offTheCloudNothingIsSent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test builds and stops its own server, registered for this package.
        StubServer server = new StubServer(activity.getPackageName(), "AK-1", 0);
        server.proxyHttp();
        List<String> initResults = new CopyOnWriteArrayList<>();
        MessageSdkHelper.init(activity, info -> { }, recorder(initResults));
        await("init", () -> !initResults.isEmpty());
        assertEquals("1", initResults.get(0));
        assertFalse(MessageSdkHelper.messageSDK.isRunningCloud());
        assertFalse(MessageSdkHelper.isRunningOnCloud());
        // With a null callback, a refused send leaves nothing behind except the null return.
        assertNull(MessageSdkHelper.messageSDK.sendMessage("hello", null));
        assertFalse(MessageSdkHelper.paymentInterception("http://pay.example/1", true));
        assertEquals("", MessageSdkHelper.getInitMessage());
        // Confirms that nothing reached the server at all, beyond the local return values.
        assertTrue(server.received.isEmpty());
        server.stop();
    }

    @Test
    public void anUnknownPackageGetsAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The server knows only "other.game", so this app's package is unknown to it.
        StubServer server = new StubServer("other.game", "AK-1", 0);
        server.proxyHttp();
        List<String> initResults = new CopyOnWriteArrayList<>();
        MessageSdkHelper.init(activity, info -> { }, recorder(initResults));
        await("init", () -> !initResults.isEmpty());
        // The string form proves exactly one result, the error, was reported.
        assertEquals("[error:]", initResults.toString());
        server.stop();
    }
}
