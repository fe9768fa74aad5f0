/*
 * Sends JSON requests to the SDK server through one shared instance. uploadNode posts a node name
 * with its data. createOrder posts the buyer, order and role details, then turns the reply into a
 * PayNotifier callback. Both build an insertion-ordered map, and post serializes it with Gson into
 * the body of a new PostTask that runs on AsyncTask's shared thread pool, so callers return before
 * any reply arrives. PostTask hands that body to HttpTask and logs each result; createOrder's
 * subclass handles the order after that log.
 */
package com.quicksdk.net;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.caldarex.messagesdk.util.HttpTask;
import com.caldarex.messagesdk.util.TaskParams;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 与SDK服务器的通讯: 结点上报与下单
 */
public class Connect {
    private static final String TAG = "BaseLib.Connect";
    private static final String BASE_URL = "http://sdkapi.quicksdk.example";
    /**
     * Created lazily by getInstance; the synchronized getter keeps concurrent first calls from
     * building two instances.
     */
    private static Connect instance = null;

    public static synchronized Connect getInstance() {
        if (instance == null) {
            instance = new Connect();
        }
        return instance;
    }

    public void onApplicationCreate() {
        // Reports app_create with empty data; the context is null because uploadNode never reads
        // it.
        uploadNode(null, "app_create", "");
    }

    /**
     * 结点上报, 结果只记日志
     */
    public void uploadNode(Context context, String node, String data) {
        // LinkedHashMap keeps insertion order, so the JSON body lists node before data.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("node", node);
        body.put("data", data);
        post("/v1/node", body, new PostTask());
    }

    /**
     * 下单: 服务器的订单号通过 notifier.onSuccess 返回, 失败时返回其消息与错误码; 返回前页面已关闭则为取消
     */
    public void createOrder(final Activity activity, String uid, String userName, String token, final OrderInfo orderInfo,
                            GameRoleInfo roleInfo, final String extrasParams, final PayNotifier notifier) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("uid", uid);
        body.put("userName", userName);
        body.put("token", token);
        body.put("orderInfo", orderInfo);
        body.put("roleInfo", roleInfo);
        body.put("extrasParams", extrasParams);
        // An anonymous subclass overrides onResult so the server's reply reaches the notifier.
        post("/v1/order", body, new PostTask() {
            @Override
            public void onResult(int resultCode, String result) {
                // Keeps the base debug log of every reply before the order is handled.
                super.onResult(resultCode, result);
                // Null when orderInfo is null, and passed to every callback, including the cancel
                // and failure callbacks.
                String cpOrderID = orderInfo == null ? null : orderInfo.getCpOrderID();
                // activity must not be null. If the page is finishing when the reply arrives, the
                // reply is never parsed and the order is reported as cancelled, whatever the
                // server answered.
                if (activity.isFinishing()) {
                    notifier.onCancel(cpOrderID);
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(result);
                    // getBoolean throws when status is missing or not a boolean, which leads to
                    // the catch. Example: {"status":true,"data":{"orderId":"A1"}} gives
                    // onSuccess("A1", cpOrderID, extrasParams).
                    if (jo.getBoolean("status")) {
                        notifier.onSuccess(jo.getJSONObject("data").getString("orderId"), cpOrderID, extrasParams);
                    } else {
                        // optString gives "" when message or code is absent.
                        notifier.onFailed(cpOrderID, jo.optString("message"), jo.optString("code"));
                    }
                } catch (Exception e) {
                    // Any exception inside the try, whether from a non-JSON reply, a missing data
                    // or orderId, or one thrown by notifier.onSuccess itself, reports the fixed
                    // text with the HTTP result code as a string.
                    notifier.onFailed(cpOrderID, "下单失败", String.valueOf(resultCode));
                }
            }
        });
    }

    /**
     * path is appended directly to BASE_URL, so it must begin with "/".
     */
    private void post(String path, Map<String, Object> body, PostTask task) {
        TaskParams params = new TaskParams();
        params.mode = 2;
        params.setMethod(2);
        params.setUrl(BASE_URL + path);
        // Gson omits null map values by default, so a null roleInfo or orderInfo key is left out
        // of the body entirely.
        task.body = new Gson().toJson(body);
        // An AsyncTask instance can run only once, which is why every call passes a fresh
        // PostTask. THREAD_POOL_EXECUTOR lets requests run in parallel instead of queuing
        // serially.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    private static class PostTask extends HttpTask {
        /**
         * Set by post before execution and returned unchanged by buildRequestBody.
         */
        String body;

        @Override
        public String buildRequestBody() {
            return body;
        }

        @Override
        public void onResult(int resultCode, String result) {
            // The base handling only logs; uploadNode relies on this and never checks the outcome.
            Log.d(TAG, "onResult: " + resultCode + " " + result);
        }
    }
}
