/*
 * Shows the list of boards once the board request returns. The callback drops the response if the
 * fragment is no longer attached, or if the parsed Result is missing, has a code other than 200 or
 * has no data. Otherwise it stores the boards under "recommend_plate" in the view model's map and
 * binds them to the given shimmer list through a PostLayoutManager and a PlateAdapter. A failed
 * request is only logged.
 */
package com.galderix.kit.ui.home.fragment.community;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.galderix.kit.adapter.PlateAdapter;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPlate;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import app.message2.PostLayoutManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fills the board strip of the recommended page from /shequ/plate and keeps the boards in the
 * view model, so a rebuilt page shows them without another request.
 */
public final class PlateResponseCallback implements ResponseCallback {
    public final HomeTwoFragment fragment;
    public final ShimmerRecyclerView recyclerView;

    public PlateResponseCallback(HomeTwoFragment fragment, ShimmerRecyclerView recyclerView) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onResponse(String body) {
        HomeTwoFragment fragment = this.fragment;
        // A response that arrives after the fragment was detached is ignored. Without this check,
        // requireContext below would throw.
        if (!fragment.isAdded()) return;
        Result<ArrayList<ShequPlate>> result = fragment.gson.fromJson(body,
                new TypeToken<Result<ArrayList<ShequPlate>>>() {
                }.getType());
        if (result == null || result.getCode() != 200 || result.getData() == null) return;
        ArrayList<ShequPlate> boards = result.getData();
        // The boards are cached only when the live data already holds a map; if it is null, only
        // the list is filled.
        HashMap map = fragment.viewModel.liveData.getValue();
        if (map != null) {
            map.put("recommend_plate", boards);
        }
        recyclerView.setLayoutManager(new PostLayoutManager(0, 9, false));
        recyclerView.setAdapter(new PlateAdapter(fragment.requireContext(), boards));
    }

    @Override
    public void onFailure(IOException e) {
        LogUtils.info(e.getMessage(), "HomeTwoFragment");
    }
}
