// Stand-in for MobTech FlyVerify's LoginAdapter (cn.fly.verify.ui.component, not served): the base
// an app extends to restyle the one-click authorisation page. The stand-in never opens that page,
// so the views below stay null until a page attaches them.
package cn.fly.verify.ui.component;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public abstract class LoginAdapter {

    protected Activity activity;
    protected ViewGroup containerView;
    protected ViewGroup bodyView;
    protected View titleLayout;
    protected Button loginBtn;
    protected CheckBox agreementCheckbox;
    protected TextView securityPhoneText;
    protected String operatorName;

    public void onCreate() {
    }

    public void onResume() {
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getContainerView() {
        return containerView;
    }

    public ViewGroup getBodyView() {
        return bodyView;
    }

    public View getTitlelayout() {
        return titleLayout;
    }

    public Button getLoginBtn() {
        return loginBtn;
    }

    public CheckBox getAgreementCheckbox() {
        return agreementCheckbox;
    }

    public TextView getSecurityPhoneText() {
        return securityPhoneText;
    }

    public String getOperatorName() {
        return operatorName;
    }
}
