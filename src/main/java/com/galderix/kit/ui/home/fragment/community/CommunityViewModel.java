package com.galderix.kit.ui.home.fragment.community;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;

/**
 * ViewModel holding cached community post lists by key.
 */
public class CommunityViewModel extends ViewModel {

    /** Map of cached post lists, starting out empty. */
    public final MutableLiveData<HashMap> liveData = new MutableLiveData<>();

    /**
     * Puts an empty HashMap here so CommunityCallback can cast and update the map without creating
     * it.
     */
    public CommunityViewModel() {
        liveData.setValue(new HashMap<>());
    }
}
