/*
 * Gson TypeToken subclass that keeps the full generic type Result<ArrayList<FeedbackPost>>
 * available at runtime for JSON parsing.
 */
package com.galderix.kit.ui.helpfeedback;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.bean.Result;

import java.util.ArrayList;

class FeedbackSearchActivity$5$1 extends TypeToken<Result<ArrayList<FeedbackPost>>> {
    public FeedbackSearchActivity$5$1() {
    }
}
