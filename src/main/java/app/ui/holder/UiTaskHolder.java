/*
 * Routes callbacks from several screens through one class. The int kind set at construction picks
 * the role, and data and size are cast and read for that role. Text submission sends a typed
 * comment, or the selected images, to the post detail screen. A long click moves a bottom sheet to
 * the state held in size, and scroll changes fade a topic toolbar and glide a title view toward
 * its end position. Response and failure handling fill or reset a gold price chart. Each callback
 * casts data to the type its role expects, so an instance must be built with a matching object.
 */
package app.ui.holder;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.widget.NestedScrollView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.galderix.kit.ui.PostDetailActivity;
import com.galderix.kit.ui.PostDetailCallbacks;
import com.galderix.kit.ui.PostDetailCommentListener;
import com.galderix.kit.ui.TopicActivity;
import com.galderix.kit.ui.toolbox.GoldPriceActivity;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.TextSubmitCallback;
import units.DisplayUnits;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multi-purpose callback holder; {@code kind} selects which role an instance plays.
 */
public class UiTaskHolder implements TextSubmitCallback, NestedScrollView.OnScrollChangeListener, ResponseCallback, View.OnLongClickListener {
    /**
     * kind picks the role, and data and size change meaning with it. size serves as scroll range,
     * comment target or day count.
     */
    public int kind;
    public Object data;
    public int size;

    /**
     * Builds the topic scroll role: size becomes a 200 dp range in pixels, the scroll distance
     * over which onScrollChange completes the toolbar fade and the title move.
     */
    public UiTaskHolder(TopicActivity topicActivity) {
        this.kind = 11;
        this.data = topicActivity;
        this.size = DisplayUnits.dpToPx(200.0f);
    }

    /**
     * Constructor for the other roles; the caller must pass an object whose type matches the cast
     * done by the callback that kind leads to.
     */
    public UiTaskHolder(Object object, int size, int kind) {
        this.kind = kind;
        this.data = object;
        this.size = size;
    }

    @Override
    public void onTextSubmitted(String text) {
        // Kind 9 reaches the activity through a PostDetailCommentListener's handler, while any
        // other kind expects PostDetailCallbacks; after that both branches behave alike and pass
        // size as the last argument.
        switch (this.kind) {
            case 9: {
                boolean empty = text.isEmpty();
                PostDetailCommentListener postDetailCommentListener = (PostDetailCommentListener) this.data;
                // Plain text with no pending images posts a comment directly. Any selected images
                // take the upload path instead, even with empty text. Empty text with no images
                // does nothing.
                if (!empty && ImagePickerSheet.selectedImages.isEmpty()) {
                    PostDetailActivity activity = (PostDetailActivity) postDetailCommentListener.handler.activity;
                    PostDetailActivity.submitComment(activity, activity.binding.commentInput, text, 0, "", this.size);
                } else if (!ImagePickerSheet.selectedImages.isEmpty()) {
                    PostDetailActivity activity = (PostDetailActivity) postDetailCommentListener.handler.activity;
                    PostDetailActivity.uploadMediaSign(activity, activity.binding.commentInput, text, this.size);
                }
                return;
            }
            default: {
                boolean empty = text.isEmpty();
                PostDetailCallbacks callbacks = (PostDetailCallbacks) this.data;
                if (!empty && ImagePickerSheet.selectedImages.isEmpty()) {
                    PostDetailActivity activity = callbacks.activity;
                    PostDetailActivity.submitComment(activity, activity.binding.commentInput, text, 0, "", this.size);
                } else if (!ImagePickerSheet.selectedImages.isEmpty()) {
                    PostDetailActivity activity = callbacks.activity;
                    PostDetailActivity.uploadMediaSign(activity, activity.binding.commentInput, text, this.size);
                }
                return;
            }
        }
    }

    /**
     * Treats size as a BottomSheetBehavior state and returns true, so the long click is consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        ((BottomSheetBehavior) this.data).setState(this.size);
        return true;
    }

    // Fades in the toolbar and moves the title toward the toolbar as the page scrolls.
    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
        // Negative y is clamped to 0, and offset is capped at range so that alpha and fraction
        // stop growing once the range is passed.
        int max = Math.max(y, 0);
        int range = this.size;
        int offset = Math.min(max, range);
        TopicActivity activity = (TopicActivity) this.data;
        // Alpha is offset * 255 / range shifted into the top byte and ORed into themeColor.
        // Example: range 400 and offset 200 give alpha 127.
        activity.binding.toolbarBackground.setBackgroundColor(offset * 255 / range << 24 | activity.themeColor);
        // The header follows the raw y, not the clamped offset, so it keeps moving past the range.
        activity.binding.headerContainer.setTranslationY(0 - y);
        // The title moves only once the transition is done and all three location arrays are set,
        // since every coordinate below comes from them.
        if (activity.transitionDone) {
            int[] start = activity.startLocation;
            if (start != null && activity.endLocation != null && activity.targetLocation != null) {
                float fraction;
                // A zero range gives fraction 0, which leaves the title at its start.
                if (range == 0) {
                    fraction = 0.0f;
                } else {
                    fraction = (float) offset / range;
                }
                int startTop = start[1];
                int startCenter = activity.binding.dateText.getHeight() / 2 + startTop;
                int endTop = activity.endLocation[1];
                // targetY interpolates from the vertical center of dateText to the vertical center
                // of summaryText, then subtracts half of loadingView's height to get its top edge;
                // the translation is applied relative to targetLocation.
                float targetY = (activity.binding.summaryText.getHeight() / 2 + endTop - startCenter) * fraction + startCenter
                        - ((TextView) activity.binding.loadingView).getHeight() / 2.0f;
                ((TextView) activity.binding.loadingView).setTranslationY(targetY - activity.targetLocation[1]);
                // Scale shrinks linearly to 0.88 at full scroll; range 400 and offset 200 give
                // fraction 0.5 and scale 0.94.
                float scale = 1.0f - 0.12f * fraction;
                ((TextView) activity.binding.loadingView).setScaleX(scale);
                ((TextView) activity.binding.loadingView).setScaleY(scale);
                int startX = activity.startLocation[0];
                float targetX = (activity.endLocation[0] - startX) * fraction + startX;
                // Scaling about the view's default center pivot pulls the left edge inward by (1 -
                // scale) * width / 2, so that amount is subtracted; a 100 px wide view at scale
                // 0.88 shifts by 6 px.
                float shrinkOffset = (1.0f - scale) * ((TextView) activity.binding.loadingView).getWidth() / 2.0f;
                ((TextView) activity.binding.loadingView).setTranslationX(targetX - shrinkOffset - activity.targetLocation[0]);
            }
        }
    }

    @Override
    public void onResponse(String responseBody) {
        // The cast happens before parsing, so in this role data must be the gold price screen.
        GoldPriceActivity gp = (GoldPriceActivity) this.data;
        try {
            JSONObject json = new JSONObject(responseBody);
            int code = json.optInt("code");
            // Any code other than 200 resets the chart and shows the server's msg, or a fallback
            // text when msg is absent.
            if (code != 200) {
                GoldPriceActivity.resetChart(gp, "\u52a0\u8f7d\u5931\u8d25");
                Toast.makeText(gp.getContext(), json.optString("msg", "\u8bf7\u6c42\u5931\u8d25"), Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                GoldPriceActivity.resetChart(gp, "\u6682\u65e0\u6570\u636e");
                return;
            }
            JSONArray labels = data.optJSONArray("labels");
            JSONArray prices = data.optJSONArray("data");
            if (labels == null || prices == null || prices.length() == 0) {
                GoldPriceActivity.resetChart(gp, "\u6682\u65e0\u8d70\u52bf\u6570\u636e");
                return;
            }
            ArrayList labelList = new ArrayList();
            ArrayList floatList = new ArrayList();
            // Only indexes present in both arrays are paired, so the tail of a longer labels or
            // prices array is ignored.
            for (int i = 0; i < Math.min(labels.length(), prices.length()); i++) {
                // Non-numeric prices become NaN and are dropped together with their labels.
                double v = prices.optDouble(i, Double.NaN);
                if (!Double.isNaN(v)) {
                    labelList.add(labels.optString(i));
                    floatList.add(Float.valueOf((float) v));
                }
            }
            // A trend needs at least two valid points; fewer resets the chart.
            if (floatList.size() < 2) {
                GoldPriceActivity.resetChart(gp, "\u6682\u65e0\u8d70\u52bf\u6570\u636e");
                return;
            }
            // mode defaults to day when missing; any other value picks the second unit label.
            String mode = data.optString("mode", "day");
            String unit = "day".equals(mode) ? "\u65e5\u7ebf" : "\u5c0f\u65f6";
            // The text reports size as the day count, followed by the number of kept points.
            gp.updateTimeText.setText(String.format(Locale.CHINA, "\uff08\u6700\u8fd1%d\u5929\uff0c%s\u6536\u76d8\u00b7\u5143/\u514b\uff0c\u5171%d\u6761\uff09", this.size, unit, floatList.size()));
            if (gp.hintText != null) {
                gp.hintText.setVisibility(View.GONE);
            }
            // hintText and chart are null-checked, so a screen without them still gets the updated
            // time text.
            if (gp.chart != null) {
                gp.chart.setData(labelList, floatList);
            }
        } catch (JSONException e) {
            // Reached when the body is not valid JSON or the top level is not an object.
            GoldPriceActivity.resetChart(gp, "\u6570\u636e\u89e3\u6790\u5f02\u5e38");
        }
    }

    @Override
    public void onFailure(IOException exception) {
        // Network or IO failures reset the chart with a message that appends the exception's text.
        String msg = "\u52a0\u8f7d\u8d70\u52bf\u5931\u8d25\uff1a" + exception.getMessage();
        GoldPriceActivity.resetChart((GoldPriceActivity) this.data, msg);
    }
}
