/*
 * A static facade that picks one of three messaging backends at init and routes every later call
 * to it. Non-empty phone info selects XMessageSDK, and the BDCHelper flag file selects the bound
 * cloud service. Otherwise the direct path fetches an access key through getBid and creates
 * MessageSDK. isDirect records the choice, and init reports it through onSuccess as "2", "3" or
 * "1" respectively. Until init has run, every backend field is null.
 */
package com.caldarex.messagesdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.caldarex.messagesdk.entity.MessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSdkHelper {
	private static final String TAG = MessageSdkHelper.class.getName();

	public static MessageSDK messageSDK = null;
	public static XMessageSDK xMessageSDK = null;

	private static boolean underTestEnv = false;
	private static BDCHelper bdcHelper = null;

	private static String apiBaseUrl = "https://api.cloudmsg.example";
	private static String defaultBidUrl = "https://cdn.cloudmsg.example/mwy/data/defaultBid.json";

	/**
	 * Starts true and is only ever set to false, so after a non-direct init the direct path is not
	 * used again in this process.
	 */
	private static boolean isDirect = true;


	/**
	 * Checks the backends in a fixed order rather than by isDirect, and disconnects the first
	 * non-null one.
	 */
	public static void disconnect() {
		if (MessageSdkHelper.messageSDK != null) {
			MessageSdkHelper.messageSDK.disConnect();
		} else if (bdcHelper != null) {
			bdcHelper.disconnect();
		} else if (MessageSdkHelper.xMessageSDK != null) {
			MessageSdkHelper.xMessageSDK.disconnect();
		}
	}

	public static String getApiBaseUrl() {
		return apiBaseUrl;
	}

	public static String getApiURL() {
		return String.format("%s/sdk/android/index", apiBaseUrl);
	}

	/**
	 * Runs the HTTP calls on a new thread and posts every outcome to the UI thread. An empty reply
	 * from the API falls back to the default bid document. A reply whose code is 200 yields
	 * data.bid as success, and any other reply ends in onError.
	 */
	private static void getBid(final Activity context, final String apiURL, final String pkgName, final CallbackListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String cid = getCid(pkgName);
				String params = String.format("pkg_name=%s&cid=%s", pkgName, cid);
				String bidBody = XMessageSDK.httpGet(apiURL, params);

				if (TextUtils.isEmpty(bidBody)) {
					Log.i(TAG, "getBid: 使用备用响应。");
					bidBody = XMessageSDK.httpGet(defaultBidUrl, null);
				}
				if (bidBody != null && bidBody.length() > 0) {
					try {
						JSONObject jo = new JSONObject(bidBody);
						if (jo.getInt("code") == 200) {
							JSONObject obj = jo.getJSONObject("data");
							final String bid = obj.getString("bid");
							context.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									listener.onSuccess(bid);
								}
							});
							return;
						}
					}
					catch (Exception e) {
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess("YOUR_ACCESS_KEY_ID");
							}
						});
						Log.e(TAG, String.format("getBid: %s\n%s\n%s", pkgName, apiURL, bidBody), e);
						return;
					}
				}
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onError("");
					}
				});
			}
		}).start();
	}

	public static String getCid(String pkgName) {
		if (isDirect) {
			// The cid is read from a per-package file under external storage; outside direct mode,
			// or when the file is empty, the result is null.
			String cidFilePath = String.format("%s/hmcp-apkinfos/%s-cid", XMessageSDK.getExternalStorageDir(), pkgName);
			String cid = XMessageSDK.readFile(cidFilePath);
			if (!TextUtils.isEmpty(cid)) return cid;
		}

		return null;


	}

	public static String getInitMessage() {
		String initMessage = null;
		// In direct mode, an SDK that is not on the cloud yields an empty string, while the other
		// branches may return null.
		if (isDirect) {
			if (messageSDK != null && messageSDK.isRunningCloud()) {
				initMessage = messageSDK.getConfigInfo();
			} else {
				initMessage = "";
			}
		} else if (bdcHelper != null) {
			initMessage = bdcHelper.getInitMessage();
		} else if (xMessageSDK != null && xMessageSDK.isRunningOnCloud()) {
			initMessage = xMessageSDK.getConfigInfo();
		}
		return initMessage;
	}

	public static void init(final Activity context, final MessageHandler messageHandler, final CallbackListener listener) {
		String phoneInfo = XMessageSDK.getPhoneInfo();
		if (!TextUtils.isEmpty(phoneInfo)) {
			try {
				// isDirect is cleared before parsing, so malformed phone info, or a missing ws_url
				// or phone_id, leaves no backend and init ends in onError.
				isDirect = false;
				JSONObject jo = new JSONObject(phoneInfo);
				String ws_url = jo.getString("ws_url");
				String phoneId = jo.getString("phone_id");
				String token = jo.getString("token");
				if (!(TextUtils.isEmpty(ws_url) || TextUtils.isEmpty(phoneId))) {
					xMessageSDK = new XMessageSDK(ws_url, phoneId, token, context.getPackageName());
				}
			} catch (JSONException e) {
				Log.e(TAG, String.format("init: %s", phoneInfo), e);
			}
		} else if (BDCHelper.isMe()) {
			isDirect = false;
			// This backend's success arrives only with the first payload from the service, and
			// that payload is replaced by "3".
			bdcHelper = new BDCHelper(context, new CallbackListener() {

				@Override
				public void onSuccess(String message) {
					listener.onSuccess("3");
				}

				@Override
				public void onError(String message) {
					listener.onError("");
				}
			});
		}

		if (isDirect) {
			getBid(context, getApiURL(), context.getPackageName(), new CallbackListener() {

				@Override
				public void onSuccess(String accessKeyId) {
					Log.i(TAG, String.format("init: accessKeyId=%s", accessKeyId));
					// MessageSDK is a singleton, so a repeat init reuses the first instance and
					// its access key. If the key is empty and no earlier init created the SDK,
					// onError follows. The handler is attached only on a cloud host.
					if (!TextUtils.isEmpty(accessKeyId)) {
						messageSDK = MessageSDK.getInstance(context.getPackageName(), accessKeyId);
					}
					if (messageSDK == null) {
						listener.onError("");
					} else {
						if (messageSDK.isRunningCloud()) {
							messageSDK.setMessageHandler(messageHandler);
						}
						listener.onSuccess("1");
					}
				}

				@Override
				public void onError(String message) {
					listener.onError("");
				}
			});
		} else {
			if (bdcHelper != null) {
				// The handler is attached only if binding succeeded, and incoming text is wrapped
				// with the fixed mid "000".
				if (bdcHelper.onStart()) {
					bdcHelper.setMessageHandler(new XMessageHandler() {
						@Override
						public void onReceiveMessage(String text) {
							MessageInfo messageInfo = new MessageInfo();
							messageInfo.setMid("000");
							messageInfo.setPayload(text);
							messageHandler.onReceiveMessage(messageInfo);
						}
					});
				}
			} else if (xMessageSDK != null) {
				if (xMessageSDK.isRunningOnCloud()) {
					xMessageSDK.setMessageHandler(new XMessageHandler() {
						@Override
						public void onReceiveMessage(String text) {
							MessageInfo messageInfo = new MessageInfo();
							messageInfo.setMid("000");
							messageInfo.setPayload(text);
							messageHandler.onReceiveMessage(messageInfo);
						}
					});
				}
				// Success is reported even when XMessageSDK is not on the cloud and no handler was
				// attached.
				listener.onSuccess("2");
			} else {
				listener.onError("");
			}
		}
	}

	public static boolean isRunningOnCloud() {
		boolean ret = false;
		// A BDCHelper counts as on the cloud as soon as it exists, before any channel is
		// connected.
		if (bdcHelper != null) {
			return true;
		} else if (isDirect) {
			if (messageSDK != null && messageSDK.isRunningCloud()) {
				ret = true;
			}
		} else if (xMessageSDK != null && xMessageSDK.isRunningOnCloud()) {
			ret = true;
		}
		return ret;
	}

	public static boolean isTestEnv() {
		return underTestEnv;
	}

	public static boolean paymentInterception(String url, boolean testPadFlag) {
		return paymentInterception(url, testPadFlag, null);
	}

	/**
	 * Sends a JSON object of type payUrl carrying the url, but only when testPadFlag is set and
	 * the active backend is on the cloud. It returns true once the message is handed off, except
	 * for BDCHelper, whose own send result is returned instead.
	 */
	private static boolean paymentInterception(String url, boolean testPadFlag, SendListener listener) {
		boolean ret = false;
		boolean isRun = false;
		if (isDirect) {
			isRun = messageSDK != null && messageSDK.isRunningCloud();
		} else if (bdcHelper != null) {
			isRun = bdcHelper.isRunningOnCloud();
		} else {
			isRun = xMessageSDK != null && xMessageSDK.isRunningOnCloud();
		}

		if (isRun) {
			if (testPadFlag) {
				JSONObject jo = new JSONObject();
				try {
					jo.put("type", "payUrl");
					jo.put("url", url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (isDirect) {
					messageSDK.sendMessage(jo.toString(), listener);
				} else if (bdcHelper != null) {
					return bdcHelper.sendMessage(jo.toString());
				} else {
					xMessageSDK.sendMessage(jo.toString());
				}
				ret = true;
			}
		}
		return ret;
	}

	public static void sendMessage(String message) {
		if (isDirect) {
			if (messageSDK != null) {
				messageSDK.sendMessage(message, null);
			}
		} else if (bdcHelper != null) {
			bdcHelper.sendMessage(message);
		} else if (xMessageSDK != null) {
			xMessageSDK.sendMessage(message);
		}
	}

	/**
	 * The host prefix is swapped by string replace, so repeat calls are harmless: "//test.api."
	 * contains no "//api.", and switching back restores the original.
	 */
	public static void switchTestEnv(boolean testEnvEnable) {
		underTestEnv = testEnvEnable;
		if (testEnvEnable) {
			apiBaseUrl = apiBaseUrl.replace("//api.", "//test.api.");
			defaultBidUrl = defaultBidUrl.replace("//cdn.", "//test.cdn.");
		} else {
			apiBaseUrl = apiBaseUrl.replace("//test.api.", "//api.");
			defaultBidUrl = defaultBidUrl.replace("//test.cdn.", "//cdn.");
		}
	}
}
