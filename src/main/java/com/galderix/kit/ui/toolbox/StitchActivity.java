/*
 * One class backs two screens chosen by the constructor's kind: mode 0 cuts an image along a grid,
 * and any other value stitches several images. The two modes inflate different layouts but store
 * their views in the same fields. For example, verticalButton is the R.id.content tab in mode 0
 * and the R.id.btnGenerate view otherwise. content is shared the same way: it is a GridOverlayView
 * in mode 0 and otherwise the list whose size updateStatus reports as the selection count.
 * orientation holds the grid count in mode 0 and the stitch direction otherwise. setGridMode casts
 * for mode 0 and updateStatus for the stitch mode, so each fits only one mode.
 */
package com.galderix.kit.ui.toolbox;

import base.BaseActivity;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.galderix.kit.R;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.widget.ZoomableImageView;

import java.util.ArrayList;

/**
 * 图片对话框：mode 0 为网格切割，mode 1 为多图横向/纵向拼接。
 */
public final class StitchActivity extends BaseActivity {

    /**
     * Assigned only in the grid-cut branch of onCreate, where it holds the most recently created
     * instance; the stitch branch never sets it.
     */
    public static StitchActivity current;

    /**
     * 0 selects the grid-cut screen, and any other value the stitch screen.
     */
    public final int mode;
    public Object content;

    public StitchActivity(Context context, int kind) {
        super(context);
        this.mode = kind;
        // Kind 1 starts with horizontal orientation 0 and an empty list. In kind 0, content stays
        // null until onCreate finds the grid overlay.
        switch (kind) {
            case 1:
                this.orientation = 0;
                this.content = new ArrayList<>();
                break;
            default:
                break;
        }
    }

    public Bitmap bitmap;
    public int orientation;

    public View cropCard;
    public View horizontalButton;
    public ImageView previewImage;
    public View actionLayout;
    public View verticalButton;
    public TextView tipText;
    public TextView statusText;
    public TextView selectHintText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        switch (mode) {
            case 0:
                // ---- 网格切割 ----
                super.onCreate(savedInstanceState);
                current = this;

                setContentView(R.layout.app_cut_images);

                final View cropRootView = findViewById(R.id.root);
                AppUtils.setGradientBackground(cropRootView, GradientDrawable.Orientation.TL_BR,
                        new int[]{getContext().getColor(R.color.normalTextColor),
                                getContext().getColor(R.color.whiteColor)});

                // From here on, content is the overlay whose grid count setGridMode changes.
                content = (GridOverlayView) findViewById(R.id.grid_overlay);

                actionLayout = findViewById(R.id.saveLayout);
                previewImage = (ImageView) findViewById(R.id.image);
                cropCard = (CardView) findViewById(R.id.choose_image);
                // In this mode horizontalButton is the LinearLayout given the dark gradient just
                // below.
                horizontalButton = (LinearLayout) findViewById(R.id.bg);
                TextView cropConfirmText = (TextView) findViewById(R.id.cropConfirmText);
                tipText = (TextView) findViewById(R.id.tip2_tv);
                statusText = (TextView) findViewById(R.id.position_rb_point);
                selectHintText = (TextView) findViewById(R.id.position_rb);
                verticalButton = (TextView) findViewById(R.id.content);

                common.ViewUtils.attachShowListener(this);

                AppUtils.setGradientBackground((LinearLayout) horizontalButton, GradientDrawable.Orientation.TL_BR,
                        new int[]{getContext().getColor(R.color.pureBlackColor),
                                getContext().getColor(R.color.lightTextColor)});

                statusText.setOnClickListener(new ActionClickListener2(this, 0));
                selectHintText.setOnClickListener(new ActionClickListener2(this, 1));
                ((TextView) verticalButton).setOnClickListener(new ActionClickListener2(this, 2));

                // The middle tab, R.id.position_rb, starts highlighted, while orientation still
                // holds the 0 set at construction until setGridMode runs.
                applySelectedStyle(selectHintText);
                applyUnselectedStyle(statusText);
                applyUnselectedStyle((TextView) verticalButton);

                previewImage.setOnClickListener(new ActionClickListener2(this, 3));
                actionLayout.setOnClickListener(new ActionClickListener2(this, 4));
                ((CardView) cropCard).setOnClickListener(new ActionClickListener2(this, 5));

                setOnDismissListener(new DismissListener(this, 2));

                tipText.setText("选择图片后裁剪为正方形再切割");
                common.ViewUtils.postToView(findViewById(android.R.id.content));
                break;
            default:
                // ---- 多图拼接 ----
                super.onCreate(savedInstanceState);
                setContentView(R.layout.app_multi_image_stitch);
                // ADJUST_RESIZE resizes the layout instead of panning when the soft keyboard
                // opens.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                setOnShowListener(new ConvertShowListener(this, 6));
                View rootView = findViewById(R.id.root);
                AppUtils.setGradientBackground(rootView, GradientDrawable.Orientation.TL_BR,
                        new int[]{getContext().getColor(R.color.normalTextColor),
                                getContext().getColor(R.color.whiteColor)});

                View mainAny = findViewById(R.id.mainContainer);
                if (mainAny != null) {
                    AppUtils.setGradientBackground(mainAny, GradientDrawable.Orientation.TL_BR,
                            new int[]{getContext().getColor(R.color.pureBlackColor),
                                    getContext().getColor(R.color.lightTextColor)});
                }

                actionLayout = findViewById(R.id.imageContainer);
                previewImage = (ZoomableImageView) findViewById(R.id.stitchImage);
                cropCard = findViewById(R.id.saveLayout);
                tipText = (TextView) findViewById(R.id.btnSaveToGallery);
                horizontalButton = findViewById(R.id.btnClear);
                verticalButton = findViewById(R.id.btnGenerate);
                statusText = (TextView) findViewById(R.id.zoomHint);
                selectHintText = (TextView) findViewById(R.id.tip2_tv);

                if (actionLayout != null) {
                    actionLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                            new SquareLayoutListener(this));
                }

                common.ViewUtils.attachShowListener(this);

                actionLayout.setOnClickListener(new StitchClickListener(this, 0));
                tipText.setOnClickListener(new StitchClickListener(this, 1));
                if (horizontalButton != null) {
                    horizontalButton.setOnClickListener(new StitchClickListener(this, 2));
                }
                if (verticalButton != null) {
                    verticalButton.setOnClickListener(new StitchClickListener(this, 3));
                }
                // Writes the initial count of 0 and the empty-selection hint before any image is
                // picked.
                updateStatus();
                common.ViewUtils.postToView(findViewById(android.R.id.content));
                break;
        }
    }

    public void applySelectedStyle(TextView view) {
        int id = view.getId();
        float radius = AppUtils.dpToPx(getContext(), 15f);
        // Radii come in pairs for the top-left, top-right, bottom-right and bottom-left corners.
        // So R.id.position_rb_point gets rounded left corners, R.id.content gets rounded right
        // corners, and any other view gets square corners, each rounded corner using 15dp
        // converted to pixels.
        float[] radii;
        if (id == R.id.position_rb_point) {
            radii = new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
        } else if (id == R.id.content) {
            radii = new float[]{0, 0, radius, radius, radius, radius, 0, 0};
        } else {
            radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
        // A new gradient drawable is built on every call, so no two highlighted views share one
        // background instance.
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{getContext().getColor(R.color.pureBlackColor),
                        getContext().getColor(R.color.lightTextColor)});
        bg.setCornerRadii(radii);
        view.setBackground(bg);
        view.setTextColor(getContext().getColor(R.color.selectedTextColor));
    }

    public void applyUnselectedStyle(TextView view) {
        int id = view.getId();
        // Picks the drawable by view id, in the same order as applySelectedStyle: left tab, right
        // tab, then any other id.
        if (id == R.id.position_rb_point) {
            view.setBackgroundResource(R.drawable.round_tab_selected_bg);
        } else if (id == R.id.content) {
            view.setBackgroundResource(R.drawable.round_tab_unselected_bg);
        } else {
            view.setBackgroundResource(R.drawable.round_tab_selected_center_bg);
        }
        view.setTextColor(getContext().getColor(R.color.lightTextColor));
    }

    public void updateStatus() {
        // Valid only in stitch mode, where content is the list. With two images and orientation 0,
        // the text reads 已选 2 张 / 方向：横向, and any non-zero orientation shows 纵向.
        statusText.setText("已选 " + ((ArrayList) content).size() + " 张 / 方向："
                + (orientation == 0 ? "横向" : "纵向"));
        // The hint asks for images while the list is empty and points to generating once at least
        // one is chosen.
        if (((ArrayList) content).isEmpty()) {
            selectHintText.setText("选择多张图片后开始拼接");
        } else {
            selectHintText.setText("点击「生成」可预览拼接结果");
        }
    }

    public void pickImages() {
        Context ctx = getContext();
        Activity activity = LivePhotoUtils.findActivity(ctx);
        // When findActivity finds no Activity for this context, a toast is shown and no picker is
        // launched.
        if (activity == null) {
            Toast.makeText(ctx, "无法选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        LivePhotoUtils.pickImagesWithPermission(activity, 1, new ImagePickCallback(activity, 1));
    }

    /**
     * Valid only in grid mode, where content is the overlay. gridMode 2 highlights the
     * R.id.position_rb_point tab, 3 highlights R.id.position_rb, and any other value highlights
     * R.id.content. orientation keeps the count.
     */
    public void setGridMode(int gridMode) {
        orientation = gridMode;
        ((GridOverlayView) content).setGridCount(gridMode);

        statusText.setBackgroundResource(R.drawable.round_tab_selected_bg);
        selectHintText.setBackgroundResource(R.drawable.round_tab_selected_center_bg);
        ((TextView) verticalButton).setBackgroundResource(R.drawable.round_tab_unselected_bg);

        // For example, setGridMode(3) gives R.id.position_rb the gradient with square corners and
        // puts both outer tabs on their unselected drawables.
        if (gridMode == 2) {
            applySelectedStyle(statusText);
            applyUnselectedStyle(selectHintText);
            applyUnselectedStyle((TextView) verticalButton);
        } else if (gridMode == 3) {
            applyUnselectedStyle(statusText);
            applySelectedStyle(selectHintText);
            applyUnselectedStyle((TextView) verticalButton);
        } else {
            applyUnselectedStyle(statusText);
            applyUnselectedStyle(selectHintText);
            applySelectedStyle((TextView) verticalButton);
        }
    }

}
