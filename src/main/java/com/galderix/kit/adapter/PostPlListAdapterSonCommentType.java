/*
 * Type token that lets Gson read a single SonComment object.
 */
package com.galderix.kit.adapter;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.SonComment;

class PostPlListAdapterSonCommentType extends TypeToken<SonComment> {}
