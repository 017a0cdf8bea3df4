/*
 * Turns a JSON response body for one page of emoji into either a list plus a has-more flag or an
 * error string for the listener. The mode chosen at construction picks the parsing: 0 reads a
 * public page, and any other value reads the personal list. The body is parsed with the shared
 * Gson instance held by EmojiSync, and the request succeeds only when the code is 200 and data is
 * present. Network failures go to onFailure, which reports a readable message to the same
 * listener, so each request ends in exactly one listener call.
 */
package com.galderix.kit.utils;

import com.galderix.kit.bean.Result;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public final class EmojiPageCallback implements ResponseCallback {
    /**
     * 0 selects the public page branch in both callbacks; every other value takes the default
     * (personal list) branch.
     */
    public final int mode;
    public final ListLoadListener listener;
    /**
     * Used only in log lines, so a failed page can be matched to its raw body.
     */
    public final int page;

    public EmojiPageCallback(ListLoadListener emojiPageListener, int page, int mode) {
        this.mode = mode;
        this.listener = emojiPageListener;
        this.page = page;
    }

    /**
     * Any parsing or casting exception is caught, so a malformed body ends in onError instead of
     * escaping to the caller of onResponse.
     */
    @Override
    public final void onResponse(String str) {
        switch (this.mode) {
            case 0: {
                List items = null;
                boolean hasMore = false;
                String error;
                try {
                    // The token carries the full generic Result type, so Gson builds getData() as
                    // the page object that the cast on the next lines expects.
                    Type type = new PublicPageTypeToken().getType();
                    Result result = (Result) EmojiSync.gson.fromJson(str, type);
                    // Success needs all three checks; a non-null result with another code becomes
                    // an error carrying that code and the server message, for example "code=500,
                    // msg=…".
                    if (result != null && result.getCode() == 200 && result.getData() != null) {
                        PublicPageData data = (PublicPageData) result.getData();
                        items = data.getItems();
                        hasMore = data.isHasMore();
                        error = null;
                    } else if (result == null) {
                        error = "数据解析失败";
                    } else {
                        error = "code=" + result.getCode() + ", msg=" + result.getMsg();
                    }
                } catch (Exception e) {
                    error = "解析异常:" + e.getClass().getSimpleName() + ":" + e.getMessage();
                }
                // The list, not the error, decides the outcome, because items is set only on the
                // success path.
                if (items != null) {
                    this.listener.onListLoaded(items, hasMore);
                } else {
                    // The raw body is logged only on failure, so it can be inspected next to the
                    // error the listener shows.
                    LogUtils.info("public page=" + this.page + " raw=" + str, "EmojiRepository");
                    this.listener.onError(error);
                }
                return;
            }
            default: {
                String error;
                try {
                    Type type = new EmojiDataTypeToken().getType();
                    Result result = (Result) EmojiSync.gson.fromJson(str, type);
                    if (result != null && result.getCode() == 200 && result.getData() != null) {
                        EmojiData data = (EmojiData) result.getData();
                        this.listener.onListLoaded(data.getMine(), data.isMineHasMore());
                        return;
                    }
                    error = result == null ? "数据解析失败"
                            : "code=" + result.getCode() + ", msg=" + result.getMsg();
                } catch (Exception e) {
                    error = "解析异常:" + e.getClass().getSimpleName() + ":" + e.getMessage();
                }
                // Every failure path in this branch logs the raw body and then reaches onError.
                LogUtils.info("mine page=" + this.page + " raw=" + str, "EmojiRepository");
                this.listener.onError(error);
                return;
            }
        }
    }

    @Override
    public final void onFailure(IOException iOException) {
        switch (this.mode) {
            case 0: {
                // With no usable message, the text is a fixed prefix plus the exception's simple
                // class name, or "null" when no exception was passed.
                String message = iOException == null ? null : iOException.getMessage();
                if (message == null || message.isEmpty()) {
                    message = "网络异常:".concat(iOException == null ? "null" : iOException.getClass().getSimpleName());
                }
                LogUtils.info("public page=" + this.page + " failure=" + message, "EmojiRepository");
                // Unlike onResponse, this path checks the listener for null before calling it.
                if (this.listener != null) {
                    this.listener.onError(message);
                }
                return;
            }
            default: {
                String message = iOException == null ? null : iOException.getMessage();
                if (message == null || message.isEmpty()) {
                    message = "网络异常:".concat(iOException == null ? "null" : iOException.getClass().getSimpleName());
                }
                LogUtils.info("mine page=" + this.page + " failure=" + message, "EmojiRepository");
                if (this.listener != null) {
                    this.listener.onError(message);
                }
                return;
            }
        }
    }
}
