/*
 * Captures Result<ShequPost> as a Gson TypeToken so the generic type survives erasure when
 * parsing.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;

class InteractionNavigator$1$1 extends TypeToken<Result<ShequPost>> {
    public InteractionNavigator$1$1() {}
}
