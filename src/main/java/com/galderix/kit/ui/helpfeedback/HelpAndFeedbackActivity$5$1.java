/*
 * Gson type token that keeps the full generic type Result<ArrayList<FeedbackPost>>, so that a list
 * of feedback posts can be parsed.
 */
package com.galderix.kit.ui.helpfeedback;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.bean.Result;

import java.util.ArrayList;

class HelpAndFeedbackActivity$5$1 extends TypeToken<Result<ArrayList<FeedbackPost>>>{
    public HelpAndFeedbackActivity$5$1() {}
}
