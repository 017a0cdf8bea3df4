/*
 * Gson type token that captures Result<AppConfig.DataHolder> so the generic type is available at
 * runtime.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.AppConfig;
import com.galderix.kit.bean.Result;

class AppConfigManager$2$1 extends TypeToken<Result<AppConfig.DataHolder>> {
    public AppConfigManager$2$1() {}
}
