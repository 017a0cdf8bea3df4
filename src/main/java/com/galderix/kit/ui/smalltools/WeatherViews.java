package com.galderix.kit.ui.smalltools;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.base.CstAppbarLayout;
import com.github.mikephil.charting.charts.LineChart;

/**
 * View binding of the weather page (layout 0x7f0d0054, built in WeatherActivity.onCreate). The
 * recovered code typed it as app.screens.SettingsViews, which has no constructor for this layout,
 * and its readers use three naming generations; every name they read is a field here:
 * WeatherActivity (nameInput = root, passwordInput = app bar, enabledSwitch = hourly chart),
 * app.adapter.AppBarOffsetListener (headerView = root, emptyView = the floating card, rootLayout =
 * the collapsed top bar), app.core.WidgetCallbackHolder (chartView) and app.adapter.UpdateTask
 * (the weather texts, icons, backgrounds, chart and 15-day list).
 *
 * The constructor takes the views in the order WeatherActivity finds them (ascending id). The
 * layout's ids carry no names, so activity_weather.xml places each id where the role given to it
 * here goes: place, temperature, header icon, condition and high/low in the app bar's header; the
 * toolbar place, small icon and summary in the top bar inside the card; wind, air quality and UV
 * rows, the chart and the 15-day grid below.
 */
public final class WeatherViews {
    public final ConstraintLayout root;
    public final CstAppbarLayout appBar;
    public final View topBar;
    public final CardView card;
    public final RelativeLayout cardLayout;
    public final LineChart chart;
    public final RecyclerView list;

    // WeatherActivity's names
    public final View nameInput;
    public final View passwordInput;
    public final View enabledSwitch;
    // AppBarOffsetListener / WidgetCallbackHolder names
    public final View headerView;
    public final View emptyView;
    public final View rootLayout;
    public final View chartView;
    // UpdateTask names
    public final TextView aqiText;
    public final TextView conditionText;
    public final TextView highTempText;
    public final TextView locationText;
    public final TextView lowTempText;
    public final TextView summaryText;
    public final TextView temperatureText;
    public final TextView toolbarLocationText;
    public final TextView uvText;
    public final TextView windLabel;
    public final TextView windText;
    public final ImageView headerIcon;
    public final ImageView iconImage;
    public final View headerBackground;
    public final View contentBackground;
    public final View hourlyChart;
    public final View dailyRecycler;

    public WeatherViews(ConstraintLayout root, CstAppbarLayout appBar, View topBar,
            TextView text1, TextView text2, CardView card, RelativeLayout cardLayout, LineChart chart,
            TextView text3, ImageView image1, TextView text4, RecyclerView list, TextView text5,
            TextView text6, TextView text7, TextView text8, TextView text9, TextView text10,
            ImageView image2, TextView text11) {
        this.root = root;
        this.appBar = appBar;
        this.topBar = topBar;
        this.card = card;
        this.cardLayout = cardLayout;
        this.chart = chart;
        this.list = list;

        this.nameInput = root;
        this.passwordInput = appBar;
        this.enabledSwitch = chart;
        this.headerView = root;
        this.emptyView = card;
        this.rootLayout = topBar;
        this.chartView = chart;

        this.aqiText = text1;
        this.conditionText = text2;
        this.highTempText = text3;
        this.locationText = text4;
        this.lowTempText = text5;
        this.summaryText = text6;
        this.temperatureText = text7;
        this.toolbarLocationText = text8;
        this.uvText = text9;
        this.windLabel = text10;
        this.windText = text11;
        this.headerIcon = image1;
        this.iconImage = image2;
        // The header gradient goes on the app bar, the second gradient on the card's content.
        this.headerBackground = appBar;
        this.contentBackground = cardLayout;
        this.hourlyChart = chart;
        this.dailyRecycler = list;
    }
}
