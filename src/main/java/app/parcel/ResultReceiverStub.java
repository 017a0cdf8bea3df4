/*
 * Binder end of ResultReceiver: it registers under IResultReceiver's descriptor and, on
 * transaction code 1, reads a result code and an optional Bundle and passes them to the owning
 * receiver's onReceiveResult. The code 1598968902 is answered by writing the descriptor into the
 * reply, and every other code falls back to Binder's default handling.
 */
package app.parcel;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ResultReceiverStub extends Binder implements IResultReceiver {
    public static final int RESERVED = 0;
    public final ResultReceiver receiver;

    public ResultReceiverStub(ResultReceiver receiver) {
        this.receiver = receiver;
        // attachInterface makes queryLocalInterface return this object for the descriptor within
        // the same process.
        attachInterface(this, IResultReceiver.DESCRIPTOR);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String descriptor = IResultReceiver.DESCRIPTOR;
        // Only user-defined transaction codes carry the interface token.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface(descriptor);
        }

        if (code == 1598968902) {
            reply.writeString(descriptor);
            return true;
        } else if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        } else {
            int resultCode = data.readInt();
            // A nonzero int written before the Bundle marks it as present; zero means no Bundle
            // follows, so resultData is null.
            Bundle resultData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            ResultReceiver receiver = this.receiver;
            // Throws NullPointerException here if the receiver is null.
            receiver.getClass();
            receiver.onReceiveResult(resultCode, resultData);
            return true;
        }
    }
}
