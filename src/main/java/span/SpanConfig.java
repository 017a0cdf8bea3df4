package span;

import com.galderix.kit.utils.LinkClickListener;

/**
 * Span listener for styled text whose parts carry no link of their own (kind 20: the "回复 name"
 * prefix of a comment in the user's comment list). A tap on a part is left to the row.
 */
public final class SpanConfig implements LinkClickListener {
    public final int kind;

    public SpanConfig(int kind) {
        this.kind = kind;
    }

    @Override
    public void onLinkClicked(String url) {
    }
}
