/*
 * Binder interface with one call, sendConfig, that passes a Bundle across a Binder boundary.
 * Stub.asInterface turns an IBinder into a usable McsSdkService. Its nested Proxy writes each call
 * into a Parcel tagged with the interface descriptor and sends it as transaction code 1. If the
 * remote side reports the transaction as unhandled, the Proxy falls back to a static default
 * implementation.
 */
package mcs.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface McsSdkService extends IInterface {
    void sendConfig(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements McsSdkService {
        /**
         * Returns null for a null binder and the local object itself when the binder lives in this
         * process and implements this interface. Otherwise it returns a new Proxy wrapping the
         * binder, so in-process callers get direct calls and other callers get marshalled ones.
         */
        public static McsSdkService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.mcs.aidl.IMcsSdkService");
            if (localInterface == null || !(localInterface instanceof McsSdkService)) {
                return new Proxy(binder);
            }
            return (McsSdkService) localInterface;
        }

        public static McsSdkService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements McsSdkService {
            /**
             * Static fallback read through getDefaultImpl and shared by every Proxy instance.
             */
            public static McsSdkService sDefaultImpl;
            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void sendConfig(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The descriptor token must match what the receiving side checks before it
                    // reads the arguments.
                    data.writeInterfaceToken("com.mcs.aidl.IMcsSdkService");
                    // A leading 1 or 0 tells the reader whether a Bundle follows, so a null bundle
                    // is sent as just the 0 flag.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Fall back to the default implementation when the remote side does not handle the call
                    if (!this.remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().sendConfig(bundle);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool on every path, including the fallback
                    // return and any thrown exception.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
