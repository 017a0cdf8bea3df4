/*
 * Shows a full-screen teleprompter. onCreate reads the text, colours, size and speed from intent
 * extras, applies them to a TextView inside a ScrollView, and posts an ActionRunnable on the
 * scroll view. A tap on the frame goes to a ClickDispatcher. onStop and onRestart pause and resume
 * scrollAnimator. Both check it for null first, so they do nothing until an animator has been
 * assigned.
 */
package com.galderix.kit.ui.toolbox;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.galderix.kit.base.BaseActivity;

import app.dispatch.ClickDispatcher;

public class TeleprompterDetailsActivity extends BaseActivity {
	public int scrollSpeed;
	public ValueAnimator scrollAnimator;
	public ScrollView scrollView;
	private boolean pausedOnStop;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131558476);
		ImmersionBar.with(this)
			.navigationBarDarkIcon(true)
				.hideBar(BarHide.FLAG_HIDE_BAR)
					.fullScreen(true)
					.init();  // 隐藏系统栏并全屏
		scrollView = findViewById(2131363392);
		TextView textView = findViewById(2131363761);
		FrameLayout frameLayout = findViewById(2131363429);
		textView.setText(getIntent().getStringExtra("nr"));
		// Color.parseColor throws when the wzys or bjys extra is absent or is not a colour string,
		// so the launcher must supply both.
		textView.setTextColor(Color.parseColor(getIntent().getStringExtra("wzys")));
		// The defaults, size 60 and speed 10, apply only when those int extras are absent.
		textView.setTextSize(getIntent().getIntExtra("dx",60));
		frameLayout.setBackgroundColor(Color.parseColor(getIntent().getStringExtra("bjys")));
		scrollSpeed = getIntent().getIntExtra("sd", 10);

		frameLayout.setOnClickListener(new ClickDispatcher(this, 24));
		// Posting defers the runnable to a later main-thread turn, after the layout that
		// setContentView triggers.
		scrollView.post(new ActionRunnable(this,11));

	}

	@Override
	public final void onStop() {
		super.onStop();
		// Scrolling pauses when the screen is no longer visible; a script the user paused stays paused.
		pausedOnStop = scrollAnimator != null && !scrollAnimator.isPaused();
		// The flag is false when the animator was absent or already paused, so onRestart will not
		// resume a script the user stopped.
		if (pausedOnStop) {
			scrollAnimator.pause();
		}
	}

	@Override
	public final void onRestart() {
		super.onRestart();
		// Scrolling goes on from where onStop paused it when the screen becomes visible again.
		if (pausedOnStop && scrollAnimator != null) {
			scrollAnimator.resume();
		}
	}

}
