// Stand-in for the cloud service app (a host program, not rebuilt): the channel that its
// CloudGaming service hands to a bound game, in the same process. A run registers it as the
// binder for the bind intent.
package com.baidu.cloud.service;

import android.os.RemoteException;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudGamingChannel extends IBaiduCloudAppChannel.Stub {
    private final String configText;
    private IBaiduCloudAppListener listener;
    /** What the game sent, as the player side receives it. */
    public final List<String> toPlayer = new CopyOnWriteArrayList<>();

    public CloudGamingChannel(String configText) {
        this.configText = configText;
    }

    @Override
    public void setOnCloudAppRecvDataListener(IBaiduCloudAppListener listener) {
        this.listener = listener;
    }

    @Override
    public void sendCloudAppData(byte[] data) throws RemoteException {
        String text = new String(data, StandardCharsets.UTF_8);
        if ("listening.".equals(text)) {
            fromPlayer(configText);
        } else {
            toPlayer.add(text);
        }
    }

    /** The player's data, passed on to the game's listener. */
    public void fromPlayer(String text) throws RemoteException {
        if (listener != null) {
            listener.onCloudAppRecvData(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
