/*
 * Gson TypeToken subclass that keeps the full generic type Result<ArrayList<Badge>> available for
 * deserialization.
 */
package com.galderix.kit.ui.home.fragment.my;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Badge;
import com.galderix.kit.bean.Result;

import java.util.ArrayList;

class BadgeResultToken extends TypeToken<Result<ArrayList<Badge>>> {
    public BadgeResultToken() {}
}
