/*
 * Gson model for an emoji list response: the user's own emojis, public emojis, a list of strings
 * under invalid, and whether more of the user's own emojis remain. Getters never return null,
 * while the static pair reads and replaces the raw mine list.
 */
package com.galderix.kit.utils;

import com.google.gson.annotations.SerializedName;

import com.galderix.kit.bean.Emoji;

import java.util.ArrayList;
import java.util.List;


/**
 * "public" is a Java keyword, so that JSON key maps to publicEmojis through SerializedName.
 */
public class EmojiData {
    /**
     * Starts empty, so a response without this key still gives a list; an explicit JSON null
     * replaces it with null.
     */
    private List<Emoji> mine = new ArrayList();
    @SerializedName("public")
    private List<Emoji> publicEmojis = new ArrayList();
    private List<String> invalid = new ArrayList();
    @SerializedName("mine_has_more")
    private boolean mineHasMore;

    /**
     * Returns the field as stored, so unlike getMine it can return null.
     */
    public static List mineOf(EmojiData emojiData) {
        return emojiData.mine;
    }

    public static void setMineOf(EmojiData emojiData, ArrayList arrayList) {
        emojiData.mine = arrayList;
    }

    /**
     * A null field yields a new empty list that is not stored, so items added to it are lost.
     */
    public final List getInvalid() {
        List list = this.invalid;
        return list == null ? new ArrayList() : list;
    }

    public final List<Emoji> getMine() {
        List list = this.mine;
        return list == null ? new ArrayList() : list;
    }

    public final List getPublicEmojis() {
        List list = this.publicEmojis;
        return list == null ? new ArrayList() : list;
    }

    public final boolean isMineHasMore() {
        return this.mineHasMore;
    }
}
