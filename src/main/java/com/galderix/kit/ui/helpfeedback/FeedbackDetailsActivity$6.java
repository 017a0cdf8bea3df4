/*
 * Gson type token for Result<ArrayList<FeedbackPostPl>>, so both nested generic arguments survive
 * erasure when Gson parses the response.
 */
package com.galderix.kit.ui.helpfeedback;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.Result;

import java.util.ArrayList;

class FeedbackDetailsActivity$6 extends TypeToken<Result<ArrayList<FeedbackPostPl>>> {
    public FeedbackDetailsActivity$6() {}
}
