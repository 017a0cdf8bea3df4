/*
 * Captures ArrayList<SonComment> as a Gson TypeToken so the element type survives erasure.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.SonComment;

import java.util.ArrayList;

class CommentDetailsUtils$8$2 extends TypeToken<ArrayList<SonComment>> {
    public CommentDetailsUtils$8$2() {}
}
