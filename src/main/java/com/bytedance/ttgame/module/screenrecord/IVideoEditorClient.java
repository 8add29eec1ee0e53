package com.bytedance.ttgame.module.screenrecord;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Progress and results the editor process (WorkerService) reports to the client that started a
 * command. Both calls are one-way.
 */
public interface IVideoEditorClient extends IInterface {

    void onProgress(float progress) throws RemoteException;

    void onResult(String cmd, int error, String msg) throws RemoteException;

    abstract class Stub extends Binder implements IVideoEditorClient {
        private static final String DESCRIPTOR = "com.bytedance.ttgame.module.screenrecord.IVideoEditorClient";
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVideoEditorClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVideoEditorClient) {
                return (IVideoEditorClient) local;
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
                case TRANSACTION_onProgress:
                    data.enforceInterface(DESCRIPTOR);
                    onProgress(data.readFloat());
                    return true;
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    onResult(data.readString(), data.readInt(), data.readString());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVideoEditorClient {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onProgress(float progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeFloat(progress);
                    remote.transact(TRANSACTION_onProgress, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onResult(String cmd, int error, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cmd);
                    data.writeInt(error);
                    data.writeString(msg);
                    remote.transact(TRANSACTION_onResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
