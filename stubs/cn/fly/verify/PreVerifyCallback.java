// Stand-in for MobTech FlyVerify's PreVerifyCallback (cn.fly.verify, not served): the answer to
// FlyVerify.preVerify.
package cn.fly.verify;

import cn.fly.verify.common.exception.VerifyException;

public abstract class PreVerifyCallback {

    public abstract void onComplete(Void data);

    public abstract void onFailure(VerifyException e);
}
