// Stand-in for the cloud service app's AIDL listener interface, for a service in the same process.
package com.baidu.cloud.service;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBaiduCloudAppListener extends IInterface {
    void onCloudAppRecvData(byte[] data) throws RemoteException;

    /**
     * Unlike AIDL-generated Stubs, no descriptor is attached.
     */
    abstract class Stub extends Binder implements IBaiduCloudAppListener {
    }
}
