package pager;

import androidx.viewpager2.widget.ViewPager2;

import com.galderix.kit.utils.EmojiSheetHelper;

/** Keeps the emoji sheet's tab cards in step with its pager. */
public final class EmojiPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final EmojiSheetHelper helper;
    public final int kind;

    public EmojiPageChangeCallback(EmojiSheetHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public void onPageSelected(int position) {
        helper.selectTab(position);
    }
}
