/*
 * Gson type token for a Result holding a list of string-keyed maps.
 */
package com.galderix.kit.ui.tools;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

import java.util.ArrayList;
import java.util.HashMap;

class FindFriendHashMapListToken extends TypeToken<Result<ArrayList<HashMap<String, Object>>>> {}
