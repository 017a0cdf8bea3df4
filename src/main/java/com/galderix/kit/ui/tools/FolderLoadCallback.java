/*
 * Callback that receives an untyped ArrayList of folders once they are loaded.
 */
package com.galderix.kit.ui.tools;

import java.util.ArrayList;

public interface FolderLoadCallback {
    void onFoldersLoaded(ArrayList folders);
}
