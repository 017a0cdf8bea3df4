/*
 * Sends calls to a remote callback over a Binder. Each method writes the interface token and its
 * arguments into a fresh Parcel, transacts through remote with a fixed code, then rethrows any
 * exception the remote side wrote into the reply. remote must be assigned before either call.
 */
package app.core;

import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class UploadLogCallbackProxy implements RemarkUpdateCallback {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final void uploadLogUri(Uri uri) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.market.IUploadThirdLogServiceCallback");
            if (uri != null) {
                // The uri is sent as a 1 flag followed by the Uri's own parcel form, or as a lone
                // 0 when null, under transaction code 1.
                _data.writeInt(1);
                uri.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // A false result from transact does not end the call; the reply is still checked for
            // an exception below.
            if (!this.remote.transact(1, _data, _reply, 0)) {
                int i = ClickListener.status;
            }
            _reply.readException();
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            _reply.recycle();
            _data.recycle();
        }
    }

    public final void notifyUploadState(int state) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.market.IUploadThirdLogServiceCallback");
            // Transaction code 3 carries the state as a single int with no other arguments.
            _data.writeInt(state);
            if (!this.remote.transact(3, _data, _reply, 0)) {
                int i = ClickListener.status;
            }
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
