/*
 * Binds to a cloud service over a binder channel and relays its data to the UI thread. onStart
 * binds the service; when it connects, the channel is stored, and then on the UI thread the
 * listener is registered and a "listening." handshake is sent. The first payload received becomes
 * the init message and fires onSuccess; later payloads that differ from it go to the
 * XMessageHandler.
 */
package com.caldarex.messagesdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.baidu.cloud.service.IBaiduCloudAppChannel;
import com.baidu.cloud.service.IBaiduCloudAppListener;

import java.io.File;

class BDCHelper {

    private final ServiceConnection connection;
    private final IBaiduCloudAppListener.Stub listener;
    private IBaiduCloudAppChannel channel;
    /**
     * True only after bindService succeeded, so disconnect never unbinds a connection that was
     * never made.
     */
    private boolean bound;
    private final Activity activity;

    private final CallbackListener callbackListener;
    private String initMessage = null;

    private XMessageHandler messageHandler = null;

    BDCHelper(Activity activity, CallbackListener callbackListener) {
        this.activity = activity;
        this.callbackListener = callbackListener;
        listener = new IBaiduCloudAppListener.Stub() {
            // The first payload becomes the init message. After that, a payload equal to it is
            // dropped, and other payloads are delivered only once a handler is set, so anything
            // arriving before setMessageHandler is lost.
            @Override
            public void onCloudAppRecvData(final byte[] data) throws RemoteException {
                String msg = new String(data);
                if (initMessage == null) {
                    initMessage = msg;

					Log.d("onCloudAppRecvData","initMessage2");

					activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callbackListener.onSuccess(initMessage);
                        }
                    });
                } else if(!initMessage.equals(msg) && messageHandler!=null){
					Log.d("onCloudAppRecvData","onMessage");
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							messageHandler.onReceiveMessage(msg);
						}
					});
				}
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        connection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // onServiceDisconnected leaves this field set; only disconnect clears it.
                channel = IBaiduCloudAppChannel.Stub.asInterface(service);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addMessageListener();
                    }
                });
            }
        };
    }

    /**
     * The listener is registered before the handshake is sent so any reply reaches it; a
     * RemoteException is reported as a generic error, with no retry.
     */
    private void addMessageListener() {
        if (channel != null) {
            try {
                channel.setOnCloudAppRecvDataListener(listener);
                channel.sendCloudAppData("listening.".getBytes());
            } catch (RemoteException e) {
                callbackListener.onError("exception");
            }
        } else {
            callbackListener.onError("channel == null");
        }
    }

    private final static String cloudFlagFilePath = "/data/local/bdc";

    /**
     * Detects the cloud host only by whether a fixed flag file exists, so it works before onStart
     * is called.
     */
    public static boolean isMe() {
        File file = new File(cloudFlagFilePath);
        return file.exists();
    }

    public void disconnect() {
        if (bound) {
            activity.unbindService(connection);
            bound = false;
            channel = null;
        }
    }

    public String getInitMessage() {
        return initMessage;
    }

    /**
     * Stays false until onServiceConnected has stored the channel, even when the flag file exists.
     */
    public boolean isRunningOnCloud() {
        return isMe() && channel != null;
    }

    /**
     * Binds with an explicit package and class so only that service can answer; a false result is
     * recorded in bound and also reported through onError.
     */
    public boolean onStart() {
        Intent intent = new Intent("baidu.cloud.gaming");
        intent.setPackage("com.baidu.cloud.service");
        intent.setClassName("com.baidu.cloud.service",
                "com.baidu.cloud.service.CloudGaming");
        boolean ret = activity.bindService(intent, connection,
                Context.BIND_AUTO_CREATE);
        bound = ret;
        if (!ret) {
            callbackListener.onError("bindService == false");
        }
        return ret;
    }

    /**
     * True means the binder call returned without a RemoteException, not that the peer handled the
     * message.
     */
    public boolean sendMessage(String message) {
        if (channel != null) {
            try {
                channel.sendCloudAppData(message.getBytes());
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void setMessageHandler(XMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }
}
