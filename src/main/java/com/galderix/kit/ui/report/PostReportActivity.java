/*
 * Builds a two-page report form for a post, comment or user. onCreate checks that every required
 * view is in the inflated layout, reads the report type, target id and preselected reason from the
 * intent, and fills a ten-entry reason list that depends on the type. It also wires up to four
 * image slots. State kept in fields (reasonIndex, selectedImages, tabIndex, animating) is shared
 * by the listeners, the adapter callback and these methods: refreshImages redraws the slots from
 * selectedImages, and updateConfirmState derives the submit button's state from reasonIndex.
 * submitReport sends the collected fields with a signature header, and SubmitCallback handles the
 * reply.
 */
package com.galderix.kit.ui.report;

import okhttp3.Request;

import app.color.ActionRunnable;
import app.screens.FormBinding;



import views.ViewFinder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.W_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.R;
import com.galderix.kit.adapter.OptionListAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.message.SlideAnimationRunnable;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

public class PostReportActivity extends BaseActivity {
    /**
     * The four parallel id arrays are indexed by slot 0–3, so index i in each one names the same
     * image slot. onCreate and refreshImages both rely on that alignment and on the fixed length
     * of 4.
     */
    public static final int[] frameIds = {
            R.id.frame_1, R.id.frame_2, R.id.frame_3, R.id.frame_4
    };
    public static final int[] cardIds = {
            R.id.card_1, R.id.card_2, R.id.card_3, R.id.card_4
    };
    public static final int[] thumbIds = {
            R.id.thumb_1, R.id.thumb_2, R.id.thumb_3, R.id.thumb_4
    };
    public static final int[] addIds = {
            R.id.add_1, R.id.add_2, R.id.add_3, R.id.add_4
    };
    public static final int[] deleteIds = {
            R.id.delete_1, R.id.delete_2, R.id.delete_3, R.id.delete_4
    };

    /**
     * Assigned once in onCreate; every other method dereferences it, so none may run before that
     * assignment.
     */
    public FormBinding binding;
    public final Gson gson = new Gson();

    /**
     * Any intent value other than 1 or 2 is coerced to 0 in onCreate.
     */
    public int reportType = 0; // 0帖子，1评论，2用户
    /** 帖子/评论目标id，用户id */
    public int targetId = 0;
    public String reportTitle = "帖子";
    /**
     * -1 means no reason is chosen. onCreate resets out-of-range values to -1, and
     * updateConfirmState keeps the submit button disabled while the value is negative.
     */
    public int reasonIndex = -1;
    public int tabIndex = 1; // 当前页，1 或 2
    /**
     * Set by slideTab before it posts the animation; while it is true, switchTab and slideTab both
     * ignore new requests.
     */
    public boolean animating = false;

    public OptionListAdapter adapter;
    /**
     * Slot i shows element i, so only the first four entries are ever displayed.
     */
    public final ArrayList<Image> selectedImages = new ArrayList<>();

    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, because there
     * is no existing task to join.
     */
    public static void launch(Context context, int reportType, int targetId, int reasonIndex) {
        Intent intent = new Intent(context, PostReportActivity.class);
        intent.putExtra("report_type", reportType);
        intent.putExtra("target_id", targetId);
        intent.putExtra("reason_index", reasonIndex);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent; the root itself is later cast and passed to setContentView.
        View root = inflater.inflate(R.layout.activity_post_report, null, false);

        // 逐个查找布局中的控件，缺失时抛出异常
        ImageView backButton = (ImageView) ViewFinder.findChildById(R.id.back_button, root);
        if (backButton == null) {
            throw missingView(root, R.id.back_button);
        }
        TextView countText = (TextView) ViewFinder.findChildById(R.id.content_count, root);
        if (countText == null) {
            throw missingView(root, R.id.content_count);
        }
        EditText contentInput = (EditText) ViewFinder.findChildById(R.id.content_input, root);
        if (contentInput == null) {
            throw missingView(root, R.id.content_input);
        }
        // These loops only check that the views exist; the views are looked up again by id through
        // cardContainer when they are used.
        for (int id : addIds) {
            if (ViewFinder.findChildById(id, root) == null) {
                throw missingView(root, id);
            }
        }
        for (int id : cardIds) {
            if (ViewFinder.findChildById(id, root) == null) {
                throw missingView(root, id);
            }
        }
        FrameLayout frame1 = (FrameLayout) ViewFinder.findChildById(R.id.frame_1, root);
        if (frame1 == null) {
            throw missingView(root, R.id.frame_1);
        }
        FrameLayout frame2 = (FrameLayout) ViewFinder.findChildById(R.id.frame_2, root);
        if (frame2 == null) {
            throw missingView(root, R.id.frame_2);
        }
        FrameLayout frame3 = (FrameLayout) ViewFinder.findChildById(R.id.frame_3, root);
        if (frame3 == null) {
            throw missingView(root, R.id.frame_3);
        }
        FrameLayout frame4 = (FrameLayout) ViewFinder.findChildById(R.id.frame_4, root);
        if (frame4 == null) {
            throw missingView(root, R.id.frame_4);
        }
        if (ViewFinder.findChildById(R.id.image_grid, root) == null) {
            throw missingView(root, R.id.image_grid);
        }
        TextView imageCountText = (TextView) ViewFinder.findChildById(R.id.image_count, root);
        if (imageCountText == null) {
            throw missingView(root, R.id.image_count);
        }
        for (int id : thumbIds) {
            if (ViewFinder.findChildById(id, root) == null) {
                throw missingView(root, id);
            }
        }
        for (int id : deleteIds) {
            if (ViewFinder.findChildById(id, root) == null) {
                throw missingView(root, id);
            }
        }
        TextView hintText = (TextView) ViewFinder.findChildById(R.id.report_hint, root);
        if (hintText == null) {
            throw missingView(root, R.id.report_hint);
        }
        TextView labelText = (TextView) ViewFinder.findChildById(R.id.report_label, root);
        if (labelText == null) {
            throw missingView(root, R.id.report_label);
        }
        MaterialButton nextButton = (MaterialButton) ViewFinder.findChildById(R.id.report_next, root);
        if (nextButton == null) {
            throw missingView(root, R.id.report_next);
        }
        MaterialButton confirmButton = (MaterialButton) ViewFinder.findChildById(R.id.report_confirm, root);
        if (confirmButton == null) {
            throw missingView(root, R.id.report_confirm);
        }
        LinearLayout pageOne = (LinearLayout) ViewFinder.findChildById(R.id.report_page_one, root);
        if (pageOne == null) {
            throw missingView(root, R.id.report_page_one);
        }
        LinearLayout pageTwo = (LinearLayout) ViewFinder.findChildById(R.id.report_page_two, root);
        if (pageTwo == null) {
            throw missingView(root, R.id.report_page_two);
        }
        FrameLayout pager = (FrameLayout) ViewFinder.findChildById(R.id.report_pager, root);
        if (pager == null) {
            throw missingView(root, R.id.report_pager);
        }
        RecyclerView reasonList = (RecyclerView) ViewFinder.findChildById(R.id.report_reasons, root);
        if (reasonList == null) {
            throw missingView(root, R.id.report_reasons);
        }
        TextView titleText = (TextView) ViewFinder.findChildById(R.id.report_title, root);
        if (titleText == null) {
            throw missingView(root, R.id.report_title);
        }
        View statusBarSpace = ViewFinder.findChildById(R.id.status_bar_space, root);
        if (statusBarSpace == null) {
            throw missingView(root, R.id.status_bar_space);
        }
        if (ViewFinder.findChildById(R.id.title_bar, root) == null) {
            throw missingView(root, R.id.title_bar);
        }
        // Throws ClassCastException if the layout root is not a RelativeLayout.
        RelativeLayout rootLayout = (RelativeLayout) root;
        binding = new FormBinding(rootLayout, backButton, countText, contentInput, frame1,
                frame2, frame3, frame4, imageCountText, hintText,
                labelText, nextButton, confirmButton, pageOne,
                pageTwo, pager, reasonList, titleText, statusBarSpace);
        setContentView(rootLayout);

        // Missing extras fall back to type 0, target 0 and reason -1; a target of 0 then ends the
        // activity below.
        reportType = getIntent().getIntExtra("report_type", 0);
        targetId = getIntent().getIntExtra("target_id", 0);
        reasonIndex = getIntent().getIntExtra("reason_index", -1);

        // For example, a type of 5 becomes 0 and the screen reports a post (帖子).
        if (reportType != 1 && reportType != 2) {
            reportType = 0;
        }
        if (reportType == 1) {
            reportTitle = "评论";
        } else if (reportType == 2) {
            reportTitle = "用户";
        } else {
            reportTitle = "帖子";
        }
        // Returning here skips the adapter and listener setup, so the finishing activity never
        // builds the form.
        if (targetId <= 0) {
            AppUtils.showToast(this, "举报内容信息异常");
            finish();
            return;
        }

        binding.bottomSpacer.getLayoutParams().height = AppUtils.getStatusBarHeight(this);
        ((TextView) binding.topSpacer).setText("举报" + reportTitle);
        // Each PostReportClickListener gets this activity and a distinct code (0 here, 1 to 4
        // below), so one listener class serves several controls.
        binding.dividerView.setOnClickListener(new PostReportClickListener(this, 0));

        // Registered with this activity as the lifecycle owner, so the callback is tied to the
        // activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, new W_2(this, 13));

        ArrayList<ReportReason> reasons;
        // Both branches build exactly ten reasons, so a valid reasonIndex is 0–9. The post and
        // comment texts are built from reportTitle, which was set from reportType above.
        if (reportType == 2) {
            reasons = new ArrayList<>();
            reasons.add(new ReportReason("色情低俗", "该用户主页、动态或私信中含有露骨或隐晦表述淫秽色情、诱导性交易、渲染低级趣味的内容。"));
            reasons.add(new ReportReason("散布政治敏感谣言", "该用户传播未经证实的政治敏感信息、煽动对立或歪曲国家意识形态相关内容。"));
            reasons.add(new ReportReason("存在欺诈骗钱行为", "该用户以虚假身份、中奖、刷单、投资、借贷等方式诱导转账或骗取他人财产。"));
            reasons.add(new ReportReason("发表种族歧视言论", "该用户针对特定民族/种族/籍贯发表歧视、仇恨、侮辱或煽动对立的言论。"));
            reasons.add(new ReportReason("对我造成骚扰", "该用户未经同意反复发送骚扰信息、谩骂、纠缠不休，严重影响正常使用体验。"));
            reasons.add(new ReportReason("网络暴力", "该用户存在人身攻击、恶意辱骂、带节奏抹黑、煽动他人围攻或散布他人隐私信息。"));
            reasons.add(new ReportReason("广告引流", "该用户频繁发布广告、外链/二维码、群号，或诱导跳转第三方平台进行营销引流。"));
            reasons.add(new ReportReason("违法违规", "该用户涉及违禁品、枪支、毒品、赌博、色情资源交易等违反法律法规的行为。"));
            reasons.add(new ReportReason("侵犯未成年", "该用户存在涉及未成年人的暴力、性暗示、裸露、不当交易或不利于身心健康的诱导内容。"));
            reasons.add(new ReportReason("其他违规", "该用户存在其他未提及的违规情形，可在描述中补充具体违规事实。"));
        } else {
            String title = reportTitle;
            reasons = new ArrayList<>();
            reasons.add(new ReportReason("色情低俗", I0_2.o(title, "中含有露骨或隐晦表述淫秽色情、诱导性交易、渲染低级趣味的内容。")));
            reasons.add(new ReportReason("散布政治敏感谣言", I0_2.o(title, "中含有传播未经证实的政治敏感信息、煽动对立或歪曲国家意识形态相关内容。")));
            reasons.add(new ReportReason("存在欺诈骗钱行为", I0_2.o(title, "中含有以虚假身份、中奖、刷单、投资、借贷等方式诱导转账或骗取个人财产的信息。")));
            reasons.add(new ReportReason("网络暴力", I0_2.o(title, "中含有人身攻击、恶意辱骂、带节奏抹黑、煽动他人围攻或散布他人隐私信息。")));
            reasons.add(new ReportReason("广告引流", I0_2.o(title, "中含有广告推广、外链/二维码、群号、诱导跳转第三方平台等营销引流内容。")));
            reasons.add(new ReportReason("违法违规", I0_2.o(title, "中含有违禁品、枪支、毒品、赌博、色情资源交易等违反法律法规的内容。")));
            reasons.add(new ReportReason("侵犯未成年", I0_2.o(title, "中含有涉及未成年人的暴力、性暗示、裸露、不当交易或不利于身心健康的诱导内容。")));
            reasons.add(new ReportReason("抄袭搬运侵权", I0_2.o(title, "存在未经授权搬运他人原创作品，或涉嫌侵犯他人肖像、隐私、名誉等合法权益。")));
            reasons.add(new ReportReason("发布虚假信息", I0_2.o(title, "中含有编造、传播不实或误导性信息，可能造成不良社会影响的内容。")));
            reasons.add(new ReportReason("其他违规", I0_2.o(title, "中含有血腥、恐怖、暴力等内容，或其他未提及的违规情形，可在描述中补充说明。")));
        }

        // For example, a reasonIndex of 12 with ten reasons becomes -1, so no option is
        // preselected and submit stays disabled.
        if (reasonIndex < 0 || reasonIndex >= reasons.size()) {
            reasonIndex = -1;
        }
        final int initialReason = reasonIndex;
        // The adapter receives the starting selection and an ImageSelectCallback that refers back
        // to this activity.
        adapter = new OptionListAdapter(this, reasons, initialReason, new ImageSelectCallback(this));
        binding.optionList.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the list moves with its parent scroll container instead of
        // scrolling on its own.
        binding.optionList.setNestedScrollingEnabled(false);
        binding.optionList.setAdapter(adapter);

        binding.inputField.addTextChangedListener(new CharCountWatcher(this));
        // Called after the adapter is assigned, so a preselected valid reason enables submit
        // immediately.
        updateConfirmState();

        binding.submitButton.setOnClickListener(new PostReportClickListener(this, 1));
        binding.cancelButton.setOnClickListener(new PostReportClickListener(this, 2));

        // A global-layout listener is attached to each frame that exists; frames that are not
        // found are skipped.
        for (int id : frameIds) {
            FrameLayout frame = binding.cardContainer.findViewById(id);
            if (frame != null) {
                frame.getViewTreeObserver().addOnGlobalLayoutListener(new SquareLayoutListener(frame));
            }
        }

        // One add listener and one delete listener are shared by all slots. Each view's tag holds
        // its slot index i, so the listener can tell which slot was tapped. The frame and the card
        // both open the add action.
        PostReportClickListener addListener = new PostReportClickListener(this, 3);
        PostReportClickListener deleteListener = new PostReportClickListener(this, 4);
        for (int i = 0; i < 4; i++) {
            FrameLayout frame = binding.cardContainer.findViewById(frameIds[i]);
            CardView card = binding.cardContainer.findViewById(cardIds[i]);
            ImageView delete = binding.cardContainer.findViewById(deleteIds[i]);
            if (frame != null) {
                frame.setTag(i);
                frame.setOnClickListener(addListener);
            }
            if (card != null) {
                card.setTag(i);
                card.setOnClickListener(addListener);
            }
            if (delete != null) {
                delete.setTag(i);
                delete.setOnClickListener(deleteListener);
            }
        }
        // With no images selected, this shows only slot 0, with its add icon, and the label "0 /
        // 4".
        refreshImages();
    }

    /**
     * Returns the exception instead of throwing it, so each call site reads "throw
     * missingView(...)". getResourceName yields the full "package:type/entry" name of the id.
     */
    private static NullPointerException missingView(View root, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    /**
     * Loads the current user's token and puts the report fields into one map. The same signature
     * string goes to the body builder and into the sign header. The request is queued
     * asynchronously, and SubmitCallback receives the outcome.
     */
    public final void submitReport(int fileCount, String reason, String content, String fileListJson) {
        User user = new UserManager(this).loadUser();
        HashMap<String, Object> params = new HashMap<>();
        params.put("u_token", user.getU_token());
        params.put("type", reportType);
        params.put("b_id", targetId);
        params.put("content", content);
        params.put("reason", reason);
        params.put("files", fileCount);
        // A null or empty list is left out, so the body then carries only the files count.
        if (fileListJson != null && !fileListJson.isEmpty()) {
            params.put("file_list", fileListJson);
        }
        String sign = I0_2.r("timestamp", params, params);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        // The builder held by the request helper gets its URL and header here, before enqueue.
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.community.example/shequ/whistleblowing");
        builder.header("sign", sign);
        request.enqueue(new SubmitCallback(this));
    }

    /**
     * Example: with 2 images, slots 0 and 1 show thumbnails with delete icons, slot 2 shows the
     * add icon, slot 3 is hidden, and the label reads "2 / 4". With 4 images, all slots show
     * thumbnails and no add slot appears.
     */
    public final void refreshImages() {
        int count = selectedImages.size();
        for (int i = 0; i < 4; i++) {
            FrameLayout frame = binding.cardContainer.findViewById(frameIds[i]);
            ImageView thumb = binding.cardContainer.findViewById(thumbIds[i]);
            ImageView add = binding.cardContainer.findViewById(addIds[i]);
            ImageView delete = binding.cardContainer.findViewById(deleteIds[i]);
            // A slot with any view missing is left untouched instead of failing.
            if (frame == null || thumb == null || add == null || delete == null) {
                continue;
            }
            if (i < count) {
                frame.setVisibility(View.VISIBLE);
                thumb.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
                delete.setVisibility(View.VISIBLE);
                Image image = selectedImages.get(i);
                // Loads each image from its path and crops it to fill the thumbnail view.
                Glide.with(this)
                        .load(image.getPath())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .centerCrop()
                        .into(thumb);
            } else if (i == count && count < 4) {
                frame.setVisibility(View.VISIBLE);
                thumb.setVisibility(View.GONE);
                add.setVisibility(View.VISIBLE);
                delete.setVisibility(View.GONE);
            } else {
                frame.setVisibility(View.GONE);
            }
        }
        binding.labelOne.setText(count + " / 4");
    }

    /**
     * Ignores the request while an animation runs, when the index is outside 1–2, or when that tab
     * is already shown. A width of 0 means the container is not laid out yet, so the request is
     * posted to run after layout.
     */
    public final void switchTab(int index) {
        if (animating || index < 1 || index > 2 || tabIndex == index) {
            return;
        }
        View container = binding.emptyContainer;
        int width = container.getWidth();
        if (width <= 0) {
            container.post(new ActionRunnable(this, index, 8));
            return;
        }
        slideTab(index);
    }

    /**
     * Example: with a width of 1080 and index 2, the current tab slides out to -1080 and the next
     * tab enters from +1080. Going to tab 1 mirrors those signs.
     */
    public final void slideTab(int index) {
        if (animating) {
            return;
        }
        View container = binding.emptyContainer;
        int width = container.getWidth();
        // Unlike switchTab, this drops the request silently when there is still no width.
        if (width <= 0) {
            return;
        }
        LinearLayout currentTab = tabIndex == 1 ? binding.formLayout : binding.buttonBar;
        LinearLayout nextTab = index == 1 ? binding.formLayout : binding.buttonBar;

        float outTo = (index == 2) ? -width : width;
        float inFrom = (index == 2) ? width : -width;
        // Set before the animation is posted, so repeated taps during the slide are ignored.
        animating = true;

        // The next tab is placed off-screen and made visible before the animation runs, so it does
        // not flash at its final position.
        nextTab.setTranslationX(inFrom);
        nextTab.setVisibility(View.VISIBLE);
        nextTab.requestLayout();

        // 延迟执行动画
        container.post(new SlideAnimationRunnable(this, currentTab, outTo, index, nextTab, 1));
    }

    /**
     * Disabling dims cancelButton to half alpha and makes it ignore clicks; enabling restores full
     * alpha and clickability.
     */
    public final void setSubmitEnabled(boolean enabled) {
        binding.cancelButton.setAlpha(enabled ? 1.0f : 0.5f);
        binding.cancelButton.setClickable(enabled);
    }

    public final void updateConfirmState() {
        // Enabled only when reasonIndex lies in [0, items.size()). The adapter null check keeps
        // this safe to call before the adapter is assigned.
        boolean enable = reasonIndex >= 0 && adapter != null && reasonIndex < adapter.items.size();
        float alpha = enable ? 1.0f : 0.5f;
        binding.submitButton.setAlpha(alpha);
        binding.submitButton.setClickable(enable);
        // Focusability follows the enabled state, so a disabled button also cannot take focus.
        binding.submitButton.setFocusable(enable);
    }
}
