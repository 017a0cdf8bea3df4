/*
 * Click listener for a diary item with two actions chosen by kind. Kind 0 closes progressDialog
 * and builds the activity's networkDialog bottom sheet on first use, reusing it on later clicks.
 * It then inflates a fresh detail view into the sheet, fills in the diary's author, content, time,
 * mood and images, shows the sheet, and posts a DiaryPostRunnable to expand it. Any other kind
 * closes progressDialog and, if the diary has an id, opens a confirmation card whose confirm
 * action is DiaryDeleteCallback. Both paths read and write DiaryActivity fields, so the activity
 * owns the dialogs and the current emptyView.
 */
package com.galderix.kit.ui.tools;

import com.bumptech.glide.Glide;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.R;
import com.galderix.kit.adapter.PostImageAdapter;
import com.galderix.kit.bean.Diary;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.widget.NineGridView;

import common.CardDialog;
import app.dallara.callbacks.ImageLoader;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class DiaryItemClickListener implements View.OnClickListener {
    /**
     * 0 opens the detail sheet; every other value opens the delete confirmation.
     */
    public final int kind;
    public final DiaryActivity activity;
    public final Diary diary;

    public DiaryItemClickListener(DiaryActivity diaryActivity, Diary diary, int kind) {
        this.kind = kind;
        this.activity = diaryActivity;
        this.diary = diary;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Show the diary detail sheet
                Diary diary = this.diary;
                DiaryActivity diaryActivity = this.activity;
                diaryActivity.progressDialog.dismiss();
                // The sheet is created once per activity and reused, so the window and behaviour
                // setup in this block runs only on the first click.
                if (diaryActivity.networkDialog == null) {
                    diaryActivity.networkDialog = new BottomSheetDialog(diaryActivity);
                    View inflate = LayoutInflater.from(diaryActivity).inflate(2131558535, (ViewGroup) null);
                    diaryActivity.networkDialog.setContentView(inflate);
                    // 80 is Gravity.BOTTOM, which keeps the window at the bottom edge.
                    diaryActivity.networkDialog.getWindow().setGravity(80);
                    diaryActivity.networkDialog.setCanceledOnTouchOutside(true);
                    // Skipping the collapsed state makes a swipe down hide the sheet instead of
                    // stopping at a peek height.
                    diaryActivity.networkDialog.getBehavior().setSkipCollapsed(true);
                    // Clears the Material bottom-sheet container's background so only the inflated
                    // layout's own look shows.
                    diaryActivity.networkDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
                    diaryActivity.networkDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT);
                }
                LinearLayout linearLayout = (LinearLayout) diaryActivity.networkDialog.findViewById(R.id.diary_network_dialog_layout);
                if (linearLayout != null) {
                    // Old content is removed on every click, so the container holds only the
                    // current diary's view. That view is also stored in emptyView for the fill-in
                    // step below.
                    linearLayout.removeAllViews();
                    diaryActivity.emptyView = LayoutInflater.from(diaryActivity).inflate(2131558824, (ViewGroup) linearLayout, false);
                    linearLayout.addView(diaryActivity.emptyView);
                }
                CardView cardView = (CardView) diaryActivity.networkDialog.findViewById(R.id.btn_confirm);
                CardView cardView2 = (CardView) diaryActivity.networkDialog.findViewById(R.id.btn_confirm2);
                if (cardView != null) {
                    // The two buttons get new DiaryClickHandler listeners, kinds 2 and 3, on every
                    // click.
                    cardView.setOnClickListener(new DiaryClickHandler(diaryActivity, 2));
                }
                if (cardView2 != null) {
                    cardView2.setOnClickListener(new DiaryClickHandler(diaryActivity, 3));
                }
                View view2 = diaryActivity.emptyView;
                // If the container was not found, emptyView keeps whatever an earlier click left
                // there. The fill-in is skipped only when it is null.
                if (view2 != null) {
                    ShapeableImageView shapeableImageView = (ShapeableImageView) view2.findViewById(R.id.avatar_view);
                    TextView tvFriendDiary = (TextView) diaryActivity.emptyView.findViewById(R.id.tv_name);
                    TextView textView = (TextView) diaryActivity.emptyView.findViewById(R.id.tv_voyage);
                    TextView textView2 = (TextView) diaryActivity.emptyView.findViewById(R.id.tv_content);
                    TextView textView3 = (TextView) diaryActivity.emptyView.findViewById(R.id.tv_time);
                    ImageView imageView = (ImageView) diaryActivity.emptyView.findViewById(R.id.itv_mood);
                    NineGridView nineGridView = (NineGridView) diaryActivity.emptyView.findViewById(R.id.ngv_post_detail_content_images);
                    Gson gson = new Gson();
                    User user = null;
                    try {
                        // The author is stored on the diary as JSON. Any parse failure leaves user
                        // null, and the item falls back to the anonymous label with no voyage
                        // text.
                        user = (User) gson.fromJson(diary.getUser(), new TypeToken<User>() {
                        }.getType());
                    } catch (Exception unused) {
                    }
                    // Holds the formatted time. It stays empty when the time is missing or does
                    // not parse.
                    String file_list = "";
                    if (user != null) {
                        I0_2.y(user, Glide.with(diaryActivity), 200, 200).into(shapeableImageView);
                        RemarkCache.bindRemark(diaryActivity, tvFriendDiary, user.getId(), user.getName());
                        // Days since the account's start time, counting the first day
                        textView.setText("航行" + ((long) Math.floor((System.currentTimeMillis() - user.getEtime().intValue() * 1000L) / 86400000L) + 1L) + "天");
                    } else {
                        RemarkCache.unbindView(tvFriendDiary);
                        tvFriendDiary.setText("匿名用户");
                        textView.setText("");
                    }
                    // A null content shows as empty text.
                    textView2.setText(diary.getContent() != null ? diary.getContent() : "");
                    String time = diary.getTime();
                    if (time != null && !time.isEmpty()) {
                        try {
                            // A date-time with a T separator is rewritten with unpadded month and
                            // day but two-digit hour and minute. Both formats use the default
                            // zone, so the clock time does not shift.
                            file_list = new SimpleDateFormat("yyyy-M-d HH:mm").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(time));
                        } catch (ParseException unused2) {
                        }
                    }
                    textView3.setText(file_list);
                    Integer mood = diary.getMood();
                    // The default icon is kept for a null mood and for any value without a case,
                    // including 7 and anything outside 1 to 11.
                    int moodIcon = 2131755037;
                    if (mood != null) {
                        switch (mood) {
                            case 1:
                                moodIcon = 2131755029;
                                break;
                            case 2:
                                moodIcon = 2131755032;
                                break;
                            case 3:
                                moodIcon = 2131755033;
                                break;
                            case 4:
                                moodIcon = 2131755034;
                                break;
                            case 5:
                                moodIcon = 2131755035;
                                break;
                            case 6:
                                moodIcon = 2131755036;
                                break;
                            case 8:
                                moodIcon = 2131755038;
                                break;
                            case 9:
                                moodIcon = 2131755039;
                                break;
                            case 10:
                                moodIcon = 2131755030;
                                break;
                            case 11:
                                moodIcon = 2131755031;
                                break;
                            default:
                                break;
                        }
                    }
                    imageView.setImageResource(moodIcon);
                    // Images show only when the file count is above zero and the URI list is
                    // non-empty. A null count is treated as zero.
                    if ((diary.getFiles() != null ? diary.getFiles().intValue() : 0) > 0 && diary.getFile_list_uri() != null && !diary.getFile_list_uri().isEmpty()) {
                        // 0 is View.VISIBLE. A new adapter over the diary's URI list is set on
                        // every click.
                        nineGridView.setVisibility(0);
                        nineGridView.setAdapter(new PostImageAdapter(diaryActivity, new RequestOptions(), DrawableTransitionOptions.withCrossFade(), diary.getFile_list_uri()));
                    } else {
                        // 8 is View.GONE, so the grid takes no space.
                        nineGridView.setVisibility(8);
                    }
                }
                // The sheet is shown first, and expanding it is posted to its decor view so it
                // runs after the show call. Kind 1 of DiaryPostRunnable expands networkDialog.
                diaryActivity.networkDialog.show();
                diaryActivity.networkDialog.getWindow().getDecorView().post(new DiaryPostRunnable(diaryActivity, 1));
                return;
            default:
                // Ask for confirmation before deleting the diary
                DiaryActivity diaryActivity2 = this.activity;
                diaryActivity2.progressDialog.dismiss();
                Diary diary2 = this.diary;
                // A diary without an id cannot be named in the delete request, so a toast is shown
                // and no dialog opens.
                if (diary2.getId() == null) {
                    Toast.makeText(diaryActivity2, "无法删除", 0).show();
                    return;
                }
                CardDialog builder = CardDialog.create(diaryActivity2);
                builder.setTitle("删除日记");
                builder.setMessage("确定要删除这条日记吗？删除后不可恢复。");
                builder.setConfirmText("删除");
                builder.setCancelText("取消");
                // Confirming runs DiaryDeleteCallback, which dismisses the dialog itself and sends
                // the request.
                builder.setOnConfirmListener(new DiaryDeleteCallback(diaryActivity2, diary2));
                builder.showDialog();
                return;
        }
    }
}
