/*
 * Gson type token for Result<FeedbackPost>, keeping the generic argument that type erasure would
 * otherwise drop.
 */
package com.galderix.kit.ui.helpfeedback;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.bean.Result;

class FeedbackDetailsActivity$2$1 extends TypeToken<Result<FeedbackPost>> {
    public FeedbackDetailsActivity$2$1() {}
}
