/*
 * Checks that the game still registers and connects when its cid info file appears only after
 * init. init reports "1" without the file. Setting a user ID afterwards leads the SDK to read the
 * file and open a connection carrying that uid.
 */
package com.caldarex.messagesdk;

import static org.junit.Assert.assertEquals;
import static support.Host.await;
import static support.Host.recorder;
import static support.Host.writeFile;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LateCidInfoTest {

    @Test
    public void cidInfoLeftAfterInitStillRegisters() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String pkg = activity.getPackageName();
        // A server for this test alone, stopped at the end of it.
        StubServer server = new StubServer(pkg, "AK-1", 0);
        server.proxyHttp();
        // Only the cloud marker is written before init; no cid files exist yet.
        writeFile("hmcp-apkinfos/system-info", "cloud");
        List<String> initResults = new CopyOnWriteArrayList<>();
        MessageSdkHelper.init(activity, info -> { }, recorder(initResults));
        await("init", () -> !initResults.isEmpty());
        assertEquals("1", initResults.get(0));
        // Written after init has already finished.
        writeFile("hmcp-apkinfos/" + pkg + "-cidinfo.json", "{\"cid\":\"C8\",\"serviceId\":\"S1\",\"mtoken\":\"T\"}");
        MessageSdkHelper.messageSDK.setUserID("u1");
        // The connection URL must carry uid=u1 followed by another parameter.
        await("the game's connection", () -> server.connections().stream().anyMatch(c -> c.contains("uid=u1&")));
        server.stop();
    }
}
