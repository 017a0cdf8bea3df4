/*
 * Abstract Parcelable base for saved state that carries a parent state and translates between null
 * and the shared EMPTY placeholder. Subclasses build on writeToParcel, and CREATOR comes from
 * SavedStateCreator.
 */
package app.savedstate;

import app.background.SavedStateCreator;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseSavedState implements Parcelable {
    public final Parcelable superState;
    // Placeholder used when no super state was written, so a restored state is never null.
    public static final DefaultSavedState EMPTY = new DefaultSavedState();

    public BaseSavedState() {
        this.superState = null;
    }

    /**
     * A null parent state is rejected. EMPTY is stored as null, so writeToParcel writes null for
     * it.
     */
    public BaseSavedState(Parcelable parcelable) {
        if (parcelable == null) {
            throw new IllegalArgumentException("superState must not be null");
        } else {
            this.superState = parcelable == EMPTY ? null : parcelable;
        }
    }

    public BaseSavedState(Parcel parcel, ClassLoader loader) {
        Object parcelable = parcel.readParcelable(loader);
        // An object built from EMPTY holds null, but once it is written and read back it holds
        // EMPTY again.
        if (parcelable == null) {
            parcelable = EMPTY;
        }

        this.superState = (Parcelable)parcelable;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.superState, flags);
    }

    public static final Creator<BaseSavedState> CREATOR = new SavedStateCreator(4);
}
