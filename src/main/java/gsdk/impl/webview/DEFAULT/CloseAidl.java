/*
 * Defines a Binder IPC interface with one call, registerCloseCallback, in the AIDL pattern. Stub
 * is the receiving side: subclasses implement registerCloseCallback, and onTransact unpacks
 * incoming parcels into that call. Proxy is the calling side: it writes the interface token and
 * the callback's binder into a parcel and transacts with the remote object. DefaultImpl does
 * nothing and has no binder.
 */
package gsdk.impl.webview.DEFAULT;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface CloseAidl extends IInterface {

    /**
     * Both sides must use this exact descriptor; Proxy writes it as the interface token, and
     * Stub's enforceInterface rejects a parcel whose token differs.
     */
    String DESCRIPTOR = "com.bytedance.ttgame.module.webview.ICloseAidlInterface";

    public static abstract class Stub extends Binder implements CloseAidl {

        /**
         * Equals IBinder.FIRST_CALL_TRANSACTION (1), so it falls in the range where onTransact
         * checks the token.
         */
        static final int TRANSACTION_CLOSE = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can return it without a proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from the same process returns the local object
         * directly; otherwise calls go through a Proxy.
         */
        public static CloseAidl asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof CloseAidl))) {
                return ((CloseAidl) iin);
            }
            return new CloseAidl.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                String descriptor = DESCRIPTOR;
                if (code >= IBinder.FIRST_CALL_TRANSACTION
                        && code <= IBinder.LAST_CALL_TRANSACTION) {
                    data.enforceInterface(descriptor);
                }
                // INTERFACE_TRANSACTION lies outside the call range, so it is answered with the
                // descriptor without a token check.
                if (code == INTERFACE_TRANSACTION) {
                    reply.writeString(descriptor);
                    return true;
                }
                switch (code) {
                    case TRANSACTION_CLOSE: {
                        // Reads the caller's binder and turns it into a CloseCallback before
                        // handing it to the implementation.
                        CloseCallback callback = CloseCallback.Stub.asInterface(data.readStrongBinder());
                        this.registerCloseCallback(callback);
                        // Writing the no-exception marker lets the proxy's reply.readException
                        // return normally.
                        reply.writeNoException();
                        return true;
                    }
                }
                return super.onTransact(code, data, reply, flags);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // rethrows checked exceptions such as RemoteException without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static class Proxy implements CloseAidl {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public void registerCloseCallback(CloseCallback callback)  {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeStrongInterface(callback);
                        // Flags 0 makes this a blocking two-way call that waits for the reply;
                        // readException then rethrows any exception the remote side wrote.
                        remote.transact(TRANSACTION_CLOSE, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            // rethrows checked exceptions such as RemoteException without declaring them
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    void registerCloseCallback(CloseCallback callback) ;

    public static class DefaultImpl implements CloseAidl {

        public void registerCloseCallback(CloseCallback callback)  {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
