package com.bytedance.ttgame.module.screenrecord;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * What the recording process (SRService) and the projection screen report back to the main
 * process's ScreenRecorderProxy. All calls are one-way.
 */
public interface IScreenRecorderClient extends IInterface {

    void onEvent(String eventName, int errCode, int duration, String extra) throws RemoteException;

    void onPrepareResult(boolean ret) throws RemoteException;

    void onResult(int code, String err) throws RemoteException;

    void onStop(Map videoInfo) throws RemoteException;

    abstract class Stub extends Binder implements IScreenRecorderClient {
        private static final String DESCRIPTOR = "com.bytedance.ttgame.module.screenrecord.IScreenRecorderClient";
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onPrepareResult = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onStop = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScreenRecorderClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IScreenRecorderClient) {
                return (IScreenRecorderClient) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onEvent:
                    data.enforceInterface(DESCRIPTOR);
                    onEvent(data.readString(), data.readInt(), data.readInt(), data.readString());
                    return true;
                case TRANSACTION_onPrepareResult:
                    data.enforceInterface(DESCRIPTOR);
                    onPrepareResult(data.readInt() != 0);
                    return true;
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    onResult(data.readInt(), data.readString());
                    return true;
                case TRANSACTION_onStop:
                    data.enforceInterface(DESCRIPTOR);
                    onStop(data.readHashMap(getClass().getClassLoader()));
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IScreenRecorderClient {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void send(int code, Parcel data) throws RemoteException {
                try {
                    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onEvent(String eventName, int errCode, int duration, String extra) throws RemoteException {
                Parcel data = obtain();
                data.writeString(eventName);
                data.writeInt(errCode);
                data.writeInt(duration);
                data.writeString(extra);
                send(TRANSACTION_onEvent, data);
            }

            @Override
            public void onPrepareResult(boolean ret) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(ret ? 1 : 0);
                send(TRANSACTION_onPrepareResult, data);
            }

            @Override
            public void onResult(int code, String err) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(code);
                data.writeString(err);
                send(TRANSACTION_onResult, data);
            }

            @Override
            public void onStop(Map videoInfo) throws RemoteException {
                Parcel data = obtain();
                data.writeMap(videoInfo);
                send(TRANSACTION_onStop, data);
            }
        }
    }
}
