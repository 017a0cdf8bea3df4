/*
 * Gson type token for decoding a JSON array of SonComment items.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.SonComment;

import java.util.ArrayList;

class SonCommentListTypeToken extends TypeToken<ArrayList<SonComment>> {
}
