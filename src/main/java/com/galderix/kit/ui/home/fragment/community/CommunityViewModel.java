package com.galderix.kit.ui.home.fragment.community;

import androidx.lifecycle.A_2;
import androidx.lifecycle.T_2;

import java.util.HashMap;

/**
 * ViewModel holding cached community post lists by key.
 */
public class CommunityViewModel extends T_2 {

    /** Map of cached post lists, starting out empty. */
    public final A_2 savedState = new A_2();

    /**
     * Puts an empty HashMap here so CommunityCallback can cast and update the map without creating
     * it.
     */
    public CommunityViewModel() {
        savedState.d(new HashMap<>());
    }
}
