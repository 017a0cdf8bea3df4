/*
 * Gson type token for a plain List<String>, with no Result wrapper.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class SearchHistoryUtils$1 extends TypeToken<List<String>> {
    public SearchHistoryUtils$1() {}
}
