/*
 * Gson type token for Result<ArrayList<HashMap<String, Object>>>, which reads a list of loose
 * key-value records.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

import java.util.ArrayList;
import java.util.HashMap;

class SplashCloudUtils$1$1 extends TypeToken<Result<ArrayList<HashMap<String, Object>>>> {
    public SplashCloudUtils$1$1() {}
}
