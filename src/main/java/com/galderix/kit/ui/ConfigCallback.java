package com.galderix.kit.ui;

import android.transition.Transition;

import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.AppConfig;
import com.galderix.kit.utils.AppConfigListener;


// Config result handler; kind picks the screen it was created for. Built with no arguments it is
// the badge detail's return-transition listener.
public final class ConfigCallback implements AppConfigListener, Transition.TransitionListener {
    public final int kind;
    public final BaseActivity activity;

    public ConfigCallback() {
        this(null, 3);
    }

    public ConfigCallback(BaseActivity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }


    @Override
    public final void onConfigResult(AppConfig config, Exception e) {
        switch (kind) {
            case 0:
                AboutAppActivity act = (AboutAppActivity) activity;
                if (config != null) {
                    act.showAboutInfo(config);
                }
                break;
            case 1:
                MainActivity main = (MainActivity) activity;
                main.handler.post(new MainConfigResultTask(main, config, e));
                break;
            default:
                VipActivity vip = (VipActivity) activity;
                vip.refreshPlans();
                vip.loadPayMethods();
                break;
        }
    }

    // The badge detail's return transition: once it ends, the opener's shared views are shown
    // again.
    @Override
    public final void onTransitionEnd(Transition transition) {
        BadgeDetailActivity.clearViewAlpha();
    }

    @Override
    public final void onTransitionStart(Transition transition) {
    }

    @Override
    public final void onTransitionCancel(Transition transition) {
    }

    @Override
    public final void onTransitionPause(Transition transition) {
    }

    @Override
    public final void onTransitionResume(Transition transition) {
    }
}
