/*
 * Runs a singleton client that registers over HTTP, opens a WebSocket to the server it is given
 * and exchanges JSON messages with acknowledgements. Construction checks the system info, and only
 * on a cloud host does it load cid and pay info and call register. A successful register stores
 * msgServInfo and sign, then calls connectSocket. sendMessage builds a Message with a unique mid
 * and hands it to sendOrRetry, which resends on a 2-second timer until an ack arrives through the
 * socket listener or the retry count runs out. One single-thread scheduler runs both the retry
 * timers and the 20-second ping.
 */
package com.caldarex.messagesdk;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.caldarex.messagesdk.util.HttpTask;
import com.caldarex.messagesdk.util.Logger;
import com.caldarex.messagesdk.util.SdkInfoProvider;
import com.caldarex.messagesdk.util.TaskParams;
import com.caldarex.messagesdk.entity.Action;
import com.caldarex.messagesdk.entity.CidInfo;
import com.caldarex.messagesdk.entity.ClientInfo;
import com.caldarex.messagesdk.entity.DeviceInfo;
import com.caldarex.messagesdk.entity.FutureCount;
import com.caldarex.messagesdk.entity.Message;
import com.caldarex.messagesdk.entity.MessageInfo;
import com.caldarex.messagesdk.entity.MsgServInfo;
import com.caldarex.messagesdk.entity.PayStrInfo;
import com.caldarex.messagesdk.entity.RegistRequest;
import com.caldarex.messagesdk.entity.RegistRequestData;
import com.caldarex.messagesdk.entity.RegistResult;
import com.caldarex.messagesdk.socket.OnWebSocketListener;
import com.caldarex.messagesdk.socket.WebSocketClient;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 消息传输SDK
 */
public class MessageSDK {

    private static final String TAG = MessageSDK.class.getName();
    /**
     * Created once; later getInstance calls return it unchanged and ignore their arguments.
     */
    private static MessageSDK instance;
    private String packageName;
    private String accessKeyId;
    private String uid;
    private CidInfo cidInfo;
    private PayStrInfo payInfo;
    private MsgServInfo msgServInfo;
    private String sign;
    //初始时是失败
    private boolean connected;
    private Gson gson;
    protected MessageHandler messageHandler;
    //发送最终结果的监听器
    private ConcurrentHashMap<String, SendListener> sendListeners = new ConcurrentHashMap<>();
    //<消息id, 发送次数>
    private ConcurrentHashMap<String, FutureCount> futureCounts = new ConcurrentHashMap<String, FutureCount>();
    /**
     * A single thread, so a retry timer and a ping never run at the same time, and every retry
     * runs sendOrRetry on this thread.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Together with lastPayload, drives the 200 ms duplicate filter in sendMessage.
     */
    private long lastSendTime;
    /**
     * The last timestamp used for a mid, kept so that ids stay strictly increasing even within one
     * millisecond.
     */
    private long lastMidTime;
    private String lastPayload;
    private boolean runningCloud = false;
    private Future heartbeatFuture;
    /**
     * Counts register responses over the SDK's lifetime and is never reset, so once it reaches 2 a
     * failed registration is no longer retried.
     */
    private int registerAttempts;
    /**
     * Guards against overlapping HTTP registrations and is cleared when the response arrives.
     */
    private boolean registering = false;
    /**
     * Set by setUserID while connected, so that the next disconnect callback reconnects with the
     * new uid.
     */
    private boolean pendingReconnect;

    private OnWebSocketListener socketListener = new OnWebSocketListener() {
        @Override
        public void onConnect() {
            connected = true;
            startHeartbeat();
        }

        // Stopping the heartbeat here keeps pings from running on a closed socket; a pending
        // reconnect is served once and then cleared.
        @Override
        public void onDisConnect() {
            connected = false;
            stopHeartbeat();
            if (pendingReconnect) {
                connectSocket();
                pendingReconnect = false;
            }
        }

        @Override
        public void onError() {
            connected = false;
        }

        // An ack of 1 completes the pending send with that mid; otherwise type 1 is an inbound
        // message for the handler. Parse errors are logged, and an inbound message with no handler
        // set is dropped.
        @Override
        public void onMessage(String result) {
            try {
                Message message = gson.fromJson(result, Message.class);
                if (message.getAck() == 1) {
                    onSendResult(true, message);
                } else if (message.getType() == 1) {
                    MessageInfo msgInfo = new MessageInfo(message.getMid(), message.getPayload());
                    if (messageHandler != null) {
                        messageHandler.onReceiveMessage(msgInfo);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
    };
    /**
     * Built at field initialisation with socketListener, so every connection reports through the
     * same callbacks.
     */
    private WebSocketClient webSocketClient = new WebSocketClient(socketListener);

    /**
     * SDK初始化,单例模式新生成指定packageName的sdk
     */
    public static MessageSDK init(String packageName, String accessKeyId) {
        synchronized (MessageSDK.class) {
            return getInstance(packageName, accessKeyId);
        }
    }

    /**
     * SDK初始化,单例模式新生成指定packageName的sdk
     *
     * @param cid 未使用
     */
    @Deprecated
    public static MessageSDK init(String packageName, String cid, String accessKeyId) {
        synchronized (MessageSDK.class) {
            return getInstance(packageName, cid, accessKeyId);
        }
    }

    /**
     * Synchronized on the class so that concurrent first calls still create a single instance.
     */
    public static MessageSDK getInstance(String packageName, String accessKeyId) {
        synchronized (MessageSDK.class) {
            if (instance == null) {
                instance = new MessageSDK(packageName, accessKeyId);
            }
            return instance;
        }
    }

    @Deprecated
    public static MessageSDK getInstance(String packageName, String cid, String accessKeyId) {
        synchronized (MessageSDK.class) {
            return getInstance(packageName, accessKeyId);
        }
    }

    private MessageSDK(String packageName, String accessKeyId) {
        initialize(packageName, accessKeyId);
    }

    /**
     * On a non-cloud host it returns early, leaving runningCloud false, so no registration happens
     * and sendMessage refuses to send. A null cidInfo also stops here, although register tries to
     * fetch it again later.
     */
    private void initialize(String packageName, String accessKeyId) {
        this.uid = "";
        this.packageName = packageName;
        this.accessKeyId = accessKeyId;
        gson = new Gson();

        this.runningCloud = false;
        String systemInfo = SdkInfoProvider.getSystemInfo();
        Logger.error(TAG, "systemInfo:" + systemInfo);
        if (!"cloud".equals(systemInfo)) {
            Log.w(TAG, "isRunningCloud = false");
            return;
        }
        this.runningCloud = true;
        cidInfo = SdkInfoProvider.getCidInfo(packageName);
        //为null，不再尝试去拿信息
        if (cidInfo == null) {
            Logger.error(TAG, "cidInfo can not be null, make sure get cidInfo correctly!");
            return;
        }

        payInfo = SdkInfoProvider.getPayStrInfo(cidInfo.getCid());
        register();
    }

    /**
     * 消息发送结果
     */

    private void onSendResult(boolean success, final Message msgInfo) {
        // Called with true on an ack and with false when retries run out. It cancels the pending
        // timer, drops the retry entry and notifies the listener once, after which the mid is
        // forgotten.
        Logger.debug(TAG, "sendMessageResult-" + success + "-" + msgInfo.getMid() + "-" + msgInfo.getPayload());
        if (futureCounts.containsKey(msgInfo.getMid())) {
            Future future = futureCounts.get(msgInfo.getMid()).getFuture();
            if (future != null) {
                future.cancel(true);
                futureCounts.remove(msgInfo.getMid());
            }
        }
        if (sendListeners.containsKey(msgInfo.getMid())) {
            sendListeners.get(msgInfo.getMid()).sendResult(success, msgInfo.getMid());
            sendListeners.remove(msgInfo.getMid());
        }
    }

    /**
     * 发送
     */
    private void sendOrRetry(final Message message) {
        // Without a server address this attempt only registers, and when not connected it only
        // connects; in both cases nothing is sent and the timer below retries.
        if (msgServInfo == null) {
            Logger.error(TAG, "try to register again...");
            register();
        } else {
            if (!connected) {
                Logger.error(TAG, "try to connect socket again...");
                connectSocket();
            } else {
                try {
                    String json = gson.toJson(message);
                    webSocketClient.sendMessage(json);
                    Logger.debug(TAG, "socket send message-" + json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Each call schedules the next one 2 seconds later. Traced for a mid that gets no ack: the
        // call at 0 s stores count 1 and the call at 2 s raises it to 2. At 4 s the send is
        // attempted again before the count check reports failure, so the message goes out up to
        // three times.
        FutureCount futureCount = futureCounts.get(message.getMid());
        if (futureCount != null) {
            if (futureCount.getCount() >= 2) {
                onSendResult(false, message);
                return;
            } else {
                futureCount.setCount(futureCount.getCount() + 1);
            }
        } else {
            futureCount = new FutureCount();
            futureCount.setCount(1);
        }
        Future future = scheduleTimeout(message);
        futureCount.setFuture(future);
        // Caps the pending table at 100 mids.
        if (futureCounts.size() < 100) {
            futureCounts.put(message.getMid(), futureCount);
        }
    }

    /**
     * The returned Future is what onSendResult cancels when an ack arrives first.
     */
    private Future scheduleTimeout(final Message message) {
        return scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                sendOrRetry(message);
            }
        }, 2, TimeUnit.SECONDS);
    }

    /**
     * 断开
     */
    public void disConnect() {
        if (webSocketClient != null) {
            webSocketClient.disconnect();
        }
    }

    /**
     * 接受消息回调注册
     */
    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * 设置用户登录的标识
     */
    @Deprecated
    public void setUserID(String uid) {
        this.uid = uid;
        // While connected, the new uid takes effect only after the disconnect callback reconnects
        // through pendingReconnect; otherwise it connects right away.
        if (connected) {
            disConnect();
            pendingReconnect = true;
        } else {
            connectSocket();
        }
    }

    /**
     * 注册服务器
     */
    private void register() {
        // Returns early while a request is in flight, when there is no cidInfo, or when there is
        // no accessKeyId. If construction could not get cidInfo, it is fetched again here.
        if (registering) {
            Logger.error(TAG, "isRegistering------");
            return;
        }
        if (cidInfo == null) {
            cidInfo = SdkInfoProvider.getCidInfo(packageName);
        }
        //为null，不再尝试去拿信息
        if (cidInfo == null) {
            Logger.error(TAG, "cidInfo can not be null, make sure get cidInfo correctly!");
            return;
        }
        if (this.accessKeyId == null) {
            Logger.error(TAG, "accessKeyId can not be null,please init MessageSdk with accessKeyId!");
            return;
        }
        registering = true;
        final TaskParams params = new TaskParams();
        params.mode = 2;
        params.setMethod(2);
        params.setUrl(SdkConstants.REGISTER_URL);
        AsyncTask<TaskParams, String, String> task = new HttpTask() {
            @Override
            public String buildRequestBody() {
                RegistRequest registRequest = new RegistRequest();
                RegistRequestData registData = new RegistRequestData();
                registData.setCpid(accessKeyId);
                registData.setCid(cidInfo.getCid());
                registData.setServiceId(cidInfo.getServiceId());
                registData.setUid(uid);
                registData.setPackageName(packageName);
                registData.setMtoken(cidInfo.getMtoken());
                Action action = new Action();
                action.setActId(106);
                registRequest.setAction(action);
                registRequest.setDeviceInfo(new DeviceInfo());
                registRequest.setClientInfo(new ClientInfo());
                registRequest.setData(registData);
                return gson.toJson(registRequest);
            }

            @Override
            public void onResult(int resultCode, String result) {
                super.onResult(resultCode, result);
                // Cleared before any retry so that the nested register call below is not rejected
                // as overlapping.
                registering = false;
                if (resultCode == 200 && !TextUtils.isEmpty(result)) {
                    RegistResult registResult = null;
                    try {
                        registResult = gson.fromJson(result, RegistResult.class);
                    } catch (Exception e) {
                        Logger.debug(TAG, e.toString());
                    }
                    // Counted on every 200 response, successes included, so the budget of two
                    // attempts is shared across the SDK's whole life.
                    registerAttempts++;
                    if (registResult != null && registResult.getCode() == 0) {//注册成功则去连接服务器
                        msgServInfo = registResult.getData().getMsgServInfo();
                        sign = registResult.getData().getSign();
                        connectSocket();
                    } else if (registerAttempts < 2) {
                        register();
                    }
                } else {
                    Logger.error(TAG, "requestRegister-onError:code =" + resultCode + ";response = " + result);
                    registerAttempts++;
                    if (registerAttempts < 2) {
                        register();
                    }
                }
            }
        };
        // From Honeycomb on, executeOnExecutor runs the request on the thread pool instead of the
        // serial default executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }

    /**
     * 连接服务器
     */
    private void connectSocket() {
        // Missing server info turns a connect into a registration, and a successful registration
        // calls back into this method.
        if (msgServInfo == null) {
            register();
            return;
        }
        if (cidInfo == null) {
            Logger.error(TAG, "cidInfo can not be null, make sure get cidInfo correctly!");
            return;
        }
        String param = "uid=%s&cid=%s%s&did=%s&appId=%s&packageName=%s&sign=%s";
        String from = "m_";
        // With uid u1, cid 42 and serviceId 7, the query begins uid=u1&cid=m_42&did=7. The cid
        // gets the m_ prefix, the service id is sent as did, and no value is URL-encoded.
        String content = String.format(param, uid, from, cidInfo.getCid(), cidInfo.getServiceId(), accessKeyId, packageName, sign);
        String URL = String.format("ws://%s:%s/websocket?%s", msgServInfo.getServerIp(), msgServInfo.getServerPort(), content);
        try {
            Logger.debug(TAG, "socket connect URL: " + URL);
            webSocketClient.connect(URL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startHeartbeat() {
        // Cancelling first keeps a reconnect from stacking a second ping loop; pings start 20 s
        // after connect and repeat every 20 s.
        stopHeartbeat();
        heartbeatFuture = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                webSocketClient.sendPing();
            }
        }, 20, 20, TimeUnit.SECONDS);
    }

    private void stopHeartbeat() {
        if (heartbeatFuture != null) {
            heartbeatFuture.cancel(true);
        }
    }

    /**
     * @return 返回true时说明是在云端环境
     */
    public boolean isRunningCloud() {
        return runningCloud;
    }

    /**
     * 获取支付字符串，未取到时返回null
     */
    public String getPayStr() {
        return payInfo != null ? payInfo.getPayStr() : null;
    }

    /**
     * 获取客户端类型，未取到时返回-1
     */
    public int getClientType() {
        return payInfo != null ? payInfo.getClientType() : -1;
    }

    /**
     * 获取配置信息
     */
    public String getConfigInfo() {
        return SdkInfoProvider.getConfigInfo(packageName);
    }

    /**
     * 向服务器发送消息
     */
    public MessageInfo sendMessage(String payload, SendListener listener) {
        MessageInfo msgInfo = null;
        if (!runningCloud) {
            Logger.error(TAG, "isRunningCloud is false");
            return msgInfo;
        }
        if (cidInfo == null) {
            Logger.error(TAG, "cidInfo can not be null, make sure get cidInfo correctly!");
            return msgInfo;
        }
        // The same payload within 200 ms of the last accepted send returns null and is not sent; a
        // different payload, or the same one sent later, passes.
        if (System.currentTimeMillis() - lastSendTime < 200 && TextUtils.equals(payload, lastPayload)) {
            Logger.error(TAG, "same payload in 200ms :" + payload);
            return msgInfo;
        }
        lastSendTime = System.currentTimeMillis();
        lastPayload = payload;
        Message message = new Message();
        String mid;
        synchronized (this) {
            // Example: if lastMidTime is 1000 and the clock still reads 1000, the mid becomes
            // M1001, so two sends in one millisecond never share an id. The block is synchronized
            // because callers may send from several threads.
            lastMidTime = Math.max(lastMidTime + 1, System.currentTimeMillis());
            mid = "M" + lastMidTime;
        }
        message.setMid(mid);
        message.setPayload(payload);
        message.setFrom("m_" + cidInfo.getCid());
        message.setTo(cidInfo.getCid());
        message.setType(1);
        message.setUid(uid);
        message.setAck(0);
        msgInfo = new MessageInfo(mid, payload);
        // The first attempt and its 2-second timeout are queued here; the returned MessageInfo
        // carries the mid that the listener later receives as msgId.
        sendOrRetry(message);

        // The listener is dropped when 100 or more mids are already pending, so such a send gets
        // no result callback.
        if (futureCounts.size() < 100 && listener != null) {
            sendListeners.put(mid, listener);
        }
        return msgInfo;
    }

    public void setDebug(boolean isDebug) {
        // Sets a static flag on Logger, so it affects every user of Logger, not just this
        // instance.
        Logger.debugEnabled = isDebug;
    }

}
