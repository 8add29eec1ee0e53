/*
 * Defines a Binder IPC interface with one call, onExit(String), in the AIDL shape. Stub receives
 * transactions and calls onExit on its subclass, Proxy sends the string across processes, and
 * DefaultImpl ignores the call. Stub subclasses supply the behavior, and callers on the other side
 * of the binder use Proxy.
 */
package gsdk.impl.webview.DEFAULT;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface ExitAidl extends IInterface {

    /**
     * Must match in both processes: the proxy writes it as the token, and enforceInterface in
     * onTransact rejects any other.
     */
    String DESCRIPTOR = "com.bytedance.ttgame.module.webview.IExitAidlInterface";

    public static abstract class Stub extends Binder implements ExitAidl {

        /**
         * Same value as FIRST_CALL_TRANSACTION, so exit calls pass through the token check.
         */
        static final int TRANSACTION_EXIT = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local binder is returned as is; a remote one is wrapped in
         * Proxy.
         */
        public static ExitAidl asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ExitAidl))) {
                return ((ExitAidl) iin);
            }
            return new ExitAidl.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                String descriptor = DESCRIPTOR;
                // Only call codes from 1 through LAST_CALL_TRANSACTION carry a token; system codes
                // such as INTERFACE_TRANSACTION are handled without one.
                if (code >= IBinder.FIRST_CALL_TRANSACTION
                        && code <= IBinder.LAST_CALL_TRANSACTION) {
                    data.enforceInterface(descriptor);
                }
                if (code == INTERFACE_TRANSACTION) {
                    reply.writeString(descriptor);
                    return true;
                }
                switch (code) {
                    case TRANSACTION_EXIT: {
                        // Values are read in the order Proxy.onExit wrote them: one string follows
                        // the token, and a null written by the proxy is read back as null.
                        String s = data.readString();
                        this.onExit(s);
                        // The reply carries only the no-exception marker, since onExit returns
                        // nothing.
                        reply.writeNoException();
                        return true;
                    }
                }
                // Any other code goes to Binder.onTransact.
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

        static class Proxy implements ExitAidl {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public void onExit(String s)  {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(s);
                        // Synchronous: flag 0 blocks the calling thread until the remote onExit
                        // returns, and readException surfaces remote failures here.
                        remote.transact(TRANSACTION_EXIT, data, reply, 0);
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

    void onExit(String s) ;

    public static class DefaultImpl implements ExitAidl {

        public void onExit(String s)  {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
