/*
 * Captures Result<ArrayList<Badge>> as a runtime type so Gson can deserialize a response carrying
 * a list of badges.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Badge;
import com.galderix.kit.bean.Result;

import java.util.ArrayList;

class BadgeActivity$2$1 extends TypeToken<Result<ArrayList<Badge>>> {
    public BadgeActivity$2$1() {}
}
