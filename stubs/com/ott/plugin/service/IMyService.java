// Stand-in for the Yueme box's AIDL interface of its billing service: JSON strings in and out.
// Only the in-process binder is here; the box's service is boxservice.
package com.ott.plugin.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMyService extends IInterface {
    String Authentication(String request) throws RemoteException;

    String ValueAddedOrder(String request) throws RemoteException;

    abstract class Stub extends Binder implements IMyService {
        private static final String DESCRIPTOR = "com.ott.plugin.service.IMyService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMyService asInterface(IBinder binder) {
            return null == binder ? null : (IMyService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
