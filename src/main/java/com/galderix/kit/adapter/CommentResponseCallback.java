/*
 * Handles the HTTP reply that loads nested replies for one comment row, taking one of three paths
 * picked by kind: feedback replies (0), locating replies into a given list (1), or loading more
 * replies (any other value). Each path decodes the body with the adapter's gson into a Result
 * holding a list, and turns the items into SonComment objects. It then merges them with the row's
 * existing replies, stores the result as the row's reply JSON string and rebinds only that row. A
 * failed result shows a toast, and onFailure only logs, except that kind 0 also restores its
 * views.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.net.Uri;
import android.view.View;

import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.SonComment;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public final class CommentResponseCallback implements ResponseCallback {
    /**
     * Selects the branch in both callbacks, and so also the classes that holder and adapter must
     * have.
     */
    public final int kind;
    public final RecyclerView.Adapter adapter;
    /**
     * Untyped because its class depends on kind; each branch casts it, so a holder that does not
     * match kind throws ClassCastException.
     */
    public final Object holder;
    /**
     * Adapter index of the row whose replies are updated; it must still point at the same row when
     * the reply arrives.
     */
    public final int position;

    // kind=0: holder=FeedbackPostViewHolder, adapter=FeedbackPostPlPlListAdapter
    // kind=1: holder=ArrayList<SonComment>, adapter=PostPlListAdapter (locate)
    // other kinds: holder=PostViewHolder6, adapter=PostPlListAdapter (load more)
    public CommentResponseCallback(int position, int kind, Object holder, RecyclerView.Adapter adapter) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onResponse(String response) {
        switch (kind) {
            case 0: {
                FeedbackPostViewHolder viewHolder = (FeedbackPostViewHolder) holder;
                // The spinner is swapped back for the expand icon before parsing, so it clears
                // whatever the result code turns out to be.
                viewHolder.loading.setVisibility(View.GONE);
                viewHolder.expandIcon.setVisibility(View.VISIBLE);

                FeedbackPostPlPlListAdapter a = (FeedbackPostPlPlListAdapter) adapter;
                // getType() supplies the full generic type, which Gson needs to fill
                // Result<ArrayList<FeedbackPostPl>> with the right element class.
                Type type = new FeedbackPostPlPlListAdapter$5().getType();
                Result<ArrayList<FeedbackPostPl>> requestResult = a.gson.fromJson(response, type);
                int code = requestResult.getCode();
                String msg = requestResult.getMsg();
                if (code == 200) {
                    ArrayList<FeedbackPostPl> data = requestResult.getData();
                    // Null or empty data counts as a success with nothing to add: the row is not
                    // changed or rebound, and no toast appears.
                    if (data != null && !data.isEmpty()) {
                        for (int i = 0; i < data.size(); i++) {
                            // Each item's file_list is converted to its URI list before the items
                            // are copied into SonComment objects.
                            data.get(i).setFile_list_uri(FeedbackPostPlPlListAdapter.parseUriList(data.get(i).getFile_list()));
                        }
                        ArrayList<SonComment> newSonComment = new ArrayList<>();
                        Type type2 = new FeedbackPostPlPlListAdapter$6().getType();
                        for (int i = 0; i < data.size(); i++) {
                            FeedbackPostPl feedbackPostPl = data.get(i);
                            // The user arrives as a separate JSON string on each item; a null
                            // result is replaced by an empty User so every SonComment gets a
                            // non-null user.
                            User user = a.gson.fromJson(feedbackPostPl.getUser(), type2);
                            if (user == null) user = new User();
                            // Reply text prefers scontent and falls back to content; the chosen
                            // text fills both the comment argument and the last constructor
                            // argument.
                            String comment = feedbackPostPl.getScontent() != null ? feedbackPostPl.getScontent() : feedbackPostPl.getContent();
                            SonComment sonComment = new SonComment(
                                    feedbackPostPl.getId(),
                                    feedbackPostPl.getP_id(),
                                    feedbackPostPl.getTime(),
                                    feedbackPostPl.getU_id(),
                                    user,
                                    feedbackPostPl.getFiles(),
                                    comment,
                                    feedbackPostPl.getIsDelete(),
                                    feedbackPostPl.getId(),
                                    feedbackPostPl.getFile_list(),
                                    null,
                                    feedbackPostPl.getTarget_p_id(),
                                    comment);
                            newSonComment.add(sonComment);
                        }
                        ArrayList<FeedbackPostPl> list = a.posts;
                        // Existing replies are kept as a JSON string on the parent post, so they
                        // are parsed, the new ones are appended after them, and the whole list is
                        // serialized again; e.g. 2 stored plus 3 loaded gives 5 entries with the
                        // old 2 first.
                        ArrayList<SonComment> jsonnewsc = a.parseSonComments(list.get(position).getSonComment());
                        jsonnewsc.addAll(newSonComment);
                        FeedbackPostPl post = list.get(position);
                        String json = a.gson.toJson(jsonnewsc);
                        // Only when the serialized text contains the file_list_uri key are that
                        // key's opening text and every occurrence of the fragments {}, and {} and
                        // ], removed before storing.
                        if (json.contains("\"file_list_uri\":[")) {
                            json = json.replace("\"file_list_uri\":[", "").replace("{},", "").replace("{}", "").replace("],", "");
                        }
                        post.setSonComment(json);
                        a.notifyItemChanged(position);
                    }
                } else {
                    AppUtils.showToast(a.context, msg);
                }
                break;
            }
            case 1: {
                Type type = new PostPlPlListAdapterLocateResultType().getType();
                PostPlListAdapter a = (PostPlListAdapter) adapter;
                Result<ArrayList<ShequPostPl>> requestResult = a.gson.fromJson(response, type);
                ArrayList<ShequPostPl> data = requestResult.getData();
                // Both a success code and a non-empty list are required; any other outcome skips
                // the merge and reaches the toast below.
                if (requestResult.getCode() == 200 && data != null && !data.isEmpty()) {
                    ArrayList<SonComment> loadedComments = a.toSonComments(data);
                    // Here holder is the caller's own reply list and is extended in place, so the
                    // caller sees the added entries too.
                    ArrayList<SonComment> sonComments = (ArrayList<SonComment>) holder;
                    // A loaded reply is appended only when no entry already in the list has the
                    // same getId(); e.g. existing ids 3 and 5 with loaded 5 and 7 leave 3, 5, 7.
                    for (SonComment loaded : loadedComments) {
                        boolean exists = false;
                        for (SonComment existing : sonComments) {
                            if (existing.getId() == loaded.getId()) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) sonComments.add(loaded);
                    }
                    ((ShequPostPl) a.items.get(position)).setSonComment(PostPlListAdapter.stripFileListJunk(a.gson.toJson(sonComments)));
                    a.notifyItemChanged(position);
                    break;
                }
                String msg = requestResult.getMsg();
                // Fallback toast text for when the response carries no message.
                if (msg == null) {
                    msg = "评论不存在或已删除";
                }
                AppUtils.showToast(a.context, msg);
                break;
            }
            default: {
                // Load-more path: the loading bar is hidden and the like icon shown before the
                // reply is parsed.
                PostViewHolder6 viewHolder = (PostViewHolder6) holder;
                viewHolder.loadingBar.setVisibility(View.GONE);
                viewHolder.likeIcon.setVisibility(View.VISIBLE);

                PostPlListAdapter a = (PostPlListAdapter) adapter;
                Type type = new PostPlPlListAdapterResultType().getType();
                Result<ArrayList<ShequPostPl>> requestResult = a.gson.fromJson(response, type);
                int code = requestResult.getCode();
                String msg = requestResult.getMsg();
                if (code == 200) {
                    ArrayList<ShequPostPl> data = requestResult.getData();
                    if (!data.isEmpty()) {
                        for (int i = 0; i < data.size(); i++) {
                            ShequPostPl pl = data.get(i);
                            // comma separated file list -> uri list
                            ArrayList<Uri> uris = new ArrayList<>();
                            String fileList = data.get(i).getFile_list();
                            if (fileList != null) {
                                String trimmed = fileList.trim();
                                if (!trimmed.isEmpty() && !"null".equals(trimmed)) {
                                    if (trimmed.contains(",")) {
                                        for (String part : trimmed.split(",")) {
                                            String item = part.trim();
                                            if (!item.isEmpty()) {
                                                uris.add(Uri.parse(item));
                                            }
                                        }
                                    } else {
                                        uris.add(Uri.parse(trimmed));
                                    }
                                }
                            }
                            pl.setFile_list_uri(uris);
                        }
                        // Conversion to SonComment is left to the adapter's toSonComments, unlike
                        // kind 0, which builds each one here.
                        ArrayList<SonComment> newSonComment = a.toSonComments(data);
                        int _position = position;
                        LogUtils.info(_position, "PostPlListAdapter _position");
                        ArrayList<ShequPostPl> list = a.items;
                        ArrayList<SonComment> jsonnewsc = a.parseSonComments(list.get(_position).getSonComment());
                        LogUtils.info(a.gson.toJson(jsonnewsc), "PostPlListAdapter postPlPlData");
                        LogUtils.info(a.gson.toJson(newSonComment), "PostPlListAdapter data");
                        jsonnewsc.addAll(newSonComment);
                        LogUtils.info(PostPlListAdapter.stripFileListJunk(a.gson.toJson(jsonnewsc)), "PostPlListAdapter data");
                        // Same merge as kind 0: stored replies come first and new ones are
                        // appended, then the list is serialized through stripFileListJunk and
                        // stored back on the row.
                        list.get(_position).setSonComment(PostPlListAdapter.stripFileListJunk(a.gson.toJson(jsonnewsc)));
                        a.notifyItemChanged(_position);
                    }
                } else {
                    AppUtils.showToast(a.context, msg);
                }
                break;
            }
        }
    }

    @Override
    public void onFailure(IOException e) {
        // Only kind 0 restores its spinner and expand icon here; the other kinds only log the
        // exception message.
        switch (kind) {
            case 0: {
                FeedbackPostViewHolder viewHolder = (FeedbackPostViewHolder) holder;
                viewHolder.loading.setVisibility(View.GONE);
                viewHolder.expandIcon.setVisibility(View.VISIBLE);
                LogUtils.info(e.getMessage(), "FeedbackPostPlPlListAdapter");
                break;
            }
            case 1: {
                LogUtils.info("locateThirdLevelComment fail: " + e.getMessage(), "PostPlListAdapter");
                break;
            }
            default: {
                LogUtils.info(e.getMessage(), "PostPlListAdapter");
                break;
            }
        }
    }
}
