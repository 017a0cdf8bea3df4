/*
 * Maps a fixed mode to one host action. Mode 0 runs queryPinyin, while modes 1, 2 and any other
 * value call copyText on a different host view, each cast to TextView, with the clip labels
 * pinyin_tone, pinyin_plain and pinyin_initial.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.widget.TextView;

/** PinyinQueryActivity 内的查询与复制交互。 */
public final class PinyinClickListener implements View.OnClickListener {

    private static final int MODE_QUERY = 0;
    private static final int MODE_COPY_TONE = 1;
    private static final int MODE_COPY_BARE = 2;

    public final PinyinQueryActivity host;
    public final int mode;

    public PinyinClickListener(PinyinQueryActivity host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case MODE_QUERY:
                host.queryPinyin();
                break;
            case MODE_COPY_TONE:
                host.copyText((TextView) host.caseSensitiveCheckBox, "pinyin_tone");
                break;
            case MODE_COPY_BARE:
                host.copyText((TextView) host.regexCheckBox, "pinyin_plain");
                break;
            default:
                // Any mode other than 0, 1 or 2 ends up here.
                host.copyText((TextView) host.clearButton, "pinyin_initial");
                break;
        }
    }
}
