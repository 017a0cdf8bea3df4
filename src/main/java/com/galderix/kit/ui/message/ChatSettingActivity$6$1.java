/*
 * TypeToken subclass that gives Gson the type Result<ArrayList<HashMap<String, Object>>>, so a
 * reply parses into a list of string-keyed maps.
 */
package com.galderix.kit.ui.message;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

import java.util.ArrayList;
import java.util.HashMap;

class ChatSettingActivity$6$1 extends TypeToken<Result<ArrayList<HashMap<String, Object>>>> {

    public ChatSettingActivity$6$1() {
    }
}
