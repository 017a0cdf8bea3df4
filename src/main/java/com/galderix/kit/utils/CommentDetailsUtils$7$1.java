/*
 * Captures Result<ArrayList<UploadFile>> as a Gson TypeToken so the nested list type survives
 * erasure.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.UploadFile;

import java.util.ArrayList;

class CommentDetailsUtils$7$1 extends TypeToken<Result<ArrayList<UploadFile>>> {
    public CommentDetailsUtils$7$1() {}
}
