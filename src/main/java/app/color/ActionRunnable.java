/*
 * Runs one of several deferred actions against a target object, with the integer type choosing the
 * action. Each branch casts target to the class it expects, and value carries that branch's single
 * integer argument. Instances are immutable: the general constructor takes target, value and type
 * in that order, and the ApiCallback constructor fixes type 13. A type with no case does nothing,
 * and a target of the wrong class for its type throws ClassCastException when run.
 */
package app.color;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.adapter.NotifyAdapter;
import com.galderix.kit.bean.Image;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.IssuePostActivity;
import com.galderix.kit.ui.LikeNotifyActivity;
import com.galderix.kit.ui.helpfeedback.FeedbackDetailsActivity;
import com.galderix.kit.ui.helpfeedback.HelpAndFeedbackActivity;
import com.galderix.kit.ui.home.HomeActivityHolder;
import com.galderix.kit.ui.message.ChatSettingActivity;
import com.galderix.kit.ui.report.PostReportActivity;
import com.galderix.kit.ui.smalltools.ShoppingDiscountActivity;
import com.galderix.kit.ui.toolbox.AudioAdapter;
import com.galderix.kit.ui.toolbox.ConvertDialog;
import com.galderix.kit.ui.toolbox.FingerRouletteActivity;
import com.galderix.kit.ui.toolbox.RequestCallback;
import com.galderix.kit.ui.toolbox.MediaItem;
import com.galderix.kit.ui.toolbox.NoiseMeterActivity;
import com.galderix.kit.utils.IssuePostPublisher;
import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.utils.NoticeBadgeUtils;
import com.galderix.kit.utils.ApiCallback;
import app.message.db.MessageDatabaseHelper;

import java.util.ArrayList;

public final class ActionRunnable implements Runnable {
    public final int type;

    /**
     * Its class depends on type, for example DallaRa for 1 or a RequestCallback wrapping the
     * roulette activity for 9.
     */
    public final Object target;
    /**
     * Means something different in each branch: a token, a list position, a count, a buffer size
     * in samples, or an argument passed to I0_2.
     */
    public final int value;

    /**
     * Always selects branch 13 and stores state as the image index; position is not stored.
     */
    public ActionRunnable(ApiCallback apiCallback, int state, int position) {
        this.type = 13;
        this.target = apiCallback;
        this.value = state;
    }

    @Override
    public void run() {
        switch (type) {
            case 1:
                DallaRa watcher = (DallaRa) target;
                int token = watcher.token;
                // Proceeds only if no other runnable has advanced the token since this one was
                // created. Incrementing it first makes any other runnable still holding the old
                // token do nothing.
                if (value == token) {
                    watcher.token = token + 1;
                    watcher.proceed();
                }
                break;

            case 12:
                ((ShimmerRecyclerView) this.target).scrollToPosition(value);
                break;

            case 2:
                ShoppingDiscountActivity target1 = (ShoppingDiscountActivity) this.target;
                target1.showFilmMessage("加载失败：" + value);
                break;

            case 3:
                NotifyAdapter notifyTarget = (NotifyAdapter) target;
                MessageDatabaseHelper.markLikeAsRead(notifyTarget.context.getApplicationContext(), value);
                LoginStatusManager.notifyUnreadChanged();
                break;
            case 4:
                LikeNotifyActivity likeActivity = (LikeNotifyActivity) target;
                MessageDatabaseHelper.markLikeAsRead(likeActivity.getApplicationContext(), value);
                // Zeroes the badge timestamp before broadcasting the unread change, unlike branch
                // 3, which only broadcasts.
                NoticeBadgeUtils.lastUpdateTime = 0L;
                LoginStatusManager.notifyUnreadChanged();
                break;
            case 5:
                // 当容器尺寸就绪后，按比例修正 photoView 宽度
                FeedbackDetailsActivity fda = (FeedbackDetailsActivity) target;
                final int containerWidth = fda.binding.promoCard.getWidth();
                // A width of 0 means the container has not been laid out yet, so the banner is
                // left unchanged rather than set to zero width.
                if (containerWidth > 0) {
                    final ViewGroup.LayoutParams lp = fda.binding.bannerCard.getLayoutParams();
                    // Multiplies before the integer division, so a result of 40 from I0_2.f with a
                    // 500 px container gives 40 * 500 / 100 = 200 px.
                    lp.width = I0_2.f(value) * containerWidth / 100;
                    fda.binding.bannerCard.setLayoutParams(lp);
                }
                break;

            case 6:
                HelpAndFeedbackActivity har = (HelpAndFeedbackActivity) target;
                // Clears the activity's busy flag before launching the post screen; the result
                // comes back to the activity under request code 2001.
                har.busy = false;
                Intent ipost = new Intent(har, IssuePostActivity.class);
                ipost.putExtra("from", "feedback");

                ipost.putExtra("feedback_type", I0_2.h(value));
                har.startActivityForResult(ipost, 2001);
                break;

            case 7:
                ChatSettingActivity chatSettingActivity = (ChatSettingActivity) target;
                chatSettingActivity.slideToPage(value); // posted by ChatSettingActivity.slideTo until laid out (p8tools)
                break;

            case 8:
                PostReportActivity prActivity = (PostReportActivity) target;
                prActivity.slideTab(value);
                break;

            case 9:
                FingerRouletteActivity roulette = (FingerRouletteActivity) ((RequestCallback) target).target;
                TextView countText = roulette.titleText;
                int count = value;
                countText.setText(count + " 人参与");
                // At least two participants are needed before the spin button is enabled at full
                // opacity. One or none leaves it disabled at half opacity.
                if (count >= 2) {
                    roulette.subtitleText.setText("GO");
                    roulette.spinButton.setEnabled(true);
                    roulette.spinButton.setAlpha(1.0f);
                } else {
                    roulette.subtitleText.setText(roulette.rouletteCanvas.clickingMode ? "添加参与者" : "等待手指");
                    roulette.spinButton.setEnabled(false);
                    roulette.spinButton.setAlpha(0.5f);
                }
                break;

            case 10:
                ConvertDialog convertDialog = (ConvertDialog) target;
                int clickPosition = value;

                // Positions outside the list are ignored, so a click reported for a removed row
                // changes nothing.
                if (clickPosition >= 0 && clickPosition < convertDialog.items.size()) {
                    MediaItem item = (MediaItem) convertDialog.items.get(clickPosition);
                    // Resets the item's frame count, timestamp and data before its row is redrawn
                    // and the overall progress is recomputed.
                    item.frameCount  = 1;
                    item.lastModified  = 0;
                    item.data = null;

                    ((AudioAdapter) convertDialog.listAdapter).notifyItemChanged(clickPosition);
                    convertDialog.refreshImageFormatProgress();
                }
                break;

            case 13:
                ApiCallback callback = (ApiCallback) target;
                int clickIndex = value;

                // The ApiCallback's own target must be the image list; a negative or too-large
                // index opens nothing.
                if (clickIndex >= 0) {
                    ArrayList<Image> imageList = (ArrayList<Image>) callback.target;

                    if (clickIndex < imageList.size()) {
                        Image clickedImage = imageList.get(clickIndex);
                        HomeActivityHolder holder = IssuePostPublisher.currentHome();
                        // Nothing opens when IssuePostPublisher.currentHome() returns null. A null
                        // list entry opens with a null path.
                        if (holder != null) {
                            holder.activity.openImage(clickedImage != null ? clickedImage.getPath() : null);
                        }
                    }
                }
                break;
            case 11:
                NoiseMeterActivity activity = (NoiseMeterActivity) target;
                // value is both the buffer length and the number of samples requested per read.
                short[] buffer = new short[value];

                // Blocks the calling thread, reading continuously until the activity clears
                // isRecording; reads returning 0 or an error code are skipped.
                while (activity.isRecording) {
                    int read = activity.audioRecord.read(buffer, 0, value);

                    if (read > 0) {
                        // Squares are summed in a long so that many 16-bit samples cannot overflow
                        // the total.
                        long sum = 0;
                        for (int i = 0; i < read; i++) {
                            long sample = buffer[i];
                            sum += sample * sample;
                        }

                        double rms = Math.sqrt(sum / (double) read);
                        // Maps RMS onto a scale where full-scale 32767 gives 90. For example, rms
                        // 1036 is about 1/31.6 of full scale, which is -30 dB, so the value is 60.
                        // Digital silence gives negative infinity, which is stored as 0.
                        double db = 20 * Math.log10(rms / 32767) + 90;

                        activity.currentDb = db < 0 ? 0 : db;
                    }

                }
                break;
        }
    }

    /**
     * Parameter order is target, value, type, which differs from the field declaration order.
     */
    public ActionRunnable(Object target, int value, int type) {
        this.type = type;
        this.target = target;
        this.value = value;
    }
}
