/*
 * Signs in a test user: marks privacy consent as agreed, creates the account on the backend
 * through TestAccounts.signUp, and turns the JSON reply into a User. That User gets a phone, a
 * password and a token, then is saved with UserManager. Call it before building an activity.
 */
package com.galderix.kit.ui;

import android.content.Context;

import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import server.TestAccounts;

/** Test fixture: a consented, signed-in user, stored the way the app's phone login stores it. */
public final class SignedIn {
    private SignedIn() {
    }

    public static User as(String phone, String name) {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is stored before any screen reads it.
        app.getSharedPreferences("privacy_consent", Context.MODE_PRIVATE).edit().putBoolean("agreed", true).commit();
        User user = new Gson().fromJson(TestAccounts.signUp(phone, name, "secret12"), User.class);
        user.setPhone(phone);
        user.setPassword("secret12");
        // The token is made from the id in the backend's reply, so it belongs to that account.
        user.setU_token(AppUtils.generateToken(String.valueOf(user.getId())));
        new UserManager(app).saveUser(user);
        return user;
    }
}
