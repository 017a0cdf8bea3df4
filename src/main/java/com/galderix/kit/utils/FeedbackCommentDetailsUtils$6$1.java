/*
 * Gson TypeToken for Result<FeedbackPostPl>; CommentPostCallback parses a posted feedback
 * comment's response with it.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.Result;

class FeedbackCommentDetailsUtils$6$1 extends TypeToken<Result<FeedbackPostPl>> {
    public FeedbackCommentDetailsUtils$6$1() {}
}
