/*
 * A second Gson type token with the same Result<PraiseUtils$PraiseState> target type.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

class PraiseUtils$2$1 extends TypeToken<Result<PraiseUtils$PraiseState>> {
    public PraiseUtils$2$1() {}
}
