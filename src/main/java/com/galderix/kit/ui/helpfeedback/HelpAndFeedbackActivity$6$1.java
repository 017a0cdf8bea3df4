/*
 * Gson type token that keeps Result<HelpAndFeedbackActivity.Stat>, so the stat response parses
 * into a Stat.
 */
package com.galderix.kit.ui.helpfeedback;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

class HelpAndFeedbackActivity$6$1 extends TypeToken<Result<HelpAndFeedbackActivity.Stat>>{
    public HelpAndFeedbackActivity$6$1() {}
}
