/*
 * Subclassing Gson's TypeToken keeps the full generic type Result<ArrayList<Badge>> at runtime, so
 * a badge-list reply can be parsed despite erasure.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Badge;
import com.galderix.kit.bean.Result;

import java.util.ArrayList;

/**
 * The empty subclass exists only so that getType() on an instance returns the generic supertype
 * argument.
 */
class BadgeListResultTypeToken extends TypeToken<Result<ArrayList<Badge>>> {
    public BadgeListResultTypeToken() {}
}
