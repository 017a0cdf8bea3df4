package views;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of the badge wall (activity_badge): the two decoration views, the back button
 * (filePath), the avatar (remoteName), the badge grid (retryCount), the welcome line and the
 * user name (fileList).
 */
public final class ActivityBadgeBinding {
    public final RelativeLayout root;
    public final View animatedView;
    public final View bucketName;
    public final ImageView filePath;
    public final ImageView remoteName;
    public final RecyclerView retryCount;
    public final TextView welcomeText;
    public final TextView fileList;

    public ActivityBadgeBinding(RelativeLayout root, View animatedView, View bucketName, ImageView filePath,
                                ImageView remoteName, RecyclerView retryCount, TextView welcomeText, TextView fileList) {
        this.root = root;
        this.animatedView = animatedView;
        this.bucketName = bucketName;
        this.filePath = filePath;
        this.remoteName = remoteName;
        this.retryCount = retryCount;
        this.welcomeText = welcomeText;
        this.fileList = fileList;
    }
}
