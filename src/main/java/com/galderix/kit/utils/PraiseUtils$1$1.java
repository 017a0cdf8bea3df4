/*
 * Gson type token for a Result wrapping one PraiseUtils$PraiseState.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

class PraiseUtils$1$1 extends TypeToken<Result<PraiseUtils$PraiseState>> {
    public PraiseUtils$1$1() {}
}
