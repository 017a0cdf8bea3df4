/*
 * Handles the reply of a file upload from FeedbackDetailsActivity. The loading dialogs are
 * dismissed first; then a 200 result has its file paths turned into one comma-joined URL string,
 * which is passed to sendComment with the file count and the recycler view, tag and position given
 * at construction. Any other code shows the server message as a toast.
 */
package com.galderix.kit.ui.helpfeedback;

import common.CardDialog;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.galderix.kit.R;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.UploadFile;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;
import app.screens.SearchPanel;

import java.io.IOException;
import java.util.List;

public final class FeedbackUploadCallback implements ResponseCallback {

    public final FeedbackDetailsActivity activity;
    public final ShimmerRecyclerView recyclerView;
    public final String uploadTag;
    public final int position;

    public FeedbackUploadCallback(FeedbackDetailsActivity activity, ShimmerRecyclerView recyclerView, String uploadTag, int position) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.uploadTag = uploadTag;
        this.position = position;
    }

    @Override
    public void onResponse(String response) {
        CardDialog.dismissLoading();
        SearchPanel.dismissDialog();
        // Parsed with Gson into a Result holding a list of UploadFile.
        Result<List<UploadFile>> result = (Result<List<UploadFile>>) activity.gson.fromJson(response, new TypeToken<Result<List<UploadFile>>>() {}.getType());
        int code = result.getCode();
        String msg = result.getMsg();
        if (code == 200) {
            AppUtils.showToast(activity.binding.rootLayout.getContext(), activity.getString(R.string.upload_success));
            List<UploadFile> data = result.getData();
            // Join the uploaded file URLs with commas
            StringBuilder filePath = new StringBuilder();
            // Worked example: paths "a.png" and "b.png" give the fixed prefix plus "a.png", a
            // comma, then the prefix plus "b.png", with no trailing comma; one file gives a single
            // URL.
            for (int i = 0; i < data.size(); i++) {
                String url = "https://cdn.example/upload/" + data.get(i).getFile_path();
                if (i != data.size() - 1) {
                    filePath.append(url).append(",");
                } else {
                    filePath.append(url);
                }
            }
            activity.sendComment(recyclerView, uploadTag, data.size(), filePath.toString(), position);
        } else {
            AppUtils.showToast(activity.binding.rootLayout.getContext(), msg);
        }
    }

    /**
     * A transport failure only closes the CardDialog loading view and logs; no toast is shown and
     * sendComment is not called.
     */
    @Override
    public void onFailure(IOException e) {
        CardDialog.dismissLoading();
        LogUtils.info(e.getMessage(), "FeedbackDetails uploadFile fail");
    }
}
