/*
 * Gson TypeToken that captures the full generic type Result<ArrayList<HashMap<String, Object>>>,
 * so the type arguments stay available when deserializing.
 */
package com.galderix.kit.ui.report;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

import java.util.ArrayList;
import java.util.HashMap;

class PostReportActivity$4$1 extends TypeToken<Result<ArrayList<HashMap<String, Object>>>> {
    public PostReportActivity$4$1() {}
}
