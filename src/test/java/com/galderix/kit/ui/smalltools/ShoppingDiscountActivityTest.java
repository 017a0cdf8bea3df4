package com.galderix.kit.ui.smalltools;

import static com.galderix.kit.ui.Screens.find;
import static com.galderix.kit.ui.Screens.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import server.TestAccounts;

/** Shopping discounts: today's coupons from the coupon center and the films now playing (Douban page) are shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ShoppingDiscountActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    @Test
    public void showsCouponsAndFilms() throws Exception {
        ShoppingDiscountActivity screen = openShowing("美团外卖红包", "星河远航");
        List<String> texts = texts(screen.getWindow().getDecorView());
        assertTrue("coupons or films missing: " + texts, texts.contains("美团外卖红包") && texts.contains("星河远航"));
        // The poster has a fixed size, so a big picture doesn't push the film's name far down.
        View film = ((ViewGroup) screen.binding.listDivider).getChildAt(0);
        android.widget.ImageView poster = film.findViewById(2131362672);
        for (int i = 0; i < 50 && poster.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(poster.getDrawable() != null && find(film, "星河远航").getBottom() < 300 * film.getResources().getDisplayMetrics().density);
    }

    /** The JD and DiDi cards take the coupon reply's titles and prices. */
    @Test
    public void discountCardsTakeTheCouponReply() throws Exception {
        ShoppingDiscountActivity screen = openShowing();
        List<String> wanted = java.util.Arrays.asList("京东购物券", "25", "滴滴打车券", "10");
        androidx.recyclerview.widget.RecyclerView row = (androidx.recyclerview.widget.RecyclerView) screen.binding.separator;
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < 100 && !cards.containsAll(wanted); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            cards.clear();
            // the row scrolls sideways: bring each card into view
            for (int card = 0; card < row.getAdapter().getItemCount(); card++) {
                row.scrollToPosition(card);
                shadowOf(Looper.getMainLooper()).idle();
                cards.addAll(texts(row));
            }
        }
        assertTrue("cards: " + cards, cards.containsAll(wanted));
    }

    /** Every entry of a coupon page (two columns of 5) is laid out at full height, the page dots inside the card. */
    @Test
    public void couponPageShowsAllTenEntries() throws Exception {
        ShoppingDiscountActivity screen = openShowing("可领");
        View pager = screen.binding.cardContainer;
        for (int column : new int[] {com.galderix.kit.R.id.left_column, com.galderix.kit.R.id.right_column}) {
            ViewGroup entries = pager.findViewById(column);
            for (int i = 0; i < 5; i++) {
                View entry = entries.getChildAt(i);
                assertTrue("entry " + i + ": " + entry.getHeight(), entry.getHeight() > 0
                        && entry.getHeight() == entries.getChildAt(0).getHeight() && bottom(entry) <= bottom(pager));
            }
        }
        assertTrue(bottom(screen.binding.contentContainer) <= bottom(screen.findViewById(2131363458)));
    }

    /**
     * Films and platform cards are as wide as their content: more than one shows across the width. A platform's three
     * colour cards have a size; the film list ends in 更多.
     */
    @Test
    public void filmsAndPlatformsSitSideBySide() throws Exception {
        ShoppingDiscountActivity screen = openShowing("星河远航");
        for (View list : new View[] {screen.binding.listDivider, screen.binding.separator}) {
            ViewGroup row = (ViewGroup) list;
            assertTrue(row.getChildCount() > 1 && row.getChildAt(1).getLeft() < row.getWidth());
        }
        View platform = ((ViewGroup) screen.binding.separator).getChildAt(0);
        for (int card : new int[] {com.galderix.kit.R.id.card_cover, com.galderix.kit.R.id.card_avatar, com.galderix.kit.R.id.card_badge}) {
            View v = platform.findViewById(card);
            assertTrue("card " + v.getWidth() + "x" + v.getHeight(), v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        }
        androidx.recyclerview.widget.RecyclerView films = (androidx.recyclerview.widget.RecyclerView) screen.binding.listDivider;
        films.scrollToPosition(films.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View last = films.getLayoutManager().findViewByPosition(films.getAdapter().getItemCount() - 1);
        assertTrue("last film row: " + texts(last), find(last, "更多") != null && find(last, "暂无内容") == null);
    }

    /** The screen opened (privacy agreed), waited on until it shows every text given. */
    private static ShoppingDiscountActivity openShowing(String... wanted) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("privacy_consent", 0).edit().putBoolean("agreed", true).commit();
        ShoppingDiscountActivity screen = Robolectric.buildActivity(ShoppingDiscountActivity.class,
                new Intent(app, ShoppingDiscountActivity.class)).setup().get();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !java.util.Arrays.stream(wanted).allMatch(texts.toString()::contains); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            texts = texts(screen.getWindow().getDecorView());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return screen;
    }

    private static int bottom(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1] + v.getHeight();
    }
}
