/*
 * Sets up a question-and-answer screen. onCreate binds the question input, the ask button, the
 * result panel and the answer, advice and hint texts. It paints gradient backgrounds on the ask
 * button and the root layout, and hands ask clicks to ColorPreviewClickListener mode 14. ANSWERS
 * holds the fixed pool of replies, each tagged with a category.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.utils.AppUtils;
import base.BaseActivity;
import handlers.ColorPreviewClickListener;

public final class OracleActivity extends BaseActivity {
    public View askButton;
    public TextView adviceText;
    public TextView answerText;
    public TextView hintText;
    public RelativeLayout rootLayout;
    public View resultView;
    public TextInputEditText questionInput;
    public View resultPanel;

    /**
     * Each row is {reply text, category}. There are 38 rows in this order: 12 positive, 10
     * neutral, 8 negative and 8 wisdom. The category is a plain string, so code that matches on it
     * must use these exact spellings.
     */
    public static final String[][] ANSWERS = {
        {"当然可以。", "positive"},
        {"群星正为你排列成有利的方向。", "positive"},
        {"毫无疑问，去做吧。", "positive"},
        {"是的，宇宙也这样认为。", "positive"},
        {"命运正对这条路微笑。", "positive"},
        {"所有迹象都指向\u201c是\u201d。", "positive"},
        {"相信直觉，答案是肯定的。", "positive"},
        {"这正是你的时刻，把握它。", "positive"},
        {"好运之风正吹向你。", "positive"},
        {"一千次都回答\u201c是\u201d。", "positive"},
        {"宇宙低语：带着信心继续前进。", "positive"},
        {"今天命运站在你这一边。", "positive"},
        {"答案藏在迷雾中，明天再试试。", "neutral"},
        {"宇宙还在作决定……", "neutral"},
        {"信号有些混杂，先睡一觉再想。", "neutral"},
        {"作决定前，问问你信任的人。", "neutral"},
        {"现在还不是时候。", "neutral"},
        {"耐心一点，答案会自己显现。", "neutral"},
        {"抛一枚硬币，你看到结果时的第一反应才是真正答案。", "neutral"},
        {"前路尚不清晰，先收集更多信息。", "neutral"},
        {"两种选择都有价值，选择让你内心平静的那个。", "neutral"},
        {"群星还需要一点时间才能对齐。", "neutral"},
        {"宇宙温柔地回答：这次不行。", "negative"},
        {"请格外谨慎地继续。", "negative"},
        {"最好再等等，现在不是合适时机。", "negative"},
        {"迹象建议你换一个方向。", "negative"},
        {"放下这件事吧，更好的正在等待。", "negative"},
        {"答案是否定的，但不要失去希望。", "negative"},
        {"先退一步，重新考虑你的选择。", "negative"},
        {"闪闪发光的未必都是金子。", "negative"},
        {"其实你内心深处已经知道答案。", "wisdom"},
        {"最好的选择，是十年后不会后悔的那个。", "wisdom"},
        {"听从内心，也别忘了带上理智。", "wisdom"},
        {"无论选择什么，都要全心投入。", "wisdom"},
        {"旅程比目的地更重要。", "wisdom"},
        {"选择那个让你有一点害怕的选项，成长往往就在那里。", "wisdom"},
        {"一年后的你，会希望自己今天已经开始。", "wisdom"},
        {"唯一错误的选择，就是始终不作选择。", "wisdom"}
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558514);
        this.questionInput = (TextInputEditText) findViewById(2131362408);
        // askButton is styled and given a listener below without a null check, so the layout must
        // contain this id or onCreate throws.
        this.askButton = findViewById(2131362103);
        // Both gradients run from top-left to bottom-right between two colour resources.
        AppUtils.setGradientBackground(this.askButton, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(2131100472), getContext().getColor(2131100470)});
        this.resultPanel = findViewById(2131363158);
        this.resultView = findViewById(2131363850);
        this.answerText = (TextView) findViewById(2131363606);
        this.adviceText = (TextView) findViewById(2131363573);
        this.hintText = (TextView) findViewById(2131363633);
        // Cast to RelativeLayout, so the view with this id must be one, or the cast throws.
        this.rootLayout = (RelativeLayout) findViewById(2131363477);
        this.askButton.setOnClickListener(new ColorPreviewClickListener(this, 14));
        AppUtils.setGradientBackground(this.rootLayout, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(2131100550), getContext().getColor(2131100471)});
        common.ViewUtils.attachShowListener(this);
        common.ViewUtils.postToView(findViewById(android.R.id.content));
    }

    /**
     * Passes the Context to BaseActivity; the view fields stay null until onCreate runs.
     */
    public OracleActivity(final Context context) {
        super(context);
    }
}
