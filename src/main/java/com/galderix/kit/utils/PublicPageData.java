/*
 * Gson model for one page of public emojis: the list under the JSON key public and whether more
 * pages follow.
 */
package com.galderix.kit.utils;

import com.google.gson.annotations.SerializedName;

import com.galderix.kit.bean.Emoji;

import java.util.ArrayList;
import java.util.List;


public class PublicPageData {
    @SerializedName("public")
    private List<Emoji> items = new ArrayList();
    @SerializedName("has_more")
    private boolean hasMore;

    /**
     * A null from the JSON yields a fresh, unstored empty list.
     */
    public final List getItems() {
        List list = this.items;
        return list == null ? new ArrayList() : list;
    }

    public final boolean isHasMore() {
        return this.hasMore;
    }
}
