// Stand-in for MobTech FlyVerify's VerifyCallback (cn.fly.verify, not served): the outcome of the
// one-click authorisation page (a VerifyResult, a failure, "other login" or a cancel).
package cn.fly.verify;

import cn.fly.verify.common.exception.VerifyException;

public abstract class VerifyCallback {

    public abstract void onComplete(Object data);

    public abstract void onFailure(VerifyException e);

    public void onOtherLogin() {
    }

    public void onUserCanceled() {
    }
}
