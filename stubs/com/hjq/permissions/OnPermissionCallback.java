// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions, not served): the result
// of a runtime-permission request made through XXPermissions.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Called with the permissions that were granted; allGranted is true when none was denied. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** Called with the permissions that were denied; never is true when Android will not ask again. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
