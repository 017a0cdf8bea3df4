/*
 * Lets the user edit an ordered list of ARGB colors and a direction, and previews them as a
 * rounded linear gradient. colors and orientationIndex are the shared state: refreshColorList
 * rebuilds one editable row per entry, updateColorCount shows the size, and updatePreview draws
 * from both. The direction picker writes orientationIndex and redraws, while buttons and rows pass
 * edits to GradientCodeClickListener, ColorHexFocusListener and AdapterClickListener through
 * action codes. onCreate must find every view before the first refresh, count and preview calls,
 * since those calls read the views.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.R;
import com.galderix.kit.adapter.AdapterClickListener;
import com.galderix.kit.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

import base.BaseActivity;
import common.ViewUtils;

public final class GradientActivity extends BaseActivity
{

    public TextView colorCountLabel;
    public LinearLayout colorListLayout;
    public TextView orientationLabel;
    public TextView addColorButton;
    public View undoButton;
    public View randomButton;
    public ImageView copyButton;
    public TextInputEditText hexInput;
    
    public RelativeLayout previewLayout;
    public View previewView;
    /**
     * Starts with two colors, which are read in list order as gradient stops from first to last.
     */
    public final ArrayList<Integer> colors = new ArrayList(Arrays.asList(new Integer[]{-14059009, -10603087}));
    /**
     * Index into ORIENTATIONS. The picker sets it from a position in ORIENTATION_LABELS, which
     * lists the same directions in the same order.
     */
    public int orientationIndex = 0;

    public DropdownPopupHelper orientationSpinner;
    public View orientationAnchor;
    
    public GradientActivity(Context context) {
        super(context);
    }

    /**
     * Colors are unboxed into an int array because GradientDrawable takes int[]. The corner radius
     * is 16dp converted to pixels, so at density 2.0 it is 32px.
     */
    public final void updatePreview()
    {
        GradientDrawable gradientDrawable;
        int n = this.colors.size();
        int[] array = new int[n];
        for (int i = 0; i < n; ++i) {
            array[i] = this.colors.get(i);
        }
        gradientDrawable = new GradientDrawable(ORIENTATIONS[this.orientationIndex], array);
        gradientDrawable.setCornerRadius(16.0f * getContext().getResources().getDisplayMetrics().density);
        this.previewView.setBackground(gradientDrawable);
    }

    /**
     * Discards and reinflates every row, so the index handed to each row's listeners matches that
     * color's position in colors at rebuild time.
     */
    public final void refreshColorList()
    {
        this.colorListLayout.removeAllViews();
        final float f = this.getContext().getResources().getDisplayMetrics().density;
        // Remove buttons appear only when more than two colors exist, so the rows offer no way to
        // drop below two.
        boolean bl = this.colors.size() > 2;

        for (int i = 0; i < this.colors.size(); ++i) {
            final int n2 = this.colors.get(i);
            // Inflating with attachToRoot false and then calling addView gives the row layout
            // params from colorListLayout.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_color, this.colorListLayout, false);

            final View viewSwatch = view.findViewById(R.id.view_swatch);
            final TextInputEditText editHex = view.findViewById(R.id.edit_hex);
            final TextView btnRemove = view.findViewById(R.id.btn_remove);


            final GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(n2);
            // The swatch corners are 8dp scaled by density.
            gradientDrawable.setCornerRadius(f * 8.0f);
            viewSwatch.setBackground(gradientDrawable);


            // %08X prints all 32 bits as eight hex digits with alpha first, and negative ints
            // print as their two's-complement bits; for example, -1 becomes #FFFFFFFF.
            editHex.setText((CharSequence)String.format("#%08X", n2).toUpperCase());

            // Each row's listener receives the row index, its field, the density and its swatch so
            // it can apply that row's edit.
            editHex.setOnFocusChangeListener(new ColorHexFocusListener( this, i,  editHex,f, viewSwatch));

            btnRemove.setVisibility(bl ? View.VISIBLE : View.GONE);
            // Action code 11 marks this as the remove action for row i in the shared adapter
            // listener.
            btnRemove.setOnClickListener(new AdapterClickListener(this, i, 11));

            this.colorListLayout.addView(view);
        }
    }
    
    /**
     * Shows the count with a suffix, e.g. "3个颜色" for three colors. The label reflects colors only
     * at the moment this runs.
     */
    public final void updateColorCount()
    {
        TextView textCount = this.colorCountLabel;

        // 将当前颜色的数量转换为字符串
        final String countString = String.valueOf(this.colors.size());

        // 拼接字符串，并设置到TextView
        textCount.setText(countString + "个颜色");
        
    }
    
    @Override
    public final void dismiss()
    {
        // The direction popup is dismissed first, and only when its layout exists, before the
        // screen itself is dismissed.
        if (orientationSpinner != null && orientationSpinner.popupLayout != null) {
            orientationSpinner.dismiss();
        }
        super.dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below can return views.
        setContentView(R.layout.activity_gradient);
        previewView = (findViewById(R.id.preview_view));
        orientationAnchor = (findViewById(R.id.btn_orientation_anchor));
        orientationLabel = (findViewById(R.id.btn_orientation));
        colorListLayout = (findViewById(R.id.color_list_layout) );
        colorCountLabel = (findViewById(R.id.text_color_count));
        addColorButton = (findViewById(R.id.btn_add_color));
        undoButton = findViewById(R.id.btn_undo);
        AppUtils.setGradientBackground(undoButton, GradientDrawable.Orientation.TL_BR, new int[]{
                getContext().getColor(R.color.gradient_color_1),
                getContext().getColor(R.color.gradient_color_2)
        });
        
        randomButton = findViewById(R.id.btn_random);
        AppUtils.setGradientBackground(randomButton, GradientDrawable.Orientation.TL_BR, new int[]{
                getContext().getColor(R.color.gradient_color_1),
                getContext().getColor(R.color.gradient_color_2)
        });
                
        copyButton = (findViewById(R.id.btn_copy));
        hexInput = findViewById(R.id.edit_hex_input);
        previewLayout = (findViewById(R.id.top_bar));
        // The label order matches ORIENTATIONS, so picker position n maps straight to
        // ORIENTATIONS[n].
        ArrayList entries = new ArrayList(Arrays.asList(ORIENTATION_LABELS));
        this.orientationSpinner = new DropdownPopupHelper(this.orientationAnchor, this.orientationLabel, null);
        this.orientationSpinner.setItems(entries);
        this.orientationSpinner.select(0, false);
        // Each pick stores the position and redraws the preview at once.
        this.orientationSpinner.listener = (n)-> {
            this.orientationIndex = n;
            updatePreview();
        };
        
        orientationAnchor.setOnClickListener(new GradientCodeClickListener(this, 4));
        AppUtils.setGradientBackground(previewLayout, GradientDrawable.Orientation.TL_BR, new int[]{
                getContext().getColor(R.color.gradient_color_4),
                getContext().getColor(R.color.gradient_color_3)
        });
    
        // Action codes 0 to 3 route the add, undo, random and copy buttons through one listener
        // class, and code 4 is used for the direction anchor.
        addColorButton.setOnClickListener(new GradientCodeClickListener(this, 0));
        undoButton.setOnClickListener(new GradientCodeClickListener(this, 1));
        randomButton.setOnClickListener(new GradientCodeClickListener(this, 2));
        copyButton.setOnClickListener(new GradientCodeClickListener(this, 3));
        
        // First render, after all views exist: the rows, then the count, then the preview.
        refreshColorList();
        updateColorCount();
        updatePreview();
        ViewUtils.attachShowListener(this);
        ViewUtils.postToView(findViewById(android.R.id.content));
    }
    // 这些数组在类初始化时确定，不会改变，是固定的。数组的内容可以在运行时通过索引进行修改，但数组的引用（也就是这些数组本身）不能指向其他数组
    public static final GradientDrawable.Orientation[] ORIENTATIONS = {
            GradientDrawable.Orientation.LEFT_RIGHT,
            GradientDrawable.Orientation.RIGHT_LEFT,
            GradientDrawable.Orientation.TOP_BOTTOM,
            GradientDrawable.Orientation.BOTTOM_TOP,
            GradientDrawable.Orientation.TL_BR,
            GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.BL_TR,
            GradientDrawable.Orientation.BR_TL,
    };

    /**
     * Display text for each direction, index-aligned with ORIENTATIONS.
     */
    public static final String[] ORIENTATION_LABELS = {
            "左 → 右", "右 → 左", "上 → 下", "下 → 上",
            "左上 → 右下", "右上 → 左下", "左下 → 右上", "右下 → 左上"
    };

    /**
     * Constant names for each direction, index-aligned with ORIENTATIONS.
     */
    public static final String[] ORIENTATION_NAMES = {
            "LEFT_RIGHT", "RIGHT_LEFT", "TOP_BOTTOM", "BOTTOM_TOP",
            "TL_BR", "TR_BL", "BL_TR", "BR_TL"
    };
    
    /**
     * One integer per direction, index-aligned with ORIENTATIONS.
     */
    public static final int[] ANGLES = {
            90, 270, 180, 0, 135, 225, 45, 315
    };
    /**
     * Eight fixed ARGB colors written as int literals with alpha in the top byte.
     */
    public static final int[] PRESET_COLORS = {
            0xFFE53935, 0xFFFFB300, 0xFF43A047, 0xFF00BCD4,
            0xFFFF6B35, 0xFF8D6E63, 0xFF9C27B0, 0xFF607D8B
    };

}
