/*
 * Gets a remark text or an error; fetchRemark passes a null error for cache hits.
 */
package com.galderix.kit.utils;

/** 备注获取回调 */
public interface RemarkCallback {
    void onResult(String text, String error);
}
