/*
 * Gson type token for a result holding a list of string-to-object maps.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

import java.util.ArrayList;
import java.util.HashMap;

class IssuePostActivity$3$1 extends TypeToken<Result<ArrayList<HashMap<String, Object>>>> {}
