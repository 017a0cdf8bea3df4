/*
 * Shows the settings screen for one chat partner whose id, name, avatar, sex and signature arrive
 * as intent extras. onCreate binds the inflated layout into SettingsViews, with FormBinding
 * holding the two-page report panel and ChatSettingSearchBinding holding the search panel, media
 * grid and record list. It then wires listener objects, most built from this activity and a
 * selector number. Shared fields carry state between calls: remarkName and nickname feed
 * refreshHeader, selectedIndex gates updateSendButton, selectedImages drives refreshPhotos, and
 * currentPage with animating guards slideTo and slideToPage. A signed POST loads the partner's
 * profile and submitReport sends a report, while the token and remark listeners registered in
 * onCreate are removed in onDestroy.
 */
package com.galderix.kit.ui.message;

import okhttp3.Request;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AppBarOffsetListener;
import app.adapter.GridSpacingDecoration;
import app.color.ActionRunnable;
import app.color.MediaTask;
import app.dallara.callbacks.ImageLoader;
import app.dallara.callbacks.SecretToggleCallback;
import app.message.db.MessageDatabaseHelper;
import app.message2.MessageChangeListener;
import app.screens.FormBinding;
import app.screens.SettingsViews;
import bindings.ChatSettingSearchBinding;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import splash.SplashTarget;
import textutil.TextHelper;
import views.ViewLookup;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.R;
import com.galderix.kit.adapter.OptionListAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.base.CstAppbarLayout;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatSettingActivity extends BaseActivity implements ImageLoader {
    /**
     * The five id arrays run in parallel: index i in each names one part of the same photo slot,
     * so all must keep four entries in matching order, because refreshPhotos loops to 4 while
     * onCreate loops to FRAME_IDS.length.
     */
    public static final int[] FRAME_IDS = {
            R.id.send_photoSlot1,
            R.id.send_photoSlot2,
            R.id.send_photoSlot3,
            R.id.send_photoSlot4
    };

    public static final int[] CARD_IDS = {
            R.id.send_photoCard1,
            R.id.send_photoCard2,
            R.id.send_photoCard3,
            R.id.send_photoCard4
    };

    public static final int[] PHOTO_IDS = {
            R.id.send_photo1,
            R.id.send_photo2,
            R.id.send_photo3,
            R.id.send_photo4
    };

    public static final int[] ADD_IDS = {
            R.id.send_photoAdd1,
            R.id.send_photoAdd2,
            R.id.send_photoAdd3,
            R.id.send_photoAdd4
    };

    public static final int[] REMOVE_IDS = {
            R.id.send_photoRemove1,
            R.id.send_photoRemove2,
            R.id.send_photoRemove3,
            R.id.send_photoRemove4
    };

    /**
     * Assigned in onCreate; every other method reaches the layout through it, so none of them may
     * run before onCreate has bound the views.
     */
    public SettingsViews views;

    public User currentUser;
    /**
     * Partner id from the "id" extra, where 0 means absent; with 0, onCreate skips the stored
     * switch state and the profile request, and submitReport still sends it as b_id.
     */
    public int targetId;
    public String name;
    public String headImage;

    public final com.google.gson.Gson gson = new com.google.gson.Gson();

    //备注相关
    public String remarkName = "";
    /**
     * Together with remarkName this feeds refreshHeader: a non-empty nickname becomes the title
     * and moves the remark, or the intent name, into the subtitle.
     */
    public String nickname = "";
    /**
     * Kept in a field so that onDestroy removes from RemarkCache the same instance that onCreate
     * added.
     */
    public final UiResultCallback remarkListener = new UiResultCallback(this, 0);

    public boolean actionActive = false;

    /**
     * Pending runnable on handler; closeActionPanel removes it so it cannot fire after the panel
     * has closed.
     */
    public MediaTask mediaTask;

    public boolean transitioning = false;

    public OptionListAdapter optionAdapter;
    /**
     * -1 means no report reason is chosen; updateSendButton accepts only 0 through items.size() -
     * 1.
     */
    public int selectedIndex = -1;
    /**
     * Report page shown, 1 or 2; slideTo rejects any other value, and closeReportPanel resets it
     * to 1.
     */
    public int currentPage = 1;
    /**
     * Set true by slideToPage before the slide animation is posted, so overlapping slide requests
     * are dropped; closeReportPanel clears it.
     */
    public boolean animating = false;

    // ===== 选中图片状态 =====
    public final ArrayList<Image> selectedImages = new ArrayList<>();

    public ChatRecordAdapter recordAdapter;

    /**
     * Set true only around the programmatic setChecked in onCreate, which runs before the change
     * listener is attached.
     */
    public boolean suppressSwitch = false;
    /**
     * Registered in the static UserManager.tokenListeners, so the removal in onDestroy is what
     * ends the registration.
     */
    public final MessageChangeListener messageListener = new MessageChangeListener(this, 1);

    public final Handler handler = new Handler(Looper.getMainLooper());

    public DallaRa dallaRa;

    // Replaces the first image tag, or else the first voice tag, with a placeholder label.
    public static String formatContent(ChatSettingActivity chatSettingActivity, String content) {
        String showText = content;

        if (showText != null && !showText.isEmpty()) {

            // The image branch returns directly, so a text holding both tags gets only the image
            // label, and only the first tag of a kind is replaced.
            if (showText.contains("<img>")) {

                int start = showText.indexOf("<img>");
                int end = showText.indexOf("</img>");

                // end > start also rejects a missing closing tag (indexOf gives -1) or one placed
                // before the opening tag; the text then falls through unchanged to the voice
                // check.
                if (start >= 0 && end > start) {

                    StringBuilder builder = new StringBuilder().append(showText.substring(0, start)).append("[图片]");
                    // end + 6 is the index just past "</img>": for "hi<img>x</img>!", start is 2
                    // and end is 8, so the builder holds "hi" plus the label and appendFrom starts
                    // at index 14, the "!".
                    return TextHelper.appendFrom(end + 6, showText, builder);

                }

            }

            if (showText.contains("<voice>")) {

                int start = showText.indexOf("<voice>");
                int end = showText.indexOf("</voice>");

                if (start >= 0 && end > start) {

                    StringBuilder builder = new StringBuilder().append(showText.substring(0, start)).append("[语音]");
                    // end + 8 is the index just past the eight characters of "</voice>".
                    showText = TextHelper.appendFrom(end + 8, showText, builder);

                }

            }

        } else {
            // Null or empty content yields "", so this method never returns null.
            showText = "";
        }

        return showText;
    }

    // Finds a required child view; a missing one fails with its resource name.
    @SuppressWarnings("unchecked")
    private static <T extends View> T requireView(View parent, int id) {
        View child = ViewLookup.findChildViewById(id, parent);
        if (child == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(parent.getResources().getResourceName(id)));
        }
        // The unchecked cast means a view of the wrong type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) child;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        androidx.activity.EdgeToEdge.enable(this);

        LayoutInflater layoutInflater = getLayoutInflater();
        // The null parent with attachToRoot false inflates the tree detached; it becomes the
        // screen only at setContentView below.
        View view = layoutInflater.inflate(2131558440, null, false);

        CstAppbarLayout appBar = requireView(view, 2131361904);
        ImageView iconView = requireView(view, 2131361934);
        // Lookups whose result is dropped only assert that the view exists, so a layout missing
        // any of them fails at startup.
        requireView(view, 2131361967);
        requireView(view, 2131362252);
        requireView(view, 2131362265);
        CardView entryCard = requireView(view, 2131362308);
        requireView(view, 2131362509);
        ShapeableImageView avatarView = requireView(view, 2131362522);
        ShapeableImageView headerAvatarView = requireView(view, 2131362525);
        requireView(view, 2131362615);
        TextView nameText = requireView(view, 2131362887);
        TextView infoText = requireView(view, 2131363112);
        LinearLayout actionLayout = requireView(view, 2131363133);
        View reportRoot = requireView(view, 2131363138);

        // These lookups search inside reportRoot rather than the whole layout, so the ids must be
        // children of that section, which the cast below also requires to be a LinearLayout.
        TextView reasonTitle = requireView(reportRoot, 2131362312);
        EditText descriptionInput = requireView(reportRoot, 2131362313);
        CardView uploadCard = requireView(reportRoot, 2131362421);
        requireView(reportRoot, 2131362565);
        requireView(reportRoot, 2131362566);
        requireView(reportRoot, 2131362567);
        requireView(reportRoot, 2131362568);
        requireView(reportRoot, 2131362572);
        requireView(reportRoot, 2131362573);
        requireView(reportRoot, 2131362574);
        requireView(reportRoot, 2131362575);
        FrameLayout photoSlot1 = requireView(reportRoot, 2131362576);
        FrameLayout photoSlot2 = requireView(reportRoot, 2131362577);
        FrameLayout photoSlot3 = requireView(reportRoot, 2131362578);
        FrameLayout photoSlot4 = requireView(reportRoot, 2131362579);
        requireView(reportRoot, 2131362580);
        TextView photoCount = requireView(reportRoot, 2131362581);
        requireView(reportRoot, 2131362582);
        requireView(reportRoot, 2131362583);
        requireView(reportRoot, 2131362584);
        requireView(reportRoot, 2131362585);
        requireView(reportRoot, 2131362586);
        requireView(reportRoot, 2131362587);
        requireView(reportRoot, 2131362588);
        requireView(reportRoot, 2131362589);
        TextView reasonHint = requireView(reportRoot, 2131363113);
        TextView reasonText = requireView(reportRoot, 2131363114);
        LinearLayout reportLayout = (LinearLayout) reportRoot;
        CardView reasonCard = requireView(reportRoot, 2131363139);
        LinearLayout panelLayout = requireView(reportRoot, 2131363140);
        MaterialButton submitReportButton = requireView(reportRoot, 2131363141);
        MaterialButton cancelReportButton = requireView(reportRoot, 2131363142);
        LinearLayout firstPage = requireView(reportRoot, 2131363143);
        LinearLayout secondPage = requireView(reportRoot, 2131363144);
        FrameLayout pageContainer = requireView(reportRoot, 2131363145);
        RecyclerView reasonList = requireView(reportRoot, 2131363146);
        // Later code reaches these report views through views.valueSlider cast back to
        // FormBinding.
        FormBinding reportBinding = new FormBinding(reportLayout, reasonTitle, descriptionInput,
                uploadCard, photoSlot1, photoSlot2, photoSlot3,
                photoSlot4, photoCount, reasonHint, reasonText, reasonCard,
                panelLayout, submitReportButton, cancelReportButton, firstPage,
                secondPage, pageContainer, reasonList);

        requireView(view, 2131363173);
        View searchRoot = requireView(view, 2131363241);

        requireView(searchRoot, 2131362569);
        CardView mediaCard = requireView(searchRoot, 2131362571);
        RecyclerView mediaGrid = requireView(searchRoot, 2131362590);
        LinearLayout searchLayout = (LinearLayout) searchRoot;
        CardView searchCard = requireView(searchRoot, 2131363243);
        LinearLayout searchPanel = requireView(searchRoot, 2131363244);
        EditText searchInput = requireView(searchRoot, 2131363246);
        RecyclerView recordList = requireView(searchRoot, 2131363247);
        // Later code reaches these search views through views.sliderTwo cast back to
        // ChatSettingSearchBinding.
        ChatSettingSearchBinding searchBinding = new ChatSettingSearchBinding(searchLayout, mediaCard, mediaGrid,
                searchCard, searchPanel, searchInput, recordList);

        CardView sexCard = requireView(view, 2131363287);
        ImageView sexIcon = requireView(view, 2131363288);
        View maskView = requireView(view, 2131363337);
        CardView switchCard = requireView(view, 2131363492);
        MaterialSwitch stateSwitch = requireView(view, 2131363494);
        TextView switchText = requireView(view, 2131363495);
        LinearLayout headerLayout = requireView(view, 2131363511);
        TextView titleView = requireView(view, 2131363821);
        ImageView topIcon = requireView(view, 2131363880);

        RelativeLayout rootLayout = (RelativeLayout) view;
        views = new SettingsViews(rootLayout, appBar, iconView,
                entryCard, avatarView, headerAvatarView, nameText, infoText,
                actionLayout, reportBinding, searchBinding, sexCard, sexIcon,
                maskView, switchCard, stateSwitch, switchText, headerLayout,
                titleView, topIcon);

        setContentView(rootLayout);

        // May be null when no user is stored; the switch setup and the profile request both check
        // for that.
        currentUser = new UserManager(ChatSettingActivity.this).loadUser();

        views.iconImage.setOnClickListener(new ChatSettingClickListener(this, 0));

        targetId = getIntent().getIntExtra("id", 0);
        headImage = getIntent().getStringExtra("headimg");
        name = getIntent().getStringExtra("name");
        // -1 stands for a missing extra and becomes null in the setSexBadge call, which hides the
        // badge.
        int sex = getIntent().getIntExtra("sex", -1);
        String signature = getIntent().getStringExtra("u_content");

        views.titleText.setText(name == null ? "" : name);
        views.labelText.setText(name != null ? name : "");

        // Both avatar views get the same image downscaled to 200 by 200 pixels.
        Glide.with(ChatSettingActivity.this).load(headImage).override(200, 200).into((ShapeableImageView) views.hintInput);
        Glide.with(ChatSettingActivity.this).load(headImage).override(200, 200).into((ShapeableImageView) views.extraInput);

        // With an empty or missing signature the status view keeps whatever text the layout gives
        // it.
        if (signature != null && !signature.isEmpty()) {
            views.statusText.setText(signature);
        }

        setSexBadge(sex >= 0 ? Integer.valueOf(sex) : null);

        ((LinearLayout) views.listContainer).setOnClickListener(new ChatSettingClickListener(this, 2));

        RemarkCache.fetchRemark(ChatSettingActivity.this, targetId, new ChatSettingCallbacks(this, 1));

        if (currentUser != null && currentUser.getId() != null && targetId != 0) {
            // Element 0 of the stored conversation state equal to 1 turns the switch on; any other
            // value leaves it off.
            boolean local = MessageDatabaseHelper.getConversationState(ChatSettingActivity.this, currentUser.getId(), targetId)[0] == 1;

            suppressSwitch = true;
            ((MaterialSwitch) views.enabledSwitch).setChecked(local);
            // The change listener is attached only after the stored state is applied, so restoring
            // the state does not trigger it.
            suppressSwitch = false;
            ((MaterialSwitch) views.enabledSwitch).setOnCheckedChangeListener(new ChatSettingCheckListener(this, 0));
        }

        // The contains check keeps a second onCreate from adding the same listener twice to the
        // shared list.
        if (messageListener != null && !UserManager.tokenListeners.contains(messageListener)) {
            UserManager.tokenListeners.add(messageListener);
        }

        RemarkCache.addListener(remarkListener);

        ((LinearLayout) views.actionContainer).setVisibility(View.GONE);
        // Starts in the same closed state that closeReportPanel and closeActionPanel restore.
        views.valueText.setVisibility(View.GONE);

        ((CstAppbarLayout) views.nameInput).addOnOffsetChangedListener(new AppBarOffsetListener(this, 2));

        CardView tabView = ((ChatSettingSearchBinding) views.sliderTwo).searchCard;

        tabView.setOnClickListener(new ChatSettingClickListener(this, 5));

        CardView slider = (CardView) ((FormBinding) views.valueSlider).dividerView;

        slider.setOnClickListener(new ChatSettingClickListener(this, 6));

        CardView button = (CardView) views.passwordInput;

        button.setOnClickListener(new ChatSettingClickListener(this, 7));

        // 构建违规理由列表
        ArrayList<StringPair> items = new ArrayList<>();
        // Ten report reasons, each a title with a longer description; the list index is what
        // selectedIndex refers to.
        items.add(new StringPair("色情低俗", "对话中含有露骨或隐晦表述淫秽色情、诱惑诱导性交易、渲染低级趣味的内容。"));
        items.add(new StringPair("散布政治敏感谣言", "对话中含有传播未经证实的政治敏感信息、煽动对立或歪曲国家意识形态相关内容。"));
        items.add(new StringPair("存在欺诈骗钱行为", "对话中含有以虚假身份、中奖、刷单、投资、借贷等方式诱导转账或骗取个人财产。"));
        items.add(new StringPair("发表种族歧视言论", "对话中含有针对特定民族/种族/籍贯发表歧视、仇恨、侮辱或煽动对立的言论。"));
        items.add(new StringPair("对我造成骚扰", "对话中含有未经同意反复发送骚扰信息、谩骂、纠缠不休，严重影响正常使用体验。"));
        items.add(new StringPair("网络暴力", "对话中含有人身攻击、恶意辱骂、带节奏抹黑、煽动他人围攻或散布隐私信息。"));
        items.add(new StringPair("广告引流", "对话中含有频繁发送广告、推广、外链/二维码、群号、诱导跳转第三方平台等内容。"));
        items.add(new StringPair("违法违规", "对话中含有违禁品、枪支、毒品、赌博、翻墙、色情资源交易等违反法律法规的行为。"));
        items.add(new StringPair("侵犯未成年", "对话中含有对未成年人的抽烟、喝酒、暴力、性暗示、裸露、不当交易或不利于身心健康的诱导。"));
        items.add(new StringPair("其他违规", "对话中含有血腥、恐怖、暴力等内容，或者其他未提及的内容，可在描述中补充具体违规事实。"));
        // The adapter receives selectedIndex while it is still -1, so no reason starts selected.
        optionAdapter = new OptionListAdapter(this, items, selectedIndex, new ChatSettingCallbacks(this, 4));
        ((FormBinding) views.valueSlider).optionList.setLayoutManager(new LinearLayoutManager(this));
        ((FormBinding) views.valueSlider).optionList.setNestedScrollingEnabled(false);
        ((FormBinding) views.valueSlider).optionList.setAdapter(optionAdapter);

        ((FormBinding) views.valueSlider).inputField.addTextChangedListener(new SearchTextWatcher(this, 0));

        ((CardView) ((FormBinding) views.valueSlider).cardContainer).setOnClickListener(new ChatSettingClickListener(this, 9));

        // Runs after optionAdapter exists; with selectedIndex at -1 it leaves the submit button
        // dimmed and unclickable.
        updateSendButton();

        ((FormBinding) views.valueSlider).submitButton.setOnClickListener(new ChatSettingClickListener(this, 10));

        ((FormBinding) views.valueSlider).cancelButton.setOnClickListener(new ChatSettingClickListener(this, 1));

        // Each photo slot present in the layout gets its own global-layout listener; slots not
        // found are skipped.
        for (int i = 0; i < FRAME_IDS.length; i++) {

            FrameLayout frame = views.rootLayout.findViewById(FRAME_IDS[i]);

            if (frame != null) {

                frame.getViewTreeObserver()
                        .addOnGlobalLayoutListener(
                                new SquareLayoutListener(0, frame));

            }

        }

        ChatSettingClickListener actionListener = new ChatSettingClickListener(this, 3);

        ChatSettingClickListener removeListener = new ChatSettingClickListener(this, 4);

        for (int i = 0; i < FRAME_IDS.length; i++) {

            FrameLayout frame = views.rootLayout.findViewById(FRAME_IDS[i]);

            CardView card = views.rootLayout.findViewById(CARD_IDS[i]);

            ImageView remove = views.rootLayout.findViewById(REMOVE_IDS[i]);

            if (frame != null) {

                // The tag stores the slot index, so the two shared listeners can tell which slot
                // was clicked; frame and card share one listener and the remove icon uses the
                // other.
                frame.setTag(i);
                frame.setOnClickListener(actionListener);

            }

            if (card != null) {

                card.setTag(i);
                card.setOnClickListener(actionListener);

            }

            if (remove != null) {

                remove.setTag(i);
                remove.setOnClickListener(removeListener);

            }

        }

        // With no images selected, slot 0 shows the add icon, slots 1 to 3 are hidden and the
        // counter reads "0 / 4".
        refreshPhotos();

        ((ChatSettingSearchBinding) views.sliderTwo).mediaGrid.setLayoutManager(new GridLayoutManager(this, 3));
        ((ChatSettingSearchBinding) views.sliderTwo).mediaGrid.setNestedScrollingEnabled(false);

        ((ChatSettingSearchBinding) views.sliderTwo).mediaGrid.addItemDecoration(
                new GridSpacingDecoration(
                        AppUtils.dpToPx(
                                ChatSettingActivity.this,
                                6.0F),
                        1));

        ((ChatSettingSearchBinding) views.sliderTwo).recordList.setLayoutManager(new LinearLayoutManager(this));
        ((ChatSettingSearchBinding) views.sliderTwo).recordList.setNestedScrollingEnabled(false);
        // The record list starts empty; the partner id, avatar and name are set on the adapter
        // before it is attached.
        ArrayList dummies = new ArrayList<>();
        ChatRecordAdapter adapter = new ChatRecordAdapter(this, dummies);
        this.recordAdapter = adapter;
        adapter.partnerId = targetId;
        adapter.partnerHeadimg = headImage;
        adapter.partnerName = name;
        ((ChatSettingSearchBinding) views.sliderTwo).recordList.setAdapter(adapter);

        ((ChatSettingSearchBinding) views.sliderTwo).searchInput.addTextChangedListener(new SearchTextWatcher(this, 1));

        // The profile request is sent only when both user ids are known; the timestamp enters
        // params before signing, so the sign covers it, and the same sign travels in the body
        // builder and the "sign" header.
        if (targetId != 0 && currentUser != null && currentUser.getId() != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from_user_id", String.valueOf(currentUser.getId()));
            params.put("to_user_id", String.valueOf(targetId));
            params.put("timestamp", AppUtils.getTimestamp());
            String sign = AppUtils.createSign(params);
            ApiCallback call = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
            Request.Builder request = (Request.Builder) call.target;
            request.url("https://api.service.example/user/getUser");
            request.header("sign", sign);
            call.enqueue(new ChatSettingCallback(this, 0));
        }

        // Found after setContentView; if the layout lacks this view, setLoader throws at startup.
        dallaRa = findViewById(R.id.send_dallaRa);
        // Passing this activity as loader routes the viewer's image loads through loadImage below.
        dallaRa.setLoader(this);

        dallaRa.setOnStateChangedListener(new ChatSettingCallback(this, 3));

        dallaRa.setOnPictureLongPressListener(new ChatSettingCallback(this, 4));

        ((ChatSettingSearchBinding) views.sliderTwo).mediaCard.setOnClickListener(new ChatSettingClickListener(this, 8));

        // Tied to this activity's lifecycle, so the dispatcher drops the callback when the
        // activity is destroyed; it starts enabled.
        this.getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Past the picture viewer, back does what the top bar's back does: search mode and
                // the report panel close first, then the screen.
                if (!dallaRa.handleBackPressed()) new ChatSettingClickListener(ChatSettingActivity.this, 0).onClick(null);
            }
        });

    }

    /**
     * 1 shows a blue badge with the male icon, 2 a red badge with the female icon; null or any
     * other value hides the badge.
     */
    public final void setSexBadge(Integer sex) {
        if (sex != null && sex == 1) {
            ((CardView) views.footerText).setVisibility(View.VISIBLE);
            ((CardView) views.footerText).setCardBackgroundColor(Color.parseColor("#2196F3"));
            ((ImageView) views.buttonOne).setImageResource(R.drawable.al_sex_man);
        } else if (sex != null && sex == 2) {
            ((CardView) views.footerText).setVisibility(View.VISIBLE);
            ((CardView) views.footerText).setCardBackgroundColor(Color.parseColor("#FF5252"));
            ((ImageView) views.buttonOne).setImageResource(R.drawable.al_sex_girl);
        } else {
            ((CardView) views.footerText).setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the stored user and returns silently when none exists; fileCount is always sent,
     * while file_list is added only when non-empty.
     */
    public final void submitReport(int fileCount, String reason, String content, String fileList) {
        UserManager userManager = new UserManager(ChatSettingActivity.this);
        User currentUser = userManager.loadUser();
        if (currentUser == null) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("u_token", currentUser.getU_token());

        params.put("type", 2);

        params.put("b_id", targetId);

        params.put("content", content);

        params.put("reason", reason);

        params.put("files", fileCount);

        if (fileList != null && !fileList.isEmpty()) {
            params.put("file_list", fileList);
        }

        // Unlike the profile request, this sign comes from I0_2.r rather than AppUtils.createSign;
        // it is sent in the body builder and as the "sign" header.
        String sign = I0_2.r("timestamp", params, params);

        ApiCallback call = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        Request.Builder request = (Request.Builder) call.target;
        request.url("https://api.service.example/shequ/whistleblowing");
        request.header("sign", sign);
        call.enqueue(new ChatSettingCallback(this, 1));

    }

    /**
     * Cancels any running page animation and puts page one back in place and visible with page two
     * hidden, so a later open always starts from page one.
     */
    public final void closeReportPanel() {
        transitioning = false;
        currentPage = 1;
        animating = false;
        ((LinearLayout) ((FormBinding) views.valueSlider).topSpacer).animate().cancel();
        ((LinearLayout) ((FormBinding) views.valueSlider).bottomSpacer).animate().cancel();
        ((LinearLayout) ((FormBinding) views.valueSlider).topSpacer).setTranslationX(0.0F);
        ((LinearLayout) ((FormBinding) views.valueSlider).bottomSpacer).setTranslationX(0.0F);
        ((LinearLayout) ((FormBinding) views.valueSlider).topSpacer).setVisibility(View.VISIBLE);
        ((LinearLayout) ((FormBinding) views.valueSlider).bottomSpacer).setVisibility(View.GONE);
        // Null matches neither mode id, so every panel returns to its default visibility.
        updatePanels(null);
        ((CstAppbarLayout) views.nameInput).setScrollLocked(false);
        ((CstAppbarLayout) views.nameInput).setExpanded(true, true);
        ((LinearLayout) views.actionContainer).setVisibility(View.GONE);
        views.valueText.setVisibility(View.GONE);
    }

    /**
     * The pending mediaTask is removed from the handler before the panel resets, so its delayed
     * work cannot reopen anything.
     */
    public final void closeActionPanel() {
        actionActive = false;
        MediaTask task = this.mediaTask;
        if (task != null) {
            handler.removeCallbacks(task);
            this.mediaTask = null;
        }
        updatePanels(null);
        ((CstAppbarLayout) views.nameInput).setScrollLocked(false);
        ((CstAppbarLayout) views.nameInput).setExpanded(true, true);
        ((LinearLayout) views.actionContainer).setVisibility(View.GONE);
        views.valueText.setVisibility(View.GONE);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes exactly the instances that onCreate registered.
        UserManager.tokenListeners.remove(messageListener);
        RemarkCache.removeListener(remarkListener);
    }

    /**
     * Example: remark "A" and nickname "B" give title "B" and visible subtitle "A"; with an empty
     * nickname the title is "A" and the subtitle is hidden; with neither remark nor name the title
     * is "".
     */
    public final void refreshHeader() {
        String finalName = (remarkName != null && !remarkName.isEmpty()) ? remarkName : (name != null ? name : "");

        String finalRemark = (nickname != null && !nickname.isEmpty()) ? nickname : finalName;

        views.titleText.setText(finalRemark);

        views.labelText.setText(finalRemark);

        if (nickname != null && !nickname.isEmpty()) {

            views.subtitleText.setText(finalName);

            views.subtitleText.setVisibility(View.VISIBLE);

        } else {

            views.subtitleText.setVisibility(View.GONE);

        }

    }

    /**
     * openingId picks a mode: R.id.send_submitButton shows the search panel and hides the report
     * form, R.id.ds hides the content layout and shows the button bar, and null or any other id
     * shows the default layout; both named modes hide the submitButton and passwordInput cards.
     */
    public final void updatePanels(Integer openingId) {

        final boolean isSend = openingId != null && openingId == R.id.send_submitButton;

        final boolean isMute = openingId != null && openingId == R.id.ds;

        final boolean needFullScroll = isSend || isMute;

        ((ChatSettingSearchBinding) views.sliderTwo).contentLayout.setVisibility(isMute ? View.GONE : View.VISIBLE);

        ((ChatSettingSearchBinding) views.sliderTwo).searchCard.setVisibility(isSend ? View.GONE : View.VISIBLE);

        ((ChatSettingSearchBinding) views.sliderTwo).searchPanel.setVisibility(isSend ? View.VISIBLE : View.GONE);

        ((CardView) views.submitButton).setVisibility(needFullScroll ? View.GONE : View.VISIBLE);

        ((FormBinding) views.valueSlider).formLayout.setVisibility(isSend ? View.GONE : View.VISIBLE);

        ((CardView) ((FormBinding) views.valueSlider).dividerView).setVisibility(isMute ? View.GONE : View.VISIBLE);

        ((FormBinding) views.valueSlider).buttonBar.setVisibility(isMute ? View.VISIBLE : View.GONE);

        ((CardView) views.passwordInput).setVisibility(needFullScroll ? View.GONE : View.VISIBLE);

    }

    /**
     * Rejects slides while animating, out of range, or to the current page; when the container has
     * no width yet, the request is posted to run again after layout rather than dropped.
     */
    public final void slideTo(int page) {

        if (animating) return;

        if (page < 1 || page > 2) return;

        if (currentPage == page) return;

        final View root = ((FormBinding) views.valueSlider).emptyContainer;

        if (root.getWidth() <= 0) {

            root.post(new ActionRunnable(this, page, 7));

            return;

        }

        slideToPage(page);

    }

    /**
     * Called by UiTask kind 3 when a slide has ended on page 1 (the name is the Kotlin caller's).
     * It refreshes the send button, which depends on the page's form state.
     */
    public final void onSecondPageShown() {
        updateSendButton();
    }

    /**
     * Assumes slideTo already checked the range and current page, and does not update currentPage
     * itself.
     */
    public final void slideToPage(int page) {

        if (animating) return;

        final View root = ((FormBinding) views.valueSlider).emptyContainer;

        final int width = root.getWidth();

        // Returns without setting animating, so a zero-width call leaves no stuck state.
        if (width <= 0) return;

        final LinearLayout currentRow;

        if (currentPage == 1) {

            currentRow = (LinearLayout) ((FormBinding) views.valueSlider).topSpacer;

        } else {

            currentRow = (LinearLayout) ((FormBinding) views.valueSlider).bottomSpacer;

        }

        final LinearLayout targetRow;

        if (page == 1) {

            targetRow = (LinearLayout) ((FormBinding) views.valueSlider).topSpacer;

        } else {

            targetRow = (LinearLayout) ((FormBinding) views.valueSlider).bottomSpacer;

        }

        // Example with width 1080: going to page 2, the current row ends at -1080 and the target
        // starts at +1080, entering from the right; going to page 1 both signs flip.
        final float currentEnd = page == 2 ? -width : width;

        final float targetStart = page == 2 ? width : -width;

        // Set before the post, so a call arriving before the animation starts is ignored.
        animating = true;

        targetRow.setTranslationX(targetStart);

        targetRow.setVisibility(View.VISIBLE);

        targetRow.requestLayout();

        // The animation is posted rather than run directly, after the target row has been placed
        // off-screen and made visible.
        root.post(
                new SlideAnimationRunnable(
                        this,
                        currentRow,
                        currentEnd,
                        page,
                        targetRow,
                        0));

    }

    /**
     * Acts on cancelButton: disabled means half alpha and not clickable.
     */
    public final void setSendEnabled(boolean enabled) {
        ((FormBinding) views.valueSlider).cancelButton.setAlpha(enabled ? 1f : 0.5f);
        ((FormBinding) views.valueSlider).cancelButton.setClickable(enabled);
    }

    public final void updateSendButton() {

        // Valid only when a reason is chosen and its index lies inside the adapter's list; a null
        // adapter counts as invalid.
        boolean valid = selectedIndex >= 0 && optionAdapter != null && selectedIndex < optionAdapter.items.size();

        float alpha = valid ? 1f : 0.5f;
        ((FormBinding) views.valueSlider).submitButton.setAlpha(alpha);
        ((FormBinding) views.valueSlider).submitButton.setClickable(valid);
        ((FormBinding) views.valueSlider).submitButton.setFocusable(valid);
    }

    /**
     * Example with two images: slots 0 and 1 show photos with remove icons, slot 2 shows the add
     * icon, slot 3 is hidden, and the counter reads "2 / 4"; with four images no add icon appears.
     */
    public final void refreshPhotos() {
        int size = selectedImages.size();
        for (int i = 0; i < 4; i++) {
            FrameLayout frame = views.rootLayout.findViewById(FRAME_IDS[i]);
            CardView card = views.rootLayout.findViewById(CARD_IDS[i]);
            ImageView photo = views.rootLayout.findViewById(PHOTO_IDS[i]);
            ImageView add = views.rootLayout.findViewById(ADD_IDS[i]);
            ImageView remove = views.rootLayout.findViewById(REMOVE_IDS[i]);

            // A slot missing any of its five views is skipped and keeps its previous state.
            if (frame == null || card == null || photo == null || add == null || remove == null)
                continue;

            if (i < size) {
                // 已选图片
                frame.setVisibility(View.VISIBLE);
                photo.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
                remove.setVisibility(View.VISIBLE);

                Image img = selectedImages.get(i);

                // Loads from the image's path, center-cropped, with Glide's automatic disk
                // caching.
                Glide.with(this)
                        .load(img.getPath())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .centerCrop()
                        .into(photo);

            } else if (i == size && size < 4) {
                // +号
                frame.setVisibility(View.VISIBLE);
                photo.setVisibility(View.GONE);
                add.setVisibility(View.VISIBLE);
                remove.setVisibility(View.GONE);
            } else {
                // 隐藏空格子
                frame.setVisibility(View.GONE);
            }
        }
        ((FormBinding) views.valueSlider).labelOne.setText(size + " / 4");
    }

    @Override
    public final void loadImage(Context context, Uri uri,
                           SecretToggleCallback callback) {
        // ImageLoader implementation for the picture viewer: the image for uri is delivered
        // through a SplashTarget wrapping the given callback.
        Glide.with(context).load(uri).into(new SplashTarget(callback));
    }
}
