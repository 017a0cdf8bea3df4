/*
 * Subclassing Gson's TypeToken keeps the full generic type Result<ArrayList<Diary>> available at
 * runtime for deserialization.
 */
package com.galderix.kit.ui.tools;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Diary;
import com.galderix.kit.bean.Result;

import java.util.ArrayList;

class DiaryActivity$12 extends TypeToken<Result<ArrayList<Diary>>> {
    public DiaryActivity$12() {
    }
}
