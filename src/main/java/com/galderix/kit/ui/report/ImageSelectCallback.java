/*
 * Merges the images returned by the picker into the activity's selected list and then redraws the
 * grid once. It skips entries with no path and paths already present, and it stops adding once
 * four images are held.
 */
package com.galderix.kit.ui.report;

import com.galderix.kit.bean.Image;
import com.galderix.kit.utils.ImageListCallback;

import java.util.ArrayList;
import java.util.HashSet;

public final class ImageSelectCallback implements ImageListCallback {

    public final PostReportActivity activity;

    public ImageSelectCallback(PostReportActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(ArrayList result) {
        PostReportActivity activity = this.activity;
        if (!result.isEmpty()) {
            // The set starts with the paths already selected and grows as images are added, so
            // duplicates inside the same result are also dropped. For example, if A is already
            // selected and A, A, B come back, only B is added.
            HashSet<String> existing = new HashSet<>();
            for (Image i : activity.selectedImages) existing.add(i.getPath());
            for (Image r : (ArrayList<Image>) result) {
                // The cap is checked before every add. With three images selected and three new
                // ones returned, only the first valid one is taken. An empty result leaves the
                // grid untouched.
                if (activity.selectedImages.size() >= 4) break;
                if (r != null && r.getPath() != null && !existing.contains(r.getPath())) {
                    activity.selectedImages.add(r);
                    existing.add(r.getPath());
                }
            }
            activity.refreshImages();
        }
    }
}
