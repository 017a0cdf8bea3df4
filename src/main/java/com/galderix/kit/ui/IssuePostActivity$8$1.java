/*
 * Gson type token for a result holding an ArrayList of ShequPlate items.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPlate;

import java.util.ArrayList;

class IssuePostActivity$8$1 extends TypeToken<Result<ArrayList<ShequPlate>>> {}
