/*
 * Holds a LiveData map, seeded empty, that the list callbacks use as a keyed cache of loaded
 * lists.
 */
package com.galderix.kit.ui.home.fragment.my;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;

public class HomeFourViewModel extends ViewModel {
    public final MutableLiveData liveData = new MutableLiveData();

    public HomeFourViewModel() {
        this.liveData.setValue(new HashMap<>());
    }
}
