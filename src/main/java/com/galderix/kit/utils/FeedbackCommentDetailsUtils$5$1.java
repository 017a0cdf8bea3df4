/*
 * Gson TypeToken for Result<ArrayList<UploadFile>>, keeping the list's element type that erasure
 * would lose at runtime.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.UploadFile;

import java.util.ArrayList;

class FeedbackCommentDetailsUtils$5$1 extends TypeToken<Result<ArrayList<UploadFile>>> {
    public FeedbackCommentDetailsUtils$5$1() {}
}
