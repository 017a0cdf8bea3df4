/*
 * One callback object serves two unrelated screens: on success it treats its target as the home
 * activity, and on a network response it treats it as the shopping-discount activity, so each
 * callback must be paired with the matching target type or the cast throws. The response path
 * parses a JSON reply, copies the adapter's discount beans, applies per-platform edits or
 * removals, and swaps the new list into the adapter only when some bean matched.
 */
package app.core;

import com.galderix.kit.adapter.MultiTypeAdapter;
import com.galderix.kit.bean.ShoppingDiscountBean;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.ui.home.HomeTaskRunnable;
import com.galderix.kit.ui.home.fragment.information.HomeThreeFragment;
import com.galderix.kit.ui.smalltools.ShoppingDiscountActivity;
import com.galderix.kit.utils.OnSuccessListener;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 汇总了多个互不相关目标的Actor
 */
public class ActionRouter implements ResponseCallback,OnSuccessListener{
    public static volatile ActionRouter instance;
    public final int kind;
    public Object target;
    public ActionRouter(Object target,int kind) {
        this.kind=kind;
        this.target=target;
    }
    @Override
    public void onFailure(final IOException ex) {
    }
    @Override
    public void onSuccess() {
        final HomeActivity activity=(HomeActivity)this.target;
        final HomeThreeFragment fragment = activity.homeThreeFragment;
        // The fragment may not exist yet, in which case only the UI-thread task runs.
        if (fragment != null) fragment.refresh();
        activity.runOnUiThread(new HomeTaskRunnable(activity,0));
    }
    @Override
    public void onResponse(final String s) {
        // This cast sits outside the try, so a wrong target type propagates instead of being
        // swallowed.
        final ShoppingDiscountActivity activity=(ShoppingDiscountActivity)this.target;
        try {
            // Malformed JSON or any later exception is swallowed by the catch below; the adapter
            // is only touched at the very end, so a failure leaves it unchanged.
            final JSONObject jsonObject=new JSONObject(s);
            // A missing code reads as 0, so it is rejected like any non-200 reply.
            if (jsonObject.optInt("code")!=200) return;
            final JSONArray dataArray=jsonObject.optJSONArray("data");
            if (dataArray == null || dataArray.length()==0) return;
            // Edits go to this copy, so removals never disturb the list the adapter is still
            // showing.
            final ArrayList beans=new ArrayList();
            int index=0;
            while (index<((List)activity.discountAdapter.data).size()) {
                final MultiTypeAdapter adapter=activity.discountAdapter;
                ShoppingDiscountBean bean;
                if (index>=0 && index<((List)adapter.data).size()) {
                    bean=(ShoppingDiscountBean)((List)adapter.data).get(index);
                }
                else {
                    bean=null;
                    adapter.getClass();
                }
                if (bean != null) beans.add(bean);
                ++index;
            }
            boolean changed=false;
            for (int itemIndex=0;itemIndex<dataArray.length();++itemIndex) {
                final JSONObject item=dataArray.optJSONObject(itemIndex);
                if (item != null) {
                    final String platformKey=item.optString("platformKey","");
                    if (!platformKey.isEmpty()) {
                        final Iterator iterator=beans.iterator();
                        // Only the first bean with an equal key is matched.
                        ShoppingDiscountBean matched = null;
                        while (iterator.hasNext()) {
                            final ShoppingDiscountBean candidate=(ShoppingDiscountBean)iterator.next();
                            if (platformKey.equals(candidate.getPlatformKey())) {
                                matched = candidate;
                                break;
                            }
                        }
                        if (matched == null) {
                            // A film entry without a bean only sets the cache: ishow 1 clears it,
                            // otherwise a non-empty url such as "a" is stored, and an empty url
                            // keeps the old value.
                            if ("film".equals(platformKey)) {
                                if (item.optInt("ishow",0)!=1) {
                                    final String filmUrl=item.optString("url","");
                                    if (!filmUrl.isEmpty()) activity.cacheDate=filmUrl;
                                }
                                else activity.cacheDate=null;
                            }
                        }
                        else {
                            if (item.optInt("ishow",0)==1) {
                                beans.remove(matched);
                            }
                            else {
                                final String title=item.optString("title","");
                                if (!title.isEmpty()) matched.setPlatformName(title);
                                final String price=item.optString("price","");
                                if (!price.isEmpty()) matched.setPrice(price);
                                final String url = item.optString("url", "");
                                if (!url.isEmpty()) matched.setUrl(url);
                            }
                            // Set for removals and for updates alike, even when every field was
                            // empty; the film cache never sets it.
                            changed=true;
                        }
                    }
                }
            }
            // A reply that only touched the film cache leaves the adapter unrefreshed.
            if (!changed) return;
            final MultiTypeAdapter adapter = activity.discountAdapter;
            adapter.data = beans;
            adapter.notifyDataSetChanged();
        }
        catch (Exception ex) {}
    }
}
