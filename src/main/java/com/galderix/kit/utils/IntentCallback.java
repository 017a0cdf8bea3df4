/*
 * Callback that delivers one Intent carrying result data to its implementer.
 */
package com.galderix.kit.utils;

import android.content.Intent;

/**
 * 处理意图回调接口
 */
public interface IntentCallback {
    void onResult(Intent data);
}
