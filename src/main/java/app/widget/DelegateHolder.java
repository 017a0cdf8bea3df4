/*
 * Serves three roles by the class of target: a success listener that refreshes a home fragment's
 * lists, a network callback for the weather screen, and a carrier for scene-transition
 * ActivityOptions. As a response callback, onResponse parses the body as JSON and checks code 200,
 * then data.ok, then the three weather sections. Only when all are present does it post an
 * UpdateTask on the UI thread. Every other outcome, including onFailure, shows a message on the
 * weather screen instead.
 */
package app.widget;

import android.app.Activity;
import android.app.ActivityOptions;
import android.util.Pair;
import android.view.View;

import app.adapter.UpdateTask;

import com.galderix.kit.ui.home.fragment.information.HomeThreeFragment;
import com.galderix.kit.ui.smalltools.WeatherActivity;
import com.galderix.kit.utils.OnSuccessListener;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multi-purpose delegate; which role it plays depends on {@code type} and the kind of {@code target}.
 */
public class DelegateHolder implements OnSuccessListener, ResponseCallback {
    /**
     * Every method casts target to the one class it expects (the inbox fragment for onSuccess, the
     * weather screen for the reply, ActivityOptions for a transition holder), so a holder built
     * with the wrong target fails with ClassCastException on the first call.
     */
    public final int type;
    /**
     * Not final, so a holder built by the (int, boolean) constructor can get its target later;
     * until then onSuccess throws NullPointerException.
     */
    public Object target;

    /** Leaves {@code target} unset. */
    public DelegateHolder(int type, boolean flag) {
        // flag is ignored and target stays null.
        this.type = type;
    }

    public static DelegateHolder makeTransitionOptions(Activity activity,
            Pair<View, String>... sharedElements) {
        // Each pair is copied into a raw Pair array because makeSceneTransitionAnimation takes
        // Pair varargs; no arguments give a zero-length array.
        Pair[] viewNamePairs = new Pair[sharedElements.length];
        for (int i = 0; i < sharedElements.length; i++) {
            Pair<View, String> sharedElement = sharedElements[i];
            View view = sharedElement.first;
            String transitionName = sharedElement.second;
            viewNamePairs[i] = Pair.create(view, transitionName);
        }
        // The built options become target with type 2.
        return new DelegateHolder(ActivityOptions.makeSceneTransitionAnimation(activity, viewNamePairs), 2);
    }

    @Override
    public void onSuccess() {
        ((HomeThreeFragment) this.target).refreshLists();
    }

    @Override
    public void onFailure(IOException exception) {
        // The stack trace is printed before a fixed failure message is shown on the weather
        // screen.
        exception.printStackTrace();
        WeatherActivity.showMessage((WeatherActivity) this.target, "\u5929\u6c14\u6570\u636e\u83b7\u53d6\u5931\u8d25");
    }

    @Override
    public void onResponse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // optInt yields 0 when code is missing or not numeric, so such a body falls through to
            // the top-level msg at the end.
            if (json.optInt("code") == 200) {
                JSONObject data = json.optJSONObject("data");
                // A missing ok flag counts as false, so the data-level msg branch is taken.
                if (data != null && data.optBoolean("ok", false)) {
                    JSONObject currentCondition = data.optJSONObject("currentCondition");
                    JSONArray hourly = data.optJSONArray("hourly");
                    JSONArray days = data.optJSONArray("days");
                    // If any of the three sections is absent, the parse-failure message is shown
                    // instead of a partial update.
                    if (currentCondition != null && hourly != null && days != null) {
                        ((WeatherActivity) this.target).runOnUiThread(new UpdateTask(0, this, currentCondition, hourly, days));
                        return;
                    }
                    WeatherActivity.showMessage((WeatherActivity) this.target, "\u5929\u6c14\u6570\u636e\u89e3\u6790\u5931\u8d25");
                    return;
                }
                // With data present but not ok, the server's data.msg is preferred; with data
                // null, the fixed text is shown.
                WeatherActivity.showMessage((WeatherActivity) this.target, data != null ? data.optString("msg", "\u5929\u6c14\u6570\u636e\u83b7\u53d6\u5931\u8d25") : "\u5929\u6c14\u6570\u636e\u83b7\u53d6\u5931\u8d25");
                return;
            }
            // For example {"code":500,"msg":"x"} shows "x"; without msg the fixed failure text
            // appears.
            WeatherActivity.showMessage((WeatherActivity) this.target, json.optString("msg", "\u5929\u6c14\u6570\u636e\u83b7\u53d6\u5931\u8d25"));
        } catch (JSONException e) {
            e.printStackTrace();
            // Non-JSON bodies end here and show the same fixed text as a missing section.
            WeatherActivity.showMessage((WeatherActivity) this.target, "\u5929\u6c14\u6570\u636e\u89e3\u6790\u5931\u8d25");
        }
    }

    /**
     * Stores target as given; nothing checks it against type.
     */
    public DelegateHolder(Object target, int type) {
        super();
        this.type = type;
        this.target = target;
    }
}
