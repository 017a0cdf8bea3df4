/*
 * Reshapes the header of one of three screens whenever the app bar state changes, picked by mode:
 * 0 drives TopSearchActivity, 1 drives WeatherActivity, and any other value drives
 * ChatSettingActivity. Each branch casts host to its screen type, so mode and host must be paired
 * when the listener is built, or the cast throws ClassCastException. The search and weather
 * branches act only on states 1 and 2; the chat branch also handles every other state.
 */
package app.adapter;

import android.animation.ObjectAnimator;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.galderix.kit.base.AppBarStateListener;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.ui.message.ChatSettingActivity;
import com.galderix.kit.ui.smalltools.TopSearchActivity;
import com.galderix.kit.ui.smalltools.WeatherActivity;
import com.galderix.kit.utils.AppUtils;

import android.widget.LinearLayout;

import androidx.transition.Fade;

public final class AppBarOffsetListener extends AppBarStateListener {
	public final BaseActivity host;
	public final int mode;

	public AppBarOffsetListener(BaseActivity host, int mode) {
		this.mode = mode;
		this.host = host;
	}

	@Override
	public final void onStateChanged(AppBarLayout layout, int state) {
		switch (mode) {
			case 0:
				TopSearchActivity topSearch = (TopSearchActivity) host;
				if (state == 1) {
					// The fade is started before the title is hidden so the GONE change animates
					// instead of vanishing at once.
					androidx.transition.TransitionManager.beginDelayedTransition(layout, new Fade());
					topSearch.binding.titleText.setVisibility(View.GONE);

				} else if (state == 2) {
					// Slides the title from 10dp below its place back to rest over 250ms as it is
					// made visible.
					ObjectAnimator
						.ofFloat(
						topSearch.binding.titleText,
						"translationY",
						AppUtils.dpToPx(topSearch.binding.toolbarRow.getContext(), 10), 0f)
						.setDuration(250)
						.start();
					topSearch.binding.titleText.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				WeatherActivity weather = (WeatherActivity) host;
				if (state == 2) {
					// The transition is armed before the new params and radius are set so the size
					// and corner changes animate.
					TransitionManager.beginDelayedTransition((ConstraintLayout) weather.binding.headerView, new AutoTransition());
					// State 2 expands emptyView to full width with 20dp margins on left, top and
					// right and 20dp corners, then shows rootLayout.
					ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(AppUtils.dpToPx(weather.binding.headerView.getContext(), 20), AppUtils.dpToPx(weather.binding.headerView.getContext(), 20), AppUtils.dpToPx(weather.binding.headerView.getContext(), 20), 0);
					weather.binding.emptyView.setLayoutParams(params);
					float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						20.0f, weather.getResources().getDisplayMetrics());
					((CardView) weather.binding.emptyView).setRadius(radius);
					weather.binding.rootLayout.setVisibility(View.VISIBLE);

				} else if (state == 1) {
					// State 1 hides rootLayout first, then shrinks emptyView to a 100dp by 10dp
					// bar with only a 20dp top margin and 5dp corners.
					weather.binding.rootLayout.setVisibility(View.GONE);

					TransitionManager.beginDelayedTransition((ConstraintLayout) weather.binding.headerView, new AutoTransition());
					ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(weather.binding.headerView.getContext(), 100), AppUtils.dpToPx(weather.binding.headerView.getContext(), 10));
					params.setMargins(0, AppUtils.dpToPx(weather.binding.headerView.getContext(), 20), 0, 0);
					weather.binding.emptyView.setLayoutParams(params);
					float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						5f, weather.getResources().getDisplayMetrics());
					((CardView) weather.binding.emptyView).setRadius(radius);
				}
				break;
			default:
				ChatSettingActivity chatSetting = (ChatSettingActivity) host;
				// While a panel is open (actionActive or transitioning), app bar changes leave the title and settings bar
				// untouched.
				if (!(chatSetting.actionActive || chatSetting.transitioning)) {

					// State 1 hides only the title; state 2 shows title and cancelButton; any
					// other state hides cancelButton and leaves the title as it was.
					if (state == 1) {
						//隐藏大标题
						chatSetting.views.labelText.setVisibility(View.GONE);

					} else if (state == 2) {  /*显示大标题和设置按钮*/
						chatSetting.views.labelText.setVisibility(View.VISIBLE);
						((View) chatSetting.views.cancelButton).setVisibility(View.VISIBLE);
					} else {
						//中间状态 隐藏设置按钮
						((View) chatSetting.views.cancelButton).setVisibility(View.GONE);
					}
				}
				break;
		}
	}
}
