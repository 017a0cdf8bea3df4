/*
 * Persists a received auth configuration into the "pref" shared preferences and into static fields
 * of AuthConfigWriter. onReceiveAuthConfig opens one editor, passes it through AuthConfigWriter's
 * save helpers and through its own parsing of several JSON sections, then applies it once in the
 * finally block. Each inline section is parsed in its own try block, so one malformed section is
 * skipped without stopping the rest.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.loc.o0_2;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppHelper;

/**
 * Stores the values of a received auth configuration in the "pref" preferences.
 */
public final class AuthConfigStore implements com.loc.o0_2.b_2 {

    /**
     * Needed for opening the preferences editor and for the AuthConfigWriter calls that take a
     * context.
     */
    public final Context context;

    public AuthConfigStore(Context context) {
        this.context = context;
    }

    @Override
    public final void onReceiveAuthConfig(com.loc.o0_2.c_2 result) {
        // Declared outside the try so the finally block can apply whatever was written, even after
        // an exception.
        SharedPreferences.Editor editor = null;
        try {
            editor = AppHelper.editPrefs(this.context, "pref");

            AuthConfigWriter.saveResponse(result, editor);

            AuthConfigWriter.refreshState(this.context);

            JSONObject responseJson = result.b;
            // Returning here still runs the finally block, so the values written by saveResponse
            // are applied.
            if (responseJson == null) return;

            AuthConfigWriter.saveSettings(this.context, responseJson, editor);
            AuthConfigWriter.saveSection1(responseJson, editor);
            AuthConfigWriter.saveSection2(responseJson, editor);

            try {
                JSONObject o15 = responseJson.optJSONObject("15O");
                if (o15 != null) {
                    boolean enabled = o0_2.a(o15.optString("able"), false);
                    if (enabled) {
                        // -1 when a manufacturer list is given and this device's manufacturer is not in it
                        JSONArray arr = o15.optJSONArray("fl");
                        // The manufacturer is searched as a substring of the array's JSON text.
                        // For example, a list ["samsung"] on a device reporting "samsung" takes
                        // the else branch.
                        if (arr != null && arr.length() > 0 && !arr.toString().contains(Build.MANUFACTURER)) {
                            AuthConfigWriter.awsInterval = -1L;
                        } else {
                            // The interval is given in seconds and stored in milliseconds. A
                            // missing "iv" gives 30 * 1000 = 30000.
                            AuthConfigWriter.awsInterval = o15.optInt("iv", 30) * 1000;
                        }
                    } else {
                        AuthConfigWriter.awsInterval = -1L;
                    }
                    AppHelper.setPrefsLong(editor, "awsi", AuthConfigWriter.awsInterval);
                }
            } catch (Throwable ignored) {}

            try {
                JSONObject o15u = responseJson.optJSONObject("15U");
                if (o15u != null) {
                    boolean able = o0_2.a(o15u.optString("able"), true);
                    int yn = o15u.optInt("yn", AuthConfigWriter.defaultSlot);
                    // A missing "sysTime" keeps the current static value, so the stored value does
                    // not change.
                    AuthConfigWriter.sysTime = o15u.optLong("sysTime", AuthConfigWriter.sysTime);
                    AppHelper.setPrefsBoolean(editor, "15ua", able);
                    AppHelper.setPrefsInt(editor, "15un", yn);
                    AppHelper.setPrefsLong(editor, "15ust", AuthConfigWriter.sysTime);
                }
            } catch (Throwable ignored) {}

            AuthConfigWriter.saveSection3(responseJson, editor);
            AuthConfigWriter.saveSection4(responseJson, editor);

            try {
                // Unlike optJSONObject, this throws when "197" is absent. The catch below then
                // skips the section and leaves its preferences untouched.
                JSONObject t19 = responseJson.getJSONObject("197");
                if (t19 != null) {
                    boolean able = o0_2.a(t19.optString("able"), false);
                    AppHelper.setPrefsBoolean(editor, "197a", able);
                    if (able) {
                        AppHelper.setPrefsString(editor, "197dv", t19.optString("sv", ""));
                        AppHelper.setPrefsString(editor, "197tv", t19.optString("tv", ""));
                    } else {
                        // Clears both strings when disabled so values from an earlier
                        // configuration do not linger.
                        AppHelper.setPrefsString(editor, "197dv", "");
                        AppHelper.setPrefsString(editor, "197tv", "");
                    }
                }
            } catch (Throwable ignored) {}

            try {
                JSONObject t1a6 = responseJson.getJSONObject("1A6");
                if (t1a6 != null) {
                    boolean ic = o0_2.a(t1a6.optString("ic"), false);
                    AppHelper.setPrefsBoolean(editor, "1A6", ic);
                    // The static copy lets code read the flag without going back to the
                    // preferences.
                    AuthConfigWriter.flag1A6 = ic;
                }
            } catch (Throwable ignored) {}

        } catch (Throwable ignored) {
        } finally {
            if (editor != null) {
                try {
                    editor.apply();
                } catch (Throwable ignored) {}
            }
        }
    }
}
