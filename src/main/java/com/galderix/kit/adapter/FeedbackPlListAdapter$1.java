/*
 * Gson TypeToken capturing ArrayList of SonComment for generic fromJson parsing.
 */
package com.galderix.kit.adapter;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.SonComment;

import java.util.ArrayList;

class FeedbackPlListAdapter$1 extends TypeToken<ArrayList<SonComment>> {}
