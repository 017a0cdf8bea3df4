/*
 * Callback for a list load: the loaded items plus whether more remain, or an error message.
 */
package com.galderix.kit.utils;

import java.util.List;

/**
 * 列表加载回调。
 */
public interface ListLoadListener {
    void onListLoaded(List list, boolean hasMore);

    void onError(String message);
}
