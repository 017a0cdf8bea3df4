/*
 * Gson TypeToken that captures Result<Object> for parsing a result with an untyped payload.
 */
package com.galderix.kit.ui.report;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

class PostReportActivity$5$1 extends TypeToken<Result<Object>> {
    public PostReportActivity$5$1() {}
}
