package com.bytedance.ttgame.module.screenrecord;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The recording process's (SRService) recorder as the main process drives it. start and stop are
 * one-way; the client binder passed to start receives the results.
 */
public interface IScreenRecorder extends IInterface {

    long fetchRecordingTimestamp() throws RemoteException;

    void start(int quality, int fps, String outputPath, IBinder client) throws RemoteException;

    void stop() throws RemoteException;

    abstract class Stub extends Binder implements IScreenRecorder {
        private static final String DESCRIPTOR = "com.bytedance.ttgame.module.screenrecord.IScreenRecorder";
        static final int TRANSACTION_fetchRecordingTimestamp = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScreenRecorder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IScreenRecorder) {
                return (IScreenRecorder) local;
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
                case TRANSACTION_fetchRecordingTimestamp: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = fetchRecordingTimestamp();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_start:
                    data.enforceInterface(DESCRIPTOR);
                    start(data.readInt(), data.readInt(), data.readString(), data.readStrongBinder());
                    return true;
                case TRANSACTION_stop:
                    data.enforceInterface(DESCRIPTOR);
                    stop();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IScreenRecorder {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public long fetchRecordingTimestamp() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_fetchRecordingTimestamp, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void start(int quality, int fps, String outputPath, IBinder client) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(quality);
                    data.writeInt(fps);
                    data.writeString(outputPath);
                    data.writeStrongBinder(client);
                    remote.transact(TRANSACTION_start, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stop, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
