/*
 * Binder interface holding only the descriptor that ResultReceiverStub checks on transactions.
 */
package app.parcel;

import android.os.IInterface;

public interface IResultReceiver extends IInterface {
    String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');
}
