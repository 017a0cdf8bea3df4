/*
 * Callback that passes a type code and the SmartRefreshLayout being refreshed.
 */
package com.galderix.kit.adapter;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public interface RefreshCallback {
    void onRefresh(int type, SmartRefreshLayout refreshLayout);
}
