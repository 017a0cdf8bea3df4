/*
 * Tests the app's adapter for the one-click login SDK's authorisation page. Page plays the SDK's
 * part: it makes the container, login button and checkbox, returns them through the adapter's
 * getters and then calls onCreate, which builds the app's views into the host activity. The test
 * checks that the agreement tick starts unticked and toggles. It also checks that the operator's
 * term is placed below the agreement text, and that tapping the bottom area while unticked shows a
 * dialog naming each term once.
 */
package com.galderix.kit.ui.login;

import static com.galderix.kit.ui.Screens.letRun;
import static com.galderix.kit.ui.Screens.tap;
import static com.galderix.kit.ui.login.LoginActivityTest.drawn;
import static com.galderix.kit.ui.login.LoginActivityTest.lookApart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galderix.kit.R;

import common.CardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OneClickLoginTest {

    /** The SDK's authorisation page, as the SDK builds it for the adapter class the app sets: its container, login button and checkbox. */
    static class Page extends OneClickLoginAdapter {
        /**
         * Each of these fields is assigned in the constructor before onCreate runs, because the
         * overridden getters return them and onCreate may call them.
         */
        final Activity host;
        final FrameLayout container;
        final Button login;
        final CheckBox agreement;

        Page(Activity host) {
            this.host = host;
            container = new FrameLayout(host);
            login = new Button(host);
            agreement = new CheckBox(host);
            // The container becomes the host's content before onCreate, so views the adapter adds
            // to it can be found through host.findViewById.
            host.setContentView(container);
            // onCreate runs last, once every getter has a non-null view to return.
            onCreate();
        }

        @Override public Activity getActivity() { return host; }
        @Override public ViewGroup getContainerView() { return container; }
        @Override public Button getLoginBtn() { return login; }
        @Override public CheckBox getAgreementCheckbox() { return agreement; }
    }

    /** The page opens unticked (as after ticking and unticking), the agreement reads in order, and the dialog names each term once. */
    @Test
    public void opensUntickedAndNamesEachTermOnce() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The Page is not kept: the views that onCreate adds stay reachable through the host
        // activity.
        new Page(host);
        letRun();
        View box = host.findViewById(R.id.card_ol_agree);
        Bitmap atOpen = drawn(box);
        tap(box);
        Bitmap ticked = drawn(box);
        tap(box);
        // Ticking must change the drawn look.
        assertTrue(lookApart(ticked, atOpen));
        // Unticking must bring back the look at open, so the page is known to open unticked.
        assertFalse(lookApart(atOpen, drawn(box)));

        TextView agree = host.findViewById(R.id.tv_ol_agree), operator = host.findViewById(R.id.tv_operator_link);
        int[] a = new int[2], o = new int[2];
        agree.getLocationInWindow(a);
        operator.getLocationInWindow(o);
        assertTrue(o[1] >= a[1] + agree.getHeight()); // the operator's term follows the wrapped agreement text

        // Tapping the bottom area while the box is unticked shows the agreement dialog rather than
        // logging in.
        tap(host.findViewById(R.id.rl_ol_bottom));
        letRun();
        // The expected text names the user agreement, the privacy policy and the operator's terms
        // once each, in that order, before the line break.
        assertEquals("请阅读并同意《用户协议》、《隐私政策》以及《中国移动认证服务条款》\n后继续登录。",
                ((TextView) CardDialog.dialogView.findViewById(R.id.content_view_1cc)).getText().toString());
    }
}
