/*
 * Gson TypeToken for ArrayList<SonComment>, used to parse a parent comment's stored child-comment
 * JSON.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.SonComment;

import java.util.ArrayList;

class FeedbackCommentDetailsUtils$6$2 extends TypeToken<ArrayList<SonComment>> {
    public FeedbackCommentDetailsUtils$6$2() {}
}
