/*
 * Holds the VIP screen's views in final fields, so screen code reaches each one without another
 * lookup. The constructor stores every argument unchanged in the field of the same name and checks
 * none of them for null, so later code reads exactly what the caller passed. NavColorListener
 * reaches topBar and toolbarTitle through the activity's binding to fade the bar in as the page
 * scrolls.
 */
package screens;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

/** Views of the VIP purchase screen (activity_vip), in the order VipActivity looks them up. */
public final class VipBinding {
    public final RelativeLayout root;
    public final ImageView backButton;
    public final ImageView avatarImage;
    /**
     * Six plain Views. Because they are typed only as View, only View methods are reachable
     * through these fields.
     */
    public final View highlightOne;
    public final View highlightTwo;
    public final View highlightThree;
    public final View highlightFour;
    public final View highlightFive;
    public final View highlightSix;
    public final TextView userNameText;
    public final ImageView decorImage;
    /**
     * payTypeList and planList are separate RecyclerView fields, and a RecyclerView shows nothing
     * until it has an adapter, so each one needs its own.
     */
    public final RecyclerView payTypeList;
    public final TextView payTypeTitle;
    public final RecyclerView planList;
    public final NestedScrollView scrollView;
    /**
     * The pay button is held as a card, with its background View and its label TextView kept in
     * their own fields beside it.
     */
    public final MaterialCardView payButton;
    public final View payButtonBackground;
    public final TextView payButtonText;
    public final TextView vipStatusText;
    /**
     * NavColorListener sets this title's alpha to the same scroll fraction it uses for the top
     * bar, from 0 while the bar is clear to 1 once it is opaque.
     */
    public final TextView toolbarTitle;
    /**
     * NavColorListener rewrites this bar's background on every scroll as alpha shifted into the
     * top byte over the RGB colour. A fraction of 0.5, for example, gives alpha 128, so any
     * background set elsewhere is overwritten.
     */
    public final RelativeLayout topBar;
    public final RelativeLayout headerLayout;
    public final TextView agreementText;
    public final LinearLayoutCompat contentLayout;

    /**
     * The parameters follow the field order, and the arguments are assigned without being copied
     * or checked. Swapping two arguments of the same type, such as two of the six highlight Views
     * or two TextViews, still compiles but binds the wrong view.
     */
    public VipBinding(RelativeLayout root,
                     ImageView backButton,
                     ImageView avatarImage,
                     View highlightOne,
                     View highlightTwo,
                     View highlightThree,
                     View highlightFour,
                     View highlightFive,
                     View highlightSix,
                     TextView userNameText,
                     ImageView decorImage,
                     RecyclerView payTypeList,
                     TextView payTypeTitle,
                     RecyclerView planList,
                     NestedScrollView scrollView,
                     MaterialCardView payButton,
                     View payButtonBackground,
                     TextView payButtonText,
                     TextView vipStatusText,
                     TextView toolbarTitle,
                     RelativeLayout topBar,
                     RelativeLayout headerLayout,
                     TextView agreementText,
                     LinearLayoutCompat contentLayout) {
        this.root = root;
        this.backButton = backButton;
        this.avatarImage = avatarImage;
        this.highlightOne = highlightOne;
        this.highlightTwo = highlightTwo;
        this.highlightThree = highlightThree;
        this.highlightFour = highlightFour;
        this.highlightFive = highlightFive;
        this.highlightSix = highlightSix;
        this.userNameText = userNameText;
        this.decorImage = decorImage;
        this.payTypeList = payTypeList;
        this.payTypeTitle = payTypeTitle;
        this.planList = planList;
        this.scrollView = scrollView;
        this.payButton = payButton;
        this.payButtonBackground = payButtonBackground;
        this.payButtonText = payButtonText;
        this.vipStatusText = vipStatusText;
        this.toolbarTitle = toolbarTitle;
        this.topBar = topBar;
        this.headerLayout = headerLayout;
        this.agreementText = agreementText;
        this.contentLayout = contentLayout;
    }
}
