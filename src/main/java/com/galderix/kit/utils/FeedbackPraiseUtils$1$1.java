/*
 * Gson TypeToken for a Result wrapping a FeedbackPraiseUtils$PraiseState payload.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

class FeedbackPraiseUtils$1$1 extends TypeToken<Result<FeedbackPraiseUtils$PraiseState>> {
    public FeedbackPraiseUtils$1$1() {}
}
