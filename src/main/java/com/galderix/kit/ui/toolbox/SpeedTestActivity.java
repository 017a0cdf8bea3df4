/*
 * Screen for a reaction-time test. onCreate inflates the layout, paints the header gradient, wires
 * the test card and the retest button to ReactionTestClickListener with codes 0 and 1, and shows
 * the card in grey. The per-round state is kept in public fields: the round counter, the start
 * time, the list of results in milliseconds, a main-thread Handler and a Random. refreshStats
 * turns the results list into text, and onStop drops every pending Handler callback so no delayed
 * step runs once the screen is stopped.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import base.BaseActivity;
import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;
import common.ViewUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public final class SpeedTestActivity extends BaseActivity {

    public TextView hintView;
    public TextView resultView;
    public TextView averageView;
    public TextView gradeView;
    public TextView retestButton;
    public View card;

    /**
     * Rounds are counted from 1.
     */
    public int round = 1;
    public long startTime = 0;

    public final ArrayList<Long> results = new ArrayList<>();
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread and may touch views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Random random = new Random();

    /**
     * Created when the activity object is constructed, before onCreate has looked up any views.
     */
    public final ViewTaskRunnable tickTask = new ViewTaskRunnable(this, 1);

    public SpeedTestActivity(Context context) {
        super(context);
    }

    // ════════════════════════════════════════════════════════════════
    //  UI
    // ════════════════════════════════════════════════════════════════

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_reaction_test);

        // 顶部
        View hero = findViewById(R.id.hero);
        AppUtils.setGradientBackground(hero, GradientDrawable.Orientation.TL_BR,
                new int[]{getContext().getColor(R.color.window_bg_white), getContext().getColor(R.color.brand_blue)});
        AppUtils.setGradientBackground(hero, GradientDrawable.Orientation.TL_BR,
                new int[]{this.getContext().getColor(R.color.window_bg_white), this.getContext().getColor(R.color.brand_blue)});
        // 测试区域
        card = findViewById(R.id.testcard);
        hintView = (TextView) findViewById(R.id.txt_tip);
        resultView = (TextView) findViewById(R.id.txt_current_result);
        averageView = (TextView) findViewById(R.id.txt_result);
        gradeView = (TextView) findViewById(R.id.txt_grade);
        retestButton = (TextView) findViewById(R.id.btn_retest);
        card.setOnClickListener(new ReactionTestClickListener(this, 0));
        retestButton.setOnClickListener(new ReactionTestClickListener(this, 1));
        // The card starts as opaque grey.
        setCardColor(0xFFBFBFBF);
        ViewUtils.attachShowListener(this);
        View root = findViewById(android.R.id.content);
        ViewUtils.postToView(root);
    }

    /**
     * Each call builds a new GradientDrawable, so changing the colour never alters a drawable that
     * is still in use elsewhere.
     */
    public void setCardColor(int color) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(color);
        card.setBackground(g);
    }

    /**
     * With no results, placeholders are shown. Otherwise every round is listed one per line, while
     * the average and grade are written only when there are exactly 5 results; with 1–4 results
     * they keep their previous text.
     */
    public void refreshStats() {
        if (results.isEmpty()) {
            resultView.setText("尚未开始测试");
            averageView.setText("-- ms");
            gradeView.setText("--");
            return;
        }
        StringBuilder sb = new StringBuilder();
        long total = 0;
        for (int i = 0; i < results.size(); i++) {
            long ms = results.get(i);
            sb.append(String.format(Locale.CHINA, "第 %d 轮：%d ms", i + 1, ms));
            if (i < results.size() - 1) sb.append("\n");
            total += ms;
        }
        resultView.setText(sb.toString());
        if (results.size() == 5) {
            // Integer division truncates, so 1103 gives 220. For example, 210, 230, 250, 190 and
            // 220 average 220, which falls in [200, 250) and shows "⚡ 闪电".
            long avg = total / 5;
            averageView.setText(avg + " ms");
            String grade;
            if (avg < 200) grade = "🚀 超神";
            else if (avg < 250) grade = "⚡ 闪电";
            else if (avg < 300) grade = "✨ 优秀";
            else if (avg < 400) grade = "👍 正常";
            else if (avg < 500) grade = "🐢 稍慢";
            else grade = "💪 加油";
            gradeView.setText(grade);
        }
    }

    // ════════════════════════════════════════════════════════════════
    //  生命周期
    // ════════════════════════════════════════════════════════════════

    @Override
    public void onStop() {
        super.onStop();
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
