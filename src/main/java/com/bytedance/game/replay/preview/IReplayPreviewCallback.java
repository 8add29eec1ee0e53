/*
 * Defines the binder interface the preview service uses to report to a player: init, prepare
 * result, progress, seek result and status changes. Stub is the receiving side: onTransact checks
 * the interface token, reads the arguments in the order Proxy wrote them, and calls the matching
 * method. Proxy is the sending side for a binder from another process. onInit is a two-way call
 * whose Bundle is copied back to the caller; the other four are one-way. When a transaction is not
 * handled and a default implementation has been set, Proxy calls that implementation instead.
 */
package com.bytedance.game.replay.preview;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IReplayPreviewCallback extends IInterface {
    /**
     * Default implementation for IReplayPreviewCallback.
     */
    public static class Default implements IReplayPreviewCallback {
        @Override public void onInit(Bundle resultBundle) throws RemoteException {}
        @Override public void onPrepared(int errorCode, String errorString, double totalDurationS, int displayWidth, int displayHeight) throws RemoteException {}
        @Override public void onProgressChanged(double progressTimeS) throws RemoteException {}
        @Override public void onSeekCallback(String seekId, int errorCode, String errorString) throws RemoteException {}
        @Override public void onStatusChanged(int status, int errorCode, String errorString) throws RemoteException {}
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /**
     * Two-way: through Proxy the caller waits for the receiver to return, and changes the receiver
     * makes to the bundle are copied back into the caller's object.
     */
    void onInit(Bundle resultBundle) throws RemoteException;

    /**
     * One-way through Proxy: the call does not wait and returns nothing, so an exception in the
     * receiver does not reach the caller. The same holds for the remaining methods.
     */
    void onPrepared(int errorCode, String errorString, double totalDurationS, int displayWidth, int displayHeight) throws RemoteException;

    void onProgressChanged(double progressTimeS) throws RemoteException;

    void onSeekCallback(String seekId, int errorCode, String errorString) throws RemoteException;

    void onStatusChanged(int status, int errorCode, String errorString) throws RemoteException;

    abstract class Stub extends Binder implements IReplayPreviewCallback {
        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface, via queryLocalInterface,
            // returns it directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Cast an IBinder object into an com.bytedance.game.replay.preview.IReplayPreviewCallback interface,
         * generating a proxy if needed.
         */
        public static IReplayPreviewCallback asInterface(android.os.IBinder obj) {
            // A null binder yields null; a binder from this process yields the object itself, with
            // no parceling; any other binder is wrapped in a Proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IReplayPreviewCallback))) {
                return ((IReplayPreviewCallback) iin);
            }
            return new IReplayPreviewCallback.Stub.Proxy(obj);
        }

        /**
         * Retrieve the default implementation for this APP Interface.
         */
        public static IReplayPreviewCallback getDefaultImpl() {
            return IReplayPreviewCallback.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Sends each call over the remote binder. Every Parcel it obtains is recycled in finally,
         * even when transact throws.
         */
        private static class Proxy implements IReplayPreviewCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onInit(Bundle resultBundle) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token lets the receiver's enforceInterface reject a parcel meant for
                    // another interface.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A leading 1 or 0 marks whether a bundle follows, so a null bundle survives
                    // the trip.
                    if ((resultBundle != null)) {
                        _data.writeInt(1);
                        resultBundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onInit, _data, _reply, 0);
                    // A false result means the remote did not handle the code; if a default impl
                    // is set, it then runs locally with the same arguments.
                    if (!_status && IReplayPreviewCallback.Stub.getDefaultImpl() != null) {
                        IReplayPreviewCallback.Stub.getDefaultImpl().onInit(resultBundle);
                        return;
                    }
                    // Rethrows any exception the receiver wrote, before the bundle is read back.
                    _reply.readException();
                    // The receiver's possibly changed bundle is read back into the caller's
                    // object.
                    if ((0 != _reply.readInt())) {
                        resultBundle.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPrepared(int errorCode, String errorString, double totalDurationS, int displayWidth, int displayHeight) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    _data.writeString(errorString);
                    _data.writeDouble(totalDurationS);
                    _data.writeInt(displayWidth);
                    _data.writeInt(displayHeight);
                    // FLAG_ONEWAY with a null reply parcel: the call returns without waiting, and
                    // nothing is read back.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPrepared, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && IReplayPreviewCallback.Stub.getDefaultImpl() != null) {
                        IReplayPreviewCallback.Stub.getDefaultImpl().onPrepared(errorCode, errorString, totalDurationS, displayWidth, displayHeight);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onProgressChanged(double progressTimeS) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(progressTimeS);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onProgressChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && IReplayPreviewCallback.Stub.getDefaultImpl() != null) {
                        IReplayPreviewCallback.Stub.getDefaultImpl().onProgressChanged(progressTimeS);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSeekCallback(String seekId, int errorCode, String errorString) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(seekId);
                    _data.writeInt(errorCode);
                    _data.writeString(errorString);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSeekCallback, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && IReplayPreviewCallback.Stub.getDefaultImpl() != null) {
                        IReplayPreviewCallback.Stub.getDefaultImpl().onSeekCallback(seekId, errorCode, errorString);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Fallback shared by all proxies, set at most once through setDefaultImpl.
             */
            public static IReplayPreviewCallback sDefaultImpl;

            @Override
            public void onStatusChanged(int status, int errorCode, String errorString) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(errorCode);
                    _data.writeString(errorString);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onStatusChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && IReplayPreviewCallback.Stub.getDefaultImpl() != null) {
                        IReplayPreviewCallback.Stub.getDefaultImpl().onStatusChanged(status, errorCode, errorString);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Both sides use these constants, so the codes always match even though their numbering
         * does not follow declaration order (status is 3, seek 4, progress 5).
         */
        static final int TRANSACTION_onInit = 1;
        static final int TRANSACTION_onPrepared = 2;
        static final int TRANSACTION_onSeekCallback = 4;
        static final int TRANSACTION_onProgressChanged = 5;
        static final int TRANSACTION_onStatusChanged = 3;

        private static final String DESCRIPTOR = "com.bytedance.game.replay.preview.IReplayPreviewCallback";

        /**
         * Succeeds only for the first non-null impl; it returns false when one is already set or
         * when impl is null.
         */
        public static boolean setDefaultImpl(IReplayPreviewCallback impl) {
            if (IReplayPreviewCallback.Stub.Proxy.sDefaultImpl == null && impl != null) {
                IReplayPreviewCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers a descriptor query with this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onInit: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    // Mirrors the Proxy's flag: 1 means a bundle follows, 0 means null.
                    if ((0 != data.readInt())) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onInit(_arg0);
                    reply.writeNoException();
                    // The bundle is written back after the call so the Proxy can copy the
                    // receiver's changes.
                    if ((_arg0 != null)) {
                        reply.writeInt(1);
                        _arg0.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_onPrepared: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // The read order must equal the Proxy's write order: int, string, double, int,
                    // int.
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    double _arg2;
                    _arg2 = data.readDouble();
                    int _arg3;
                    _arg3 = data.readInt();
                    int _arg4;
                    _arg4 = data.readInt();
                    this.onPrepared(_arg0, _arg1, _arg2, _arg3, _arg4);
                    // One-way codes write no reply.
                    return true;
                }
                case TRANSACTION_onStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // The read order must equal the Proxy's write order: int, int, string.
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    String _arg2;
                    _arg2 = data.readString();
                    this.onStatusChanged(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onSeekCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // The read order must equal the Proxy's write order: string, int, string.
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    String _arg2;
                    _arg2 = data.readString();
                    this.onSeekCallback(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onProgressChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    double _arg0;
                    _arg0 = data.readDouble();
                    this.onProgressChanged(_arg0);
                    return true;
                }
                default: {
                    // Unknown codes go to Binder, which handles its standard transactions and
                    // returns false for anything else.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }
}
