/*
 * Callback delivering a fetched app config together with the error, if any, raised while fetching
 * it.
 */
package com.galderix.kit.utils;

import com.galderix.kit.bean.AppConfig;

/**
 * 配置获取结果回调
 */
public interface AppConfigListener {
    void onConfigResult(AppConfig config, Exception e);
}
