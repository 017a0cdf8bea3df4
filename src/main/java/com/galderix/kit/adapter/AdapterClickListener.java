/*
 * Routes a click from a list row or tab to one of thirteen behaviors chosen by kind: twelve
 * numbered cases plus a default for every other value. target holds the adapter, sheet or activity
 * that behavior acts on, and position is the clicked row or tab index. One instance is made per
 * bound view, so position is fixed when the listener is built. Each case casts target to the type
 * its kind expects, so a kind paired with the wrong target throws ClassCastException on click.
 * Several cases store a new selection on the owning adapter or activity, then notify only the
 * affected rows so they rebind.
 */
package com.galderix.kit.adapter;

import common.CardDialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.dispatch.ActionListener;

import com.galderix.kit.R;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.MessageInformation;
import com.galderix.kit.bean.ShequPlate;
import com.galderix.kit.bean.ShoppingDiscountBean;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.IssuePostActivity;
import com.galderix.kit.ui.IssuePostImageCallback;
import com.galderix.kit.ui.MultiResponseCallback;
import com.galderix.kit.ui.PlateDetailsActivity;
import com.galderix.kit.ui.UserDetailsActivity;
import com.galderix.kit.ui.message.ChatSettingActivity;
import com.galderix.kit.ui.message.ChatSettingCallbacks;
import com.galderix.kit.ui.report.ImageSelectCallback;
import com.galderix.kit.ui.report.PostReportActivity;
import com.galderix.kit.ui.smalltools.ShoppingDiscountActivity;
import com.galderix.kit.ui.toolbox.BeadPatternActivity;
import com.galderix.kit.ui.toolbox.GoldPriceActivity;
import com.galderix.kit.ui.toolbox.GradientActivity;
import com.galderix.kit.ui.toolbox.SplitBillSheet;
import com.galderix.kit.utils.SelectedImagePaths;
import com.galderix.kit.utils.UserManager;

import listener.DismissListener;

import java.util.ArrayList;
import java.util.List;

public final class AdapterClickListener implements View.OnClickListener {

    /**
     * Values 0 to 11 pick a named case; any other value falls to the bead-pattern size-tab branch.
     */
    public final int kind;
    public final Object target;
    /**
     * Usually a row index, but case 10 treats it as a day count and the default branch as a
     * size-tab index.
     */
    public final int position;

    /**
     * Arguments come as target, position, kind, which is not the order the fields are declared in.
     */
    public AdapterClickListener(Object target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        Object entity;
        switch (kind) {
            case 0: {
                MultiTypeAdapter adapter = (MultiTypeAdapter) target;
                // extra carries the plate-picker callback; its owner wraps the post activity and
                // its payload is the plate list, and with no callback the click does nothing.
                MultiResponseCallback callback = (MultiResponseCallback) adapter.extra;
                if (callback != null) {
                    IssuePostActivity activity = ((IssuePostImageCallback) callback.owner).activity;
                    int index = position;
                    // position indexes the payload list directly, so that list has to line up with
                    // the rows the adapter shows.
                    activity.plateName = ((ShequPlate) ((ArrayList) callback.payload).get(index)).getName();
                    activity.plateId = ((ShequPlate) ((ArrayList) callback.payload).get(index)).getId();
                    activity.plateImg = ((ShequPlate) ((ArrayList) callback.payload).get(index)).getHeadImg();
                    activity.binding.nameText.setText(activity.plateName);
                    // The name turns black and the card fuchsia once a plate is chosen, after the
                    // plate fields are copied onto the activity.
                    activity.binding.nameText.setTextColor(activity.binding.rootLayout.getContext().getColor(R.color.black));
                    activity.binding.infoCard.setCardBackgroundColor(activity.binding.rootLayout.getContext().getColor(R.color.fuchsia));
                    activity.updateHint();
                    activity.refreshLiveMode();
                    activity.collapseMenu();
                    activity.updateSubmitButton();
                }
                return;
            }
            case 1: {
                com.galderix.kit.adapter.ImageSelectAdapter adapter = (com.galderix.kit.adapter.ImageSelectAdapter) target;
                int pos = position;
                // Row 0 is the camera entry rather than an image, so it only fires the pending
                // camera callback.
                if (pos == 0) {
                   Callback cameraCallback = (Callback) adapter.pendingState;
                    if (cameraCallback != null) cameraCallback.invoke();
                } else {
                    String path = ((Image) adapter.images.get(pos)).getPath();
                    // Selected paths live in the shared SelectedImagePaths store; a tap removes a
                    // selected path, or adds it only while the count is below spanCount, which
                    // therefore caps the selection.
                    if (SelectedImagePaths.containsPath(path)) {
                        SelectedImagePaths.removePath(((Image) adapter.images.get(pos)).getPath());
                        // Removal rebinds every row, while an addition rebinds only the tapped
                        // row.
                        adapter.notifyDataSetChanged();
                    } else {
                       // With spanCount 3 and three paths already chosen, a tap on an unselected
                       // image adds nothing.
                       if (com.galderix.kit.utils.SelectedImagePaths.count() < adapter.spanCount) {
                           SelectedImagePaths.addPath(((Image) adapter.images.get(pos)).getPath());
                           adapter.notifyItemChanged(pos);
                       }
                    }
                    // The selection callback fires after every toggle attempt on rows other than
                    // 0, including an addition refused by the cap.
                    ActionCallback2 callback = (ActionCallback2) adapter.selectionState;
                    if (callback != null) {
                        Image image = (Image) adapter.images.get(pos);
                        callback.execute();
                    }
                }
                return;
            }
            case 2: {
                NotifyAdapter adapter = (NotifyAdapter) target;
                Intent intent = new Intent(adapter.context, UserDetailsActivity.class);
                // The message's id, head image and name travel under the keys id, headImg and
                // name.
                intent.putExtra("id", ((MessageInformation) adapter.messages.get(position)).getId());
                intent.putExtra("headImg", ((MessageInformation) adapter.messages.get(position)).getHead_img());
                intent.putExtra("name", ((MessageInformation) adapter.messages.get(position)).getName());

                adapter.context.startActivity(intent);
                return;
            }
            case 3: {
                PlateAdapter adapter = (PlateAdapter) target;
                UserManager userManager = new UserManager(adapter.context);
                //获取本地用户对象
                User user = userManager.loadUser();
                Intent intent = new Intent();
                intent.putExtra("id", user.getId());
                intent.putExtra("plate_name", ((ShequPlate) adapter.plates.get(position)).getName());
                intent.putExtra("plate_img", ((ShequPlate) adapter.plates.get(position)).getHeadImg());
                intent.putExtra("plate_id", ((ShequPlate) adapter.plates.get(position)).getId());
                intent.setClass(adapter.context, PlateDetailsActivity.class);
                // Only an Activity context can ask for a result, under request code 1003; any
                // other context starts the screen without one.
                if(adapter.context instanceof Activity){
                    ((Activity) adapter.context).startActivityForResult(intent,1003);
                }else{
                    adapter.context.startActivity(intent);
                }
                return;
            }
            case 4: {
                ImagePreviewAdapter adapter = (ImagePreviewAdapter) target;
                // Acts only when a remove listener is set and position is still inside the list.
                if (adapter.removeListener != null && position >= 0 && position < adapter.images.size()) {
                    Image image = (Image) adapter.images.remove(position);
                    adapter.notifyItemRemoved(position);
                    // Rows after the removed one shift up, so they are rebound and get listeners
                    // with their new positions; removing index 1 of 5 images leaves 4 and rebinds
                    // rows 1 to 3.
                    adapter.notifyItemRangeChanged(position, adapter.images.size() - position);
                    // The listener receives the remaining list and the image just removed.
                    adapter.removeListener.onImageRemoved(adapter.images, image);
                }
                return;
            }
            case 5: {
                MultiTypeAdapter adapter = (MultiTypeAdapter) target;
                // The discount is looked up in the activity's own discountAdapter, not in the
                // clicked adapter; an index outside its data leaves bean null and nothing opens.
                ShoppingDiscountActivity activity = (ShoppingDiscountActivity) ((ActionListener) adapter.extra).target;
                int index = position;
                ShoppingDiscountBean bean = null;
                if (index >= 0) {
                    MultiTypeAdapter items = activity.discountAdapter;
                    if (index < ((List) items.data).size()) {
                        bean = (ShoppingDiscountBean) ((List) items.data).get(index);
                    }
                } else {
                    activity.discountAdapter.getClass();
                }
                if (bean != null) {
                    ShoppingDiscountActivity.openLink(activity, bean.getUrl());
                }
                return;
            }
            case 6: {
                com.galderix.kit.adapter.HomeSectionAdapter adapter = (HomeSectionAdapter) target;
                // The link comes from the url field of the JSON object at this row.
                String url = adapter.data.optJSONObject(position).optString("url");
                // A failure to start the view intent, such as no app that handles the link, is
                // printed and swallowed, so the click just does nothing.
                try {
                    adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 7: {
                com.galderix.kit.adapter.OptionListAdapter adapter = (OptionListAdapter) target;
                // Single choice: tapping the row already selected changes nothing, and a negative
                // old index means nothing was selected, so there is no old row to rebind.
                int old = adapter.selectedPosition;
                int pos = position;
                if (old != pos) {
                    adapter.selectedPosition = pos;
                    if (old >= 0) adapter.notifyItemChanged(old);
                    adapter.notifyItemChanged(pos);
                    // The new index is also pushed to the chat settings screen so its send button
                    // can be enabled or disabled.
                    ChatSettingCallbacks callback = (ChatSettingCallbacks) adapter.listener;
                    if (callback != null) {
                        ChatSettingActivity activity = callback.activity;
                        activity.selectedIndex = pos;
                        activity.updateSendButton();
                    }
                }
                return;
            }
            case 8: {
                com.galderix.kit.adapter.OptionListAdapter adapter = (OptionListAdapter) target;
                int old = adapter.selectedPosition;
                int pos = position;
                if (old != pos) {
                    adapter.selectedPosition = pos;
                    if (old >= 0) adapter.notifyItemChanged(old);
                    adapter.notifyItemChanged(pos);
                    // Same selection flow as the case above, but the index becomes the report
                    // reason on the report screen.
                    ImageSelectCallback listener = (com.galderix.kit.ui.report.ImageSelectCallback) adapter.listener;
                    if (listener != null) {
                        PostReportActivity activity = listener.activity;
                        activity.reasonIndex = pos;
                        activity.updateConfirmState();
                    }
                }
                return;
            }
            case 9:
                ((SplitBillSheet) target).showRenameDialog(position);
                return;
            case 10: {
                GoldPriceActivity activity;
                int newDays;
                activity = (GoldPriceActivity) target;
                newDays = position;
                // position is the period in days; tapping the active tab neither redraws the tabs
                // nor reloads history.
                if (activity.selectedDays != newDays) {
                    activity.selectedDays = newDays;
                    activity.refreshPeriodTabs();
                    activity.loadHistory(newDays);
                }
                return;
            }
            case 11: {
                GradientActivity activity = (GradientActivity) target;
                ArrayList<Integer> colors = activity.colors;
                // At least two colors are kept, so with three colors one removal is allowed and
                // further taps are ignored.
                if (colors.size() > 2) {
                    // position is a primitive int, so remove(int) drops the color at that index
                    // rather than a matching Integer value.
                    colors.remove(position);
                    activity.refreshColorList();
                    activity.updateColorCount();
                    activity.updatePreview();
                }
                return;
            }
            default: {
                BeadPatternActivity activity = (BeadPatternActivity) target;
                int pos = position;
                // Size tab 3 is the custom size and opens an input dialog prefilled with the
                // current customSize; every other index selects a preset.
                if (pos == 3) {
                    CardDialog dialog = CardDialog.showLayoutDialog(activity.getContext(),
                            R.layout.dialog_input_text);
                    dialog.setFooterText("自定义尺寸（长边颗粒数）");
                    dialog.setInputText(String.valueOf(activity.customSize));
                    // The confirm text sits on the secondary button, whose ActionListener gets the
                    // activity and dialog, and the cancel text sits on the positive button, which
                    // only dismisses.
                    dialog.setSecondaryText("确定");
                    dialog.setSecondaryClickListener(new ActionListener(activity, dialog));
                    dialog.setPositiveText("取消");
                    dialog.setPositiveClickListener(new DismissListener(17));
                    dialog.setCancelable(true);
                    dialog.showDialog();
                } else {
                    activity.selectedSize = pos;
                    activity.refreshSizeTabs();
                    // The pattern is rebuilt for the new size only after a source bitmap has been
                    // loaded.
                    if (activity.sourceBitmap != null) {
                        activity.generatePattern();
                    }
                }
                return;
            }
        }
    }
}
