/*
 * One callback object serves three screens: the interface method that fires decides which
 * BaseActivity subtype the target is cast to, and kind and isPrimary pick the branch. onSelected
 * drives Base64Activity's paired mode dropdowns. onIndexChanged stores a picked color on
 * MarqueeEditActivity for kind 1 or on GradientSettingsActivity for any other kind. onEmojiPicked
 * renames one of StopwatchActivity's two names. An instance only works for the callback matching
 * its target; any other throws ClassCastException.
 */
package com.galderix.kit.ui.toolbox;

import common.CardDialog;

import base.BaseActivity;
import com.galderix.kit.utils.EmojiPickListener;
import dialog.ConfirmDialog;
import app.listener.IndexListener;

public final class ToolboxCallbacks implements IndexCallback, IndexListener, EmojiPickListener {
    /**
     * Held as the base type and cast per callback; isPrimary chooses source or target side,
     * background or text color, and name A or B.
     */
    public final BaseActivity target;
    public final boolean isPrimary;
    public final int kind;

    public ToolboxCallbacks(BaseActivity target, boolean isPrimary, int kind) {
        this.kind = kind;
        this.target = target;
        this.isPrimary = isPrimary;
    }

    @Override
    public void onSelected(int index) {
        // Base64 模式下拉框选择
        Base64Activity base64 = (Base64Activity) target;
        // Only indices 0 and 1 are accepted, reading the first two entries of
        // Base64Activity.modes; anything else is ignored and no conversion runs.
        if (index < 0 || index >= 2) {
            return;
        }
        String selectedMode = Base64Activity.modes[index];
        if (isPrimary) {
            // sourceSpinner 选择 → 设置源侧模式
            if (base64.sourceOpen) {
                // 联动进行中，忽略
                return;
            }
            base64.sourceMode = selectedMode;
            if (base64.sourceLabel != null) {
                base64.sourceLabel.setText(base64.sourceMode);
            }
            // 联动：源侧改了，目标侧自动设为相反模式
            String newTarget = "文本".equals(base64.sourceMode) ? "Base64" : "文本";
            base64.sourceOpen = true; // 保护：防止联动时 targetSpinner 触发递归
            base64.targetMode = newTarget;
            if (base64.targetLabel != null) {
                base64.targetLabel.setText(newTarget);
            }
            DropdownPopupHelper popupHelper1 = base64.targetSpinner;
            // Example: choosing 文本 on the source side sets the target to Base64 and moves the
            // target dropdown to index 1.
            final int targetIndex = "文本".equals(newTarget) ? 0 : 1;
            if (popupHelper1 != null) {
                popupHelper1.select(targetIndex, false);
            }
            // The guard drops only after the partner dropdown has moved, so any onSelected fired
            // by that select call returns early and convert runs once per user choice.
            base64.sourceOpen = false;
        } else {
            // targetSpinner 选择 → 设置目标侧模式
            if (base64.sourceOpen) {
                // 联动进行中，忽略
                return;
            }
            base64.targetMode = selectedMode;
            if (base64.targetLabel != null) {
                base64.targetLabel.setText(base64.targetMode);
            }
            // 联动：目标侧改了，源侧自动设为相反模式
            String newSource = "文本".equals(base64.targetMode) ? "Base64" : "文本";
            base64.sourceOpen = true; // 保护：防止联动时 sourceSpinner 触发递归
            base64.sourceMode = newSource;
            if (base64.sourceLabel != null) {
                base64.sourceLabel.setText(newSource);
            }
            DropdownPopupHelper popupHelper2 = base64.sourceSpinner;
            final int sourceIndex = "文本".equals(newSource) ? 0 : 1;
            if (popupHelper2 != null) {
                popupHelper2.select(sourceIndex, false);
            }
            base64.sourceOpen = false;
        }
        // 切换方向后自动重新转换
        base64.convert();
    }

    /**
     * value is a color int used directly; kind 1 updates the marquee view and a swatch card, any
     * other kind stores the color and tints a swatch card.
     */
    @Override
    public void onIndexChanged(int value) {
        switch (kind) {
            case 1:
                MarqueeEditActivity marqueeEdit = (MarqueeEditActivity) target;
                if (this.isPrimary) {
                    marqueeEdit.backgroundColor = value;
                    marqueeEdit.marqueeView.setBackgroundColor(marqueeEdit.backgroundColor);
                    // Swatch cards may be absent, so each is null-checked, while marqueeView is
                    // used without a check.
                    if (marqueeEdit.previewCard != null) {
                        marqueeEdit.previewCard.setCardBackgroundColor(marqueeEdit.backgroundColor);
                    }
                } else {
                    marqueeEdit.textColor = value;
                    marqueeEdit.marqueeView.setTextColor(marqueeEdit.textColor);
                    if (marqueeEdit.speedCard != null) {
                        marqueeEdit.speedCard.setCardBackgroundColor(marqueeEdit.textColor);
                    }
                }
                break;
            default:
                GradientSettingsActivity gradientSettings = (GradientSettingsActivity) target;
                if (this.isPrimary) {
                    // Only the field and its swatch card change here; nothing else is redrawn by
                    // this callback.
                    gradientSettings.backgroundColor = value;
                    if (gradientSettings.sourceCard != null) {
                        gradientSettings.sourceCard.setCardBackgroundColor(gradientSettings.backgroundColor);
                    }
                } else {
                    gradientSettings.textColor = value;
                    if (gradientSettings.textCard != null) {
                        gradientSettings.textCard.setCardBackgroundColor(gradientSettings.textColor);
                    }
                }
        }
    }

    /**
     * Reads the name from CardDialog's shared input, trimmed; a blank entry just closes the dialog
     * and keeps the old name, otherwise isPrimary picks which label gets it before closing.
     */
    @Override
    public void onEmojiPicked(ConfirmDialog dialog) {
        StopwatchActivity stopwatchActivity = (StopwatchActivity) target;
        String name = CardDialog.getInputText().toString().trim();
        if (name.isEmpty()) {
            dialog.dismiss();
        } else {
            if (this.isPrimary) {
                stopwatchActivity.nameTextA.setText(name);
            } else {
                stopwatchActivity.nameTextB.setText(name);
            }

            dialog.dismiss();
        }
    }

    /**
     * Constructor for the stopwatch rename callback; kind is set to 2.
     */
    public ToolboxCallbacks(StopwatchActivity target, CardDialog adapter, boolean isPrimary) {
        this.kind = 2;
        this.target = target;
        this.isPrimary = isPrimary;
    }
}
