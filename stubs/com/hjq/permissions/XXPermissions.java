// Stand-in for XXPermissions (com.hjq.permissions, not served): asks Android for runtime
// permissions through a headless fragment of the calling activity and reports granted/denied
// to the OnPermissionCallback. Nothing is granted here; only the user (or the system) grants.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... names) {
        Collections.addAll(permissions, names);
        return this;
    }

    /**
     * Reports at once when every permission is already granted; otherwise asks Android through
     * the activity and reports its answer. Without an activity nothing can be asked, so the
     * missing permissions are reported denied.
     */
    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            (isGranted(context, p) ? granted : missing).add(p);
        }
        if (missing.isEmpty()) {
            if (callback != null) callback.onGranted(granted, true);
            return;
        }
        Activity activity = findActivity(context);
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            RequestFragment fragment = new RequestFragment();
            fragment.asked = new ArrayList<>(permissions);
            fragment.callback = callback;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
            return;
        }
        if (callback == null) return;
        if (!granted.isEmpty()) callback.onGranted(granted, false);
        callback.onDenied(missing, false);
    }

    public static boolean isGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 33) {
            // Permissions that came with Android 13 map to what older versions check instead.
            if ("android.permission.POST_NOTIFICATIONS".equals(permission)) {
                return NotificationManagerCompat.from(context).areNotificationsEnabled();
            }
            if ("android.permission.READ_MEDIA_IMAGES".equals(permission)
                    || "android.permission.READ_MEDIA_VIDEO".equals(permission)
                    || "android.permission.READ_MEDIA_AUDIO".equals(permission)) {
                permission = "android.permission.READ_EXTERNAL_STORAGE";
            }
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            if (!isGranted(context, p)) return false;
        }
        return true;
    }

    /** Opens the app's page in the system settings, where the user can grant what was denied. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (findActivity(context) == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Headless fragment that makes the system request and receives its result. */
    public static final class RequestFragment extends Fragment {
        static final String TAG = "XXPermissions";
        private static final int REQUEST_CODE = 1024;

        List<String> asked;
        OnPermissionCallback callback;
        private boolean requested;

        @Override
        public void onResume() {
            super.onResume();
            if (requested || asked == null) return;
            requested = true;
            List<String> names = new ArrayList<>();
            for (String p : asked) {
                names.add(Build.VERSION.SDK_INT < 33 && p.startsWith("android.permission.READ_MEDIA_")
                        ? "android.permission.READ_EXTERNAL_STORAGE" : p);
            }
            requestPermissions(names.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE) return;
            Activity activity = getActivity();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String p : asked) {
                if (activity != null && isGranted(activity, p)) {
                    granted.add(p);
                } else {
                    denied.add(p);
                    // After a denial Android shows no rationale only when it will not ask again.
                    if (activity != null && !shouldShowRequestPermissionRationale(p)) never = true;
                }
            }
            OnPermissionCallback cb = callback;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (cb == null) return;
            if (!granted.isEmpty()) cb.onGranted(granted, denied.isEmpty());
            if (!denied.isEmpty()) cb.onDenied(denied, never);
        }
    }
}
