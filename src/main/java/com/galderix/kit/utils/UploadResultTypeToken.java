/*
 * Gives Gson the type Result<ArrayList<HashMap<String, Object>>>, so an upload response's data
 * reads as a list of key-value maps.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

import java.util.ArrayList;
import java.util.HashMap;

class UploadResultTypeToken extends TypeToken<Result<ArrayList<HashMap<String, Object>>>> {
    public UploadResultTypeToken() {}
}
