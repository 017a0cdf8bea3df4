/*
 * Hosts two calculators in one dialog, chosen by the mode passed to the constructor: mode 0 is a
 * text hasher and any other mode is a BMI calculator. onCreate inflates a different layout per
 * mode and stores the views it finds in the same generic fields, so inputView, secondaryView,
 * actionView, selection, pickerContainer and pickerSelector hold different types depending on
 * mode. updateHashes casts those fields to the hash-mode types and updateBmi to the BMI-mode
 * types, so each may run only in its own mode or the casts fail. Each mode's branch calls its
 * update method once at the end of onCreate to fill the first display.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.BlockingTouchListener;
import app.dispatch.ActionListener;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.widget.ScaleRulerView;
import base.BaseActivity;
import common.ViewUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class HashBmiDialog extends BaseActivity {
    /**
     * These are the dropdown entries for hash mode. updateHashes matches selection against the
     * first four names; the last entry, like any unmatched value, shows all four digests.
     */
    public static final String[] ALGORITHMS = new String[]{
            "MD5",
            "SHA1",
            "SHA256",
            "SHA512",
            "全部哈希"
    };

    /**
     * Fixed at construction. The value 0 selects the hash layout in onCreate, and every other
     * value selects the BMI layout.
     */
    public final int mode;
    public View inputView;
    public View secondaryView;
    public TextView algorithmLabel;
    public View actionView;
    /**
     * Typed Object because hash mode reads it as an algorithm-name String, while BMI mode assigns
     * it the suggestion TextView.
     */
    public Object selection;
    public TextView resultText;
    public TextView valueText;
    public View pickerContainer;
    /**
     * In hash mode this holds the DropdownPopupHelper, or null when secondaryView was not found.
     * In BMI mode it holds the reference-range TextView.
     */
    public Object pickerSelector;

    public HashBmiDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    public void updateHashes() {
        // A null Editable is treated as empty text.
        String input = ((EditText)this.inputView).getText() == null ? "" : ((EditText)this.inputView).getText().toString();
        // Whitespace-only input clears the result instead of hashing it.
        if (input.trim().isEmpty()) {
            this.resultText.setText("");
        } else {
            try {
                // All four digests are computed from the same UTF-8 bytes on each call, whichever
                // one ends up displayed.
                byte[] data = input.getBytes(StandardCharsets.UTF_8);
                String md5 = AppUtils.toHex(MessageDigest.getInstance("MD5").digest(data));
                String sha1 = AppUtils.toHex(MessageDigest.getInstance("SHA-1").digest(data));
                String sha256 = AppUtils.toHex(MessageDigest.getInstance("SHA-256").digest(data));
                String sha512 = AppUtils.toHex(MessageDigest.getInstance("SHA-512").digest(data));
                String result;
                if ("MD5".equals((String)this.selection)) {
                    result = md5;
                } else if ("SHA1".equals((String)this.selection)) {
                    result = sha1;
                } else if ("SHA256".equals((String)this.selection)) {
                    result = sha256;
                } else if ("SHA512".equals((String)this.selection)) {
                    result = sha512;
                } else {
                    result = "MD5:    " + md5 + "\n\nSHA1:   " + sha1 + "\n\nSHA256: " + sha256 + "\n\nSHA512: " + sha512;
                }

                this.resultText.setText(result);
            } catch (Exception e) {
                this.resultText.setText("生成失败: " + e.getMessage());
            }
        }
    }

    public void updateBmi() {
        // Both rulers are read fresh on each call. Height is divided by 100, so it is taken as
        // centimetres and weight as kilograms.
        float height = ((ScaleRulerView)this.inputView).getValue();
        float weight = ((ScaleRulerView)this.secondaryView).getValue();
        // A zero or negative height would divide by zero or give nonsense, so in that case every
        // view is left unchanged.
        if (!(height <= 0.0F)) {
            float meters = height / 100.0F;
            // For height 170 and weight 65: meters = 1.7, 1.7 × 1.7 = 2.89, and 65 / 2.89 ≈ 22.49,
            // which is classed as normal.
            float bmi = weight / (meters * meters);
            int color;
            String category;
            String suggestion;
            // The bands are half-open: below 18.5, then 18.5 up to but not including 24, then 24
            // up to but not including 28, then 28 or more. Each band sets one color that is used
            // for both the value and the category text.
            if (bmi < 18.5F) {
                color = -12877066;
                category = "偏瘦";
                suggestion = "体重偏轻，建议注意营养均衡";
            } else if (bmi < 24.0F) {
                color = -14498466;
                category = "正常";
                suggestion = "体重正常，请继续保持";
            } else if (bmi < 28.0F) {
                color = -680437;
                category = "偏胖";
                suggestion = "体重偏胖，建议适当运动控制";
            } else {
                color = -1096636;
                category = "肥胖";
                suggestion = "体重肥胖，建议进行健康管理";
            }

            // The default locale is used, so the decimal separator follows device settings. With
            // 2.89 from the example, 22.49 shows as 22.5, and the reference weight below uses BMI
            // 22: 22 × 2.89 = 63.58, shown as 63.6 kg.
            this.valueText.setText(String.format(Locale.getDefault(), "%.1f", bmi));
            this.valueText.setTextColor(color);
            ((TextView)this.pickerContainer).setText(category);
            ((TextView)this.pickerContainer).setTextColor(color);
            ((TextView)this.pickerSelector).setText("参考 18.5~23.9");
            ((TextView)this.actionView).setText(String.format(Locale.getDefault(), "%.1f kg", 22.0F * meters * meters));
            ((TextView)this.selection).setText(suggestion);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Each branch calls super.onCreate itself before inflating its own layout.
        switch (this.mode) {
            case 0: {
                super.onCreate(savedInstanceState);
                this.setContentView(2131558544);
                Window window = this.getWindow();
                if (window != null) {
                    window.setSoftInputMode(16);
                }

                View background = this.findViewById(2131363477);
                AppUtils.setGradientBackground(background, GradientDrawable.Orientation.TL_BR, (new int[]{this.getContext().getColor(2131100550), this.getContext().getColor(2131100471)}));
                LinearLayout container = this.findViewById(2131361881);
                // The LinearLayout found here is kept in pickerContainer, which holds a category
                // TextView in BMI mode instead.
                this.pickerContainer = container;
                // The container gets its own gradient only when both it and the background view
                // were found.
                if (background != null && container != null) {
                    AppUtils.setGradientBackground(container, GradientDrawable.Orientation.TL_BR, (new int[]{this.getContext().getColor(2131100472), this.getContext().getColor(2131100470)}));
                }
                this.inputView = (EditText) this.findViewById(2131362397);
                this.secondaryView = (LinearLayout) this.findViewById(2131362121);
                this.algorithmLabel = this.findViewById(2131363792);
                this.actionView = (ImageView) this.findViewById(2131362266);
                this.resultText = this.findViewById(2131363746);
                this.valueText = this.findViewById(2131363657);
                ViewUtils.attachShowListener(this);
                ViewUtils.postToView(this.findViewById(16908290));
                DropdownPopupHelper selector = null;
                // The algorithm dropdown is built only when its anchor view exists; otherwise
                // pickerSelector ends up null.
                if (this.secondaryView != null) {
                    int defaultIndex = 0;

                    // Finds the position of the current selection in ALGORITHMS. A null or unknown
                    // selection keeps index 0, the first entry.
                    for(int i = 0; i < ALGORITHMS.length; ++i) {
                        if (ALGORITHMS[i].equals((String)this.selection)) {
                            defaultIndex = i;
                            break;
                        }
                    }

                    List<String> options = new ArrayList<>(Arrays.asList(ALGORITHMS));
                    selector = new DropdownPopupHelper(this.secondaryView, this.algorithmLabel, null);
                    selector.setItems(options);
                    selector.select(defaultIndex, false);
                    selector.listener = new ActionListener(this, 13);
                }

                this.pickerSelector = selector;
                if (this.secondaryView != null) {
                    this.secondaryView.setOnClickListener(new ResultClickListener(this, 0));
                }

                ((LinearLayout)this.pickerContainer).setOnClickListener(new ResultClickListener(this, 1));
                ((ImageView)this.actionView).setOnClickListener(new ResultClickListener(this, 2));
                ((EditText)this.inputView).setOnTouchListener(new BlockingTouchListener(4));
                ((EditText)this.inputView).addTextChangedListener(new TextStatsWatcher(this, 2));
                if (this.valueText != null) {
                    this.valueText.setText("文本");
                }

                // Fills the result for whatever text the input holds at creation, and leaves it
                // blank when that text is empty.
                this.updateHashes();
                break;
            }
            default: {
                super.onCreate(savedInstanceState);
                this.setContentView(2131558518);
                View background = this.findViewById(2131363477);
                AppUtils.setGradientBackground(background, GradientDrawable.Orientation.TL_BR, (new int[]{this.getContext().getColor(2131100550), this.getContext().getColor(2131100471)}));
                // From here on, inputView and secondaryView are rulers, which is what updateBmi
                // casts them to.
                this.inputView = (ScaleRulerView) this.findViewById(2131363351);
                this.secondaryView = (ScaleRulerView) this.findViewById(2131363352);
                this.algorithmLabel = this.findViewById(2131363663);
                this.resultText = this.findViewById(2131363804);
                LinearLayout layout = this.findViewById(2131362162);
                this.valueText = this.findViewById(2131363594);
                this.pickerContainer = (TextView) this.findViewById(2131363601);
                this.pickerSelector = (TextView) this.findViewById(2131363774);
                this.actionView = (TextView) this.findViewById(2131363665);
                this.selection = (TextView) this.findViewById(2131363790);
                ViewUtils.attachShowListener(this);
                ((ScaleRulerView)this.inputView).setOnValueChangeListener(new SliderChangeListener(this, 0));
                ((ScaleRulerView)this.secondaryView).setOnValueChangeListener(new SliderChangeListener(this, 1));
                // The initial labels show height truncated to an integer and weight to one
                // decimal, before updateBmi fills in the remaining views.
                this.algorithmLabel.setText(String.format(Locale.getDefault(), "%d", (int)((ScaleRulerView)this.inputView).getValue()));
                this.resultText.setText(String.format(Locale.getDefault(), "%.1f", ((ScaleRulerView)this.secondaryView).getValue()));
                this.updateBmi();
                ViewUtils.postToView(this.findViewById(16908290));
                break;
            }
        }

    }
}
