/*
 * Bundles the views of one inflated screen into generic, mutable slots whose names do not say what
 * they hold. Which view sits in a slot depends on the constructor that built the object, and any
 * slot that constructor skips stays null. The compiler picks the constructor from the declared
 * types of the arguments, so each call must pass exactly the widget types of its list, in order.
 * Before casting a View slot, a reader must know which screen built the instance.
 */
package app.screens;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.zhpan.indicator.IndicatorView;

/**
 * Views of five screens, one constructor per layout: edit profile (EditInformationActivity),
 * shopping discounts (ShoppingDiscountActivity), hot search (TopSearchActivity), register
 * (RegisterActivity) and login (LoginActivity). The screens share the slot names; each constructor
 * fills the slots its screen reads, and a view read under two names is stored in both.
 */
public final class HomeViews {
    /**
     * Every constructor sets this to the layout's top-level view.
     */
    public View root;
    /**
     * Only the login constructor fills this; the other four leave it null.
     */
    public View rootView;
    /**
     * Every constructor sets this, and it equals root except in hot search, where it holds the
     * header background instead.
     */
    public View rootLayout;
    public View backgroundView;
    public View headerView;
    public View toolbarRow;
    public View iconView;
    /**
     * The login constructor leaves this null; the other four put a TextView here.
     */
    public TextView titleText;
    /**
     * Every constructor sets this, each time to a different text: intro, film message, header
     * title, agreement and login mode.
     */
    public TextView counterText;
    public TextView introduceText;
    public View indicatorView;
    public View separator;
    public View listDivider;
    public View contentContainer;
    public View contentLayout;
    public View cardContainer;
    public View infoLayout;
    public View pagerView;
    public View backgroundImage;
    public View bottomBar;
    public ImageView avatarImage;
    public ImageView avatarView;
    public View avatarContainer;
    public View footerLine;
    public View tvSex;
    public View emptyView;
    public View nicknameInput;
    public View phoneInput;
    public View passwordInput;
    public View passwordPanel;
    public TextView modeLabel;
    public TextView modeHint;

    /** Edit profile (layout 2131558442): a row and its value text each for birthday, intro, name and sex. */
    public HomeViews(RelativeLayout rootLayout, LinearLayout birthdayRow, TextView birthdayText,
            ImageView backButton, ImageView avatarImage, CardView avatarCard, ImageView avatarBackground,
            LinearLayout introRow, TextView introText, LinearLayout nameRow, TextView nameText,
            LinearLayout sexRow, TextView sexText, RelativeLayout topBar, TextView uidText) {
        // Each row and its value text land in generic slots: birthday in toolbarRow and titleText,
        // intro in contentContainer and counterText, name in separator and indicatorView, sex in
        // listDivider and footerLine.
        this.root = this.rootLayout = rootLayout;
        this.toolbarRow = birthdayRow;
        this.titleText = birthdayText;
        this.iconView = backButton;
        // A chained assignment stores one view under two names, so either slot reaches it. A
        // screen that starts reading a new slot name gets null unless the view is also assigned to
        // that slot here.
        this.bottomBar = this.avatarImage = avatarImage;
        this.cardContainer = avatarCard;
        this.pagerView = this.backgroundImage = avatarBackground;
        this.contentContainer = introRow;
        this.counterText = this.introduceText = introText;
        this.separator = nameRow;
        this.indicatorView = nameText;
        this.listDivider = sexRow;
        this.footerLine = this.tvSex = sexText;
        this.headerView = topBar;
        this.emptyView = uidText;
    }

    /** Shopping discounts (layout 2131558473). */
    public HomeViews(RelativeLayout rootView, View themeBackground, ImageView backButton,
            IndicatorView couponIndicator, ImageView themeImage, ImageView posterImage,
            RecyclerView discountList, ShimmerRecyclerView filmList, NestedScrollView scrollView,
            RelativeLayout firstRow, RelativeLayout secondRow, TextView filmMoreText,
            TextView couponMessage, TextView filmMessage, RelativeLayout bottomRow, ViewPager2 couponPager) {
        // The root goes only to root and rootLayout; rootView stays null for this screen.
        this.root = this.rootLayout = rootView;
        this.toolbarRow = themeBackground;
        this.iconView = backButton;
        this.contentContainer = couponIndicator;
        this.bottomBar = themeImage;
        this.pagerView = posterImage;
        this.separator = discountList;
        this.listDivider = filmList;
        this.footerLine = scrollView;
        // Only this constructor fills contentLayout.
        this.contentLayout = secondRow;
        this.indicatorView = filmMoreText;
        this.titleText = couponMessage;
        this.counterText = filmMessage;
        // Here cardContainer holds the coupon ViewPager2, not a CardView, so readers must cast it
        // to the type this screen stored.
        this.cardContainer = couponPager;
    }

    /** Hot search (layout 2131558479): three horizontal lists under a collapsing header card. */
    public HomeViews(LinearLayoutCompat root, AppBarLayout appBarLayout, RecyclerView chineseList,
            RecyclerView developerList, RelativeLayout headerBackground, ImageView backButton,
            RecyclerView newList, RelativeLayout topBar, CardView headerCard, ImageView headerImage,
            View headerMask, CardView infoCard, ImageView logoImage, TextView headerTitle,
            TextView toolbarTitle) {
        // root, toolbarRow and backgroundView all hold the outer LinearLayoutCompat, and
        // backgroundView is set nowhere else.
        this.root = this.toolbarRow = this.backgroundView = root;
        this.contentContainer = appBarLayout;
        this.separator = chineseList;
        this.listDivider = developerList;
        this.rootLayout = headerBackground;
        this.iconView = backButton;
        // The third list sits in indicatorView, beside separator and listDivider, which hold the
        // other two lists.
        this.indicatorView = newList;
        this.headerView = topBar;
        this.cardContainer = headerCard;
        this.bottomBar = headerImage;
        this.footerLine = headerMask;
        // infoLayout is set only by this constructor.
        this.infoLayout = infoCard;
        this.pagerView = logoImage;
        this.counterText = headerTitle;
        this.titleText = toolbarTitle;
    }

    /** Register (layout 2131558469). */
    public HomeViews(RelativeLayout rootLayout, View headerDecor, View lineDecor, CardView birthdayCard,
            TextView birthdayText, LinearLayout avatarHint, ImageView avatarImage, CardView avatarCard,
            LinearLayout submitButton, EditText nicknameInput, MaterialCardView femaleCard,
            ImageView femaleIcon, MaterialCardView maleCard, ImageView maleIcon, TextView agreementText) {
        this.root = this.rootLayout = rootLayout;
        this.headerView = headerDecor;
        this.separator = lineDecor;
        this.cardContainer = birthdayCard;
        this.titleText = birthdayText;
        // avatarContainer, avatarView and nicknameInput are filled only for this screen, and
        // avatarView is the same ImageView as avatarImage.
        this.toolbarRow = this.avatarContainer = avatarHint;
        this.avatarView = this.avatarImage = avatarImage;
        this.listDivider = avatarCard;
        this.contentContainer = submitButton;
        this.nicknameInput = nicknameInput;
        // The female choice goes to emptyView and pagerView, and the male choice to footerLine and
        // bottomBar, each as a card and its icon.
        this.emptyView = femaleCard;
        this.pagerView = femaleIcon;
        this.footerLine = maleCard;
        this.bottomBar = maleIcon;
        this.counterText = agreementText;
    }

    /** Login (layout 2131558456): phone + code or password, WeChat and QQ, and the agreement check. */
    public HomeViews(RelativeLayout rootLayout, View headerDecor, View lineDecor, LinearLayout loginButton,
            TextView loginText, EditText passwordInput, LinearLayout passwordLayout, EditText phoneInput,
            CardView qqCard, TextView modeText, LinearLayout agreementLayout, MaterialCardView agreementCard,
            ImageView agreementIcon, CardView wechatCard, TextView agreementText) {
        // This is the only constructor that fills rootView, so all three root slots reach the same
        // view.
        this.root = this.rootView = this.rootLayout = rootLayout;
        this.headerView = headerDecor;
        this.listDivider = lineDecor;
        this.toolbarRow = loginButton;
        this.modeHint = loginText;
        // phoneInput, passwordInput, passwordPanel, modeLabel and modeHint are set only here, and
        // modeText is also stored as counterText.
        this.passwordInput = passwordInput;
        this.passwordPanel = passwordLayout;
        this.phoneInput = phoneInput;
        this.cardContainer = qqCard;
        this.counterText = this.modeLabel = modeText;
        this.separator = agreementLayout;
        this.bottomBar = agreementCard;
        this.iconView = agreementIcon;
        this.pagerView = wechatCard;
        this.indicatorView = agreementText;
    }
}
