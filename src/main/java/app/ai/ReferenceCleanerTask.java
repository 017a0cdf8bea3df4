package app.ai;

import app.color.MediaTask;

import com.galderix.kit.ui.toolbox.ExpressQueryHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Two roles. As a binding it holds the views of the web page screen (root, back button, title,
 * page container) and of the avatar preview (container, back button, avatar, container); the third
 * view is both titleView and avatar. As the kuaidi100 callback of the express tool it turns the
 * tracking reply into the result card, or runs the fallback message when there is no trace.
 */
public final class ReferenceCleanerTask implements Callback {
    public Object root;
    public Object backButton;
    public Object titleView;
    public Object avatar;
    public Object container;

    public ExpressQueryHelper owner;
    public MediaTask fallback;
    public String number;
    public String companyCode;

    public ReferenceCleanerTask() {
    }

    public ReferenceCleanerTask(Object root, Object backButton, Object titleView, Object container) {
        this.root = root;
        this.backButton = backButton;
        this.titleView = titleView;
        this.avatar = titleView;
        this.container = container;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        try {
            JSONObject json = new JSONObject(text);
            JSONArray data = json.optJSONArray("data");
            if ("200".equals(json.optString("status")) && data != null && data.length() > 0) {
                JSONObject result = new JSONObject();
                Object name = ExpressQueryHelper.COMPANY_NAMES.get(companyCode);
                result.put("com_name", name != null ? name : "");
                result.put("com", json.optString("com", companyCode));
                result.put("num", number);
                // The newest entry comes first; its text gives the current state.
                result.put("state", ExpressQueryHelper.toStatus(data.getJSONObject(0).optString("context")));
                result.put("data", data);
                result.put("source", "快递100");
                owner.mainHandler.post(() -> {
                    try {
                        owner.showResult(result);
                    } catch (Exception e) {
                        fallback.run();
                    }
                });
                return;
            }
        } catch (Exception ignored) {
        }
        owner.mainHandler.post(fallback);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        owner.mainHandler.post(fallback);
    }
}
