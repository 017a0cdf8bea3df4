/*
 * Handles the server reply to a like toggle that the UI has already applied optimistically, for
 * one of three item types chosen by mode. The request code builds it with the item, its like icon
 * and count text, a result listener, and the praise flag and count captured before the toggle. On
 * a 200 reply, the item takes the server's praise flag and count when data is present, and the
 * views are redrawn. On an unparseable reply, any other code or a network failure, the captured
 * values are written back and redrawn. Every path ends by passing the outcome and any server
 * message to the listener.
 */
package com.galderix.kit.utils;

import android.widget.ImageView;
import android.widget.TextView;

import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.ui.toolbox.ActionRunnable;

import java.io.IOException;

public final class ActivityClickListener implements ResponseCallback {
    /**
     * Selects the branch: 0 treats target as a FeedbackPost, 1 as a FeedbackPostPl, any other
     * value (PostActionBinder passes 2) as a ShequPost; a target of another type fails the cast.
     */
    public final int mode;
    public final Object target;
    public final ImageView likeIcon;
    public final TextView likeText;
    /**
     * Cast to AnimationEndListener in modes 0 and 1 and to SocketListener otherwise.
     */
    public final Object callback;
    /**
     * Praise flag and count from before the optimistic toggle; these are the values a failure
     * restores.
     */
    public final boolean initiallyPraised;
    public final int initialLikeCount;

    public ActivityClickListener(Object target, ImageView likeIcon, TextView likeText, Object callback, boolean initiallyPraised, int initialLikeCount, int mode) {
        this.mode = mode;
        this.target = target;
        this.likeIcon = likeIcon;
        this.likeText = likeText;
        this.callback = callback;
        this.initiallyPraised = initiallyPraised;
        this.initialLikeCount = initialLikeCount;
    }

    @Override
    public final void onFailure(IOException e) {
        // A transport failure never reaches the server's answer, so each branch rolls back to the
        // captured state and reports failure with a null message.
        switch(this.mode) {
            case 0: {
                LogUtils.info(e.getMessage(), "FeedbackPraiseUtils /feedback/praise fail");
                // The beans store the flag as the string "true" or "false", so the boolean is
                // turned back into that form.
                String previousPraise = this.initiallyPraised ? "true" : "false";
                FeedbackPost feedbackPost = (FeedbackPost)this.target;
                feedbackPost.setIspraise(previousPraise);
                feedbackPost.setLike(this.initialLikeCount);
                // false keeps the praise animation from playing while undoing a change.
                FeedbackPraiseUtils.applyPostPraiseState(this.likeIcon, this.likeText, feedbackPost, false);
                ((AnimationEndListener)this.callback).onPraiseResult(null, false);
                return;
            }
            case 1: {
                LogUtils.info(e.getMessage(), "FeedbackPraiseUtils /feedback/postspraise fail");
                String previousPraise = this.initiallyPraised ? "true" : "false";
                FeedbackPostPl feedbackPostPl = (FeedbackPostPl)this.target;
                feedbackPostPl.setIspraise(previousPraise);
                feedbackPostPl.setLike(this.initialLikeCount);
                FeedbackPraiseUtils.applyPraiseState(this.likeIcon, this.likeText, feedbackPostPl, false);
                ((AnimationEndListener)this.callback).onPraiseResult(null, false);
                return;
            }
            default: {
                LogUtils.info(e.getMessage(), "PraiseUtils /shequ/praise fail");
                String previousPraise = this.initiallyPraised ? "true" : "false";
                ShequPost shequPost = (ShequPost)this.target;
                shequPost.setIspraise(previousPraise);
                shequPost.setLike(this.initialLikeCount);
                PostActionBinder.updateLikeView(this.likeIcon, this.likeText, shequPost, false);
                // Queues the same ActionRunnable that PostActionBinder.praise queued for the
                // optimistic change, now carrying the restored values.
                PostActionBinder.mainHandler.post(new ActionRunnable(shequPost, 22));
                ((SocketListener)this.callback).onPraiseResult(null, false);
            }
        }
    }

    @Override
    public final void onResponse(String s) {
        // Success needs both a parsed Result and code 200; anything else takes the rollback path
        // at the end of the branch.
        switch(this.mode) {
            case 0: {
                LogUtils.info(s, "FeedbackPraiseUtils /feedback/praise");
                Result result;
                try {
                    // The anonymous type object supplies the generic Result type to Gson; a
                    // malformed body throws a RuntimeException, which is turned into null and
                    // handled like a rejected request.
                    result = (Result)FeedbackPraiseUtils.gson.fromJson(s, new FeedbackPraiseUtils$1$1().getType());
                }
                catch(RuntimeException e) {
                    result = null;
                }
                AnimationEndListener listener = (AnimationEndListener)this.callback;
                TextView textView = this.likeText;
                ImageView imageView = this.likeIcon;
                FeedbackPost feedbackPost = (FeedbackPost)this.target;
                String previousPraise = this.initiallyPraised ? "true" : "false";
                if(result != null && result.getCode() == 200) {
                    FeedbackPraiseUtils$PraiseState state = (FeedbackPraiseUtils$PraiseState)result.getData();
                    // With no data, the optimistic flag and count stay as they are, but success is
                    // still reported.
                    if(state != null) {
                        // Normalises the server flag: "TRUE" becomes "true", while null or any
                        // other text becomes "false".
                        feedbackPost.setIspraise("true".equalsIgnoreCase(state.ispraise) ? "true" : "false");
                        // A missing count leaves the optimistic count in place, e.g. 6 after
                        // liking a post that had 5.
                        if(state.like != null) {
                            feedbackPost.setLike(state.like);
                        }
                        FeedbackPraiseUtils.applyPostPraiseState(imageView, textView, feedbackPost, false);
                    }
                    listener.onPraiseResult(result.getMsg(), true);
                    return;
                }
                // Rollback for a non-200 code or an unparseable body; the server message is
                // forwarded only if the body parsed.
                feedbackPost.setIspraise(previousPraise);
                feedbackPost.setLike(this.initialLikeCount);
                FeedbackPraiseUtils.applyPostPraiseState(imageView, textView, feedbackPost, false);
                listener.onPraiseResult((result == null ? null : result.getMsg()), false);
                return;
            }
            case 1: {
                LogUtils.info(s, "FeedbackPraiseUtils /feedback/postspraise");
                Result result;
                try {
                    result = (Result)FeedbackPraiseUtils.gson.fromJson(s, new FeedbackPraiseUtils$2$1().getType());
                }
                catch(RuntimeException e) {
                    result = null;
                }
                AnimationEndListener listener = (AnimationEndListener)this.callback;
                TextView textView = this.likeText;
                ImageView imageView = this.likeIcon;
                FeedbackPostPl feedbackPostPl = (FeedbackPostPl)this.target;
                String previousPraise = this.initiallyPraised ? "true" : "false";
                // Same flow as mode 0, drawn with FeedbackPraiseUtils.applyPraiseState.
                if(result != null && result.getCode() == 200) {
                    FeedbackPraiseUtils$PraiseState state = (FeedbackPraiseUtils$PraiseState)result.getData();
                    if(state != null) {
                        feedbackPostPl.setIspraise("true".equalsIgnoreCase(state.ispraise) ? "true" : "false");
                        if(state.like != null) {
                            feedbackPostPl.setLike(state.like);
                        }
                        FeedbackPraiseUtils.applyPraiseState(imageView, textView, feedbackPostPl, false);
                    }
                    listener.onPraiseResult(result.getMsg(), true);
                    return;
                }
                feedbackPostPl.setIspraise(previousPraise);
                feedbackPostPl.setLike(this.initialLikeCount);
                FeedbackPraiseUtils.applyPraiseState(imageView, textView, feedbackPostPl, false);
                listener.onPraiseResult((result == null ? null : result.getMsg()), false);
                return;
            }
            default: {
                LogUtils.info(s, "PraiseUtils /shequ/praise");
                Result result;
                try {
                    // This branch parses with PostActionBinder's shared Gson instance.
                    result = (Result)PostActionBinder.gson.fromJson(s, new PraiseUtils$1$1().getType());
                }
                catch(RuntimeException e) {
                    result = null;
                }
                SocketListener listener = (SocketListener)this.callback;
                TextView textView = this.likeText;
                ImageView imageView = this.likeIcon;
                ShequPost shequPost = (ShequPost)this.target;
                String previousPraise = this.initiallyPraised ? "true" : "false";
                if(result != null && result.getCode() == 200) {
                    PraiseUtils$PraiseState state = (PraiseUtils$PraiseState)result.getData();
                    if(state != null) {
                        shequPost.setIspraise("true".equalsIgnoreCase(state.ispraise) ? "true" : "false");
                        if(state.like != null) {
                            shequPost.setLike(state.like);
                        }
                        PostActionBinder.updateLikeView(imageView, textView, shequPost, false);
                        // Queued only when data arrived; success without data leaves the runnable
                        // queued by praise as the latest one.
                        PostActionBinder.mainHandler.post(new ActionRunnable(shequPost, 22));
                    }
                    listener.onPraiseResult(result.getMsg(), true);
                    return;
                }
                shequPost.setIspraise(previousPraise);
                shequPost.setLike(this.initialLikeCount);
                PostActionBinder.updateLikeView(imageView, textView, shequPost, false);
                PostActionBinder.mainHandler.post(new ActionRunnable(shequPost, 22));
                listener.onPraiseResult((result == null ? null : result.getMsg()), false);
            }
        }
    }
}
