/*
 * Opens a websocket to the cloud phone at construction and tracks its state. The first text the
 * server sends is stored as config, and later texts go to the handler. Sends made before the
 * socket opens are queued and flushed in order when it opens. A close or an error marks the SDK as
 * no longer on the cloud. Static helpers read trimmed files from external storage and make
 * blocking GET requests.
 */
package com.caldarex.messagesdk;

import android.os.Environment;
import android.util.Log;

import com.caldarex.messagesdk.socket.OnWebSocketListener;
import com.caldarex.messagesdk.socket.WebSocketClient;
import com.caldarex.messagesdk.util.HttpTask;
import com.sylaro.lib.jkhttp.Request;
import com.sylaro.lib.jkhttp.Response;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * 云手机模式: 通过云手机的websocket收发消息, 连接后服务器发来的第一条是配置信息
 */
public class XMessageSDK {
	private static final String TAG = XMessageSDK.class.getName();

	private final WebSocketClient webSocketClient;
	/**
	 * Null until the first message arrives; that message becomes the config and is never passed to
	 * the handler.
	 */
	private volatile String configInfo = null;
	/**
	 * Set by close or error and never reset, so isRunningOnCloud stays false from then on.
	 */
	private volatile boolean closed = false;
	private XMessageHandler messageHandler = null;
	// 连接打开前发送的消息, 打开后按顺序发出
	private final List<String> pending = new ArrayList<>();
	/**
	 * Guarded by the lock on pending, together with the queue, so no send can slip between the
	 * flush and opened becoming true.
	 */
	private boolean opened = false;

	public XMessageSDK(String wsUrl, String phoneId, String token, String packageName) {
		webSocketClient = new WebSocketClient(new OnWebSocketListener() {
			@Override
			public void onConnect() {
				// Uses the same lock as sendMessage, so messages queued before open go out first,
				// in their original order.
				synchronized (pending) {
					opened = true;
					for (String text : pending) {
						send(text);
					}
					pending.clear();
				}
			}

			@Override
			public void onDisConnect() {
				closed = true;
			}

			@Override
			public void onError() {
				closed = true;
			}

			@Override
			public void onMessage(String text) {
				// A message that arrives while no handler is set is dropped, not kept for later.
				if (configInfo == null) {
					configInfo = text;
				} else if (messageHandler != null) {
					messageHandler.onReceiveMessage(text);
				}
			}
		});
		webSocketClient.connect(String.format("%s?phone_id=%s&token=%s&pkg=%s", wsUrl, phoneId, token, packageName));
	}

	/**
	 * 云手机主机留下的信息 (ws_url, phone_id, token), 没有时为空
	 */
	public static String getPhoneInfo() {
		return readFile(getExternalStorageDir() + "/phone-info.json");
	}

	public static String getExternalStorageDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 文件内容, 去掉首尾空白; 文件不存在或读取失败时为 null
	 */
	public static String readFile(String path) {
		File file = new File(path);
		// A missing path or a directory returns null without logging; only read failures are
		// logged.
		if (!file.isFile()) {
			return null;
		}
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
		} catch (Exception e) {
			Log.e(TAG, "readFile: " + path, e);
			return null;
		}
	}

	/**
	 * GET url?params, 返回成功响应的内容, 失败时为 null
	 */
	public static String httpGet(String url, String params) {
		Request request = new Request.Builder().url(params == null ? url : url + "?" + params).build();
		Response response = HttpTask.execute(request, null);
		return response.isSuccessful() ? response.asString() : null;
	}

	public boolean isRunningOnCloud() {
		// Already true before the connection opens; it turns false only after a close or an error.
		return !closed;
	}

	public String getConfigInfo() {
		return configInfo;
	}

	public void setMessageHandler(XMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	public void sendMessage(String text) {
		synchronized (pending) {
			if (opened) {
				send(text);
			} else {
				pending.add(text);
			}
		}
	}

	/**
	 * A failed send is logged and dropped, not queued again.
	 */
	private void send(String text) {
		try {
			webSocketClient.sendMessage(text);
		} catch (Exception e) {
			Log.e(TAG, "sendMessage: " + text, e);
		}
	}

	public void disconnect() {
		webSocketClient.disconnect();
	}
}
