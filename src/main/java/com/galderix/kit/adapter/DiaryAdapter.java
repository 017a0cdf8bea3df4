/*
 * Shows diary entries in a RecyclerView, using a plain layout or an image-grid layout chosen by
 * each Diary's view type. Binding parses the author from JSON stored on the diary, then fills the
 * avatar, the name (through the remark cache), a count of days since the user's etime, the
 * formatted time and the expandable content. It then sets a mood icon and attaches a long-click
 * handler. Image rows also get a grid click dispatcher and a fresh image adapter. The text width
 * used for expanding content is computed once, from the screen width, in the constructor.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.AppHelper;

import com.galderix.kit.R;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.bean.Diary;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.tools.DiaryActivityCallbacks;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.widget.NineGridView;


import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class DiaryAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Holds Diary objects; a null list shows as zero rows.
     */
    public final ArrayList diaries;
    public final DallaRa dallaRa;
    public DiaryActivityCallbacks helper;
    /**
     * Screen width less 80dp, used as the wrapping width for each row's expandable text; it is
     * fixed for the adapter's lifetime.
     */
    public final int imageWidth;
    public final LayoutInflater inflater;

    public DiaryAdapter(Context context, ArrayList diaries, DallaRa watcher) {
        this.context = context;
        this.diaries = diaries;
        this.dallaRa = watcher;
        this.imageWidth = AppHelper.requireWindowManager().getDefaultDisplay().getWidth() - AppUtils.dpToPx(context, 80.0f);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        ArrayList diaries = this.diaries;
        return diaries == null ? 0 : diaries.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Returns the diary's own view type, which onCreateViewHolder maps to a layout.
        return ((Diary) this.diaries.get(position)).getViewType();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BasePostViewHolder2 baseHolder = (BasePostViewHolder2) holder;
        // Rows outside the list's current size are left unbound.
        if (position < this.diaries.size()) {
            Diary diary = (Diary) this.diaries.get(position);
            String diaryJson = diary.getUser();
            // The author is kept on the diary as a JSON string and is parsed with Gson on every
            // bind.
            User user = new com.google.gson.Gson().fromJson(diaryJson, new com.google.gson.reflect.TypeToken<User>() {
            }.getType());


            com.xiaomi.push.service.I0_2.y(user, Glide.with(context), 100, 100).into(baseHolder.avatar);
            Integer userId = user.getId();
            String userName = user.getName();
            RemarkCache.bindRemark(this.context, baseHolder.nameView, userId, userName);

            // 航行天数
            long day = user.getEtime();
            // etime is in seconds, so it is scaled to milliseconds and whole elapsed days are
            // counted from 1; 36 hours after etime, this is 1 + 1 = 2.
            long dayNumber = (long) Math.floor((System.currentTimeMillis() - day * 1000) / 86400000L) + 1L;
            baseHolder.vipIcon.setText("航行" + dayNumber + "天");

            // Stays empty when the diary has no time or the time fails to parse.
            String timeStr = "";
            String time = diary.getTime();
            if (time != null && !time.isEmpty()) {
                try {
                    // Input is local time with a T separator and seconds; the output drops the
                    // seconds and the leading zeros on month and day, so month 3 day 7 shows as
                    // 3-7 rather than 03-07.
                    Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(time);
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-M-d HH:mm");
                    timeStr = outputFormat.format(date);
                } catch (ParseException e) {
                }
            }
            baseHolder.likeCount.setText(timeStr); // 时间显示

            ExpandTextView expandTextView = baseHolder.expandText;
            Context context = this.context;

            expandTextView.initWidth(imageWidth); // 宽度
            expandTextView.setMaxLines(3); // 最大行数
            expandTextView.setHasAnimation(true); // 启用动画
            expandTextView.setCloseInNewLine(false); // “展开/收起”按钮不另起一行
            expandTextView.setOpenSuffixColor(context.getColor(R.color.purple_400));
            expandTextView.setCloseSuffixColor(context.getColor(R.color.purple_400));

            // 应用布局参数
            AppUtils.setViewSize(-1, -2, 0,expandTextView);

            // 设置文字
            String content = diary.getContent();
            if (content == null) {
                content = "";
            }
            expandTextView.setOriginalText(content);


            // A null mood counts as 0; 0, 7 and any unlisted value show the not_sure icon.
            int mood = diary.getMood() != null ? diary.getMood() : 0;
            int iconRes = 0;
            switch (mood) {
                case 1:
                    iconRes = R.drawable.happy;
                    break;
                case 2:
                    iconRes = R.drawable.funny;
                    break;
                case 3:
                    iconRes = R.drawable.grinning;
                    break;
                case 4:
                    iconRes = R.drawable.neutral;
                    break;
                case 5:
                    iconRes = R.drawable.sad;
                    break;
                case 6:
                    iconRes = R.drawable.fear;
                    break;
                case 8:
                    iconRes = R.drawable.surprise;
                    break;
                case 9:
                    iconRes = R.drawable.angry;
                    break;
                case 10:
                    iconRes = R.drawable.great;
                    break;
                case 11:
                    iconRes = R.drawable.grin;
                    break;
                default:
                    iconRes = R.drawable.not_sure;
                    break;
            }

            baseHolder.likeIcon.setImageResource(iconRes);
            
            LongClickHandler longClickHandler
                    = new LongClickHandler(this, baseHolder, 0);
            baseHolder.itemView.setOnLongClickListener(longClickHandler);
            
           if(baseHolder instanceof ImagePostViewHolder2){
               // 初始化九宫格
               ImagePostViewHolder2 imageHolder = (ImagePostViewHolder2) baseHolder;
               // The request options and transition are stored on the holder and passed to the
               // image adapter made for this diary's file list on each bind.
               imageHolder.requestOptions = new RequestOptions().centerCrop();
               imageHolder.transition = DrawableTransitionOptions.withCrossFade();

               CallbackDispatcher clickListener;
               NineGridView imageGrid = imageHolder.imageGrid;
               // The dispatcher gets the adapter, holder and diary, so a click on a grid image can
               // reach the entry it belongs to.
               clickListener = new CallbackDispatcher(this, baseHolder, diary, 0);
               imageGrid.setOnImageClickListener(clickListener);

               PostImageAdapter adapter = new PostImageAdapter(context, imageHolder.requestOptions, imageHolder.transition, diary.getFile_list_uri());
               imageGrid.setAdapter(adapter);

           }
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BasePostViewHolder2 holder = null;
        LayoutInflater inflater = this.inflater;
        // View type 0 inflates the plain layout and type 1 the image layout, which the image-grid
        // branch in onBindViewHolder relies on.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_diary_normal, parent, false);
            holder = new PostViewHolder5(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_diary_image, parent, false);
            holder = new ImagePostViewHolder2(view);
        }

        return holder;
    }
}
