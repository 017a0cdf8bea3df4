// Stand-in for MobTech FlyVerify's VerifyResult (cn.fly.verify.datatype, not served): the tokens a
// successful one-click login hands to the app's server. The stand-in never produces one.
package cn.fly.verify.datatype;

public class VerifyResult {

    private final String token;
    private final String opToken;
    private final String operator;

    public VerifyResult(String token, String opToken, String operator) {
        this.token = token;
        this.opToken = opToken;
        this.operator = operator;
    }

    public String getToken() {
        return token;
    }

    public String getOpToken() {
        return opToken;
    }

    public String getOperator() {
        return operator;
    }
}
