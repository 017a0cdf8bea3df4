// Stand-in for MobTech FlyVerify one-click login (cn.fly.verify, not served): one-click login is
// not available here. preVerify and verify report a VerifyException (code NOT_AVAILABLE) on the
// main thread, so the app falls back to its own phone login; no authorisation page opens.
package cn.fly.verify;

import android.os.Handler;
import android.os.Looper;

import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.UiSettings;
import cn.fly.verify.ui.component.LoginAdapter;

public final class FlyVerify {

    /** Code of the failure both calls report: no carrier one-click service on this device. */
    public static final int NOT_AVAILABLE = 6119002;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean policyGranted;
    private static UiSettings uiSettings;
    private static Class<? extends LoginAdapter> adapterClass;
    private static boolean autoFinish;
    private static boolean otherLoginAutoFinish;

    private FlyVerify() {
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public static void preVerify(PreVerifyCallback callback) {
        if (callback == null) return;
        final VerifyException e = notAvailable();
        MAIN.post(() -> callback.onFailure(e));
    }

    public static void verify(VerifyCallback callback) {
        if (callback == null) return;
        final VerifyException e = notAvailable();
        MAIN.post(() -> callback.onFailure(e));
    }

    public static void setUiSettings(UiSettings settings) {
        uiSettings = settings;
    }

    public static void setAdapterClass(Class<? extends LoginAdapter> cls) {
        adapterClass = cls;
    }

    public static void autoFinishOAuthPage(boolean value) {
        autoFinish = value;
    }

    public static void otherLoginAutoFinishOAuthPage(boolean value) {
        otherLoginAutoFinish = value;
    }

    /** Closes the authorisation page; none is ever open here. */
    public static void finishOAuthPage() {
    }

    private static VerifyException notAvailable() {
        return new VerifyException(NOT_AVAILABLE, policyGranted
                ? "one-click login is not available" : "privacy policy not granted");
    }
}
