// Stand-in for the cloud service app's AIDL interface: just the members BDCHelper calls, for a
// service in the same process.
package com.baidu.cloud.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBaiduCloudAppChannel extends IInterface {
    void setOnCloudAppRecvDataListener(IBaiduCloudAppListener listener) throws RemoteException;

    void sendCloudAppData(byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements IBaiduCloudAppChannel {
        private static final String DESCRIPTOR = "com.baidu.cloud.service.IBaiduCloudAppChannel";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Unlike AIDL-generated code, a binder with no local interface gives null here, not a
         * Proxy.
         */
        public static IBaiduCloudAppChannel asInterface(IBinder binder) {
            return binder == null ? null : (IBaiduCloudAppChannel) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
