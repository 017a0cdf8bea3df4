/*
 * Called by putRemark with the uid, the bid and the stored remark text.
 */
package com.galderix.kit.utils;

/** 备注变更回调 */
public interface RemarkChangeListener {
    void onRemarkChanged(Integer colorRes, int sizeRes, String text);
}
