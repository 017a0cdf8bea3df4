/*
 * One RecyclerView adapter with two modes, chosen by the constructor and kept in viewType. Mode 0
 * lists posts for FindFriendActivity. Each ShequPost carries its author as JSON, which is parsed
 * into a User to fill the avatar, name, an age / days / zodiac line, expandable text and colours,
 * plus an image grid for nine-grid rows. Mode 1 lists SonComment replies from any Context, binding
 * the avatar, remark name, time, reply header and attached images. layoutSource and selectedIds
 * hold different types in each mode, so every cast on them must match the mode the constructor
 * set.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.click.ClickDispatcher2;
import app.adapter.ClickRouter;
import gallery.ImageGridClickListener;
import app.util.AppHelper;

import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.SonComment;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.tools.FindFriendActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.widget.NineGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;

public final class PostAdapter extends RecyclerView.Adapter {
    public Object extra;
    /**
     * The width handed to each ExpandTextView's initWidth: the screen width less 80dp in mode 0,
     * and the default display width less 91dp in mode 1.
     */
    public final int itemWidth;
    /**
     * In mode 0 this is the LayoutInflater used by q. In mode 1 it is a RequestOptions passed to each
     * comment's image adapter.
     */
    public final Object layoutSource;
    /**
     * The caller's list is stored by reference, so the caller must notify the adapter after
     * changing it. A null list counts as empty in getItemCount.
     */
    public final ArrayList items;
    public final DallaRa dallaRa;
    /**
     * 0 from the FindFriendActivity constructor and 1 from the Context constructor; every
     * overridden method switches on it.
     */
    public final int viewType;
    public final Context context;
    /**
     * In mode 0 this is a LinkedHashSet of user ids whose remark names may be shown. The
     * constructor leaves it null, so every title shows the placeholder until it is assigned. In
     * mode 1 it is an DrawableTransitionOptions passed to the image adapters.
     */
    public Cloneable selectedIds;
    // Reply target of the feedback sub-reply rows (TinyDataManager kind 7), read by ActionClickListener2 kind 0.
    public Object replyListener;

    @Override
    public final int getItemCount() {
        switch (this.viewType) {
            case 0: {
                ArrayList arrayList = this.items;
                return arrayList == null ? 0 : arrayList.size();
            }
            default: {
                ArrayList arrayList = this.items;
                return arrayList == null ? 0 : arrayList.size();
            }
        }
    }

    @Override
    public int getItemViewType(int itemViewType) {
        switch (this.viewType) {
            case 0: {
                ShequPost shequPost = (ShequPost) this.items.get(itemViewType);
                // Each post picks its own layout; onCreateViewHolder maps 0 to PostViewHolder3 and
                // 1 to NineGridPostViewHolder.
                itemViewType = shequPost.getViewType();
                return itemViewType;
            }
            default: {
                return super.getItemViewType(itemViewType);
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int intValue) {
        switch (this.viewType) {
            case 0: {
                BasePostViewHolder baseViewHolder2 = (BasePostViewHolder) baseViewHolder;
                ArrayList arrayList = this.items;
                // A position past the end of the list leaves the holder unchanged instead of
                // throwing.
                if (intValue < arrayList.size()) {
                    ShequPost shequPost = (ShequPost) arrayList.get(intValue);
                    // The author is stored on the post as a JSON string and is parsed again on
                    // every bind.
                    User user = (User) new Gson()
                            .fromJson(shequPost.getUser(), new FindFriendAdapter$1().getType());
                    Context activity = (FindFriendActivity) this.context;
                    (com.xiaomi.push.service.I0_2.y(user, Glide.with(activity), 100,
                            100)).transition(DrawableTransitionOptions.withCrossFade()).into(baseViewHolder2.avatar);
                    TextView title = baseViewHolder2.title;
                    // A user without an id also gets the placeholder title, even when the set is
                    // present.
                    if (this.selectedIds != null && user.getId() != null
                            && ((LinkedHashSet) this.selectedIds).contains(user.getId())) {
                        RemarkCache.bindRemark(activity, title, user.getId(), user.getName());
                    } else {
                        RemarkCache.unbindView(title);
                        title.setText("夜航用户");
                    }
                    StringBuilder builder = new StringBuilder();
                    Integer bir = user.getBir();
                    Calendar birthday;
                    // bir is in seconds since the epoch, so it is scaled by 1000L; the long
                    // literal keeps the product from overflowing an int. Zero, negative or missing
                    // values are treated as unknown.
                    if (bir != null && bir.intValue() > 0) {
                        birthday = Calendar.getInstance();
                        birthday.setTimeInMillis(bir.intValue() * 1000L);
                    } else {
                        birthday = null;
                    }
                    if (birthday != null) {
                        // The age is the difference of calendar years only; it does not check
                        // whether the birthday has already passed this year.
                        builder.append(Calendar.getInstance().get(Calendar.YEAR) - birthday.get(Calendar.YEAR));
                        builder.append("岁");
                    } else {
                        builder.append("未知岁");
                    }
                    builder.append(" / 航行");
                    Integer etime = user.getEtime();
                    if (etime != null && etime.intValue() > 0) {
                        // Days since the account was created, counting the first day
                        long days = (long) Math.floor((System.currentTimeMillis() - etime.intValue() * 1000L)
                                / 86400000L) + 1L;
                        // Long division already truncates, so the floor changes nothing. An
                        // account created 36 hours ago gives 129,600,000 / 86,400,000 = 1, plus 1,
                        // so 2. A creation time far enough in the future can give 0 or less, which
                        // is shown as 1.
                        builder.append(days >= 1L ? days : 1L);
                    } else {
                        builder.append(0);
                    }
                    builder.append("天 / ");
                    String sign = "未知";
                    if (birthday != null) {
                        // Zodiac sign from birth month and day
                        int month = birthday.get(Calendar.MONTH) + 1;
                        int day = birthday.get(Calendar.DAY_OF_MONTH);
                        if (month == 3 && day >= 21 || month == 4 && day <= 19) {
                            sign = "白羊座";
                        } else if (month == 4 && day >= 20 || month == 5 && day <= 20) {
                            sign = "金牛座";
                        } else if (month == 5 && day >= 21 || month == 6 && day <= 20) {
                            sign = "双子座";
                        } else if (month == 6 && day >= 21 || month == 7 && day <= 22) {
                            sign = "巨蟹座";
                        } else if (month == 7 && day >= 23 || month == 8 && day <= 22) {
                            sign = "狮子座";
                        } else if (month == 8 && day >= 23 || month == 9 && day <= 22) {
                            sign = "处女座";
                        } else if (month == 9 && day >= 23 || month == 10 && day <= 23) {
                            sign = "天秤座";
                        } else if (month == 10 && day >= 24 || month == 11 && day <= 22) {
                            sign = "天蝎座";
                        } else if (month == 11 && day >= 23 || month == 12 && day <= 21) {
                            sign = "射手座";
                        } else if (month == 12 && day >= 22 || month == 1 && day <= 19) {
                            sign = "摩羯座";
                        } else if (month == 1 && day >= 20 || month == 2 && day <= 18) {
                            sign = "水瓶座";
                        } else if (month == 2 && day >= 19 || month == 3 && day <= 20) {
                            sign = "双鱼座";
                        }
                        builder.append(sign);
                    } else {
                        builder.append("未知");
                    }
                    baseViewHolder2.time.setText(builder.toString());
                    ExpandTextView expandTextView = baseViewHolder2.content;
                    // Every setting is applied on each bind because the holder may have been
                    // recycled from another post.
                    expandTextView.initWidth(this.itemWidth);
                    expandTextView.setMaxLines(3);
                    expandTextView.setHasAnimation(true);
                    expandTextView.setCloseInNewLine(false);
                    expandTextView.setOpenSuffixColor(activity.getColor(2131100543));
                    expandTextView.setCloseSuffixColor(activity.getColor(2131100543));
                    AppUtils.setViewSize(-1, -2, 0, expandTextView);
                    if (shequPost.getContent() != null) {
                        expandTextView.setOriginalText(shequPost.getContent());
                    } else {
                        expandTextView.setOriginalText("");
                    }
                    Integer sex = user.getSex();
                    RelativeLayout imageContainer = baseViewHolder2.imageContainer;
                    TextView label = baseViewHolder2.label;
                    // A sex value of 2 gets the red label and pink gradient; any other value,
                    // including null, gets the blue pair. Each gradient fades from the opaque
                    // colour to the same colour with zero alpha.
                    if (sex != null && user.getSex().intValue() == 2) {
                        label.setTextColor(Color.parseColor("#F44336"));
                        AppUtils.setGradientBackground(imageContainer, GradientDrawable.Orientation.TL_BR,
                                new int[]{Color.parseColor("#FAB7C1"), Color.parseColor("#00FAB7C1")});
                    } else {
                        label.setTextColor(Color.parseColor("#2196F3"));
                        AppUtils.setGradientBackground(imageContainer, GradientDrawable.Orientation.TL_BR,
                                new int[]{Color.parseColor("#B7CAFA"), Color.parseColor("#00B7CAFA")});
                    }
                    // The card click carries the parsed user. A long press on the whole row is
                    // handled by LongClickHandler with kind 1.
                    ClickDispatcher2 cardDivider = new ClickDispatcher2(this, baseViewHolder2, user, 2);
                    baseViewHolder2.card.setOnClickListener(cardDivider);
                    LongClickHandler longClickListener = new LongClickHandler(this, baseViewHolder2, 1);
                    baseViewHolder2.itemView.setOnLongClickListener(longClickListener);
                    // Only nine-grid holders, created for view type 1, have an image grid to bind.
                    if (baseViewHolder2 instanceof NineGridPostViewHolder) {
                        NineGridPostViewHolder ngPostVH = (NineGridPostViewHolder) baseViewHolder2;
                        // New options are stored on the holder on each bind and passed to
                        // PostImageAdapter along with the post's file URI list.
                        ngPostVH.mediaInfo = new RequestOptions().centerCrop();
                        ngPostVH.playerHolder = DrawableTransitionOptions.withCrossFade();
                        CallbackDispatcher imageClickListener = new CallbackDispatcher(this, baseViewHolder2,
                                shequPost, 2);
                        NineGridView ngv = ngPostVH.nineGrid;
                        ngv.setOnImageClickListener(imageClickListener);
                        ngv.setAdapter(new PostImageAdapter(activity, ngPostVH.mediaInfo, ngPostVH.playerHolder,
                                shequPost.getFile_list_uri()));
                    }
                }
                return;
            }
            default: {
                CommentViewHolder commentViewHolder = (CommentViewHolder) baseViewHolder;
                ArrayList arrayList = this.items;
                if (intValue < arrayList.size()) {
                    SonComment comment = (SonComment) arrayList.get(intValue);
                    User user2 = comment.getUser();
                    // A comment without a user binds against an empty User, so the avatar and name
                    // calls below need no null checks.
                    if (user2 == null) {
                        user2 = new User();
                    }
                    Context context = this.context;
                    RequestBuilder request = com.xiaomi.push.service.I0_2.y(user2,
                            Glide.with(context), 100, 100);
                    ImageView avatarImage = commentViewHolder.avatarImage;
                    request.into(avatarImage);
                    // One ClickRouter instance serves both the avatar and the name, so both taps
                    // route with kind 12 and the same user.
                    ClickRouter clickRouter = new ClickRouter(this, user2, 12);
                    avatarImage.setOnClickListener(clickRouter);
                    TextView nameText = commentViewHolder.nameText;
                    nameText.setOnClickListener(clickRouter);
                    RemarkCache.bindRemark(context, nameText, user2.getId(), user2.getName());
                    // Boolean.TRUE.equals treats a null official flag as false.
                    if (Boolean.TRUE.equals(user2.getOfficial())) {
                        commentViewHolder.dateText.setVisibility(View.VISIBLE);
                    } else {
                        commentViewHolder.dateText.setVisibility(View.GONE);
                    }
                    String timeText = AppUtils.formatTime(comment.getTime());
                    commentViewHolder.timeText.setText(timeText);
                    // The row click carries the comment itself.
                    ActionClickListener2 callbackDispatcher = new ActionClickListener2(this, comment, 0);
                    commentViewHolder.itemView.setOnClickListener(callbackDispatcher);
                    String _s = comment.getContent();
                    if (_s == null) {
                        _s = "";
                    } else {
                        _s = _s.trim();
                    }
                    ExpandTextView contentText = commentViewHolder.contentText;
                    // Blank or whitespace-only content hides both the text and the reply header
                    // row.
                    if (_s.isEmpty()) {
                        contentText.setVisibility(View.GONE);
                        commentViewHolder.secretLayout.setVisibility(View.GONE);
                    } else {
                        contentText.setVisibility(View.VISIBLE);
                        contentText.initWidth(itemWidth);
                        contentText.setMaxLines(3);
                        contentText.setHasAnimation(true);
                        contentText.setCloseInNewLine(false);
                        contentText.setOpenSuffixColor(context.getColor(2131100543));
                        contentText.setCloseSuffixColor(context.getColor(2131100543));
                        AppUtils.setViewSize(-1, -2, 0, contentText);
                        // Reply comments carry a header ending with the marker; show the text after it and the replied user
                        if (_s.contains("[***]回复 uid:") && _s.contains("[***/]")) {
                            contentText.setOriginalText(AppUtils.substringAfter(_s, "[***/]"));
                            commentViewHolder.secretLayout.setVisibility(View.VISIBLE);
                            RemarkCache.bindRemarkFromText(context, _s, commentViewHolder.likeText);
                        } else {
                            contentText.setOriginalText(_s);
                            commentViewHolder.secretLayout.setVisibility(View.GONE);
                        }
                    }
                    ArrayList<Uri> fileListUri = comment.getFile_list_uri();
                    // URIs are parsed from the comma-separated file_list string only when none are
                    // cached. Storing them back on the comment lets later binds of the same item
                    // skip the parsing.
                    if (fileListUri == null) {
                        String fileList = comment.getFile_list();
                        fileListUri = new ArrayList<>();
                        if (fileList != null) {
                            String trimmed = fileList.trim();
                            // Blank entries are skipped, so "a.jpg, ,b.jpg " yields two URIs. A
                            // string without commas becomes a single URI unless it is empty.
                            if (trimmed.contains(",")) {
                                for (String str : trimmed.split(",")) {
                                    if (!str.trim().isEmpty()) {
                                        fileListUri.add(Uri.parse(str.trim()));
                                    }
                                }
                            } else if (!trimmed.isEmpty()) {
                                fileListUri.add(Uri.parse(trimmed));
                            }
                        }
                        comment.setFile_list_uri(fileListUri);
                    }
                    NineGridView imageGrid = commentViewHolder.imageGrid;
                    if (!fileListUri.isEmpty()) {
                        imageGrid.setVisibility(View.VISIBLE);
                        // The grid's click listener receives the same URI list, with kind 3.
                        imageGrid.setOnImageClickListener(new ImageGridClickListener(this, fileListUri, 3));
                        PostImageAdapter postImageAdapter = new PostImageAdapter(
                                context,
                                (RequestOptions) this.layoutSource,
                                (DrawableTransitionOptions) this.selectedIds,
                                fileListUri
                                );
                        imageGrid.setAdapter(postImageAdapter);
                    } else {
                        imageGrid.setVisibility(View.GONE);
                    }
                }
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int count) {
        switch (this.viewType) {
            case 0: {
                // In mode 0, layoutSource is the activity's LayoutInflater.
                LayoutInflater layoutInflater = (LayoutInflater) this.layoutSource;
                BasePostViewHolder postViewHolder;
                // Only view types 0 and 1 get a holder.
                if (count == 0) {
                    View view = layoutInflater.inflate(2131558658, container, false);
                    postViewHolder = new PostViewHolder3(view);
                } else if (count == 1) {
                    View view = layoutInflater.inflate(2131558657, container, false);
                    postViewHolder = new NineGridPostViewHolder(view);
                } else {
                    postViewHolder = null;
                }
                return postViewHolder;
            }
            default: {
                // The view is inflated without a parent, so it has no RecyclerView layout params;
                // they are set explicitly to wrap content in both directions.
                View view = ((LayoutInflater) container.getContext().getSystemService("layout_inflater"))
                        .inflate(2131558653, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(-2, -2));
                return new CommentViewHolder(view);
            }
        }
    }

    public PostAdapter(FindFriendActivity activity, ArrayList posts, DallaRa dallaRa) {
        super();
        this.items = posts;
        this.context = activity;
        this.dallaRa = dallaRa;
        // The content text width: the full screen width less 80dp.
        int width = activity.getResources().getDisplayMetrics().widthPixels - AppUtils.dpToPx(activity, 80.0f);
        this.itemWidth = width;
        this.layoutSource = LayoutInflater.from(activity);
        this.viewType = 0;
    }

    public PostAdapter(Context context, ArrayList posts, DallaRa dallaRa) {
        super();
        this.context = context;
        this.items = posts;
        this.dallaRa = dallaRa;
        // Mode 1 measures the default display obtained through AppHelper's window manager, not the
        // context's resources.
        Display display = AppHelper.requireWindowManager().getDefaultDisplay();

        this.itemWidth = display.getWidth() - AppUtils.dpToPx(context, 91.0f);
        // Image options shared by every comment's image grid: center crop and cross-fade.
        this.layoutSource = new RequestOptions().centerCrop();
        this.selectedIds = DrawableTransitionOptions.withCrossFade();
        this.viewType = 1;
    }
}
