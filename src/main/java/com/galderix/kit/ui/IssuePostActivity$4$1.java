/*
 * Gson type token for parsing a result holding one ShequPost.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;

class IssuePostActivity$4$1 extends TypeToken<Result<ShequPost>> {}
