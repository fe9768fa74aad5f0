/*
 * Static helpers shared by the Robolectric tests. They write files under external storage, open a
 * player's websocket connection and wait for it, record init callbacks into a list, read back what
 * LogPlugin logged, and poll a condition until a deadline.
 */
package support;

import static org.junit.Assert.fail;

import android.os.Environment;

import com.caldarex.messagesdk.CallbackListener;
import com.caldarex.messagesdk.socket.OnWebSocketListener;
import com.caldarex.messagesdk.socket.WebSocketClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import plugin.LogPlugin;

/** What the cloud host leaves on the device, and waiting with the main looper running. */
public final class Host {
    private Host() {
    }

    /**
     * Missing parent folders are created first, the text is written as UTF-8, and Files.write
     * overwrites any existing file.
     */
    public static void writeFile(String name, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A player's connection; what it receives goes to received, after "connected". */
    public static WebSocketClient player(String url, List<String> received) throws InterruptedException {
        WebSocketClient player = new WebSocketClient(new OnWebSocketListener() {
            public void onConnect() {
                received.add("connected");
            }

            public void onDisConnect() {
            }

            public void onError() {
            }

            public void onMessage(String text) {
                received.add(text);
            }
        });
        // Returns once the first entry arrives, normally "connected". The caller's list must start
        // empty, or the wait ends at once.
        player.connect(url);
        await("the player", () -> !received.isEmpty());
        return player;
    }

    /** Records what init answers: the mode, or error: and the message. */
    public static CallbackListener recorder(List<String> results) {
        return new CallbackListener() {
            public void onSuccess(String initMessage) {
                results.add(initMessage);
            }

            public void onError(String message) {
                results.add("error:" + message);
            }
        };
    }

    /** The messages that the stand-in plugin logged. */
    public static List<String> pluginCalls() {
        List<String> calls = new ArrayList<>();
        // LogPlugin logs each call as the node, a space, then the arguments, so tests match a node
        // with startsWith.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogPlugin.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    /**
     * done is checked before each round, so a condition that already holds returns without idling.
     * Otherwise each round idles the main looper, checks the 15-second deadline, then sleeps 20
     * ms; at the deadline, fail() ends the test.
     */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
