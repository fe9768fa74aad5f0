/*
 * Drives the message SDK and the game SDK end to end under Robolectric. It first writes the host
 * files that the SDK reads from external storage, then starts an activity and runs each SDK call
 * through print. print blocks until a callback sets last or about ten seconds pass. The message
 * SDK, the player's socket and the pay notifier all write into the one shared field last, so steps
 * must run one at a time in the order shown. The message SDK disconnects before the server is
 * stopped.
 */
package com.quicksdk.example;

import android.app.Activity;
import android.os.Environment;
import android.view.ViewGroup;

import com.caldarex.messagesdk.CallbackListener;
import com.caldarex.messagesdk.MessageSdkHelper;
import com.caldarex.messagesdk.socket.OnWebSocketListener;
import com.caldarex.messagesdk.socket.WebSocketClient;
import com.quicksdk.Extend;
import com.quicksdk.FuncType;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.apiadapter.channel.check.AgreementView;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.PayNotifier;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

/**
 * A game's part, run under Robolectric: the app starts from the manifest, then the game calls
 * the SDK against the stand-in server and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Example {
    /**
     * Written by callbacks on other threads and polled by print; volatile so the polling loop sees
     * each write without a lock. Null means the current step has had no answer yet.
     */
    private volatile String last;

    @Test
    public void run() throws Exception {
        StubServer server = new StubServer("com.quicksdk.game", "AK-1", 100);
        server.proxyHttp();
        // The cloud host's files.
        write("hmcp-apkinfos/system-info", "cloud");
        // The cid C1 in this file is the same one passed to playerUrl below, so keep the two equal
        // if either changes.
        write("hmcp-apkinfos/com.quicksdk.game-cidinfo.json", "{\"cid\":\"C1\",\"serviceId\":\"S1\",\"mtoken\":\"T\"}");
        // Named {pkg}-config, the name SdkInfoProvider.getConfigInfo builds from a package name.
        write("hmcp-apkinfos/com.quicksdk.game-config", "{\"welcome\":\"hello player\"}");

        System.out.println("app: " + RuntimeEnvironment.getApplication().getClass().getName());
        // setup() takes the activity through create, start and resume, so it can host views and be
        // handed to the SDK calls below.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The success callback calls getInitMessage, so it reads that message only after init has
        // finished. The message handler also writes to last, which lets a later step's print show
        // an incoming message.
        print(() -> MessageSdkHelper.init(activity, info -> last = "game received " + info.getMid() + ": " + info.getPayload(),
                new CallbackListener() {
                    public void onSuccess(String mode) {
                        last = "message SDK ready, mode " + mode + ", init message " + MessageSdkHelper.getInitMessage();
                    }

                    public void onError(String message) {
                        last = "message SDK error";
                    }
                }));
        // A second socket client on the player's side; its events end print waits in the same way.
        WebSocketClient player = new WebSocketClient(new OnWebSocketListener() {
            public void onConnect() {
                last = "player connected";
            }

            public void onDisConnect() {
            }

            public void onError() {
                last = "player connection failed";
            }

            public void onMessage(String text) {
                last = "player received " + text;
            }
        });
        // The wait ends when onConnect or onError sets last.
        print(() -> player.connect(server.playerUrl("cid=C1")));
        // Any of the listeners above may end this wait, so the printed line is the first answer
        // from either side.
        print(() -> MessageSdkHelper.sendMessage("hello from the game"));
        print(() -> player.sendMessage("{\"mid\":\"P1\",\"type\":1,\"payload\":\"hello from the player\"}"));

        // Printed at once without print, because getChannelType and callFunction return their
        // values directly.
        System.out.println("channel type " + Extend.getInstance().getChannelType()
                + ", ENTER_PLATFORM: " + Extend.getInstance().callFunction(activity, FuncType.ENTER_PLATFORM));

        UserInfo user = new UserInfo();
        user.setUID("u1");
        user.setUserName("player one");
        user.setToken("token-1");
        // Set ahead of the pay step, so the logged-in user is already in place when pay runs.
        User.getInstance().setUserInfo(user);
        // Registered on the QuickSDK singleton before pay. Each of the three outcomes ends the
        // print wait with a line that names cpOrderID.
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                last = "paid " + cpOrderID;
            }

            public void onFailed(String cpOrderID, String message, String exMessage) {
                last = "pay " + cpOrderID + " failed: " + message + " " + exMessage;
            }

            public void onCancel(String cpOrderID) {
                last = "pay " + cpOrderID + " cancelled";
            }
        });
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-1");
        order.setGoodsID("goods_1");
        order.setGoodsName("金币");
        // Count 10 and amount 6 are set independently; price is left at its default 0.0.
        order.setCount(10);
        order.setAmount(6);
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setGameRoleID("r1");
        print(() -> Payment.getInstance().pay(activity, order, role));

        AgreementView view = new AgreementView(activity);
        // The view is placed with its own getDialogParams, and its three text views are read back
        // directly below.
        activity.setContentView(view, view.getDialogParams());
        System.out.println("consent view: " + view.titleView.getText() + " / " + view.disagreeButton.getText()
                + " / " + view.agreeButton.getText());
        // Disconnecting before server.stop means the SDK closes its connection itself rather than
        // having it dropped by the server.
        MessageSdkHelper.disconnect();
        server.stop();
    }

    private static void write(String name, String text) throws Exception {
        // Resolves against the same external storage root that XMessageSDK.getExternalStorageDir
        // returns, so SdkInfoProvider finds these files under hmcp-apkinfos.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Creates hmcp-apkinfos on the first write; Files.write would throw if the parent
        // directory were missing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Does a step, then waits with the main looper running for its answer and prints it. */
    private void print(Runnable step) throws InterruptedException {
        // Cleared first, so an answer left over from the previous step cannot end this wait.
        last = null;
        step.run();
        // Up to 500 rounds of 20 ms, about 10 s. Each round runs the pending main-looper tasks, so
        // callbacks posted to the main thread, such as AsyncTask's onPostExecute, are delivered.
        for (int i = 0; i < 500 && last == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Prints null when no answer came within the time limit.
        System.out.println(last);
    }
}
