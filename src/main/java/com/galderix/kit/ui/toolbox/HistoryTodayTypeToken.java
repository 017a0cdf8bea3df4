/*
 * Captures the List<HistoryToday> generic type so Gson can deserialize a JSON array into that
 * list.
 */
package com.galderix.kit.ui.toolbox;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.HistoryToday;

import java.util.List;

class HistoryTodayTypeToken extends TypeToken<List<HistoryToday>>
{
    public HistoryTodayTypeToken(){}
}
