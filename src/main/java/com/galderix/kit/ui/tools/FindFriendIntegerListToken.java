/*
 * Gson type token for a Result holding a list of integers.
 */
package com.galderix.kit.ui.tools;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

import java.util.ArrayList;

class FindFriendIntegerListToken extends TypeToken<Result<ArrayList<Integer>>> {}
