/*
 * Backs a RecyclerView whose row layout and binding are chosen by a mode number fixed at
 * construction. The modes cover announcements, pager pages that each host a nested grid, film
 * posters with a footer row, photo folders, plates, like notifications, conversations, discount
 * cards, payment choices, memory entries and a dated image grid. Each constructor sets the mode
 * and some of three untyped fields whose meaning depends on it. getItemCount, getItemViewType,
 * onCreateViewHolder and onBindViewHolder all switch on that same number and cast those fields to
 * the types the mode expects. Creation inflates or builds the row and resolves its views. Binding
 * fills them from the item at the position and attaches click handlers built from this adapter,
 * and most branches set both the shown and hidden states so a recycled row does not keep the
 * previous row's look.
 */
package com.galderix.kit.adapter;


import androidx.core.content.ContextCompat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import app.core.ImageViewRef;
import ai.chat.MemoryEntry;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.imageview.ShapeableImageView;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.R;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Announcement;
import com.galderix.kit.bean.FilmTicketBean;
import com.galderix.kit.bean.Folder;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.MessageInformation;
import com.galderix.kit.bean.MessageLetter;
import com.galderix.kit.bean.PayType;
import com.galderix.kit.bean.ShequPlate;
import com.galderix.kit.bean.ShoppingDiscountBean;
import com.galderix.kit.ui.AnnouncementActivity;
import com.galderix.kit.ui.LikeNotifyActivity;
import com.galderix.kit.ui.VipActivity;
import com.galderix.kit.ui.message.ChatViewHolder;
import com.galderix.kit.ui.message.ImageItem;
import com.galderix.kit.ui.message.MessageImageListActivity;
import com.galderix.kit.ui.smalltools.ShoppingDiscountActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.EmojiUtils;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.RichTextUrlUtils;
import com.galderix.kit.utils.UserManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Extends the raw adapter type, so each callback casts the holder itself; a mode must only see the
 * holder type its own onCreateViewHolder branch returns.
 */
public final class MultiTypeAdapter extends RecyclerView.Adapter {
    /**
     * Mode selector read by all four adapter callbacks; values 0 to 9 have their own branches and
     * any other value falls to the image grid branch, which the activity constructor selects with
     * 10.
     */
    public final int viewType;
    /**
     * Row source: a list for most modes and an adapter array for mode 1. The passed list is stored
     * as is, so callers that change it must notify the adapter themselves.
     */
    public Object data;
    /**
     * Despite the name, this holds whatever the mode needs: an activity for Glide and inflation in
     * most modes, the listener in mode 9, and a position-to-ImageView map in the image grid mode.
     */
    public Object context;
    /**
     * Mode-specific helper: the refresh callback in mode 1, the click listener in modes 2 and 7,
     * the date formatter in mode 9, or the owning image list activity in the image grid mode.
     */
    public Object extra;

    /**
     * Leaves data, context and extra null, so they must be set through the public fields before
     * use. While data is null, modes 3, 4, 6 and 8 report zero rows.
     */
    public MultiTypeAdapter(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Memory list mode. Data starts empty, and extra keeps one month-day formatter in the default
     * locale that mode 9 binding reuses for every row.
     */
    public MultiTypeAdapter(app.dispatch.ActionListener context) {
        this.viewType = 9;
        this.data = new ArrayList<>();
        this.extra = new SimpleDateFormat("MM-dd", Locale.getDefault());
        this.context = context;
    }

    /**
     * Image grid mode; the SparseArray in context is filled during binding with the image view
     * shown at each position, and the activity is kept in extra.
     */
    public MultiTypeAdapter(MessageImageListActivity activity) {
        this.viewType = 10;
        this.extra = activity;
        this.data = new ArrayList<>();
        this.context = new SparseArray<>();
    }

    /**
     * Pager mode: one page per nested adapter in the array, and the callback is told about each
     * page's refresh layout as it is created.
     */
    public MultiTypeAdapter(Activity context, RefreshCallback callback, RecyclerView.Adapter[] adapters) {
        this.viewType = 1;
        this.context = context;
        this.data = adapters;
        this.extra = callback;
    }

    /**
     * Film poster mode; data starts empty and the listener's presence decides whether rows get a
     * click handler.
     */
    public MultiTypeAdapter(ShoppingDiscountActivity context, app.adapter.ShoppingClickListener listener) {
        this.viewType = 2;
        this.context = context;
        this.data = new ArrayList<>();
        this.extra = listener;
    }

    /**
     * A null list is replaced by an empty one, because this mode's getItemCount sizes the list
     * without a null check.
     */
    public MultiTypeAdapter(AnnouncementActivity context, ArrayList announcements) {
        this.viewType = 0;
        this.context = context;
        this.data = announcements != null ? announcements : new ArrayList();
    }

    /**
     * Same null fallback as the announcement constructor, for the same unchecked size call in mode
     * 5.
     */
    public MultiTypeAdapter(LikeNotifyActivity context, ArrayList messages) {
        this.viewType = 5;
        this.context = context;
        this.data = messages != null ? messages : new ArrayList();
    }

    /**
     * General constructor for any mode; the list is used as given, and a null list is tolerated
     * only by the modes whose getItemCount checks for null.
     */
    public MultiTypeAdapter(BaseActivity context, ArrayList data, int viewType) {
        this.viewType = viewType;
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        switch (viewType) {
            case 0:
                return ((ArrayList) data).size();
            case 1:
                return ((RecyclerView.Adapter[]) data).length;
            case 2:
                // One row per film up to 15, plus a trailing footer: 20 films give 16 rows, 3
                // films give 4, and an empty list still gives the single footer row.
                return Math.min(((List) data).size(), 15) + 1;
            case 3:
                ArrayList friendFolders = (ArrayList) data;
                return friendFolders == null ? 0 : friendFolders.size();
            case 4:
                ArrayList plates = (ArrayList) data;
                return plates == null ? 0 : plates.size();
            case 5:
                return ((ArrayList) data).size();
            case 6:
                ArrayList conversations = (ArrayList) data;
                return conversations == null ? 0 : conversations.size();
            case 7:
                return ((List) data).size();
            case 8:
                ArrayList payTypes = (ArrayList) data;
                return payTypes == null ? 0 : payTypes.size();
            case 9:
                return ((ArrayList) data).size();
            case 10:
                return ((ArrayList) data).size();
            default:
                return ((ArrayList) data).size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (viewType) {
            case 1:
                // Each page gets its own view type equal to its position, so onCreateViewHolder
                // receives the page index and a holder built for one page is not handed to another
                // page's type.
                return position;
            case 2:
                // Positions below the capped count are film rows (type 0) and the one position
                // after them is the footer (type 1); with 20 films, position 14 is a film and 15
                // the footer.
                return position < Math.min(((List) data).size(), 15) ? 0 : 1;
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Caches the original source data on disk; used for the folder and plate thumbnails in
        // modes 3 and 4.
        DiskCacheStrategy STANDARD_OPTS = DiskCacheStrategy.DATA;
        switch (viewType) {
            case 0:
                ToolViewHolder holder0 = (ToolViewHolder) holder;
                Announcement data0 = ((ArrayList<Announcement>) data).get(position);
                String coverUrl0 = data0.getPublisherHeadimg();
                AnnouncementActivity context0 = (AnnouncementActivity) context;
                // Blank or whitespace-only URLs fall to the default image. Non-blank ones are
                // rewritten by RichTextUrlUtils before loading, with the same drawable as
                // placeholder and error fallback.
                if (coverUrl0 != null && !coverUrl0.trim().isEmpty()) {
                    String AdProcessedCoverUrl0 = RichTextUrlUtils.convertMediaUrls(coverUrl0);
                    Glide.with(context0)
                            .load(AdProcessedCoverUrl0)
                            .placeholder(R.drawable.shouhouyao)
                            .error(R.drawable.shouhouyao)
                            .into(holder0.backgroundImage);
                } else {
                    // Loading the default through Glide, rather than setting it directly, also
                    // replaces any request still pending on this recycled view.
                    RequestBuilder defaultAvatar0 = Glide.with(context0).as(Drawable.class);
                    defaultAvatar0.load(R.drawable.shouhouyao).into(holder0.backgroundImage);
                }
                String title0 = data0.getPublisherName();
                // A missing or blank publisher name shows the app's empty-text string instead.
                if (title0 == null || title0.trim().isEmpty()) {
                    title0 = context0.getString(R.string.empty);
                }
                holder0.arrowView.setText(title0);
                // Null seconds and view counts become 0 before formatting, so a row with missing
                // stats still binds.
                int time0 = data0.getTimeSeconds() != null ? data0.getTimeSeconds().intValue() : 0;
                String createAt0 = AppUtils.formatTime(time0);
                holder0.titleView.setText(createAt0);
                int clickCount0 = data0.getViews() != null ? data0.getViews().intValue() : 0;
                String watchCount0 = AppUtils.formatCount(clickCount0) + " 浏览";
                holder0.descriptionView.setText(watchCount0);
                String description0 = data0.getContent() != null ? data0.getContent() : "";
                holder0.gradientView.setText(description0);
                String coverUrl1 = data0.getCover();
                ShapeableImageView iconImage2 = holder0.iconImage;
                // The cover view is hidden when there is no cover URL and shown again otherwise,
                // since a recycled row may carry the previous visibility.
                if (coverUrl1 == null || coverUrl1.isEmpty()) {
                    iconImage2.setVisibility(View.GONE);
                } else {
                    iconImage2.setVisibility(View.VISIBLE);
                    String AdProcessedCoverUrl1 = RichTextUrlUtils.convertMediaUrls(coverUrl1);
                    Glide.with(context0)
                            .load(AdProcessedCoverUrl1)
                            .into(iconImage2);
                }

                app.adapter.ClickRouter clickRouter = new app.adapter.ClickRouter(this, holder0, 4);
                holder0.itemView.setOnClickListener(clickRouter);
                break;
            case 1:
                // Page holders are fully built in onCreateViewHolder, so there is nothing to bind
                // here.
                EmptyHolder emptyHolder = (EmptyHolder) holder;
                break;
            case 2:
                // Only film rows bind data; the footer row gets no content but still receives the
                // click handler below.
                if (holder.getItemViewType() == 0) {
                    ImageTextViewHolder holderText = (ImageTextViewHolder) holder;
                    // The local named data shadows the field, which is why the list is read
                    // through this.data.
                    FilmTicketBean data = ((List<FilmTicketBean>) this.data).get(position);
                    if (!TextUtils.isEmpty(data.getPosterUrl())) {
                        // The poster is fetched through a GlideUrl that carries fixed Referer and
                        // User-Agent headers, so Glide sends them with the image request.
                        LazyHeaders.Builder headers = new LazyHeaders.Builder();
                        headers.addHeader("Referer", "https://movie.douban.com/");
                        headers.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36");
                        // 构建 Headers 对象
                        LazyHeaders headersBuild = headers.build();
                        GlideUrl glideUrl = new GlideUrl(data.getPosterUrl(), headersBuild);
                        Glide.with((ShoppingDiscountActivity) context)
                                .as(Drawable.class)
                                .load(glideUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(300))
                                .into(holderText.image);
                    } else {
                        // With no poster URL the view is emptied rather than left showing the
                        // previous film's poster.
                        holderText.image.setImageDrawable(null);
                    }
                    // Screen type is hidden when empty, while the name line stays visible and is
                    // blanked instead.
                    if (!TextUtils.isEmpty(data.getScreenType())) {
                        holderText.title.setText(data.getScreenType());
                        holderText.title.setVisibility(View.VISIBLE);
                    } else {
                        holderText.title.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(data.getName())) {
                        holderText.subtitle.setText(data.getName());
                    } else {
                        holderText.subtitle.setText("");
                    }
                }
                // Rows, including the footer, get a click handler only when a listener was
                // supplied; the cast does not affect the null test.
                if (((app.adapter.ShoppingClickListener) extra != null)) {
                    clickRouter = new app.adapter.ClickRouter(this, holder, 13);
                    holder.itemView.setOnClickListener(clickRouter);
                }
                break;
            case 3:
                FriendViewHolder holder1 = (FriendViewHolder) holder;
                Folder msg1 = ((ArrayList<Folder>) data).get(position);
                String name1 = msg1.getName();
                holder1.nameView.setText(name1);
                // A folder without images shows a zero count and clears any Glide request or image
                // left in the recycled avatar.
                if (msg1.getImages() == null || msg1.getImages().isEmpty()) {
                    holder1.officialBadge.setText("0张");
                    Glide.with((Context) context).clear(holder1.avatar);
                } else {
                    // Otherwise the folder's first image becomes the thumbnail, requested at a 110
                    // by 110 pixel size.
                    holder1.officialBadge.setText(msg1.getImages().size() + "张");
                    Image image1 = msg1.getImages().get(0);
                    Glide.with((Context) context)
                            .load(image1.getPath())
                            .override(110, 110)
                            .diskCacheStrategy(STANDARD_OPTS)
                            .into(holder1.avatar);
                }
                clickRouter = new app.adapter.ClickRouter(position, 14, msg1, this);
                holder1.itemView.setOnClickListener(clickRouter);
                break;
            case 4:
                PlateViewHolder3 holder2 = (PlateViewHolder3) holder;
                // The avatar, name and heat each come from a fresh lookup of the same plate at
                // this position.
                Glide.with((Context) context)
                        .load(((ArrayList<ShequPlate>) data).get(position).getHeadImg())
                        .diskCacheStrategy(STANDARD_OPTS)
                        .into(holder2.avatar);
                String name2 = ((ArrayList<ShequPlate>) data).get(position).getName();
                holder2.nameView.setText(name2);
                String heat2 = "热度：" + ((ArrayList<ShequPlate>) data).get(position).getHeat();
                holder2.timeView.setText(heat2);
                AdapterClickListener click = new AdapterClickListener(this, position, 0);
                holder2.itemView.setOnClickListener(click);
                break;
            case 5:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                MessageInformation model = ((ArrayList<MessageInformation>) data).get(position);
                LikeNotifyActivity context5 = (LikeNotifyActivity) context;
                // Only the first row gets an 8dp top margin; other rows are set back to 0, so a
                // recycled first-row view loses it.
                int topMargin5 = 0;
                if (position == 0) {
                    topMargin5 = AppUtils.dpToPx(context5, 8f);
                }
                AppUtils.setMargins(itemViewHolder.rootLayout, 0, topMargin5, 0, 0);
                Glide.with(context5).load(model.getHead_img()).into(itemViewHolder.avatarView);
                String description5 = model.getContent();
                // Content is a tagged string: the text between img tags picks between thumbnail
                // and title line, and the text and content tags fill the title and body.
                String imageUrl5 = AppUtils.substringBetween(description5, "<img>", "</img>").trim();
                // With an image, the title view is hidden and the thumbnail shown; without one,
                // the reverse.
                if (!imageUrl5.isEmpty()) {
                    itemViewHolder.titleView.setVisibility(View.GONE);
                    itemViewHolder.thumbView.setVisibility(View.VISIBLE);
                    String AdProcessedDescription = RichTextUrlUtils.convertMediaUrls(imageUrl5);
                    Glide.with(context5).load(AdProcessedDescription).into(itemViewHolder.thumbView);
                } else {
                    itemViewHolder.titleView.setVisibility(View.VISIBLE);
                    itemViewHolder.thumbView.setVisibility(View.GONE);
                }
                String descriptionTemp5 = AppUtils.substringBetween(description5, "<text>", "</text>").trim();
                itemViewHolder.titleView.setText(descriptionTemp5);
                Integer userId5 = model.getId();
                String userName5 = model.getName();
                // RemarkCache fills the name view from the user id and name, rather than the name
                // being set directly here.
                RemarkCache.bindRemark(context5, itemViewHolder.nameView, userId5, userName5);
                String content5 = AppUtils.substringBetween(description5, "<content>", "</content>").trim();
                itemViewHolder.contentView.setText(content5);
                String time5 = model.getTime();
                itemViewHolder.timeView.setText(time5);
                int isRead5 = model.getIsRead();
                // The divider view is visible only for unread notices, where isRead is 0.
                int visibility5 = (isRead5 == 0) ? View.VISIBLE : View.GONE;
                itemViewHolder.divider.setVisibility(visibility5);
                // Avatar taps and whole-row taps get separate handlers: one built from the model,
                // the other from the holder.
                itemViewHolder.avatarView.setOnClickListener(new app.adapter.ClickRouter(this, model, 16));
                clickRouter = new app.adapter.ClickRouter(this, itemViewHolder, 17);
                itemViewHolder.itemView.setOnClickListener(clickRouter);
                break;
            case 6:
                SwipeViewHolder conHolder = (SwipeViewHolder) holder;
                MessageLetter conversation = ((ArrayList<MessageLetter>) data).get(position);
                Context c6 = (Context) context;

                SwipeMenuLayout swipeLayout = conHolder.swipeMenu;
                // The first conversation gets a 15dp top margin, and all others are reset to zero
                // for recycled views.
                if (position == 0) {
                    AppUtils.setMargins(swipeLayout, 0, AppUtils.dpToPx(c6, 15f), 0, 0);
                } else {
                    AppUtils.setMargins(swipeLayout, 0, 0, 0, 0);
                }
                // The AI conversation cannot be swiped, shows the extra subtitle and uses the
                // bundled logo instead of a loaded avatar.
                boolean isAi = conversation.isAi();
                int removeVisible6 = isAi ? View.VISIBLE : View.GONE;
                conHolder.subtitleText.setVisibility(removeVisible6);
                swipeLayout.setSwipeEnable(!isAi);
                String num6 = conversation.getNum();
                View firstCard6 = conHolder.firstCard;
                // Unread means a count string that is present, non-empty and not "0"; a count of
                // "3" shows the badge, while null, "" or "0" do not.
                boolean hasUnread = num6 != null && !num6.isEmpty() && !"0".equals(num6);
                if (hasUnread) {
                    firstCard6.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space, so the row layout does
                    // not shift between read and unread.
                    firstCard6.setVisibility(View.INVISIBLE);
                }

                ImageView icon6 = conHolder.icon;
                if (isAi) {
                    icon6.setImageResource(R.drawable.logo);
                } else {
                    Glide.with(c6).load(conversation.getHead_img()).into(icon6);
                }

                String userName6 = conversation.getName();
                TextView subtitleText = conHolder.titleText;
                subtitleText.setText(userName6);

                String latestMessage6 = conversation.getContent();
                // The preview line replaces emoji tags and messages containing an img tag with
                // short placeholders; other content is shown raw.
                if (EmojiUtils.isEmojiTag(latestMessage6)) {
                    conHolder.detailText.setText("[表情]");
                } else if (latestMessage6.contains("<img>")) {
                    conHolder.detailText.setText("[图片]");
                } else {
                    conHolder.detailText.setText(latestMessage6);
                }

                conHolder.extraText.setText(conversation.getNum());

                String time6 = conversation.getTime();
                conHolder.statusText.setText(time6);

                // A pinned conversation that is not the AI one shows the second card and turns the
                // action icon by 180 degrees; other rows reset both.
                boolean topAndUnread = conversation.isTop() && !isAi;
                int censoredVisibility6 = topAndUnread ? View.VISIBLE : View.GONE;
                conHolder.secondCard.setVisibility(censoredVisibility6);
                float rotation1 = topAndUnread ? 180f : 0f;
                conHolder.actionIcon.setRotation(rotation1);

                // The current user's id is loaded on every bind and, with the other user's id,
                // feeds the remark lookup and the row's action handlers.
                UserManager manager6 = new UserManager(c6);
                int myUserId6 = manager6.loadUser().getId();
                int otherUserId6 = conversation.getId();

                View contentLayout6 = conHolder.contentLayout;
                View deleteItem6 = conHolder.secondMaterialCard;
                View topItem6 = conHolder.firstMaterialCard;
                // The AI row's icon and body share one handler. The pin and delete items are set
                // to null, so a recycled row keeps no handlers from an earlier conversation.
                if (isAi) {
                    ActionClickListener conClickListener = new ActionClickListener(this, conversation, position, 2);
                    icon6.setOnClickListener(conClickListener);
                    contentLayout6.setOnClickListener(conClickListener);
                    topItem6.setOnClickListener(null);
                    deleteItem6.setOnClickListener(null);
                } else {
                    // For a person, the title is overwritten through RemarkCache using both user
                    // ids, and each of the four clickable parts gets its own handler carrying the
                    // ids and position.
                    RemarkCache.bindRemarkView(subtitleText, myUserId6, otherUserId6, conversation.getName());
                    icon6.setOnClickListener(new UserAvatarClickListener(this, otherUserId6, position));
                    contentLayout6.setOnClickListener(new MessageItemClickListener(this, otherUserId6, myUserId6, position));
                    topItem6.setOnClickListener(new MessageTopClickListener(this, position, myUserId6, otherUserId6, conHolder));
                    deleteItem6.setOnClickListener(new SwipeDeleteClickListener(this, myUserId6, otherUserId6, conHolder));
                }

                break;
            case 7:
                CardItemViewHolder itemHolder = (CardItemViewHolder) holder;
                ShoppingDiscountBean item = ((List<ShoppingDiscountBean>) data).get(position);

                // extra is a public field; when it is null, cards get no click handler.
                if (((app.dispatch.ActionListener) extra) != null) {
                    // The adapter position is NO_POSITION while a layout update is pending, and in
                    // that case no handler is attached on this bind.
                    int pos7 = itemHolder.getAdapterPosition();
                    if (pos7 != RecyclerView.NO_POSITION) {
                        click = new AdapterClickListener(this, pos7, 5);
                        itemHolder.itemView.setOnClickListener(click);
                    }
                }

                // All three cards share the item's theme color.
                itemHolder.cardCover.setCardBackgroundColor(item.getThemeColor());
                itemHolder.cardAvatar.setCardBackgroundColor(item.getThemeColor());
                itemHolder.cardBadge.setCardBackgroundColor(item.getThemeColor());

                itemHolder.titleText.setText(item.getPlatformName());
                itemHolder.coverImage.setImageResource(item.getLogoRes());
                itemHolder.subtitleText.setText(item.getPrice());

                Context c7 = (ShoppingDiscountActivity) context;

                // Footer sizes in dp: an 8dp-wide, 2dp-high dash followed by a 6dp gap, which
                // together form one tile of a dashed line.
                int width = 8;
                int height = 2;
                int growWidth = 6;
                int originalColor = item.getThemeColor();
                // Keeps the theme color's red, green and blue but sets alpha to 128, about half
                // transparent.
                int dynamicColor = Color.argb(128, Color.red(originalColor), Color.green(originalColor), Color.blue(originalColor));

                // At density 3 this gives w 24, h 6, growW 18 and a 42-pixel tile; the int casts
                // drop fractional pixels.
                float density = c7.getResources().getDisplayMetrics().density;
                int w = (int) (width * density);
                int h = (int) (height * density);
                int growW = (int) (growWidth * density);
                int fullWidth = w + growW;

                Bitmap bitmap = Bitmap.createBitmap(fullWidth, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(dynamicColor);
                // Only the left w pixels are painted, as a pill with radius h/2 (3 pixels at
                // density 3); the remaining growW pixels stay transparent as the gap.
                float r = h / 2f;
                RectF rectF = new RectF(0, 0, w, h);
                canvas.drawRoundRect(rectF, r, r, paint);

                BitmapDrawable drawable = new BitmapDrawable(c7.getResources(), bitmap);
                // The tile repeats across and is clamped vertically, anchored left and vertically
                // centered, so the footer background becomes a row of dashes across its width.
                drawable.setTileModeX(Shader.TileMode.REPEAT);
                drawable.setTileModeY(Shader.TileMode.CLAMP);
                drawable.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                itemHolder.itemFooter.setBackground(drawable);
                break;
            case 8:
                ImageCardHolder conHolder9 = (ImageCardHolder) holder;
                PayType conversation9 = ((ArrayList<PayType>) data).get(position);

                String text9 = conversation9.getText();
                conHolder9.captionText.setText(text9);

                // Only the exact string "wechat" selects the first icon and card color; every
                // other type, null included, gets the second.
                String payType9 = conversation9.getType();
                if ("wechat".equals(payType9)) {
                    conHolder9.leftIcon.setImageResource(R.drawable.vx_icon);
                    conHolder9.rightCard.setCardBackgroundColor(Color.parseColor("#FF07C160"));
                } else {
                    conHolder9.leftIcon.setImageResource(R.drawable.zfb_icon);
                    conHolder9.rightCard.setCardBackgroundColor(Color.parseColor("#FF1677FF"));
                }

                // Selected methods get the app green stroke and the check icon; unselected ones
                // get a light gray stroke and no icon.
                int strokeColor9 = conversation9.isSelected() ? ((VipActivity) context).getColor(R.color.app_green) : Color.parseColor("#FFE5E7EB");
                conHolder9.leftCard.setStrokeColor(strokeColor9);

                boolean isSelected = conversation9.isSelected();
                int rightIconVisibility9 = isSelected ? View.VISIBLE : View.GONE;
                conHolder9.rightIcon.setVisibility(rightIconVisibility9);

                ActionClickListener3 click9 = new ActionClickListener3(this, conHolder9, 0);
                conHolder9.itemView.setOnClickListener(click9);
                break;
            case 9:
                com.galderix.kit.ui.message.MessageViewHolder conHolder10 = (com.galderix.kit.ui.message.MessageViewHolder) holder;
                MemoryEntry memory = ((ArrayList<MemoryEntry>) data).get(position);

                String content = memory.content;
                conHolder10.titleView.setText(content);

                // Core memories show the marker view and a permanent-retention line; others show
                // weight and last hit date.
                boolean isMarkedCore = memory.isCore;
                int topIconVisibility10 = isMarkedCore ? View.VISIBLE : View.GONE;
                conHolder10.timeView.setVisibility(topIconVisibility10);

                StringBuilder infoBuilder = new StringBuilder();
                int hit = memory.hitCount;
                if (isMarkedCore) {
                    infoBuilder.append("提及 ").append(hit).append(" 次 · 永久保留");
                } else {
                    // Weight is shown as a rounded percentage, so 0.456 becomes 46.
                    int weight = (int) Math.round(memory.weight * 100);
                    infoBuilder
                            .append("提及 ").append(hit)
                            .append(" 次 · 权重 ").append(weight).append("% · 最近 ");

                    // lastHitAt is read as epoch milliseconds and formatted with the month-day
                    // formatter kept in extra.
                    long ts = memory.lastHitAt;
                    String timeStr = ((SimpleDateFormat) extra).format(new Date(ts));
                    infoBuilder.append(timeStr);
                }
                conHolder10.contentView.setText(infoBuilder.toString());

                click9 = new ActionClickListener3(this, memory, 11);
                holder.itemView.setOnClickListener(click9);

                break;
            default:
                ChatViewHolder holder3 = (ChatViewHolder) holder;
                ImageItem item3 = ((ArrayList<ImageItem>) data).get(position);

                ((SparseArray) context).put(position, (ImageView) holder3.binding.primaryView);
                // The image is center-cropped and cross-faded in, using the row view's own
                // context.
                Glide.with(holder3.itemView.getContext())
                        .load(item3.url)
                        .apply(new RequestOptions().centerCrop())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into((ImageView) holder3.binding.primaryView);
                TextView dateView = (TextView) holder3.binding.secondaryView;

                // A date header appears on the first image and wherever the day differs from the
                // previous item, so a time-sorted list gets one header per day.
                if (position == 0) {
                    String date1 = formatDateLabel(item3.timestamp);
                    dateView.setText(date1);
                    dateView.setVisibility(View.VISIBLE);
                } else {
                    long previousTimestamp = (((ArrayList<ImageItem>) data).get(position - 1)).timestamp;
                    // Timestamps here are seconds, so both are multiplied by 1000. Days are
                    // compared as yyyy-MM-dd strings in the default time zone, so 23:59 and 00:01
                    // the next morning count as different days.
                    boolean sameDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(previousTimestamp * 1000L))
                            .equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(item3.timestamp * 1000L)));
                    if (!sameDay) {
                        String date1 = formatDateLabel(item3.timestamp);
                        dateView.setText(date1);
                        dateView.setVisibility(View.VISIBLE);
                    } else {
                        dateView.setVisibility(View.GONE); // 同一天不显示
                    }
                }

                // Only the image view is clickable, with a handler built from the holder.
                ActionClickListener3 imageClick = new ActionClickListener3(this, holder, 14);
                ((ImageView) holder3.binding.primaryView).setOnClickListener(imageClick);

                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context5;
        // Switches on the adapter mode; the viewType parameter matters only in modes 1 and 2,
        // where getItemViewType supplies the page index or the row kind.
        switch (this.viewType) {
            case 0:
                // Announcement rows resolve their six views once here, so binding does not repeat
                // the lookups.
                ToolViewHolder holder0 = new ToolViewHolder(LayoutInflater.from((AnnouncementActivity) context).inflate(R.layout.item_tool, parent, false));
                holder0.backgroundImage = holder0.itemView.findViewById(R.id.image);
                holder0.iconImage = holder0.itemView.findViewById(R.id.icon);
                holder0.arrowView = holder0.itemView.findViewById(R.id.arrow_view);
                holder0.titleView = holder0.itemView.findViewById(R.id.title_view);
                holder0.descriptionView = holder0.itemView.findViewById(R.id.description_view);
                holder0.gradientView = holder0.itemView.findViewById(R.id.gradientTextView);
                return holder0;
            case 1:
                context5 = parent.getContext();
                // Each page is a five-column grid built in code that fills the page. Overscroll
                // mode 2 is OVER_SCROLL_NEVER, and with clipping to padding off, the padding
                // scrolls with the content.
                RecyclerView lv = new RecyclerView(context5, null);
                lv.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                lv.setLayoutManager(new GridLayoutManager(context5, 5));
                lv.setOverScrollMode(2);
                lv.setClipToPadding(false);
                Activity activity = (Activity) context;
                int padding = AppUtils.dpToPx(activity, 10f);
                int top = AppUtils.dpToPx(activity, 4f);
                int bottom = AppUtils.dpToPx(activity, 10f);
                lv.setPadding(padding, top, padding, bottom);
                // Here viewType is the page position from getItemViewType, so page 2 gets the
                // third nested adapter.
                lv.setAdapter(((RecyclerView.Adapter[]) data)[viewType]);

                // The grid is wrapped in a refresh layout with pull-to-refresh off and load-more
                // on, using a classic footer tinted with the card background.
                SmartRefreshLayout ref = new SmartRefreshLayout(context5, null);
                ref.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                ref.setEnableRefresh(false);
                ref.setEnableLoadMore(true);
                ClassicsFooter footer = new ClassicsFooter(context5, null);
                footer.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                footer.setBackgroundColor(ContextCompat.getColor(context5, R.color.bg_card));
                ref.addView(lv);
                ref.setRefreshFooter(footer);

                // The callback receives the page index and its refresh layout before the holder is
                // returned.
                RefreshCallback refreshCallback = (RefreshCallback) extra;
                if (refreshCallback != null) {
                    refreshCallback.onRefresh(viewType, ref);
                }

                return new EmptyHolder(ref);
            case 2:
                // viewType 0 means a film row; any other value means the footer.
                boolean isAdapter = viewType == 0;
                View view = LayoutInflater.from(parent.getContext()).inflate(isAdapter ? R.layout.item_image_text : R.layout.item_empty, parent, false);
                return isAdapter ? new ImageTextViewHolder(view) : new EmptyViewHolder(view);
            case 3:
                context5 = parent.getContext();
                LayoutInflater inflater = (LayoutInflater) context5.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating without a parent drops the layout root's parameters, so full-width,
                // wrap-height RecyclerView parameters are set afterwards; modes 4 and 6 do the
                // same.
                View v4 = inflater.inflate(R.layout.item_friend, null);
                v4.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                return new FriendViewHolder(v4);
            case 4:
                context5 = parent.getContext();
                LayoutInflater inflater12 = (LayoutInflater) context5.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v12 = inflater12.inflate(R.layout.item_plate3, null);
                v12.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                return new PlateViewHolder3(v12);
            case 5:
                View view5 = LayoutInflater.from((LikeNotifyActivity) context).inflate(R.layout.item_message, parent, false);
                return new ItemViewHolder(view5);
            case 6:
                context5 = parent.getContext();
                LayoutInflater inflater6 = (LayoutInflater) context5.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v6 = inflater6.inflate(R.layout.item_message_conversation, null);
                v6.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                return new SwipeViewHolder(v6);
            case 7:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_discount, parent, false);
                CardItemViewHolder holder7 = new CardItemViewHolder(view);
                // Discount card views are resolved once at creation and reused on every bind.
                holder7.cardCover = view.findViewById(R.id.card_cover);
                holder7.cardAvatar = view.findViewById(R.id.card_avatar);
                holder7.cardBadge = view.findViewById(R.id.card_badge);
                holder7.coverImage = view.findViewById(R.id.cover_image);
                holder7.titleText = view.findViewById(R.id.title_text);
                holder7.subtitleText = view.findViewById(R.id.subtitle_text);
                holder7.itemFooter = view.findViewById(R.id.item_footer);
                return holder7;
            case 8:
                View v8 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wechat_alipay, parent, false);
                return new ImageCardHolder(v8);
            case 9:
                View v9 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_memory, parent, false);
                return new com.galderix.kit.ui.message.MessageViewHolder(v9);
            default:
                View v10 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_img, parent, false);
                // id tracks which view is being looked up, so the exception below names the first
                // one missing.
                int id = R.id.iv_image;
                ImageView imageView = (ImageView) views.ViewFinder.findChildViewById(R.id.iv_image, v10);
                if (imageView != null) {
                    id = R.id.tv_date;
                    TextView tvDate = (TextView) views.ViewFinder.findChildViewById(R.id.tv_date, v10);
                    if (tvDate != null) {
                        ImageViewRef binding = new ImageViewRef((ConstraintLayout) v10, imageView, tvDate, 6);
                        return new ChatViewHolder(binding);
                    }
                }
                // Reached when either required view is absent from the inflated layout.
                throw new NullPointerException("Missing required view with ID: ".concat(v10.getResources().getResourceName(id)));
        }
    }

    // 日期标签（时间戳单位为秒）：今天、昨天、七天内显示星期，其余显示日期，同年省略年份
    private String formatDateLabel(long timestamp) {
        // The seconds timestamp becomes a Date; both it and now are reduced to day strings in the
        // default time zone.
        Date date = new Date(timestamp * 1000L);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int days = 0;
        try {
            // Both day strings parse back to midnight, and their difference is divided by a day's
            // milliseconds and rounded, so a 23- or 25-hour day across a clock change still counts
            // as 1.
            days = (int) Math.round((double) (new SimpleDateFormat("yyyy-MM-dd").parse(today).getTime()
                    - new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime()) / 86400000L);
        } catch (Exception e) {
        }
        // If parsing fails, days stays 0 and the label reads as today.
        if (days == 0) {
            return "今天";
        }
        if (days == 1) {
            return "昨天";
        }
        // Days 2 to 6 give the weekday from getDay, where 0 is Sunday; a future date gives a
        // negative count and also lands here.
        if (days < 7) {
            return "星期" + (new String[]{"日", "一", "二", "三", "四", "五", "六"})[date.getDay()];
        }
        // Older dates carry the year only when it differs from the current year; otherwise month
        // and day alone are shown.
        if (!new SimpleDateFormat("yyyy").format(date).equals(new SimpleDateFormat("yyyy").format(new Date()))) {
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
        return new SimpleDateFormat("MM-dd").format(date);
    }
}
