/*
 * Gson TypeToken keeping the full generic type Result<ResultData<FeedbackPostPl>>, which erasure
 * would drop, for fromJson.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ResultData;

class FeedbackCommentDetailsUtils$2 extends TypeToken<Result<ResultData<FeedbackPostPl>>> {
    public FeedbackCommentDetailsUtils$2() {}
}
