package com.galderix.kit.ui;

import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.AppConfig;
import com.galderix.kit.utils.AppConfigListener;

import ai.chat.ListUpdateTask;

// Config result handler; kind picks the screen it was created for.
public final class ConfigCallback implements AppConfigListener {
    public final int kind;
    public final BaseActivity activity;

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
                main.handler.post(new ListUpdateTask(main, config, e, 7));
                break;
            default:
                VipActivity vip = (VipActivity) activity;
                vip.refreshPlans();
                vip.loadPayMethods();
                break;
        }
    }
}
