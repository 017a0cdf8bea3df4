/*
 * Pairs an owner with its ViewModel store; the owner must implement ViewModelStoreOwner, or the
 * cast throws.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.s_2;

public abstract class ViewModelHelper {
    public static StoreProvider createProvider(s_2 owner) {
        return new StoreProvider(owner, ((ViewModelStoreOwner) owner).getViewModelStore());
    }
}
