/*
 * Gson type token for Result<ArrayList<UploadFile>>, so both nested generic arguments survive
 * erasure when Gson parses the response.
 */
package com.galderix.kit.ui.helpfeedback;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.UploadFile;

import java.util.ArrayList;

class FeedbackDetailsActivity$9$1 extends TypeToken<Result<ArrayList<UploadFile>>> {
    public FeedbackDetailsActivity$9$1() {}
}
