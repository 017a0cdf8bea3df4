/*
 * Packs one target, one arg and one kind into a single listener object that implements many
 * callback interfaces. The same class can therefore serve as option handler, launcher,
 * image-viewer restorer, palette listener, dialog confirm handler, insets listener, post-click
 * handler and line joiner. Each callback casts target and arg to the types it expects, and in
 * restoreViewState, onEmojiPicked and onPostClick the kind value picks the branch. The three
 * fields are final and set once by either constructor, so a kind paired with the wrong target or
 * arg type only fails with a ClassCastException when the callback fires. onClick forwards to
 * onEmojiPicked with the dialog that CardDialog currently holds.
 */
package app.json.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;


import app.screens.PostDetailViews;

import com.xiaomi.push.service.I0_2;
import com.galderix.kit.adapter.ClickActionListener;
import com.galderix.kit.adapter.PostClickListener;
import com.galderix.kit.adapter.CommentListAdapter;
import com.galderix.kit.adapter.PostPlListAdapter;
import com.galderix.kit.adapter.OnPostSelectedListener;
import com.galderix.kit.adapter.PlateViewHolder2;
import com.galderix.kit.adapter.FeedbackPostAdapter;
import com.galderix.kit.adapter.FeedbackPostPlPlListAdapter;
import com.galderix.kit.adapter.ShequPostActionListener;
import androidx.recyclerview.widget.RecyclerView;
import com.galderix.kit.adapter.ImageGridAdapter;
import com.galderix.kit.adapter.LaunchCallback;
import com.galderix.kit.adapter.OptionSelectListener;
import com.galderix.kit.adapter.PostListAdapter;
import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.SonComment;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.PostDetailActivity;
import com.galderix.kit.ui.UserDetailsActivity;
import com.galderix.kit.ui.helpfeedback.FeedbackDetailsActivity;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.ui.home.fragment.my.HomeFourFragment;
import com.galderix.kit.ui.setting.AccountSecurityActivity;
import com.galderix.kit.ui.toolbox.ExifTagItem;
import com.galderix.kit.ui.toolbox.FieldEditAdapter;
import com.galderix.kit.ui.toolbox.ExifEditDialog;
import com.galderix.kit.ui.toolbox.OptionPicker;
import com.galderix.kit.ui.toolbox.SplitBillSheet;
import com.galderix.kit.ui.toolbox.StringPair;
import com.galderix.kit.ui.toolbox.PickerOption;
import com.galderix.kit.ui.toolbox.jsoncode.JsonCodeViewer;
import com.galderix.kit.ui.tools.FindResourceDetailsActivity;
import com.galderix.kit.utils.CommentDetailSheet;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.EmojiPickListener;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.FeedbackCommentDialog;
import com.galderix.kit.utils.ShareHelper;
import com.galderix.kit.utils.PostActionBinder;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.UserManager;

import dialog.ConfirmDialog;

import okhttp3.Request;

import androidx.core.view.ViewCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.click.ClickDispatcher2;
import app.click.ViewStateRestorer;

import app.log.SdkLogger;

import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import common.CardDialog;



import text.StringTools;

import app.dispatch.ActionListener;

public final class CallbackDispatcher implements PostClickListener, ViewStateRestorer, Palette.PaletteAsyncListener, OptionSelectListener, LaunchCallback, ShequPostActionListener, EmojiPickListener, View.OnClickListener, OnApplyWindowInsetsListener, editor.OnBackspaceListener {
    /**
     * Branch selector for the switching callbacks: restoreViewState handles 1, 2, 3, 4, 6, 7, 8,
     * 11 and 18, onEmojiPicked handles 14 and 15, and onPostClick handles 10; any other value
     * takes that method's default branch. For example, kind 5 in restoreViewState casts target to
     * FeedbackCommentDialog.
     */
    public final int kind;
    /**
     * The object the callback acts on; its required type depends on the callback and on kind.
     */
    public final Object target;
    /**
     * The payload paired with target, such as a view holder, URI list, Intent, platform string,
     * comment or tag item, depending on the callback.
     */
    public final Object arg;

    /**
     * The helper argument is discarded; the stored fields are the same as those set by the
     * three-argument constructor.
     */
    public CallbackDispatcher(Object source, Object helper, Object arg, int kind) {
        this.kind = kind;
        this.target = source;
        this.arg = arg;
    }

    @Override
    public void onOptionSelected(int position) {
        // The cast runs before the position check, so target must be an OptionPicker even when the
        // position is ignored.
        OptionPicker picker = (OptionPicker) this.target;
        // Negative and out-of-range positions leave the picker unchanged; with 3 options, position
        // 3 fails the size check.
        if (position >= 0) {
            ArrayList options = (ArrayList) this.arg;
            if (position < options.size()) {
                // The picker receives the option's value, not its index, so options must hold
                // PickerOption entries.
                picker.select(((PickerOption) options.get(position)).value);
            }
        }
    }

    @Override
    public void onLaunch() {
        // arg must be an Intent, and it is started from the UserDetailsActivity held in target.
        Intent intent = (Intent) this.arg;
        ((UserDetailsActivity) target).startActivity(intent);
    }

    /**
     * Opens the dallaRa viewer of the target chosen by kind on the tapped ImageView and
     * SparseArray. The URI list comes from arg or from the adapter's data. Kinds 4 and 6 then
     * notify an optional listener, and kind 11 also binds the detail page's user, counts and
     * buttons.
     */
    @Override
    public void restoreViewState(View view, SparseArray array) {
        Object arg = this.arg;
        Object target = this.target;
        switch (kind) {
            case 1:
                {
                    FeedbackPostAdapter adapter = (FeedbackPostAdapter) target;
                    // A holder that is no longer bound reports -1 (RecyclerView.NO_POSITION), and
                    // then nothing is shown.
                    int position = ((RecyclerView.ViewHolder) arg).getBindingAdapterPosition();
                    if (position != -1) {
                        ArrayList posts = adapter.posts;
                        // Guards against a posts list that shrank after the holder was bound.
                        if (position < posts.size()) {
                            ImageView imageView = (ImageView) view;
                            ArrayList<android.net.Uri> uris = ((FeedbackPost) posts.get(position)).getFile_list_uri();
                            adapter.dallaRa.show(imageView, array, uris);
                        }
                    }
                    return;
                }
            case 2:
                ((FeedbackPostPlPlListAdapter) target).dallaRa.show((ImageView) view, array, (ArrayList) arg);
                return;
            case 3:
                ((ImageGridAdapter) target).dallaRa.show((ImageView) view, array, (ArrayList) arg);
                return;
            case 4:
                {
                    CommentListAdapter adapter = (CommentListAdapter) target;
                    ImageView imageView = (ImageView) view;
                    ShequPostPl pl = (ShequPostPl) arg;
                    ArrayList<android.net.Uri> uris = pl.getFile_list_uri();
                    adapter.dallaRa.show(imageView, array, uris);
                    // The listener is optional; when set, it receives the comment after the viewer
                    // is opened.
                    ShequPostActionListener listener = adapter.expandListener;
                    if (listener != null) {
                        listener.onPostAction(pl);
                    }
                    return;
                }
            case 6:
                {
                    PostListAdapter adapter = (PostListAdapter) target;
                    ImageView imageView = (ImageView) view;
                    ShequPostPl pl = (ShequPostPl) arg;
                    ArrayList<android.net.Uri> uris = pl.getFile_list_uri();
                    adapter.dallaRa.show(imageView, array, uris);
                    // The viewer's overlay is bound to the tapped comment by the adapter's moreCallback.
                    OnPostSelectedListener listener = adapter.moreCallback;
                    if (listener != null) {
                        listener.onPostSelected(pl);
                    }
                    return;
                }
            case 7:
                {
                    // Kinds 7 and 8 differ only in the type of arg: a ShequPostPl here and a
                    // SonComment below.
                    PostPlListAdapter adapter = (PostPlListAdapter) target;
                    ImageView imageView = (ImageView) view;
                    ArrayList<android.net.Uri> uris = ((ShequPostPl) arg).getFile_list_uri();
                    adapter.dallaRa.show(imageView, array, uris);
                    return;
                }
            case 8:
                {
                    PostPlListAdapter adapter = (PostPlListAdapter) target;
                    ImageView imageView = (ImageView) view;
                    ArrayList<android.net.Uri> uris = ((SonComment) arg).getFile_list_uri();
                    adapter.dallaRa.show(imageView, array, uris);
                    return;
                }
            case 11:
                {
                    FeedbackDetailsActivity activity = (FeedbackDetailsActivity) target;
                    activity.dallaRa.show((ImageView) view, array, (ArrayList) arg);
                    Context context = activity.binding.root.getContext();
                    FeedbackPost post = activity.feedbackPost;
                    User user = activity.parseUser(post.getUser());
                    // The image count prefers the loaded URI list, then the files count, and
                    // otherwise 0. For example, no URI list and files of 3 gives 3.
                    int size;
                    if (post.getFile_list_uri() != null) {
                        size = post.getFile_list_uri().size();
                    } else if (post.getFiles() == null) {
                        size = 0;
                    } else {
                        size = post.getFiles();
                    }
                    I0_2.y(user, com.bumptech.glide.Glide.with(context), 100, 100).into(activity.binding.avatar);
                    RemarkCache.bindRemark(context, activity.binding.nickname, user.getId(), user.getName());
                    PostDetailViews binding = activity.binding;
                    AppUtils.bindUser(context, user, binding.avatar, binding.nickname);
                    // Only a count of exactly 1 hides the page indicator; every other count, 0
                    // included, shows it.
                    activity.binding.pageIndicator.setVisibility(size == 1 ? View.GONE : View.VISIBLE);
                    // The total is shown after a slash, so a count of 3 reads "/3".
                    activity.binding.pageTotal.setText("/" + size);
                    PostDetailViews contentBinding = activity.binding;
                    ScrollView scrollView = contentBinding.scrollView;
                    // Null content is bound as an empty string.
                    String content = post.getContent() == null ? "" : post.getContent();
                    RelativeLayout contentLayout = contentBinding.commentLayout;
                    AppUtils.bindContent(scrollView, contentBinding.bodyText, contentLayout, null, content);
                    activity.binding.likeCount.setText(AppUtils.formatCount(post.getLike()));
                    activity.binding.replyCount.setText(AppUtils.formatCount(post.getPosts()));
                    activity.binding.commentButton.setOnClickListener(new ClickActionListener(2));
                    PostDetailViews likeBinding = activity.binding;
                    com.galderix.kit.utils.FeedbackPraiseUtils.applyPostPraiseState(likeBinding.likeIcon, likeBinding.likeCount, post, false);
                    activity.binding.moreButton.setOnClickListener(new ClickDispatcher2(activity, context, post, 16));
                    return;
                }
            case 18:
                ((CommentDetailSheet) target).dallaRa.show((ImageView) view, array, ((ShequPostPl) arg).getFile_list_uri());
                return;
            default:
                ((FeedbackCommentDialog) target).dallaRa.show((ImageView) view, array, (ArrayList) arg);
                return;
        }
    }

    @Override
    public void onGenerated(Palette palette) {
        // A null palette leaves the divider's background unchanged.
        if (palette != null) {
            // Цвет нижней точки градиента: первая найденная цель палитры.
            Target preferred = Target.VIBRANT;
            // Targets are tried in the order VIBRANT, MUTED, DARK_VIBRANT, DARK_MUTED.
            int color;
            if (palette.getSwatchForTarget(preferred) != null) {
                color = palette.getColorForTarget(preferred, 0);
            } else {
                Target secondary = Target.MUTED;
                if (palette.getSwatchForTarget(secondary) != null) {
                    color = palette.getColorForTarget(secondary, 0);
                } else {
                    Target tertiary = Target.DARK_VIBRANT;
                    // DARK_MUTED is taken without a swatch check, so when no target matched, the
                    // default 0 (transparent black) is used.
                    color = palette.getSwatchForTarget(tertiary) != null ? palette.getColorForTarget(tertiary, 0) : palette.getColorForTarget(Target.DARK_MUTED, 0);
                }
            }
            // The first two stops are fully transparent, so in a three-stop TOP_BOTTOM gradient
            // the chosen color fades in only over the lower half.
            int[] colors = {Color.parseColor("#00FFFFFF"), Color.parseColor("#00FFFFFF"), color};
            // arg must be a PlateViewHolder2, and only its divider is repainted.
            AppUtils.setGradientBackground(((PlateViewHolder2) this.arg).divider, GradientDrawable.Orientation.TOP_BOTTOM, colors);
        }
    }

    @Override
    public void onPostAction(ShequPostPl pl) {
        // requireContext throws IllegalStateException when the fragment is not attached; arg must
        // be the HomeActivity that binds the comment.
        Context context = ((HomeFourFragment) target).requireContext();
        ((HomeActivity) arg).bindPostPl(context, pl);
    }

    /** A dialog's confirm button: kinds 14, 15 and the default act on the dialog just shown. */
    @Override
    public void onClick(View view) {
        // currentDialog is read at click time, so it must still be the dialog whose button was
        // pressed when this runs.
        onEmojiPicked(common.CardDialog.currentDialog);
    }

    /**
     * Confirms the given dialog in a way chosen by kind. Kind 14 posts the stored user's phone,
     * password and the arg platform to the unbind_third endpoint. Kind 15 stores the trimmed input
     * in arg's second field. Every other kind writes the input as a value in the EXIF tag map.
     */
    @Override
    public void onEmojiPicked(ConfirmDialog dialog) {
        String s = "";
        Object arg = this.arg;
        Object target = this.target;
        switch (this.kind) {
            case 14:
                {
                    AccountSecurityActivity activity = (AccountSecurityActivity) target;
                    // The dialog is dismissed before the user check, so it closes even when no
                    // user is stored and no request is sent.
                    dialog.dismiss();
                    User user = new UserManager(activity).loadUser();
                    if (user != null) {
                        // The loading indicator is shown only on the path that sends a request.
                        CardDialog.showLoading(activity);
                        HashMap map = new HashMap<>();
                        // Null phone and password become empty strings, so every map value is a
                        // String.
                        map.put("phone", user.getPhone() == null ? "" : user.getPhone());
                        map.put("password", user.getPassword() != null ? user.getPassword() : s);
                        String platform = (String) arg;
                        map.put("platform", platform);
                        map.put("timestamp", AppUtils.getTimestamp());
                        // The signature is computed after all four entries are in the map, and the
                        // same value goes to both the body builder and the sign header.
                        String sign = AppUtils.createSign(map);
                        ApiCallback call = ApiCallback.postJson(AppUtils.buildRequestBody(sign, map));
                        // call.target must be the Request.Builder of the call, because the URL and
                        // header are set on it after the body is built.
                        Request.Builder request = (Request.Builder) call.target;
                        request.url("https://api.service.example/user/unbind_third");
                        request.header("sign", sign);
                        call.enqueue(new SdkLogger(7, activity, platform, false));
                    }
                    return;
                }
            case 15:
                {
                    SplitBillSheet editor = (SplitBillSheet) target;
                    CharSequence sequence = CardDialog.getInputText();
                    // A null input gives an empty string instead of throwing.
                    String value = sequence != null ? sequence.toString().trim() : s;
                    ((StringPair) arg).second = value;
                    // The member list is re-rendered and refreshed before the dialog closes.
                    editor.renderMembers();
                    editor.refresh();
                    dialog.dismiss();
                    return;
                }
            default:
                {
                    ExifEditDialog editor = (ExifEditDialog) target;
                    String value = CardDialog.getInputText().toString().trim();
                    // exifTags must be a LinkedHashMap, or this cast throws.
                    Map map = (LinkedHashMap) editor.exifTags;
                    String key = ((ExifTagItem) arg).tag;
                    // Input that is empty after trimming stays in the map as "", which the writer
                    // passes on as null, deleting the tag. put replaces the value, and an existing
                    // key keeps its place in the LinkedHashMap.
                    map.put(key, value);
                    ((FieldEditAdapter) editor.listAdapter).notifyDataSetChanged();
                    // The adapter is notified before dismissal, so the list already shows the new
                    // value when the dialog closes.
                    dialog.dismiss();
                    return;
                }
        }
    }

    /** Склеивает строку с предыдущей и обновляет текст просмотрщика. */
    public void joinWithPreviousLine() {
        // target must be the LineAdapter and arg the holder of the line that is joined upward.
        LineAdapter adapter = (LineAdapter) this.target;
        int position = ((LineViewHolder) this.arg).getBindingAdapterPosition();
        // An unbound holder (-1) or a missing adapter callback leaves the text unchanged.
        if (position != -1) {
            ActionListener callback = adapter.callback;
            if (callback != null) {
                JsonCodeViewer viewer = (JsonCodeViewer) callback.target;
                ArrayList lines = viewer.adapter.lines;
                // Row 0 has no line above it, so the first row is never joined.
                if (position > 0 && position < lines.size()) {
                    JsonLine current = (JsonLine) lines.get(position);
                    position--;
                    // The line just above in the text, also when it is hidden in a folded block.
                    JsonLine previous = viewer.jsonNodes.get(current.startPosition - 2);
                    // startPosition is 1-based, so subtracting 1 gives a jsonNodes index, while
                    // subtracting 2 above fetches the line before. For example, startPosition 5
                    // gives currentIndex 4 and reads jsonNodes[3], whose startPosition of 4 gives
                    // previousIndex 3.
                    int currentIndex = current.startPosition - 1;
                    int previousIndex = previous.startPosition - 1;
                    if (previousIndex >= 0 && currentIndex < viewer.jsonNodes.size()) {
                        // The current text is appended to the previous line before the current
                        // node is removed, so no content is lost.
                        previous.content = previous.content + current.content;
                        // Removal happens only when the current node lies after the previous one.
                        if (currentIndex > previousIndex && currentIndex < viewer.jsonNodes.size()) {
                            viewer.jsonNodes.remove(currentIndex);
                        }
                        // viewer.text is reset from joinLines, then reparsed into a new jsonNodes
                        // list and the display rows, and this must happen after the node removal
                        // so that the reparsed text reflects the join.
                        ArrayList list = jsonutil.JsonFormatUtils.displayLines(viewer.jsonNodes = jsonutil.JsonFormatUtils.parseLines(viewer.text = viewer.joinLines()));
                        // The cursor lands at the join point. With "ab" and "cd", the result
                        // "abcd" has length 4, minus 2 gives 2, which sits between b and c;
                        // negative values are clamped to 0.
                        int cursor = previous.content.length() - current.content.length();
                        int safeCursor = cursor < 0 ? 0 : cursor;
                        // The node index of the previous line is mapped to its adapter row before
                        // the adapter is updated.
                        int offset = viewer.adapterPositionOf(previousIndex);
                        viewer.adapter.updateLines(list, offset, safeCursor);
                        // Text-change listeners are told only after the adapter holds the new
                        // lines.
                        viewer.notifyTextChanged();
                    }
                }
            }
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // target must be a ShareHelper and arg the ViewGroup whose visibility gates the change.
        ShareHelper helper = (ShareHelper) this.target;
        if (((ViewGroup) arg).getVisibility() == View.VISIBLE) {
            DallaRa watcher = helper.dallaRa;
            if (watcher != null) {
                // getWindowInsetsController returns null when the view is not attached to a
                // window, so nothing is changed then.
                WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(watcher);
                if (controller != null) {
                    // Passing false makes the status bar draw light icons, for a dark background.
                    controller.setAppearanceLightStatusBars(false);
                }
            }
        }
        // The insets are passed on unchanged, so other views still receive them.
        return insets;
    }

    /**
     * Opens a post from a list: kind 10 launches from a UserDetailsActivity, and every other kind
     * launches from a HomeFourFragment. The arg string "wallpaper" chooses PostDetailActivity with
     * the extra "shequPost". Any other string, or null, chooses FindResourceDetailsActivity with
     * the extra "post".
     */
    @Override
    public void onPostClick(ShequPost post) {
        Object arg = this.arg;
        Object target = this.target;
        switch (kind) {
            case 10:
                {
                    UserDetailsActivity activity = (UserDetailsActivity) target;
                    if ("wallpaper".equals((String) arg)) {
                        Intent intent = new Intent(activity.binding.root.getContext(), PostDetailActivity.class);
                        intent.putExtra("shequPost", post);
                        // The activity is started from the binding root's context, not from the
                        // activity object itself.
                        activity.binding.root.getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity.binding.root.getContext(), FindResourceDetailsActivity.class);
                        intent.putExtra("post", post);
                        activity.binding.root.getContext().startActivity(intent);
                    }
                    return;
                }
            default:
                {
                    Fragment fragment = (HomeFourFragment) target;
                    if ("wallpaper".equals((String) arg)) {
                        Intent intent = new Intent(fragment.requireContext(), PostDetailActivity.class);
                        intent.putExtra("shequPost", post);
                        fragment.startActivity(intent);
                    } else {
                        Intent intent = new Intent(fragment.requireContext(), FindResourceDetailsActivity.class);
                        intent.putExtra("post", post);
                        fragment.startActivity(intent);
                    }
                    return;
                }
        }
    }

    /**
     * Stores the same three fields as the four-argument constructor, without the unused helper.
     */
    public CallbackDispatcher(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }
}
