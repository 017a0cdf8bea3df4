/*
 * A single RecyclerView adapter that can show one of thirteen row kinds, fixed for each instance
 * by the final viewType field that a constructor sets. onCreateViewHolder, onBindViewHolder and
 * getItemCount all switch on that field and ignore RecyclerView's per-row view type, so every row
 * in one list has the same kind. The row data lives in one of two untyped fields: the badge kinds
 * (1 and 3) read a list stored in host, and every other kind reads items and casts host to the
 * screen or dialog that owns it. Binding fills the holder's views and attaches click or check
 * listeners built from the adapter, the position and the row object.
 */
package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import app.click.ClickDispatcher2;
import util.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.adapter.ActionClickListener;
import com.galderix.kit.adapter.ActionClickListener4;
import com.galderix.kit.adapter.CardViewHolder;
import com.galderix.kit.adapter.ActionClickListener3;
import com.galderix.kit.adapter.IconTextViewHolder;
import com.galderix.kit.adapter.ImageLoadConfig;
import com.galderix.kit.adapter.SelectedSound;
import com.galderix.kit.adapter.SimpleImageViewHolder;
import com.galderix.kit.adapter.VolumeSeekListener;
import com.galderix.kit.adapter.VolumeViewHolder;
import com.galderix.kit.bean.Badge;
import com.galderix.kit.bean.HistoryToday;
import com.galderix.kit.ui.helpfeedback.FeedbackActionCallback;
import com.galderix.kit.ui.smalltools.ShoppingDiscountActivity;
import com.galderix.kit.ui.toolbox.AudioItemViewHolder;
import com.galderix.kit.ui.toolbox.BeadPatternActivity;
import com.galderix.kit.ui.toolbox.ChengyuQueryActivity;
import com.galderix.kit.ui.toolbox.ColorItem;
import com.galderix.kit.ui.toolbox.CompressImageInfo;
import com.galderix.kit.ui.toolbox.ConvertDialog;
import com.galderix.kit.ui.toolbox.DialSpan;
import com.galderix.kit.ui.toolbox.ExportedVideosDialog;
import com.galderix.kit.ui.toolbox.ExpressQueryHelper;
import com.galderix.kit.ui.toolbox.GifItem;
import com.galderix.kit.ui.toolbox.ImageItem;
import com.galderix.kit.ui.toolbox.ItemViewHolder;
import com.galderix.kit.ui.toolbox.MemberViewHolder;
import com.galderix.kit.ui.toolbox.OptionViewHolder;
import com.galderix.kit.ui.toolbox.PlateCodeDialog$PlateCodeItem;
import com.galderix.kit.ui.toolbox.PlateCodeSearchActivity;
import com.galderix.kit.ui.toolbox.PostalCodeDialog;
import com.galderix.kit.ui.toolbox.PostalCodeDialog$PostalCodeItem;
import com.galderix.kit.ui.toolbox.RecordViewHolder;
import com.galderix.kit.ui.toolbox.ResultViewHolder;
import com.galderix.kit.ui.toolbox.TextBundle;
import com.galderix.kit.ui.toolbox.ToolItemHolder;
import com.galderix.kit.ui.toolbox.ToolboxViewHolder;
import com.galderix.kit.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import org.json.JSONObject;


public final class MultiTypeAdapter extends RecyclerView.Adapter {
    /**
     * Row data for every kind except 1 and 3. It is cast to List or ArrayList on each use, so it
     * must be non-null. For kind 0 it holds JSONObject entries, ten per displayed row.
     */
    public Object items;
    /**
     * Selects the row kind for the whole adapter. Only the constructors set it, and every switch
     * below reads it in place of the view type RecyclerView passes in.
     */
    public final int viewType;
    /**
     * For kinds 1 and 3 this is the Badge list being shown. For the other kinds it is the owning
     * screen, dialog or Context, and binding casts it to the class that kind expects.
     */
    public Object host;
    /** viewType 3 (badge row): LaunchCallback told which badge was tapped (read by ActionClickListener4). */
    public Object itemClickListener;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each case below sets every view it touches in both branches of its conditions, because
        // RecyclerView reuses holders and a value left over from an earlier row would otherwise
        // stay on screen.
        switch (this.viewType) {
            case 0:
                TwoColumnHolder twoColumnHolder = (TwoColumnHolder) holder;
                ViewGroup groupLeft = twoColumnHolder.leftColumn;
                groupLeft.removeAllViews();
                ViewGroup groupRight = twoColumnHolder.rightColumn;
                groupRight.removeAllViews();
                // One adapter position is a page of up to ten JSON entries.
                int startIndex = position * 10;
                ArrayList data2 = (ArrayList) this.items;
                // Worked example: with 23 entries, position 2 gives startIndex 20 and endIndex
                // min(30, 23) = 23, so only three rows are inflated and all three go into the left
                // column.
                int endIndex = Math.min(startIndex + 10, data2.size());
                for (int j = startIndex; j < endIndex; j++) {
                    JSONObject obj = (JSONObject) data2.get(j);
                    // host must be the ShoppingDiscountActivity passed to the kind-0 constructor,
                    // and it is also the Context for inflation and Glide.
                    ShoppingDiscountActivity context = (ShoppingDiscountActivity) this.host;
                    View itemView = LayoutInflater.from(context).inflate(2131558636, groupLeft, false);
                    ImageView iconView = itemView.findViewById(2131362686);
                    TextView tvTitle = itemView.findViewById(2131363624);
                    TextView tvSubtitle = itemView.findViewById(2131363625);
                    tvTitle.setText(obj.optString("title", ""));
                    tvSubtitle.setText(obj.optString("subtitle", ""));
                    String iconUrl = obj.optString("icon", "");
                    // An empty "icon" value skips Glide and shows the same resource that Glide
                    // uses as placeholder and error image. The disk cache is turned off for these
                    // icons.
                    if (iconUrl != null && !iconUrl.isEmpty()) {
                        Glide.with(context)
                                .load(iconUrl).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(2131755082).error(2131755082).centerCrop().into(iconView);
                    } else {
                        iconView.setImageResource(2131755082);
                    }
                    String itemUrl = obj.optString("url", "");
                    // Each inflated row gets its own ClickRouter holding that entry's "url"
                    // string, which is empty when the key is missing.
                    itemView.setOnClickListener(new ClickRouter(this, itemUrl, 0));
                    // the first five entries of a page go to the left column, the rest to the right
                    if (j - startIndex < 5) {
                        groupLeft.addView(itemView);
                    } else {
                        groupRight.addView(itemView);
                    }
                }
                break;
            case 1:
                IconTextViewHolder viewHolder = (IconTextViewHolder) holder;
                // Badges come from host, not items, which is why the kind-1 constructor puts the
                // list there.
                Badge badge = (Badge) ((List) this.host).get(position);
                View itemView2 = viewHolder.itemView;
                Glide.with(itemView2.getContext()).load(badge.getIcon_url()).into(viewHolder.iconView);
                viewHolder.titleView.setText(badge.getName());
                // Boolean.TRUE.equals treats a null obtained flag the same as false. An obtained
                // badge has its filter cleared so a reused holder does not keep the grey look of a
                // previous badge.
                if (Boolean.TRUE.equals(badge.getObtained())) {
                    viewHolder.iconView.setColorFilter(null);
                } else {
                    ColorMatrix colorMatrix = new ColorMatrix();
                    // A saturation of zero turns the icon into greyscale, which marks a badge that
                    // has not been obtained.
                    colorMatrix.setSaturation(0.0f);
                    viewHolder.iconView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                }
                // The click dispatcher receives the adapter, position, badge and holder plus the
                // code 1. Kind 8 builds the same class with a different argument list and the code
                // 21.
                itemView2.setOnClickListener(new ClickDispatcher2(this, position, badge, viewHolder, 1));
                break;
            case 2:
                CardViewHolder cardViewHolder = (CardViewHolder) holder;
                HistoryToday item = (HistoryToday) ((List) this.items).get(position);
                // A null HistoryToday entry returns without touching the holder, so its views keep
                // whatever the holder showed before.
                if (item != null) {
                    String title = item.getTitle();
                    TextView tvTitle2 = cardViewHolder.textView;
                    tvTitle2.setText(title);
                    String imageUrl = item.getImage_url();
                    boolean hasImage = imageUrl != null && !imageUrl.isEmpty();
                    View divider = cardViewHolder.dividerView;
                    View card = cardViewHolder.cardView;
                    // With an image the card is VISIBLE and the divider GONE (0 and 8 are the View
                    // visibility constants). Without one the two swap.
                    if (hasImage) {
                        card.setVisibility(0);
                        divider.setVisibility(8);
                        ImageView imageView = cardViewHolder.imageView;
                        Glide.with(imageView).load(imageUrl).apply(ImageLoadConfig.defaultOptions).transition(ImageLoadConfig.defaultTransition).into(imageView);
                    } else {
                        card.setVisibility(8);
                        divider.setVisibility(0);
                    }
                    ViewGroup.LayoutParams params = tvTitle2.getLayoutParams();
                    // The cast requires the title's parent to be a LinearLayout. Any other parent
                    // type throws ClassCastException here.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
                    // With an image the title gets a 5 dp top margin and Gravity.TOP (48). Without
                    // one it gets no margin and Gravity.CENTER_VERTICAL (16), so it centres beside
                    // the divider. host must be a Context for the dp conversion.
                    lp.topMargin = hasImage ? AppUtils.dpToPx((Context) this.host, 5.0f) : 0;
                    lp.gravity = hasImage ? 48 : 16;
                    tvTitle2.setLayoutParams(lp);
                    break;
                }
                break;
            case 3:
                SimpleImageViewHolder holder2 = (SimpleImageViewHolder) holder;
                Badge badge2 = (Badge) ((List) this.host).get(position);
                View itemView3 = holder2.itemView;
                Glide.with(itemView3.getContext()).load(badge2.getIcon_url()).into(holder2.image);
                itemView3.setOnClickListener(new ActionClickListener4(this, position, badge2));
                break;
            case 4:
                VolumeViewHolder volumeViewHolder = (VolumeViewHolder) holder;
                SelectedSound item2 = (SelectedSound) ((ArrayList) this.items).get(position);
                // A tint of -1 is opaque white (0xFFFFFFFF), applied to the icon, the progress
                // track and the thumb.
                volumeViewHolder.icon.setImageResource(item2.iconRes);
                volumeViewHolder.icon.setImageTintList(ColorStateList.valueOf(-1));
                volumeViewHolder.title.setText(item2.title);
                // The float volume is scaled by 100 and truncated. For example, 0.456 becomes 45.6
                // and then progress 45.
                volumeViewHolder.volumeSeekBar.setProgress((int) (item2.volume * 100.0f));
                volumeViewHolder.volumeSeekBar.setProgressTintList(ColorStateList.valueOf(-1));
                volumeViewHolder.volumeSeekBar.setThumbTintList(ColorStateList.valueOf(-1));
                // The listener keeps a reference to this SelectedSound, so dragging the bar acts
                // on the entry bound here and not on a position.
                volumeViewHolder.volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this, item2));
                break;
            case 5:
                RecordViewHolder viewHolder2 = (RecordViewHolder) holder;
                TextBundle entry = (TextBundle) ((ArrayList) this.items).get(position);
                viewHolder2.titleText.setText(entry.title);
                viewHolder2.subtitleText.setText(entry.summary);
                // The flag is true when the summary is empty, and then the subtitle line is GONE.
                boolean hasText = TextUtils.isEmpty(entry.summary);
                viewHolder2.subtitleText.setVisibility(hasText ? 8 : 0);
                viewHolder2.detailText.setText(entry.subtitle);
                boolean hasText2 = TextUtils.isEmpty(entry.subtitle);
                viewHolder2.detailText.setVisibility(hasText2 ? 8 : 0);
                viewHolder2.priceText.setText(entry.detail);
                // The prefix means "Source:" and is followed by the extra field's raw text.
                String detailText = "出处：" + entry.extra;
                // The source line is hidden when extra is null, blank after trimming, or exactly
                // "无" ("none") after trimming. Otherwise it is shown with the prefix.
                boolean hasDetail = entry.extra == null || entry.extra.trim().isEmpty() || "无".equals(entry.extra.trim());
                if (!hasDetail) {
                    viewHolder2.statusText.setText(detailText);
                    viewHolder2.statusText.setVisibility(0);
                } else {
                    viewHolder2.statusText.setVisibility(8);
                }
                // The footer follows the same rule under the prefix "例句：" ("Example sentence:"). A
                // null, blank or "无" footer hides the count line.
                String extraText = "例句：" + entry.footer;
                boolean hasExtra = entry.footer == null || entry.footer.trim().isEmpty() || "无".equals(entry.footer.trim());
                if (!hasExtra) {
                    viewHolder2.countText.setText(extraText);
                    viewHolder2.countText.setVisibility(0);
                } else {
                    viewHolder2.countText.setVisibility(8);
                }
                // The row listener carries the whole TextBundle and the code 15. Kinds 9 and 10
                // use the same listener class with codes 18 and 19.
                ActionClickListener3 listener = new ActionClickListener3(this, entry, 15);
                viewHolder2.itemView.setOnClickListener(listener);
                break;
            case 6:
                AudioItemViewHolder viewHolder3 = (AudioItemViewHolder) holder;
                ArrayList data3 = (ArrayList) this.items;
                JSONObject obj2 = (JSONObject) data3.get(position);
                String time = obj2.optString("time", "");
                viewHolder3.titleView.setText(time);
                // The JSON key is "context". A missing key gives an empty string, which clears the
                // text and its movement method.
                String context2 = obj2.optString("context", "");
                TextView contextView = viewHolder3.durationView;
                if (context2 == null || context2.isEmpty()) {
                    contextView.setText("");
                    contextView.setMovementMethod(null);
                } else {
                    // make every phone number in the text tappable
                    Matcher matcher = ExpressQueryHelper.PHONE_PATTERN.matcher(context2);
                    // The span builder is created only on the first phone match. When nothing
                    // matches, sb stays null and the text is set as a plain String.
                    SpannableStringBuilder sb = null;
                    while (matcher.find()) {
                        if (sb == null) {
                            sb = new SpannableStringBuilder(context2);
                        }
                        int start = matcher.start();
                        int end = matcher.end();
                        String phone = context2.subSequence(start, end).toString();
                        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either
                        // edge would not extend the DialSpan.
                        sb.setSpan(new DialSpan(contextView, phone), start, end, 33);
                    }
                    if (sb != null) {
                        contextView.setText(sb);
                        // LinkMovementMethod is what routes taps to clickable spans such as
                        // DialSpan. The other branches reset it to null so a reused holder does
                        // not keep link handling for plain text.
                        contextView.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        contextView.setText(context2);
                        contextView.setMovementMethod(null);
                    }
                }
                // Only the first row is styled as selected: it gets the alternate checkbox
                // background, bold text (typeface style 1) and the first of the two text colours.
                boolean isSelected = position == 0;
                int res = isSelected ? 2131230877 : 2131230878;
                viewHolder3.checkBox.setBackgroundResource(res);
                contextView.setTypeface(null, isSelected ? 1 : 0);
                contextView.setTextColor(isSelected ? -14735049 : -11840157);
                // The last row's delete button is INVISIBLE (4), which hides it but keeps its
                // space. Every other row's button is VISIBLE.
                int lastPosition = position == data3.size() - 1 ? 4 : 0;
                viewHolder3.deleteButton.setVisibility(lastPosition);
                break;
            case 7:
                ToolItemHolder toolItemHolder = (ToolItemHolder) holder;
                GifItem item3 = (GifItem) ((ArrayList) this.items).get(position);
                toolItemHolder.capsule.setChecked(item3.checked);
                Bitmap thumb = item3.thumbnail;
                // A missing or recycled bitmap is replaced by a transparent resource, because
                // drawing a recycled Bitmap throws and a reused holder would otherwise keep the
                // previous thumbnail.
                if (thumb != null && !thumb.isRecycled()) {
                    toolItemHolder.iconView.setImageBitmap(item3.thumbnail);
                } else {
                    toolItemHolder.iconView.setImageResource(android.R.color.transparent);
                }
                toolItemHolder.primaryText.setText(item3.name);
                Locale usLocale2 = Locale.US;
                // Locale.US keeps a dot as the decimal mark. The duration is in milliseconds and
                // is shown with one decimal, so 2500 ms prints as 2.5s. The leading "原" labels
                // these as the original file's values.
                String sizeText = String.format(usLocale2, "原 %s · %s×%s · %.1fs", ConvertDialog.formatFileSize(item3.sizeBytes), Integer.valueOf(item3.width), Integer.valueOf(item3.height), Double.valueOf((double) item3.durationMs / 1000.0));
                toolItemHolder.secondaryText.setText(sizeText);
                String statusText;
                int statusColor;
                // Status 1 shows "converting", 2 shows the output size, 3 shows "conversion
                // failed" with the optional error, and any other value shows "waiting for
                // conversion". Each status has its own ARGB text colour.
                int status = item3.status;
                if (status == 1) {
                    statusText = "转换中…";
                    statusColor = 0xFF3B82F6;
                } else if (status == 2) {
                    StringBuilder sb2 = new StringBuilder("输出 ");
                    sb2.append(ConvertDialog.formatFileSize(item3.outputBytes));
                    // The ratio is taken relative to the original size. For example, 1000 bytes in
                    // and 400 out gives (1000 - 400) * 100 / 1000 = 60.0, shown as "  ↘60.0%". A
                    // larger output uses ↗ with the growth percentage.
                    if (item3.outputBytes <= item3.sizeBytes) {
                        String ratio = String.format(usLocale2, "  ↘%.1f%%", (item3.sizeBytes - item3.outputBytes) * 100.0f / item3.sizeBytes);
                        statusText = sb2.append(ratio).toString();
                    } else {
                        String ratio = String.format(usLocale2, "  ↗%.1f%%", (item3.outputBytes - item3.sizeBytes) * 100.0f / item3.sizeBytes);
                        statusText = sb2.append(ratio).toString();
                    }
                    statusColor = 0xFF10B981;
                } else if (status == 3) {
                    StringBuilder sb3 = new StringBuilder("转换失败");
                    boolean hasError = item3.error != null;
                    // A non-null error is appended after a full-width colon. A null error leaves
                    // just "转换失败".
                    sb3.append(hasError ? "：" + item3.error : "");
                    statusText = sb3.toString();
                    statusColor = 0xFFEF4444;
                } else {
                    statusText = "等待转换";
                    statusColor = 0xFF9CA3AF;
                }
                toolItemHolder.tertiaryText.setText(statusText);
                toolItemHolder.tertiaryText.setTextColor(statusColor);
                // Listeners are attached only when position is inside the host ConvertDialog's own
                // items list. For a position outside it, the holder keeps whatever listeners it
                // already had. host must be a ConvertDialog for this kind.
                if (position >= 0 && position < ((ConvertDialog) this.host).items.size()) {
                    toolItemHolder.capsule.setOnCheckedChangeListener(null);
                    // The row click listener gets the position, the code 7, the holder and this
                    // adapter. The checkbox callback gets the code 8.
                    ActionClickListener clickListener = new ActionClickListener(position, 7, toolItemHolder, this);
                    toolItemHolder.itemView.setOnClickListener(clickListener);
                    FeedbackActionCallback checkedCallback = new FeedbackActionCallback(this, position, 8);
                    toolItemHolder.capsule.setOnCheckedChangeListener(checkedCallback);
                }
                break;
            case 8:
                ToolboxViewHolder viewHolder4 = (ToolboxViewHolder) holder;
                ArrayList allItems = (ArrayList) this.items;
                ColorItem colorItem = (ColorItem) allItems.get(position);
                ((CardView) viewHolder4.iconView).setCardBackgroundColor(colorItem.colorValue);
                BeadPatternActivity activity = (BeadPatternActivity) this.host;
                viewHolder4.titleView.setText(colorItem.name);
                String countText = "×" + colorItem.count;
                viewHolder4.subtitleView.setText(countText);
                // The action view is VISIBLE when the host's hiddenIndices set contains this
                // colour's id, and GONE otherwise. The check looks up the id, not the adapter
                // position.
                boolean isEmpty = activity.hiddenIndices.contains(Integer.valueOf(colorItem.id));
                int visibility = isEmpty ? 0 : 8;
                viewHolder4.actionView.setVisibility(visibility);
                ClickDispatcher2 dispatcher2 = new ClickDispatcher2(this, colorItem, viewHolder4, 21);
                viewHolder4.itemView.setOnClickListener(dispatcher2);
                break;
            case 9:
                ItemViewHolder viewHolder5 = (ItemViewHolder) holder;
                ArrayList allItems2 = (ArrayList) this.items;
                PlateCodeDialog$PlateCodeItem item4 = (PlateCodeDialog$PlateCodeItem) allItems2.get(position);
                PlateCodeSearchActivity plateCodeSearchActivity = (PlateCodeSearchActivity) this.host;
                // A null search text counts as an empty keyword.
                String keyword = plateCodeSearchActivity.searchInput.getText() == null ? "" : I0_2.m(plateCodeSearchActivity.searchInput);
                TextView tvCode = viewHolder5.titleView;
                tvCode.setText(item4.code);
                String cityName = item4.city != null ? item4.city : "";
                // The builder starts empty, so the start offset is 0. highlightMatch receives that
                // offset so the highlight lines up with the appended name.
                SpannableStringBuilder sb4 = new SpannableStringBuilder();
                int start2 = sb4.length();
                sb4.append(cityName);
                PlateCodeSearchActivity.highlightMatch(sb4, start2, cityName, keyword);
                viewHolder5.detailView.setText(sb4);
                SpannableStringBuilder sb5 = new SpannableStringBuilder();
                int start3 = sb5.length();
                String provinceName = item4.province != null ? item4.province : "";
                sb5.append(provinceName);
                PlateCodeSearchActivity.highlightMatch(sb5, start3, item4.province, keyword);
                sb5.append("（简称 ");
                String shortName = item4.shortName != null ? item4.shortName : "";
                sb5.append(shortName);
                sb5.append("）");
                // The second line reads province followed by the short name in full-width
                // parentheses ("简称" means "abbreviation"). A null short name leaves the
                // parentheses empty.
                viewHolder5.timeView.setText(sb5);
                ActionClickListener3 listener2 = new ActionClickListener3(this, item4, 18);
                // The code text and the whole row share one listener, which carries the plate item
                // and the code 18.
                tvCode.setOnClickListener(listener2);
                viewHolder5.itemView.setOnClickListener(listener2);
                break;
            case 10:
                ResultViewHolder viewHolder6 = (ResultViewHolder) holder;
                ArrayList allItems3 = (ArrayList) this.items;
                PostalCodeDialog$PostalCodeItem item5 = (PostalCodeDialog$PostalCodeItem) allItems3.get(position);
                String code = item5.code;
                TextView tvCode2 = viewHolder6.codeView;
                tvCode2.setText(code);
                PostalCodeDialog dialog = (PostalCodeDialog) this.host;
                String keyword2 = dialog.searchInput.getText() == null ? "" : I0_2.m(dialog.searchInput);
                // Builds a breadcrumb of province, city and district. Each part has its own colour
                // and bold span, and each gets a keyword highlight placed at that part's start
                // offset.
                SpannableStringBuilder fullText = new SpannableStringBuilder();
                Context context3 = dialog.getContext();
                context3.getColor(2131100472);
                Context context4 = dialog.getContext();
                int districtColor = context4.getColor(2131100470);
                int start4 = fullText.length();
                fullText.append(item5.province);
                int end2 = fullText.length();
                ForegroundColorSpan span1 = new ForegroundColorSpan(PostalCodeDialog.TEXT_COLOR);
                fullText.setSpan(span1, start4, end2, 33);
                StyleSpan boldSpan = new StyleSpan(1);
                fullText.setSpan(boldSpan, start4, end2, 33);
                PostalCodeDialog.highlightMatch(fullText, start4, item5.province, keyword2);
                int start5 = fullText.length();
                // The grey " › " separator is always appended after the province, including the
                // case where nothing follows it.
                fullText.append(" › ");
                ForegroundColorSpan grayColor = new ForegroundColorSpan(PostalCodeDialog.BORDER_COLOR);
                fullText.setSpan(grayColor, start5, fullText.length(), 33);
                // city and district must be non-null, because equals is called on them directly.
                boolean cityNotEqualsProvince = !item5.city.equals(item5.province);
                boolean hasCityLevel = cityNotEqualsProvince && !item5.district.equals(item5.city);
                boolean isDirectCity = !item5.city.equals(item5.province) && !hasCityLevel && !item5.district.equals(item5.province);
                // Worked cases: province P, city C, district D gives "P › C › D". P, C, C takes
                // the isDirectCity branch and gives "P › C". P, P, D reaches the last branch and
                // gives "P › D". P, P, P adds nothing after the trailing separator.
                if (hasCityLevel) {
                    int start6 = fullText.length();
                    fullText.append(item5.city);
                    int end3 = fullText.length();
                    ForegroundColorSpan citySpan = new ForegroundColorSpan(PostalCodeDialog.TEXT_COLOR);
                    fullText.setSpan(citySpan, start6, end3, 33);
                    StyleSpan span2 = new StyleSpan(1);
                    fullText.setSpan(span2, start6, end3, 33);
                    PostalCodeDialog.highlightMatch(fullText, start6, item5.city, keyword2);
                    int separatorStart = fullText.length();
                    fullText.append(" › ");
                    ForegroundColorSpan grayColor2 = new ForegroundColorSpan(PostalCodeDialog.BORDER_COLOR);
                    fullText.setSpan(grayColor2, separatorStart, fullText.length(), 33);
                    int districtStart = fullText.length();
                    fullText.append(item5.district);
                    int districtEnd = fullText.length();
                    ForegroundColorSpan districtSpan = new ForegroundColorSpan(districtColor);
                    fullText.setSpan(districtSpan, districtStart, districtEnd, 33);
                    StyleSpan boldSpan2 = new StyleSpan(1);
                    fullText.setSpan(boldSpan2, districtStart, districtEnd, 33);
                    PostalCodeDialog.highlightMatch(fullText, districtStart, item5.district, keyword2);
                } else if (isDirectCity) {
                    int start7 = fullText.length();
                    fullText.append(item5.district);
                    int end4 = fullText.length();
                    ForegroundColorSpan districtSpan2 = new ForegroundColorSpan(districtColor);
                    fullText.setSpan(districtSpan2, start7, end4, 33);
                    StyleSpan boldSpan3 = new StyleSpan(1);
                    fullText.setSpan(boldSpan3, start7, end4, 33);
                    PostalCodeDialog.highlightMatch(fullText, start7, item5.district, keyword2);
                } else if (!item5.district.equals(item5.province)) {
                    int start8 = fullText.length();
                    fullText.append(item5.district);
                    int end5 = fullText.length();
                    ForegroundColorSpan districtSpan3 = new ForegroundColorSpan(districtColor);
                    fullText.setSpan(districtSpan3, start8, end5, 33);
                    StyleSpan boldSpan4 = new StyleSpan(1);
                    fullText.setSpan(boldSpan4, start8, end5, 33);
                    PostalCodeDialog.highlightMatch(fullText, start8, item5.district, keyword2);
                }
                viewHolder6.provinceView.setText(fullText);
                // The prefix is "直辖市" (municipality) when city equals province, and "地级市"
                // (prefecture-level city) otherwise. The suffix reads "city-level postcode (no
                // district)" when district equals city, and "district/county-level postcode"
                // otherwise.
                String levelPrefix = item5.city.equals(item5.province) ? "直辖市" : "地级市";
                String levelSuffix = item5.district.equals(item5.city) ? "市级邮编（无区县）" : "区/县级邮编";
                String cityText = I0_2.p(levelPrefix, " · ", levelSuffix);
                viewHolder6.cityView.setText(cityText);
                // The code text and the row share one listener carrying the postal item and the
                // code 19.
                ActionClickListener3 copyClickListener = new ActionClickListener3(this, item5, 19);
                tvCode2.setOnClickListener(copyClickListener);
                viewHolder6.itemView.setOnClickListener(copyClickListener);
                break;
            case 11:
                OptionViewHolder optionViewHolder = (OptionViewHolder) holder;
                CompressImageInfo item6 = (CompressImageInfo) ((ArrayList) this.items).get(position);
                optionViewHolder.checkBox.setChecked(item6.selected);
                Bitmap thumb2 = item6.thumbnail;
                if (thumb2 != null && !thumb2.isRecycled()) {
                    optionViewHolder.iconView.setImageBitmap(item6.thumbnail);
                } else {
                    optionViewHolder.iconView.setImageResource(android.R.color.transparent);
                }
                optionViewHolder.titleView.setText(item6.name);
                Locale usLocale3 = Locale.US;
                // Same summary layout as kind 7, but the size goes through
                // ConvertDialog.formatBytesText and the duration field is in milliseconds.
                String summary = String.format(usLocale3, "原 %s · %s×%s · %.1fs", ConvertDialog.formatBytesText(item6.size), Integer.valueOf(item6.width), Integer.valueOf(item6.height), Double.valueOf((double) item6.duration / 1000.0));
                optionViewHolder.subtitleView.setText(summary);
                int status2 = item6.status;
                String statusText2;
                int statusColor2;
                if (status2 == 1) {
                    statusText2 = "压缩中…";
                    statusColor2 = 0xFF3B82F6;
                } else if (status2 == 2) {
                    StringBuilder sb6 = new StringBuilder("压缩后 ");
                    sb6.append(ConvertDialog.formatBytesText(item6.outputSize));
                    // saved is negative when the compressed file is larger than the original.
                    long saved = item6.size - item6.outputSize;
                    StringBuilder saveSb2 = new StringBuilder();
                    // A size of zero gives a ratio of 0 instead of dividing by zero. For example,
                    // 2000 bytes compressed to 1500 gives saved 500 and 25.0%, shown as "  ↘节省
                    // 25.0%" ("saved").
                    float ratio2 = item6.size > 0 ? saved * 100.0f / item6.size : 0.0f;
                    if (saved >= 0) {
                        String ratio = saveSb2.append(String.format(usLocale3, "  ↘节省 %.1f%%", ratio2)).toString();
                        statusText2 = sb6.append(ratio).toString();
                    } else {
                        // When the output is larger, the negative ratio is negated so it prints as
                        // a positive increase ("增大").
                        String ratio = saveSb2.append(String.format(usLocale3, "  ↗增大 %.1f%%", -ratio2)).toString();
                        statusText2 = sb6.append(ratio).toString();
                    }
                    statusColor2 = 0xFF10B981;
                } else if (status2 == 3) {
                    StringBuilder sb7 = new StringBuilder("压缩失败");
                    boolean hasError2 = item6.errorMessage != null;
                    sb7.append(hasError2 ? "：" + item6.errorMessage : "");
                    statusText2 = sb7.toString();
                    statusColor2 = 0xFFEF4444;
                } else {
                    statusText2 = "等待压缩";
                    statusColor2 = 0xFF9CA3AF;
                }
                optionViewHolder.valueView.setText(statusText2);
                optionViewHolder.valueView.setTextColor(statusColor2);
                // As with kind 7, host must be a ConvertDialog. Listeners are only replaced for
                // positions inside its items list, using codes 11 and 4.
                if (position >= 0 && position < ((ConvertDialog) this.host).items.size()) {
                    optionViewHolder.checkBox.setOnCheckedChangeListener(null);
                    ActionClickListener clickListener2 = new ActionClickListener(position, 11, optionViewHolder, this);
                    optionViewHolder.itemView.setOnClickListener(clickListener2);
                    FeedbackActionCallback checkedCallback2 = new FeedbackActionCallback(this, position, 4);
                    optionViewHolder.checkBox.setOnCheckedChangeListener(checkedCallback2);
                }
                break;
            default:
                // Any viewType other than 0 to 11 ends here. host must be an ExportedVideosDialog
                // and items must hold ImageItem objects.
                MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
                ImageItem item7 = (ImageItem) ((ArrayList) this.items).get(position);
                memberViewHolder.checkBox.setChecked(item7.selected);
                Bitmap thumb3 = item7.thumbnail;
                if (thumb3 != null && !thumb3.isRecycled()) {
                    memberViewHolder.avatarView.setImageBitmap(item7.thumbnail);
                } else {
                    memberViewHolder.avatarView.setImageResource(android.R.color.transparent);
                }
                memberViewHolder.nameView.setText(item7.displayName);
                Locale usLocale5 = Locale.US;
                // The fourth value is dateModified divided by 1000, printed with one decimal and
                // an "s" suffix.
                String infoText = String.format(usLocale5, "原 %s · %s×%s · %.1fs", ExportedVideosDialog.formatSize(item7.size), Integer.valueOf(item7.width), Integer.valueOf(item7.height), Double.valueOf((double) item7.dateModified / 1000.0));
                memberViewHolder.amountView.setText(infoText);
                // The orientation field selects the status text: 1 means in progress, 2 done, 3
                // failed, and anything else waiting. The texts are "消音中… ", "已消音 ", "消音失败" and
                // "等待消音".
                int orientation = item7.orientation;
                String statusText3;
                int statusColor3;
                if (orientation == 1) {
                    // position is clamped to 0..100 before it is shown as a percentage. For
                    // example, 130 shows 100 and -5 shows 0.
                    int progress = Math.max(0, Math.min(100, item7.position));
                    statusText3 = StringUtils.concat(progress, "消音中… ", "%");
                    statusColor3 = 0xFF3B82F6;
                } else if (orientation == 2) {
                    StringBuilder sb8 = new StringBuilder("已消音 ");
                    // The id field is formatted as the resulting size, and the saving is computed
                    // as size minus id. A size of zero gives a ratio of 0.
                    sb8.append(ExportedVideosDialog.formatSize(item7.id));
                    long saved3 = item7.size - item7.id;
                    StringBuilder saveSb = new StringBuilder();
                    float ratio3 = item7.size > 0 ? saved3 * 100.0f / item7.size : 0.0f;
                    if (saved3 >= 0) {
                        String ratio = saveSb.append(String.format(usLocale5, "  ↘减小 %.1f%%", ratio3)).toString();
                        statusText3 = sb8.append(ratio).toString();
                    } else {
                        String ratio = saveSb.append(String.format(usLocale5, "  ↗增大 %.1f%%", -ratio3)).toString();
                        statusText3 = sb8.append(ratio).toString();
                    }
                    statusColor3 = 0xFF10B981;
                } else if (orientation == 3) {
                    StringBuilder sb9 = new StringBuilder("消音失败");
                    // A non-null mimeType is appended after a full-width colon as the failure
                    // text.
                    boolean hasError3 = item7.mimeType != null;
                    sb9.append(hasError3 ? "：" + item7.mimeType : "");
                    statusText3 = sb9.toString();
                    statusColor3 = 0xFFEF4444;
                } else {
                    statusText3 = "等待消音";
                    statusColor3 = 0xFF9CA3AF;
                }
                memberViewHolder.statusView.setText(statusText3);
                memberViewHolder.statusView.setTextColor(statusColor3);
                if (position >= 0 && position < ((ExportedVideosDialog) this.host).items.size()) {
                    memberViewHolder.checkBox.setOnCheckedChangeListener(null);
                    // The row listener uses the code 12 and the checkbox callback uses the code 9.
                    // Both are attached only for positions inside the dialog's items list.
                    ActionClickListener clickListener3 = new ActionClickListener(position, 12, memberViewHolder, this);
                    memberViewHolder.itemView.setOnClickListener(clickListener3);
                    FeedbackActionCallback checkedCallback3 = new FeedbackActionCallback(this, position, 9);
                    memberViewHolder.checkBox.setOnCheckedChangeListener(checkedCallback3);
                }
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType parameter is ignored. getItemViewType is not overridden, so every row of
        // this adapter gets the same holder class.
        switch (this.viewType) {
            case 0:
                View item = StringUtils.inflate(parent, 2131558637, parent, false);
                return new TwoColumnHolder(item);
            case 1:
                View itemView = StringUtils.inflate(parent, 2131558632, parent, false);
                return new IconTextViewHolder(itemView);
            case 2:
                View cardView = StringUtils.inflate(parent, 2131558664, parent, false);
                return new CardViewHolder(cardView);
            case 3:
                View simpleView = StringUtils.inflate(parent, 2131558678, parent, false);
                return new SimpleImageViewHolder(simpleView);
            case 4:
                View volumeView = StringUtils.inflate(parent, 2131558712, parent, false);
                return new VolumeViewHolder(volumeView);
            case 5:
                View recordView = StringUtils.inflate(parent, 2131558633, parent, false);
                return new RecordViewHolder(recordView);
            case 6:
                View expressView = StringUtils.inflate(parent, 2131558646, parent, false);
                return new AudioItemViewHolder(expressView);
            case 7:
                View gifView = StringUtils.inflate(parent, 2131558634, parent, false);
                return new ToolItemHolder(gifView);
            case 8:
                // Kind 8 inflates from the host BeadPatternActivity's context, not from the parent
                // view as the other kinds do.
                View colorView = LayoutInflater.from(((BeadPatternActivity) this.host).getContext()).inflate(2131558682, parent, false);
                return new ToolboxViewHolder(colorView);
            case 9:
                View plateView = StringUtils.inflate(parent, 2131558683, parent, false);
                return new ItemViewHolder(plateView);
            case 10:
                View postalView = StringUtils.inflate(parent, 2131558687, parent, false);
                return new ResultViewHolder(postalView);
            case 11:
                // Kinds 7, 11 and the default all inflate the same layout resource but wrap it in
                // different holder classes.
                View optionView = StringUtils.inflate(parent, 2131558634, parent, false);
                return new OptionViewHolder(optionView);
            default:
                View memberView = StringUtils.inflate(parent, 2131558634, parent, false);
                return new MemberViewHolder(memberView);
        }
    }

    @Override
    public final int getItemCount() {
        // The count must match what onBindViewHolder reads. Kinds 1 and 3 count the badge list in
        // host, and every other kind counts items.
        switch (this.viewType) {
            case 0:
                // ten entries per page
                ArrayList data = (ArrayList) this.items;
                // This is a ceiling division. For example, 23 entries give 3 pages, 10 give 1, and
                // 0 give 0.
                return (data.size() + 9) / 10;
            case 1:
                return ((List) this.host).size();
            case 2:
                return ((List) this.items).size();
            case 3:
                return ((List) this.host).size();
            case 4:
                return ((ArrayList) this.items).size();
            case 5:
                return ((ArrayList) this.items).size();
            case 6:
                return ((ArrayList) this.items).size();
            case 7:
                return ((ArrayList) this.items).size();
            case 8:
                return ((ArrayList) this.items).size();
            case 9:
                return ((ArrayList) this.items).size();
            case 10:
                return ((ArrayList) this.items).size();
            case 11:
                return ((ArrayList) this.items).size();
            default:
                return ((ArrayList) this.items).size();
        }
    }

    /**
     * Builds kind 4 (sound volume rows) with an empty list and no host.
     */
    public MultiTypeAdapter() {
        super();
        this.viewType = 4;
        this.items = new ArrayList();
    }

    /**
     * Builds kind 2. A null history list is replaced by an empty one, and the Context is kept in
     * host for the dp conversion.
     */
    public MultiTypeAdapter(Context context, List<HistoryToday> historyList) {
        super();
        this.viewType = 2;
        this.host = context;
        this.items = historyList != null ? historyList : new ArrayList();
    }

    public MultiTypeAdapter(ShoppingDiscountActivity context, ArrayList<JSONObject> items) {
        super();
        this.viewType = 0;
        this.host = context;
        // The list is stored as given. A null list would fail in getItemCount().
        this.items = items;
    }

    /**
     * The caller picks the viewType. host must be of the class that onBindViewHolder casts to for that type
     * (ConvertDialog for 7 and 11, ExportedVideosDialog for the default).
     */
    public MultiTypeAdapter(BaseActivity itemsProvider, ArrayList items, int viewType) {
        super();
        this.viewType = viewType;
        this.host = itemsProvider;
        this.items = items;
    }

    /**
     * Builds kind 5. The list starts empty, so getItemCount is 0 until items is filled or
     * replaced.
     */
    public MultiTypeAdapter(ChengyuQueryActivity activity) {
        super();
        this.viewType = 5;
        this.host = activity;
        this.items = new ArrayList();
    }

    /**
     * Builds kind 9. It starts with an empty list, and binding reads the search input from this
     * activity.
     */
    public MultiTypeAdapter(PlateCodeSearchActivity activity) {
        super();
        this.viewType = 9;
        this.host = activity;
        this.items = new ArrayList();
    }

    /**
     * Builds kind 10. It starts with an empty list, and binding reads the keyword and colours from
     * this dialog.
     */
    public MultiTypeAdapter(PostalCodeDialog dialog) {
        super();
        this.viewType = 10;
        this.host = dialog;
        this.items = new ArrayList();
    }

    /**
     * The Badge list goes into host, and items is left unset, so this constructor only supplies
     * data to kinds 1 and 3. For kind 3 the list is stored as given. For any other kind a null
     * list becomes an empty one.
     */
    public MultiTypeAdapter(int viewType2, ArrayList<Badge> items) {
        super();
        this.viewType = viewType2;
        switch (viewType2) {
            case 3:
                this.host = items;
                break;
            default:
                this.host = items == null ? new ArrayList<>() : items;
                break;
        }
    }
}
