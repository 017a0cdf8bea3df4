/*
 * Gson type token for Result<HashMap<String, Object>>, keeping its generic type at runtime.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

import java.util.HashMap;

class ResultMapType extends TypeToken<Result<HashMap<String, Object>>> {
    }
