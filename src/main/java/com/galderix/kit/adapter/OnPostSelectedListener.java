/*
 * A callback that passes on a single selected ShequPostPl item.
 */
package com.galderix.kit.adapter;

import com.galderix.kit.bean.ShequPostPl;

/**
 * 回调接口
 */
public interface OnPostSelectedListener {
    void onPostSelected(ShequPostPl p);
}
