/*
 * Shows a numeric code as a row of rounded boxes, one TextView per digit, with a transparent
 * EditTextView laid over the whole row to take typing, focus, long-press menus and paste. The
 * field's filters cap the text at codeLength characters. A TextChangeWatcher built with this view
 * is attached to the field, and setCode repaints the boxes from a string, marking the first empty
 * box with activeBoxColor. readClipboardDigits returns clipboard text only when it is all digits.
 * onMeasure can force square boxes and size the view's height to match, and gaining window focus
 * moves focus into the field and posts a DispatchRunnable.
 */
package com.galderix.kit.view;

import com.galderix.kit.R;

import app.input.CaptureCallback;
import app.input.EditTextView;
import app.input.FanItemListener;
import codeinput.ConnectionCallback;

import app.dispatch.DispatchRunnable;


import app.text.TextChangeWatcher;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VerificationCodeInputView extends FrameLayout {

    /**
     * boxViews and boxDrawables are parallel arrays sized to codeLength in the constructor;
     * setCode and onMeasure index both by box position from 0 to codeLength - 1, so codeLength
     * must not change after construction.
     */
    public final TextView[] boxViews;
    public final GradientDrawable[] boxDrawables;
    public final EditTextView inputField;
    public final LinearLayout boxContainer;

    public int codeLength = 6;
    public int textColor = Color.BLACK;
    public int boxColor;
    public int activeBoxColor;
    public float cornerRadius;
    public float boxSpacing;
    public boolean squareBoxes = false;
    public boolean isFocused = false;
    public final CaptureCallback actionModeCallback = new CaptureCallback(this);

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Both colors start from the same color resource, so without XML attributes the next-digit
        // box looks like every other box.
        boxColor = getContext().getColor(2131100546);
        activeBoxColor = getContext().getColor(2131100546);
        // Sizes are dp values scaled by screen density; at density 3 this gives a 36 px corner
        // radius, 24 px spacing and 60 px text.
        cornerRadius = 12f * getResources().getDisplayMetrics().density;
        boxSpacing = 8f * getResources().getDisplayMetrics().density;
        float textSize = 20f * getResources().getDisplayMetrics().density;
        textColor = Color.BLACK;

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeInputView);
            // Attributes are read by their index in the styleable; activeBoxColor falls back to
            // the boxColor just read from XML, not to the resource color.
            codeLength = ta.getInteger(5, 6);
            textSize = ta.getDimension(7, textSize);
            textColor = ta.getColor(6, Color.BLACK);
            boxColor = ta.getColor(1, boxColor);
            activeBoxColor = ta.getColor(0, boxColor);
            cornerRadius = ta.getDimension(2, cornerRadius);
            boxSpacing = ta.getDimension(3, boxSpacing);
            squareBoxes = ta.getBoolean(4, false);
            ta.recycle();
        }

        // A length of 0 or less becomes 1, so the arrays are never empty and onMeasure never
        // divides by zero.
        if (codeLength < 1) codeLength = 1;

        boxViews = new TextView[codeLength];
        boxDrawables = new GradientDrawable[codeLength];

        boxContainer = new LinearLayout(context);
        boxContainer.setOrientation(LinearLayout.HORIZONTAL);
        boxContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Spacing is truncated to whole pixels and applied only as the left margin of boxes after
        // the first, so 6 boxes have 5 gaps.
        int spacingPx = (int) boxSpacing;
        for (int i = 0; i < codeLength; i++) {
            TextView boxView = new TextView(getContext());
            boxView.setGravity(Gravity.CENTER);
            boxView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            boxView.setTextColor(textColor);
            boxView.getPaint().setFakeBoldText(true);

            // Width 0 with weight 1 splits the row equally among boxes; onMeasure rewrites these
            // params on every pass.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LayoutParams.MATCH_PARENT, 1f);
            if (i > 0) params.leftMargin = spacingPx;
            boxView.setLayoutParams(params);

            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(cornerRadius);
            bg.setColor(boxColor);
            boxView.setBackground(bg);

            boxViews[i] = boxView;
            boxDrawables[i] = bg;
            boxContainer.addView(boxView);
        }

        // 输入框：全屏覆盖，但不可见（但保持可点击和可获取焦点！）
        inputField = new EditTextView(this, context);
        // The field fills the whole view and is added after boxContainer, so it draws above the
        // boxes and receives every touch; its text and hint are transparent, so only the boxes
        // show digits.
        inputField.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inputField.setBackground(null); // 完全透明
        inputField.setTextColor(Color.TRANSPARENT);
        inputField.setHintTextColor(Color.TRANSPARENT);
        // The cursor stays enabled but is replaced by a transparent drawable on API 29 and above,
        // where setTextCursorDrawable exists; older versions keep the default cursor.
        inputField.setCursorVisible(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            inputField.setTextCursorDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        // LengthFilter drops characters beyond codeLength, so a longer paste is cut to the first
        // codeLength characters before FanItemListener runs.
        inputField.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(codeLength),
                new FanItemListener()
        });
        inputField.setGravity(Gravity.CENTER_VERTICAL);
        inputField.setPadding(0, 0, 0, 0);
        inputField.setLongClickable(true);
        // One callback serves both insertion and selection action modes, so every long-press menu
        // on the hidden field goes through actionModeCallback.
        inputField.setCustomInsertionActionModeCallback(actionModeCallback);
        inputField.setCustomSelectionActionModeCallback(actionModeCallback);

        inputField.addTextChangedListener(new TextChangeWatcher(
                1,
                this));

        // Adding the field last puts it on top of the boxes.
        addView(boxContainer);
        addView(inputField);

        // The initial paint leaves every box blank and gives box 0 the active color.
        setCode("");
    }

    /**
     * Takes the first item of the primary clip, coerces it to text and trims it, returning it only
     * if it is made up entirely of digits; otherwise, or when there is no clipboard or clip, it
     * returns "". For example " 123456 " gives "123456" and "12a4" gives "". Length is not checked
     * here.
     */
    public static String readClipboardDigits(VerificationCodeInputView view) {
        String pastedText = "";
        ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence text = clip.getItemAt(0).coerceToText(view.getContext());
                if (text != null) {
                    String raw = text.toString().trim();
                    if (raw.matches("\\d+")) {
                        pastedText = raw;
                    }
                }
            }
        }
        return pastedText;
    }

    /**
     * Box i shows character i for i < min(text length, codeLength); the box at index displayLength
     * gets activeBoxColor as its fill and all others get boxColor. With codeLength 6 and "123",
     * boxes 0-2 show 1, 2, 3, box 3 is active and boxes 4-5 are blank; with "123456" no box is
     * active. Extra characters past codeLength are ignored.
     */
    public final void setCode(String text) {
        int length = text.length();
        int maxLength = codeLength;

        int displayLength = Math.min(length, maxLength);
        for (int i = 0; i < maxLength; i++) {
            int strokeColor = boxColor; // 默认未选中
            GradientDrawable box = boxDrawables[i];
            TextView boxView = boxViews[i];

            if (i < displayLength) {
                // 有内容，还是未选中
                boxView.setText(String.valueOf(text.charAt(i)));
                box.setColor(strokeColor);
            } else {
                // 空格
                boxView.setText("");
                box.setColor(i == displayLength ? activeBoxColor : strokeColor);
            }
        }
    }

    /**
     * Returns the field's text, which can differ from what the boxes show until setCode is called
     * with it.
     */
    public String getCode() {
        return inputField.getText().toString();
    }

    public ConnectionCallback inputListener;
    /**
     * The listener is cleared on detach, so it has to be set again if the view is attached anew.
     */
    public void setOnInputListener(ConnectionCallback listener) {
        this.inputListener = listener;
    }

    // --- 生命周期管理 ---
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        inputListener = null; // 清空引用
    }

    // 关键 1：设置正方形尺寸
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Box side = (width - horizontal padding - gaps) / codeLength, floored at 0; for a 360 px
        // width, no padding, 8 px spacing and 6 boxes: (360 - 40) / 6 = 53 px. The spec size is
        // used whatever its mode, and weight 0 makes the LinearLayout honor the fixed width.
        if (squareBoxes) {
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

            // 计算可用宽度 (仅用于计算盒子大小，不用于决定自身宽度)
            int availableWidth = parentWidth - getPaddingLeft() - getPaddingRight();

            // 计算总间隔宽度
            int totalSpacing = (codeLength - 1) * (int) boxSpacing;

            // 计算单个盒子的边长 (基于可用宽度)
            int boxSize = Math.max(0, (availableWidth - totalSpacing) / codeLength);

            // 设置所有子盒子的尺寸
            for (int i = 0; i < codeLength; i++) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) boxViews[i].getLayoutParams();
                params.width = boxSize;
                params.height = boxSize;
                params.weight = 0;
            }

            // 关键 2：计算并强制设置自身高度为盒子边长加上下内边距
            int desiredHeight = boxSize + getPaddingTop() + getPaddingBottom();

            // 强制使用 EXACTLY 模式测量自身
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Restores equal-weight boxes so turning squareBoxes off takes effect on the next
            // measure.
            for (int i = 0; i < codeLength; i++) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) boxViews[i].getLayoutParams();
                params.width = 0; params.height = LayoutParams.MATCH_PARENT; params.weight = 1f;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Only gaining window focus acts; losing it leaves the field as it is.
        if (hasWindowFocus) {
            inputField.requestFocus();
            inputField.post(new DispatchRunnable(this, 7));
        }
    }

}
