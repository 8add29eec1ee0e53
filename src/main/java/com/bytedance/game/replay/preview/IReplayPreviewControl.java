package com.bytedance.game.replay.preview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Playback control of one preview session, sent from the player to the preview service. All
 * methods are one-way.
 */
public interface IReplayPreviewControl extends IInterface {

    void close() throws RemoteException;

    void pause() throws RemoteException;

    void prepare() throws RemoteException;

    void seek(double currentTime, String key) throws RemoteException;

    void start() throws RemoteException;

    abstract class Stub extends Binder implements IReplayPreviewControl {
        private static final String DESCRIPTOR = "com.bytedance.game.replay.preview.IReplayPreviewControl";

        static final int TRANSACTION_close = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_prepare = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_seek = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder of this process is returned as is; a remote one is wrapped in a Proxy.
         */
        public static IReplayPreviewControl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IReplayPreviewControl) {
                return (IReplayPreviewControl) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_close:
                    data.enforceInterface(DESCRIPTOR);
                    close();
                    return true;
                case TRANSACTION_pause:
                    data.enforceInterface(DESCRIPTOR);
                    pause();
                    return true;
                case TRANSACTION_prepare:
                    data.enforceInterface(DESCRIPTOR);
                    prepare();
                    return true;
                case TRANSACTION_seek: {
                    data.enforceInterface(DESCRIPTOR);
                    double currentTime = data.readDouble();
                    String key = data.readString();
                    seek(currentTime, key);
                    return true;
                }
                case TRANSACTION_start:
                    data.enforceInterface(DESCRIPTOR);
                    start();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IReplayPreviewControl {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void send(int code, Double currentTime, String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (currentTime != null) {
                        data.writeDouble(currentTime);
                        data.writeString(key);
                    }
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void close() throws RemoteException {
                send(TRANSACTION_close, null, null);
            }

            @Override
            public void pause() throws RemoteException {
                send(TRANSACTION_pause, null, null);
            }

            @Override
            public void prepare() throws RemoteException {
                send(TRANSACTION_prepare, null, null);
            }

            @Override
            public void seek(double currentTime, String key) throws RemoteException {
                send(TRANSACTION_seek, currentTime, key);
            }

            @Override
            public void start() throws RemoteException {
                send(TRANSACTION_start, null, null);
            }
        }
    }
}
