/*
 * Gson type token for ArrayList<SonComment>, so Gson reads a JSON array into that element type.
 */
package com.galderix.kit.ui.helpfeedback;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.SonComment;

import java.util.ArrayList;

class FeedbackDetailsActivity$10$2 extends TypeToken<ArrayList<SonComment>> {
    public FeedbackDetailsActivity$10$2() {}
}
