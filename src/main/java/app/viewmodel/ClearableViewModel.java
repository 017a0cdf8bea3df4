package app.viewmodel;

import androidx.fragment.app.i0_2;
import androidx.lifecycle.ViewModel;

import collection.SlotMap;

public class ClearableViewModel extends ViewModel {
    public static final i0_2 FACTORY = new i0_2(1);
    public final SlotMap entries = new SlotMap();

    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        SlotMap slotMap = this.entries;
        // No stored entry can be of the expected type, so any entry fails here
        if (slotMap.size() > 0) {
            slotMap.valueAt(0).getClass();
            throw new ClassCastException();
        }
        // Nulls every used slot so the map keeps no references after clearing, then marks it empty
        // and not dirty.
        int i = slotMap.count;
        Object[] objArr = slotMap.slots;
        for (int i2 = 0; i2 < i; i2++) {
            objArr[i2] = null;
        }
        slotMap.count = 0;
        slotMap.dirty = false;
    }
}
