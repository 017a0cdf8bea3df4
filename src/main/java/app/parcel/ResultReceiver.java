/*
 * Parcelable whose parcel form is a binder: writeToParcel creates a ResultReceiverStub on first
 * use and writes it, so another process can call back into onReceiveResult, which does nothing
 * unless a subclass overrides it.
 */
package app.parcel;

import app.animation.ParcelCreator;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

// Sends a binder through a Parcel; incoming transactions are forwarded to onReceiveResult.
public class ResultReceiver implements Parcelable {
    public IResultReceiver binder;

    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The lock ensures that concurrent writes create only one stub, which every later write
        // reuses.
        synchronized (this) {
            if (this.binder == null) {
                this.binder = new ResultReceiverStub(this);
            }

            dest.writeStrongBinder(this.binder.asBinder());
        }
    }

    public static final Parcelable.Creator<ResultReceiver> CREATOR =
            new ParcelCreator(5);
}
