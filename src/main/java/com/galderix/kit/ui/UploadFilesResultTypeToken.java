/*
 * Gson type token for decoding a Result that wraps an ArrayList of UploadFile entries.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.UploadFile;

import java.util.ArrayList;

class UploadFilesResultTypeToken extends TypeToken<Result<ArrayList<UploadFile>>> {
}
