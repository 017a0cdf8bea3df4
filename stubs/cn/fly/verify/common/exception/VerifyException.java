// Stand-in for MobTech FlyVerify's VerifyException (cn.fly.verify.common.exception, not served):
// why a one-click login step failed, with a numeric code.
package cn.fly.verify.common.exception;

public class VerifyException extends Exception {

    private final int code;

    public VerifyException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
