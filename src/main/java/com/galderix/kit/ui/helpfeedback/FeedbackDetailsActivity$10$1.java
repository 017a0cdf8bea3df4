/*
 * Gson type token for Result<FeedbackPostPl>, keeping the generic argument available to fromJson
 * at runtime.
 */
package com.galderix.kit.ui.helpfeedback;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.Result;

class FeedbackDetailsActivity$10$1 extends TypeToken<Result<FeedbackPostPl>> {
    public FeedbackDetailsActivity$10$1() {}
}
