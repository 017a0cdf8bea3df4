/*
 * Reacts to focus changes for two screens. When the message input gains focus while the emoji
 * panel is open, the panel is closed and the input refocused. When the hex field of the colour
 * picker loses focus, its text is parsed into the picker's colour and the display refreshed.
 */
package app.dispatch;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.push.service.I0_2;
import com.galderix.kit.ui.message.MessageActivity;
import com.galderix.kit.ui.toolbox.ColorPickerActivity3;

/**
 * Action codes work as in ClickDispatcher, and target must match the type the branch casts to. Any
 * code other than 2 reaches the ColorPickerActivity3 branch.
 */
public final class FocusDispatcher implements View.OnFocusChangeListener {
    public final int action;
    public final Object target;

    public FocusDispatcher(Object target, int action){
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {

        switch (action) {
            case 2:
            {
                final MessageActivity self = (MessageActivity) target;
                if (hasFocus) {
                    if (self.emojiPanelOpen) {
                        self.closeEmojiPanel(true);
                        self.focusInput();
                    }
                }
            }
                break;
            default:
            {
                final ColorPickerActivity3 self = (ColorPickerActivity3) target;
                if (!hasFocus) {
                    // A null Editable or empty text leaves the colour untouched.
                    String raw = self.hexInput.getText() != null ? I0_2.m(self.hexInput) : "";
                    if (TextUtils.isEmpty(raw)) return;
                    try {
                        // A missing leading # is added, so "FF0000" and "#FF0000" parse alike.
                        if (!raw.startsWith("#")) raw = "#" + raw;
                        int color;
                        // Seven characters (#RRGGBB) get the alpha byte forced to FF.
                        if (raw.length() == 7) {
                            color = Color.parseColor(raw) | 0xFF000000;
                        } else if (raw.length() == 9) {
                            // Nine characters (#AARRGGBB) are parsed as a long because values
                            // above 7FFFFFFF overflow an int parse; the cast keeps the alpha in
                            // the top byte, e.g. 80FF0000 gives 0x80FF0000.
                            long val = Long.parseLong(raw.substring(1), 16);
                            color = (int) val;
                        } else return;
                        self.color = color;
                        self.refreshColor();
                    } catch (Exception ignored) {
                    }
                }
            }
            break;
        }
    }
}
