/*
 * Converts typed input between plain text and Base64 inside a BaseActivity screen. Two
 * DropdownPopupHelper pickers built by createModeSpinner hold the source and target mode labels,
 * and choosing an item writes sourceMode or targetMode and reruns convert. convert reads
 * inputField, picks the direction from sourceMode alone and writes either the result or an error
 * message into resultView. onCreate must look up the label views before it builds the pickers,
 * because createModeSpinner reads sourceLabel and targetLabel.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import app.adapter.BlockingTouchListener;
import base.BaseActivity;
import common.ViewUtils;

public final class Base64Activity extends BaseActivity {
    /**
     * Picker positions map straight to indices in this array, and convert compares sourceMode
     * against the first entry.
     */
    public static final String[] modes = {
            "文本", "Base64"
    };
    
    public DropdownPopupHelper sourceSpinner;
    public DropdownPopupHelper targetSpinner;
    public TextView sourceLabel;
    public TextView targetLabel;
    public EditText inputField;
    public TextView resultView;
    public LinearLayout sourceLayout;
    public LinearLayout targetLayout;
    public ImageView swapButton;
    
    public String sourceMode;
    public String targetMode;
    /**
     * Open flags for the two pickers; the pick callback resets the matching one to false once an
     * item is chosen.
     */
    public boolean sourceOpen = false;
    public boolean targetOpen = false;
    public LinearLayout container;
    /**
     * Builds a picker anchored to the given layout that shows its choice in sourceLabel or
     * targetLabel. A null anchor yields null, which leaves the matching spinner field null. The
     * starting selection is the index of the current mode, or 0 when the mode is null or not found
     * in modes.
     */
    public final DropdownPopupHelper createModeSpinner(final View anchor, final boolean isSource) {
        if (anchor == null) {return null;}

        final TextView label = isSource ? sourceLabel : targetLabel;
        final String current = isSource ? sourceMode : targetMode;
        int index = 0;
        for (int i = 0; i < modes.length; i++) {
            if (modes[i].equals(current)) {
                index = i;
                break;
            }
        }
        
        DropdownPopupHelper spinner = new  DropdownPopupHelper(anchor, label, null);
        spinner.setItems(new ArrayList<>(Arrays.asList(modes)));
        spinner.select(index, false);
        // Runs on each pick. It stores modes[position] for the side this picker serves and clears
        // that side's open flag, then converts again so resultView follows the new mode at once.
        spinner.listener = (position) -> {
                    // 更新对应模式
                    if (isSource) {
                        sourceMode = modes[position];
                        sourceOpen = false;
                    } else {
                        targetMode = modes[position];
                        targetOpen = false;
                    }

                    // 执行转换
                    convert();
                };
        
        return spinner;
    }
    
    /**
     * Only sourceMode decides the direction. The first label encodes, and every other value,
     * including null, decodes.
     */
    public final void convert() {
        String inputText = (inputField.getText() == null ? "" : inputField.getText().toString());
        String srcMode = sourceMode;

        // Empty input clears the result instead of encoding an empty string.
        if (inputText.isEmpty()) {
            resultView.setText("");
            return;
        }

        try {
            if ("文本".equals(srcMode)) {
                // 文本 -> Base64
                byte[] data = inputText.getBytes(StandardCharsets.UTF_8);
                // NO_WRAP keeps the output on one line. For example, "hi" is the UTF-8 bytes 0x68
                // 0x69 and encodes to "aGk=".
                resultView.setText(Base64.encodeToString(data, Base64.NO_WRAP));
            }
            else  {
                // Base64 -> 文本
                byte[] decoded = Base64.decode(inputText.replaceAll("\\s", ""), Base64.DEFAULT);
                // Every whitespace character is stripped before decoding, so wrapped or pasted
                // Base64 still decodes. The decoded bytes are then read as UTF-8.
                resultView.setText(new String(decoded, StandardCharsets.UTF_8));
            }
        }
        catch (Exception e) {
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException, and its message
            // is shown after the failure prefix instead of crashing the screen.
            resultView.setText("转换失败：" + e.getMessage());
        }
    }

    public Base64Activity(Context context) {
        super(context);
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base64);
    
        Window window = getWindow();
        if (window != null) {
            // ADJUST_RESIZE shrinks the window when the keyboard opens, so the input and result
            // stay visible.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        
        View topBar = findViewById(R.id.top_bar);
        AppUtils.setGradientBackground(topBar,  GradientDrawable.Orientation.TL_BR, new int[]{
                getContext().getColor(R.color.gradient_color_4),
                getContext().getColor(R.color.gradient_color_3)
        });
        
        // 初始化控件
        container = (LinearLayout) findViewById(R.id.input_section);
        // The input section gets its own gradient only when both it and the top bar were found.
        if (topBar != null && container != null) {
            AppUtils.setGradientBackground(container, GradientDrawable.Orientation.TL_BR, new int[]{
                    getContext().getColor(R.color.gradient_color_1),
                    getContext().getColor(R.color.gradient_color_2),
            });
        }
        inputField = findViewById(R.id.input_field);
        sourceLabel = findViewById(R.id.source_value);
        targetLabel = findViewById(R.id.target_value);
        sourceLayout = findViewById(R.id.source_layout);
        targetLayout = findViewById(R.id.target_layout);
        swapButton = findViewById(R.id.swap_button);
        resultView =  findViewById(R.id.result_view);
        ViewUtils.attachShowListener(this);
        ViewUtils.postToView(findViewById(android.R.id.content));
        // Pickers are built only after the label views above are found, since createModeSpinner
        // reads them.
        sourceSpinner = createModeSpinner(sourceLayout, true);
        targetSpinner = createModeSpinner(targetLayout, false);
        if (sourceLayout != null) {
            // Codes 0 to 3 tell the shared ConverterClickListener which control fired: the source
            // layout, the target layout, the input section or the swap button.
            sourceLayout.setOnClickListener(new ConverterClickListener(this, 0));
        }
        
        if (targetLayout != null) {
            targetLayout.setOnClickListener(new ConverterClickListener(this, 1));
        }
        
        container.setOnClickListener(new ConverterClickListener(this, 2));
        // 交换按钮
        swapButton.setOnClickListener(new ConverterClickListener(this, 3));
        
        inputField.setOnTouchListener(new BlockingTouchListener(3));
        inputField.addTextChangedListener(new TextStatsWatcher(this, 0));
    
        // Fills resultView for the initial input; with an empty field this only clears it.
        convert();
    }
    
}
