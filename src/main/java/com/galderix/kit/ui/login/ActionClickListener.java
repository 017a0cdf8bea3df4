/*
 * Runs one of three unrelated click actions, chosen by the integer given at construction; the
 * owner and the three untyped slots mean different things for each action. Action 0 checks the
 * bind dialog's username and password, builds a signed login request and passes the reply to
 * RegisterVerifyCallback together with the dialog. Action 1 toggles a chip key in a set and
 * redraws the chips. Any other action sets the owner's gender filter from whichever of three text
 * views was clicked, then reloads the candidates.
 */
package com.galderix.kit.ui.login;

import okhttp3.Request;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galderix.kit.ui.tools.FindFriendActivity;
import com.galderix.kit.ui.toolbox.SplitBillSheet;
import com.galderix.kit.ui.toolbox.StringPair;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.widget.FlowLayout;
import text.StringUtils;
import common.CardDialog;
import popup.BaseDialog;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Click handlers for the account-bind dialog of {@link RegisterActivity}, the chip toggles of
 * {@link SplitBillSheet} and the gender filter of {@link FindFriendActivity}.
 */
public final class ActionClickListener implements View.OnClickListener {
  /**
   * Picks the branch in onClick, and so also the runtime types the other fields are cast to. A
   * listener built with a mismatched owner or slot fails with ClassCastException when clicked.
   */
  public final int action;
  public final Object owner;
  public final Object inputA;
  public final Object inputB;
  public final android.view.KeyEvent.Callback payload;

  public ActionClickListener(
          final Object owner, final Object inputA, final Object inputB, final android.view.KeyEvent.Callback payload, final int n) {
    this.action = n;
    this.owner = owner;
    this.inputA = inputA;
    this.inputB = inputB;
    this.payload = payload;
  }

  @Override
  public final void onClick(android.view.View view) {
    android.view.KeyEvent.Callback payload = this.payload;
    Object inputB = this.inputB;
    Object owner = this.owner;
    Object inputA = this.inputA;
    switch (this.action) {
      case 0:
        {
          final RegisterActivity this_ = (RegisterActivity) owner;
          final String username = StringUtils.textOf((EditText) inputA);
          final String password = StringUtils.textOf((EditText) inputB);
          if (username.isEmpty()) {
            com.galderix.kit.utils.AppUtils.showToast(this_, "请输入用户名");
          } else if (password.isEmpty()) {
            com.galderix.kit.utils.AppUtils.showToast(this_, "请输入密码");
          } else {
            CardDialog.showLoadingDialog(this_);
            // Tests for eleven digits: a leading 1, then a digit from 3 to 9, then nine more
            // digits. For example, 13812345678 goes into phone and leaves user empty, while any
            // other name fills user and leaves phone empty.
            boolean isPhone = username.matches("^1[3-9]\\d{9}$");
            final HashMap<String, Object> params = new HashMap<>();
            params.put("phone", isPhone ? username : "");
            params.put("user", isPhone ? "" : username);
            params.put("password", password);
            // The timestamp is added to the map before createSign runs, so the signature covers it
            // along with the credentials.
            params.put("timestamp", com.galderix.kit.utils.AppUtils.getTimestamp());
            final String sign = com.galderix.kit.utils.AppUtils.createSign(params);
            final String body = com.galderix.kit.utils.AppUtils.buildRequestBody(sign, params);
            ApiCallback request = ApiCallback.postJson(body);
            // postJson exposes its OkHttp Request.Builder through target, so the URL and the sign
            // header have to be set on it before enqueue.
            Request.Builder builder = (Request.Builder) request.target;
            builder.url("https://api.app.example/user/login");
            builder.header("sign", sign);
            // The dialog is passed in payload so the callback can dismiss it only when the login
            // succeeds. The callback also closes the loading dialog opened above, on both success
            // and failure.
            request.enqueue(new RegisterVerifyCallback(this_, username, password, (BaseDialog) payload));
          }
        }
        break;
      case 1:
        {
          final SplitBillSheet this_ = (SplitBillSheet) owner;
          final String key = ((StringPair) inputB).first;
          final HashSet set = (HashSet) inputA;
          // A key that is already present is removed, otherwise it is added, so two clicks on the
          // same chip restore the earlier selection.
          if (set.contains(key)) {
            set.remove(key);
          } else {
            set.add(key);
          }
          // The same set instance is used on every click, so the selection builds up across clicks
          // and the redraw always reflects the current set.
          this_.renderChips((FlowLayout) payload, set);
        }
        break;
      default:
        {
          TextView view1 = (TextView) inputA;
          FindFriendActivity this_ = (FindFriendActivity) owner;
          // Views are compared by identity. A click on inputA sets the filter to null, inputB sets
          // 1 and payload sets 2. A click on any other view leaves the filter as it was but still
          // dismisses the popup and reloads.
          if (view == view1) {
            this_.sexFilter = null;
          } else if (view == (TextView) inputB) {
            this_.sexFilter = 1;
          } else if (view == (TextView) payload) {
            this_.sexFilter = 2;
          }
          // The popup field can be null, so it is dismissed only when it exists.
          if (this_.popupWindow != null) {
            this_.popupWindow.dismiss();
          }
          this_.animateTabWeights(this_.sexFilter);
          CardDialog.showLoadingDialog(this_);
          this_.loadFriendCandidates();
        }
        break;
    }
  }
}
