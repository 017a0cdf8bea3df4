/*
 * Turns the raw /app/config response into an AppConfig and ends every path by calling
 * AppConfigManager.onFetchFinished once. A parsed result with code 200 and data is converted,
 * written to the cache and passed on. Otherwise the cached config stands in, paired with either
 * the parse exception or a RuntimeException built from the server message. A network failure takes
 * the same cache fallback, with the IOException as the error.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.util.Log;

import com.galderix.kit.bean.AppConfig;
import com.galderix.kit.bean.Result;

import java.io.IOException;
import java.lang.reflect.Type;

/** 处理拉取 /app/config 的响应：解析成功则写入缓存，失败则用缓存兜底 */
public final class AppConfigResponseHandler implements ResponseCallback {
    public final Context context;

    public AppConfigResponseHandler(Context context) {
        this.context = context;
    }

    @Override
    public final void onResponse(String body) {
        Context context = this.context;
        Exception error = null;
        RuntimeException resultError = null;
        AppConfig config = null;
        try {
            try {
                // Builds the full generic type of the response so Gson can deserialize the nested
                // data into AppConfig.DataHolder.
                Type type = new AppConfigManager$2$1().getType();
                Result result = (Result) AppConfigManager.gson.fromJson(body, type);
                if (result != null && result.getCode() == 200 && result.getData() != null) {
                    config = AppConfig.fromData((AppConfig.DataHolder) result.getData());
                    AppConfigManager.saveCache(context, config);
                } else {
                    // A reply that parsed but is not a success is not thrown; it is kept aside so
                    // the cache fallback still runs and this error is reported with it.
                    resultError = new RuntimeException("\u63a5\u53e3\u8fd4\u56de\u9519\u8bef: " + (result == null ? "null" : result.getMsg()));
                }
            } catch (Exception e) {
                error = e;
            }
            if (error != null) {
                Log.e("AppConfigManager", "\u89e3\u6790 /app/config \u5931\u8d25", error);
            }
        } catch (Throwable failure) {
            // Reached only for throwables that are not Exceptions; onFetchFinished still runs on
            // this path before the throwable propagates.
            AppConfigManager.onFetchFinished(config == null ? AppConfigManager.getCachedConfig(context) : config, error);
            throw failure;
        }
        // A parse error takes precedence over resultError. For example, a code 500 reply leaves
        // config null, so the cached config is delivered with a RuntimeException carrying the
        // server message.
        AppConfigManager.onFetchFinished(config == null ? AppConfigManager.getCachedConfig(context) : config, error != null ? error : resultError);
    }

    @Override
    public final void onFailure(IOException e) {
        Log.w("AppConfigManager", "\u62c9\u53d6 /app/config \u7f51\u7edc\u5931\u8d25\uff08\u4f7f\u7528\u7f13\u5b58\uff09: " + e.getMessage());
        AppConfigManager.onFetchFinished(AppConfigManager.getCachedConfig(this.context), e);
    }
}
