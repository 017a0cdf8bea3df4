package com.galderix.kit.utils;

/**
 * 结果回调接口。
 * <p>
 * 成功时通过 onSuccess 返回结果，失败时通过 onError 返回错误描述。
 */
public interface FeedbackCallback {
    void onSuccess(String result);

    /**
     * errorMessage is plain text, so no exception or stack trace reaches the callback.
     */
    void onError(String errorMessage);
}
