/*
 * Subclassing TypeToken keeps Result<Object> available to Gson despite type erasure.
 */
package com.galderix.kit.ui.message;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

class ChatSettingActivity$7$1 extends TypeToken<Result<Object>> {

    public ChatSettingActivity$7$1() {
    }
}
