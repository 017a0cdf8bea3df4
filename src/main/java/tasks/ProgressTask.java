package tasks;

import com.galderix.kit.bean.Image;
import com.galderix.kit.ui.home.HomeActivityHolder;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.IssuePostPublisher;

import java.util.ArrayList;

/**
 * Upload progress of a post's images, posted on the main thread before each file goes up
 * (BackgroundTask2 kind 3). The callback is IssuePostPublisher's ApiCallback kind 6, whose target
 * is the list being uploaded: the home tab's publishing badge shows the image now on its way.
 */
public final class ProgressTask implements Runnable {
    public final ApiCallback callback;
    public final int index;
    public final int total;

    public ProgressTask(ApiCallback callback, int index, int total) {
        this.callback = callback;
        this.index = index;
        this.total = total;
    }

    @Override
    public final void run() {
        ArrayList images = (ArrayList) callback.target;
        // The list may have been cleared meanwhile; an index past its end shows nothing new.
        if (images == null || index < 0 || index >= images.size()) return;
        HomeActivityHolder home = IssuePostPublisher.currentHome();
        if (home == null) return;
        Image image = (Image) images.get(index);
        home.activity.loadBadgeImage(image == null ? null : image.getPath());
    }
}
