/*
 * Shows a screen with three counters drawn on a gradient card. onCreate binds the views and styles
 * the result background. It then wires the card to LotteryClickListener with selector 0 and the
 * reset control with selector 1. It calls updateCounts once so the initial zeros appear.
 * updateCounts only reads the count fields into their text views, so it relies on onCreate having
 * bound those views first.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

import java.util.Random;

import base.BaseActivity;
import common.ViewUtils;

public final class CounterActivity extends BaseActivity {

    public int countOne;
    public int countTwo;
    public int countThree;
    public boolean dirty;
    public CardView cardView;
    public View clickableCard;
    public TextView titleText;
    public TextView countOneText;
    public TextView countTwoText;
    public TextView countThreeText;
    public View resetView;
    public View backgroundView;
    /**
     * A single Random instance created with the activity, so every use on this screen draws from
     * the same generator.
     */
    public final Random random;

    public CounterActivity(Context context) {
        super(context);
        this.countOne = 0;
        this.countTwo = 0;
        this.countThree = 0;
        this.dirty = false;
        this.random = new Random();
    }

    /**
     * Writes the current counter values as decimal text. It dereferences views bound in onCreate,
     * so calling it before onCreate throws a NullPointerException.
     */
    public final void updateCounts() {
        this.countOneText.setText(String.valueOf(this.countOne));
        this.countTwoText.setText(String.valueOf(this.countTwo));
        this.countThreeText.setText(String.valueOf(this.countThree));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter);
        this.cardView = (CardView) findViewById(R.id.card_view);
        this.clickableCard = findViewById(R.id.clickable_card);
        this.titleText = (TextView) findViewById(R.id.title_text);
        this.countOneText = (TextView) findViewById(R.id.count_one_text);
        this.countTwoText = (TextView) findViewById(R.id.count_two_text);
        this.countThreeText = (TextView) findViewById(R.id.count_three_text);
        this.resetView = findViewById(R.id.reset_button);
        this.backgroundView = findViewById(R.id.result_layout);
        // The gradient is applied first without corner radii. When the view exists, it is applied
        // again with 25 dp radii. The eight equal floats give an x and a y radius for each of the
        // four corners, the layout GradientDrawable corner-radius arrays use.
        AppUtils.setGradientBackground(this.backgroundView, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.c_c), getContext().getColor(R.color.c_0_50)});
        View view = this.backgroundView;
        if (view != null) {
            float q = AppUtils.dpToPx(getContext(), 25.0f);
            AppUtils.setGradientBackground(view, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.c_c), getContext().getColor(R.color.c_0_50)}, new float[]{q, q, q, q, q, q, q, q});
        }
        // Selector 0 goes to the card and selector 1 to the reset control. The reset view is only
        // wired when the layout contains it.
        this.cardView.setOnClickListener(new LotteryClickListener(this, 0));
        View view2 = this.resetView;
        if (view2 != null) {
            view2.setOnClickListener(new LotteryClickListener(this, 1));
        }
        updateCounts();
        ViewUtils.attachShowListener(this);
        ViewUtils.postToView(findViewById(android.R.id.content));
    }
}
