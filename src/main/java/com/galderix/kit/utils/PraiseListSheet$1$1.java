/*
 * Captures the generic type Result<ArrayList<User>> so Gson can deserialize a list of users with
 * its type arguments intact.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;

import java.util.ArrayList;

class PraiseListSheet$1$1 extends TypeToken<Result<ArrayList<User>>> {
    public PraiseListSheet$1$1() {}
}
