/*
 * Holds the views of the home tab as final fields that the constructor sets once, so all readers
 * reach each view through one object. Some fields are set from the same constructor argument as
 * another field, so both names refer to one view object. thirdCard and hotCard share one card,
 * firstCard and taobaoCard share another, and secondCard is filled from the argument named
 * bannerCard. A change made through one name, such as visibility or a listener, is therefore seen
 * through the other.
 */
package com.galderix.kit.ui.home.fragment.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

/**
 * Views of the home tab (layout fragment_home_one), under the names its fragment and helpers read.
 * Some views are read under two names: the shopping card is also taobaoCard, the daily-topic card
 * image is both coverImage and bannerImage, and the topic overlay is also sectionDivider.
 */
public final class HomeOneBinding {
    public final LinearLayoutCompat root;
    public final LinearLayout headerView;
    public final TextView greetingText;
    public final TextView dateText;
    public final CardView secondCard;
    public final TextView titleText;
    public final ImageView coverImage;
    public final ImageView bannerImage;
    public final View sideDivider;
    public final FrameLayout overlayLayout;
    public final FrameLayout sectionDivider;
    public final TextView typeText;
    public final RelativeLayout secondToolButton;
    public final CardView thirdCard;
    public final CardView hotCard;
    public final RelativeLayout firstToolButton;
    public final LinearLayout buttonContainer;
    public final TextView sideLayout;
    public final LinearLayout topButtonRow;
    public final LinearLayout bottomButtonRow;
    public final LinearLayout contentLayout;
    public final LinearLayout fourthToolButton;
    public final LinearLayout fifthToolButton;
    public final RelativeLayout thirdToolButton;
    public final CardView firstCard;
    public final CardView taobaoCard;
    public final CardView weatherCard;

    /**
     * Takes 23 views for 27 fields, because four fields reuse another field's argument. Many
     * arguments share a type, such as TextView, CardView or LinearLayout, so the caller's order
     * must match this list exactly. A swap would still compile but would put views under the wrong
     * names.
     */
    public HomeOneBinding(LinearLayoutCompat root, LinearLayout headerView, TextView greetingText,
                          TextView dateText, CardView bannerCard, TextView titleText, ImageView coverImage,
                          View sideDivider, FrameLayout overlayLayout, TextView typeText,
                          RelativeLayout secondToolButton, CardView hotCard, RelativeLayout firstToolButton,
                          LinearLayout buttonContainer, TextView sideLayout, LinearLayout topButtonRow,
                          LinearLayout bottomButtonRow, LinearLayout contentLayout, LinearLayout fourthToolButton,
                          LinearLayout fifthToolButton, RelativeLayout thirdToolButton, CardView taobaoCard,
                          CardView weatherCard) {
        this.root = root;
        this.headerView = headerView;
        this.greetingText = greetingText;
        this.dateText = dateText;
        // The card passed as bannerCard is exposed only as secondCard; no field is named
        // bannerCard.
        this.secondCard = bannerCard;
        this.titleText = titleText;
        this.coverImage = coverImage;
        this.bannerImage = coverImage;
        this.sideDivider = sideDivider;
        this.overlayLayout = overlayLayout;
        this.sectionDivider = overlayLayout;
        this.typeText = typeText;
        this.secondToolButton = secondToolButton;
        // thirdCard and hotCard are assigned the same argument, so they always refer to one card.
        this.thirdCard = hotCard;
        this.hotCard = hotCard;
        this.firstToolButton = firstToolButton;
        this.buttonContainer = buttonContainer;
        this.sideLayout = sideLayout;
        this.topButtonRow = topButtonRow;
        this.bottomButtonRow = bottomButtonRow;
        this.contentLayout = contentLayout;
        this.fourthToolButton = fourthToolButton;
        this.fifthToolButton = fifthToolButton;
        this.thirdToolButton = thirdToolButton;
        // firstCard holds the same card as taobaoCard, so code using either name acts on that one
        // view.
        this.firstCard = taobaoCard;
        this.taobaoCard = taobaoCard;
        this.weatherCard = weatherCard;
    }
}
