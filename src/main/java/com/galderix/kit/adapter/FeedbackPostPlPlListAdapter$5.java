/*
 * Gson TypeToken for Result wrapping an ArrayList of FeedbackPostPl, keeping both generic levels
 * for fromJson.
 */
package com.galderix.kit.adapter;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.Result;

import java.util.ArrayList;

class FeedbackPostPlPlListAdapter$5 extends TypeToken<Result<ArrayList<FeedbackPostPl>>> {}
