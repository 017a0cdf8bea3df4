/*
 * Gson type token for parsing a result holding one FeedbackPost.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.bean.Result;

class IssuePostActivity$5$1 extends TypeToken<Result<FeedbackPost>> {}
