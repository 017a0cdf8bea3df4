/*
 * Gson TypeToken for ArrayList<ShequPost>, keeping the element type for fromJson.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.ShequPost;

import java.util.ArrayList;

class FindFriendDailyStore$1 extends TypeToken<ArrayList<ShequPost>> {
    public FindFriendDailyStore$1() {}
}
