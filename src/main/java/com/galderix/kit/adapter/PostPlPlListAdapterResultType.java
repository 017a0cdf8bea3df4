/*
 * Captures Result<ArrayList<ShequPostPl>> for Gson; CommentResponseCallback uses it for every kind
 * other than 0 and 1.
 */
package com.galderix.kit.adapter;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPostPl;

import java.util.ArrayList;

class PostPlPlListAdapterResultType extends TypeToken<Result<ArrayList<ShequPostPl>>> {
    public PostPlPlListAdapterResultType() {}
}
