/*
 * Captures ArrayList<Badge> as a Gson TypeToken so the generic element type survives erasure.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Badge;

import java.util.ArrayList;

class ClipboardShareHelper$5 extends TypeToken<ArrayList<Badge>> {
    public ClipboardShareHelper$5() {}
}
