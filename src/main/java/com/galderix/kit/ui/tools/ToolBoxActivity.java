/*
 * Builds and runs a categorised tool list screen. onCreate inflates the layout, checks that each
 * required child view exists, and wraps the views in an IssuePublisher binding. It then hides the
 * two cards and the blur view in minors mode and fills a ToolBoxAdapter with nine categories,
 * whose clicks go to a ToolBoxActivityHolder, next to a map from tool name to a factory object.
 * onResume refreshes the hint, runs an update check and an optional notification permission
 * request once each, and registers a content observer that onPause unregisters. onActivityResult
 * passes returned data to the pending callback or static current dialog that matches the request
 * code, and onDestroy dismisses any open tool dialog.
 */
package com.galderix.kit.ui.tools;

import common.CardDialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.XXPermissions;
import com.galderix.kit.adapter.ToolBoxAdapter;
import com.galderix.kit.bean.ToolBean;
import com.galderix.kit.ui.toolbox.IdCardDialog;
import com.galderix.kit.ui.toolbox.StitchActivity;
import com.galderix.kit.ui.toolbox.ToolboxTask;
import com.galderix.kit.ui.toolbox.ViewTask;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppConfigManager;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ImageUriCallback;
import com.galderix.kit.utils.MinorsModeObserver;
import com.galderix.kit.utils.NotificationHelper;
import com.galderix.kit.widget.RealtimeBlurView;
import com.galderix.kit.base.BaseActivity;
import app.location.IssuePublisher;
import views.ViewFinder;
import tasks.UiTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ToolBoxActivity extends BaseActivity {

    public static final int DEFAULT_INDEX = 0;

    /**
     * The dialog open for a tool. dismissToolDialog clears it together with currentToolName, and
     * onDestroy calls dismissToolDialog.
     */
    public Dialog toolDialog;
    /**
     * Set once in onCreate. The rest of the activity reaches its views only through this object's
     * fields, casting each one back to its view type.
     */
    public IssuePublisher binding;
    /**
     * Non-null only between onResume and onPause. onResume creates and registers an observer only
     * when this is null, and onPause unregisters it and sets this back to null, so a resume never
     * registers a second observer.
     */
    public MinorsModeObserver minorsModeObserver;

    // 工具名称到打开动作的映射
    public HashMap toolDialogs;
    // 当前弹窗对应的 key
    public String currentToolName;
    /**
     * Created with an empty list. onCreate later assigns its tools field directly and calls
     * notifyDataSetChanged.
     */
    public ToolBoxAdapter toolAdapter;

    /**
     * Becomes true on the first onResume, so the update check runs once per activity instance. A
     * recreated activity starts at false again.
     */
    public boolean initialized = false;

    // 标记是否已发起过通知权限请求，防止重复触发
    public boolean notificationPermissionRequested = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setupStatusBar(this);

        // 逐个查找布局中必需的子视图，缺失时抛出带资源名的异常
        View root = getLayoutInflater().inflate(2131558478, null, false);
        // Inflating with a null parent gives the root no layout params from a parent;
        // setContentView attaches it below. Each lookup is null-checked before use, so a layout
        // without the view fails here rather than at a later cast or call.
        LinearLayout animatedView = (LinearLayout) ViewFinder.findChildViewById(2131361904, root);
        if (animatedView == null) {
            throw missingView(root, 2131361904);
        }
        RealtimeBlurView blurView = (RealtimeBlurView) ViewFinder.findChildViewById(2131361978, root);
        if (blurView == null) {
            throw missingView(root, 2131361978);
        }
        // This view is only checked for presence. It is not passed to the binding.
        if ((ImageView) ViewFinder.findChildViewById(2131362070, root) == null) {
            throw missingView(root, 2131362070);
        }
        ImageView iconView = (ImageView) ViewFinder.findChildViewById(2131362207, root);
        if (iconView == null) {
            throw missingView(root, 2131362207);
        }
        CardView firstCard = (CardView) ViewFinder.findChildViewById(2131362303, root);
        if (firstCard == null) {
            throw missingView(root, 2131362303);
        }
        CardView secondCard = (CardView) ViewFinder.findChildViewById(2131362304, root);
        if (secondCard == null) {
            throw missingView(root, 2131362304);
        }
        TextView hintText = (TextView) ViewFinder.findChildViewById(2131362423, root);
        if (hintText == null) {
            throw missingView(root, 2131362423);
        }
        // The cast assumes the layout's root is a RelativeLayout. Any other root type throws
        // ClassCastException here.
        RelativeLayout rootLayout = (RelativeLayout) root;
        RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(2131363117, root);
        if (recyclerView == null) {
            throw missingView(root, 2131363117);
        }
        // Later code reads these views back through binding fields and casts each one to a fixed
        // type. Those fields and this argument list must stay in step, or the casts fail at
        // runtime.
        binding = new IssuePublisher(rootLayout, animatedView, blurView, iconView, firstCard, secondCard, hintText,
                recyclerView);
        setContentView(rootLayout);

        // 未成年人模式下隐藏两个卡片和模糊背景
        int miniVisibility = AppUtils.isMinorsMode(this) ? View.GONE : View.VISIBLE;
        ((CardView) binding.retryCount).setVisibility(miniVisibility);
        ((CardView) binding.context).setVisibility(miniVisibility);
        ((RealtimeBlurView) binding.bucketName).setVisibility(miniVisibility);

        // 为动画View添加状态栏高度的Padding
        AppUtils.setPadding((LinearLayout) binding.animatedView, 0,
                AppUtils.getStatusBarHeight(((RelativeLayout) binding.popupWindow).getContext()), 0, 0);



        // 设置RecyclerView
        ((RecyclerView) binding.remoteName).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) binding.remoteName).setHasFixedSize(true);
        ((RecyclerView) binding.remoteName).setItemViewCacheSize(20);
        // Starts empty so the adapter can be attached at once. The category list is assigned
        // further down, after the name map and click listener are in place.
        toolAdapter = new ToolBoxAdapter(this, new ArrayList<>());
        ((RecyclerView) binding.remoteName).setAdapter(toolAdapter);

            // Each value pairs this activity with an integer index. ToolDialogFactory and
            // ToolBoxDialogFactory each use 0 to 29 exactly once, and
            // ToolBoxSecondaryDialogFactory uses 0 to 7. The same index repeats across classes,
            // for example index 0 appears for both 纯色图制作 and 快递查询. A repeated key would silently
            // replace the earlier entry, as HashMap.put does.
            toolDialogs = new HashMap();
            toolDialogs.put("翻译", new ToolBoxDialogFactory(this, 10));
            toolDialogs.put("倒计时", new ToolDialogFactory(this, 5));
            toolDialogs.put("秒表", new ToolDialogFactory(this, 16));
            toolDialogs.put("记分牌", new ToolDialogFactory(this, 27));
            toolDialogs.put("手持弹幕", new ToolBoxDialogFactory(this, 8));
            toolDialogs.put("提词器", new ToolBoxDialogFactory(this, 20));
            toolDialogs.put("历史上的今天", new ToolBoxSecondaryDialogFactory(this, 0));
            toolDialogs.put("抛硬币", new ToolBoxSecondaryDialogFactory(this, 1));
            toolDialogs.put("抛筛子", new ToolBoxSecondaryDialogFactory(this, 3));
            toolDialogs.put("随机转盘", new ToolBoxSecondaryDialogFactory(this, 4));
            toolDialogs.put("图片转拼豆", new ToolBoxDialogFactory(this, 21));
            toolDialogs.put("今日金价", new ToolBoxSecondaryDialogFactory(this, 2));
            toolDialogs.put("邮编查询", new ToolBoxSecondaryDialogFactory(this, 5));
            toolDialogs.put("车牌号查询", new ToolBoxSecondaryDialogFactory(this, 6));
            toolDialogs.put("手机号归属地查询", new ToolBoxSecondaryDialogFactory(this, 7));
            toolDialogs.put("快递查询", new ToolDialogFactory(this, 0));
            toolDialogs.put("拼音查询", new ToolDialogFactory(this, 1));
            toolDialogs.put("成语查询", new ToolDialogFactory(this, 2));
            toolDialogs.put("IP查询", new ToolDialogFactory(this, 3));
            toolDialogs.put("亲戚称呼换算", new ToolDialogFactory(this, 4));
            toolDialogs.put("全能单位换算", new ToolDialogFactory(this, 6));
            toolDialogs.put("进制转换", new ToolDialogFactory(this, 7));
            toolDialogs.put("汇率转换", new ToolDialogFactory(this, 8));
            toolDialogs.put("日期计算", new ToolDialogFactory(this, 9));
            toolDialogs.put("年龄计算", new ToolDialogFactory(this, 10));
            toolDialogs.put("BMI计算", new ToolDialogFactory(this, 11));
            toolDialogs.put("字数统计", new ToolDialogFactory(this, 12));
            toolDialogs.put("摩斯电码翻译", new ToolDialogFactory(this, 13));
            toolDialogs.put("文本对比", new ToolDialogFactory(this, 14));
            toolDialogs.put("数字转中文", new ToolDialogFactory(this, 15));
            toolDialogs.put("文字替换", new ToolDialogFactory(this, 17));
            toolDialogs.put("数字转上下标", new ToolDialogFactory(this, 18));
            toolDialogs.put("图片拼接", new ToolDialogFactory(this, 19));
            toolDialogs.put("压缩图片", new ToolDialogFactory(this, 20));
            toolDialogs.put("图片格式转换", new ToolDialogFactory(this, 21));
            toolDialogs.put("图片九宫格切割", new ToolDialogFactory(this, 22));
            toolDialogs.put("图片圆角", new ToolDialogFactory(this, 23));
            toolDialogs.put("图片高斯模糊", new ToolDialogFactory(this, 24));
            toolDialogs.put("二维码生成", new ToolDialogFactory(this, 25));
            toolDialogs.put("图片信息编辑", new ToolDialogFactory(this, 26));
            toolDialogs.put("取色器", new ToolDialogFactory(this, 28));
            toolDialogs.put("图片水印", new ToolDialogFactory(this, 29));
            toolDialogs.put("纯色图制作", new ToolBoxDialogFactory(this, 0));
            toolDialogs.put("图片转Base64", new ToolBoxDialogFactory(this, 1));
            toolDialogs.put("视频转GIF", new ToolBoxDialogFactory(this, 2));
            toolDialogs.put("视频压缩", new ToolBoxDialogFactory(this, 3));
            toolDialogs.put("GIF转视频", new ToolBoxDialogFactory(this, 4));
            toolDialogs.put("音频格式转换", new ToolBoxDialogFactory(this, 5));
            toolDialogs.put("视频消音", new ToolBoxDialogFactory(this, 6));
            toolDialogs.put("指南针", new ToolBoxDialogFactory(this, 7));
            toolDialogs.put("水平仪", new ToolBoxDialogFactory(this, 9));
            toolDialogs.put("噪音测量", new ToolBoxDialogFactory(this, 11));
            toolDialogs.put("查看设备详细信息", new ToolBoxDialogFactory(this, 12));
            toolDialogs.put("金属探测仪", new ToolBoxDialogFactory(this, 13));
            toolDialogs.put("Base64编码转换", new ToolBoxDialogFactory(this, 14));
            toolDialogs.put("颜色码转换", new ToolBoxDialogFactory(this, 15));
            toolDialogs.put("JSON文本编辑器", new ToolBoxDialogFactory(this, 16));
            toolDialogs.put("正则测试", new ToolBoxDialogFactory(this, 17));
            toolDialogs.put("哈希生成器", new ToolBoxDialogFactory(this, 18));
            toolDialogs.put("时间戳转换", new ToolBoxDialogFactory(this, 19));
            toolDialogs.put("电子木鱼", new ToolBoxDialogFactory(this, 22));
            toolDialogs.put("问命运", new ToolBoxDialogFactory(this, 23));
            toolDialogs.put("反应力测试", new ToolBoxDialogFactory(this, 24));
            toolDialogs.put("随机数生成", new ToolBoxDialogFactory(this, 25));
            toolDialogs.put("RGB调色板", new ToolBoxDialogFactory(this, 26));
            toolDialogs.put("渐变色调色", new ToolBoxDialogFactory(this, 27));
            toolDialogs.put("AA分账", new ToolBoxDialogFactory(this, 28));
            toolDialogs.put("证件扫描", new ToolBoxDialogFactory(this, 29));


        // Set after the map exists and before the list data is assigned. onResume also uses the
        // ToolBoxActivityHolder class as the minors mode listener.
        toolAdapter.listener = new ToolBoxActivityHolder(this);



        // 初始化工具分类列表
        List<ToolBean> tools = new ArrayList<>();
        // Each category is built from an int, a name, a short description and a fixed list of
        // SubTool entries, each created with 0 as its second value. Arrays.asList returns
        // fixed-size lists, which reject add and remove.
        tools.add(new ToolBean(2131755028, "生活日常", "生活日常工具介绍", java.util.Arrays.asList(
                new ToolBean.SubTool("翻译", 0),
                new ToolBean.SubTool("倒计时", 0),
                new ToolBean.SubTool("秒表", 0),
                new ToolBean.SubTool("记分牌", 0),
                new ToolBean.SubTool("手持弹幕", 0),
                new ToolBean.SubTool("提词器", 0),
                new ToolBean.SubTool("历史上的今天", 0),
                new ToolBean.SubTool("抛硬币", 0),
                new ToolBean.SubTool("指尖轮盘", 0),
                new ToolBean.SubTool("抛筛子", 0),
                new ToolBean.SubTool("随机转盘", 0),
                new ToolBean.SubTool("图片转拼豆", 0),
                new ToolBean.SubTool("今日金价", 0),
                new ToolBean.SubTool("AA分账", 0),
                new ToolBean.SubTool("尺子", 0),
                new ToolBean.SubTool("证件扫描", 0)
        )));
        tools.add(new ToolBean(2131755104, "查询应用", "快速查询各类信息", java.util.Arrays.asList(
                new ToolBean.SubTool("邮编查询", 0),
                new ToolBean.SubTool("车牌号查询", 0),
                new ToolBean.SubTool("手机号归属地查询", 0),
                new ToolBean.SubTool("快递查询", 0),
                new ToolBean.SubTool("拼音查询", 0),
                new ToolBean.SubTool("成语查询", 0),
                new ToolBean.SubTool("IP查询", 0)
        )));
        tools.add(new ToolBean(2131755069, "计算应用", "各类计算工具集合", java.util.Arrays.asList(
                new ToolBean.SubTool("亲戚称呼换算", 0),
                new ToolBean.SubTool("全能单位换算", 0),
                new ToolBean.SubTool("汇率转换", 0),
                new ToolBean.SubTool("日期计算", 0),
                new ToolBean.SubTool("BMI计算", 0),
                new ToolBean.SubTool("进制转换", 0),
                new ToolBean.SubTool("年龄计算", 0)
        )));
        tools.add(new ToolBean(2131755018, "文字应用", "文字处理小助手", java.util.Arrays.asList(
                new ToolBean.SubTool("字数统计", 0),
                new ToolBean.SubTool("摩斯电码翻译", 0),
                new ToolBean.SubTool("文本对比", 0),
                new ToolBean.SubTool("数字转中文", 0),
                new ToolBean.SubTool("文字替换", 0),
                new ToolBean.SubTool("数字转上下标", 0)
        )));
        tools.add(new ToolBean(2131755065, "图片工具", "图片处理一站式服务", java.util.Arrays.asList(
                new ToolBean.SubTool("图片拼接", 0),
                new ToolBean.SubTool("压缩图片", 0),
                new ToolBean.SubTool("图片格式转换", 0),
                new ToolBean.SubTool("图片九宫格切割", 0),
                new ToolBean.SubTool("图片圆角", 0),
                new ToolBean.SubTool("图片高斯模糊", 0),
                new ToolBean.SubTool("二维码生成", 0),
                new ToolBean.SubTool("图片信息编辑", 0),
                new ToolBean.SubTool("取色器", 0),
                new ToolBean.SubTool("图片水印", 0),
                new ToolBean.SubTool("纯色图制作", 0),
                new ToolBean.SubTool("图片转Base64", 0)
        )));
        tools.add(new ToolBean(2131755106,"音视频工具", "音视频处理工具箱", java.util.Arrays.asList(
                new ToolBean.SubTool("视频转GIF", 0),
                new ToolBean.SubTool("视频压缩", 0),
                new ToolBean.SubTool("GIF转视频", 0),
                new ToolBean.SubTool("音频格式转换", 0),
                new ToolBean.SubTool("视频消音", 0)
        )));
        tools.add(new ToolBean(2131755023, "设备应用", "设备功能扩展工具", java.util.Arrays.asList(
                new ToolBean.SubTool("指南针", 0),
                new ToolBean.SubTool("水平仪", 0),
                new ToolBean.SubTool("噪音测量", 0),
                new ToolBean.SubTool("查看设备详细信息", 0),
                new ToolBean.SubTool("金属探测仪", 0)
        )));
        tools.add(new ToolBean(2131755043, "开发工具", "开发者常用工具", java.util.Arrays.asList(
                new ToolBean.SubTool("Base64编码转换", 0),
                new ToolBean.SubTool("颜色码转换", 0),
                new ToolBean.SubTool("JSON文本编辑器", 0),
                new ToolBean.SubTool("正则测试", 0),
                new ToolBean.SubTool("哈希生成器", 0),
                new ToolBean.SubTool("时间戳转换", 0)
        )));
        tools.add(new ToolBean(2131755091, "其他工具", "更多实用小工具", java.util.Arrays.asList(
                new ToolBean.SubTool("电子木鱼", 0),
                new ToolBean.SubTool("问命运", 0),
                new ToolBean.SubTool("反应力测试", 0),
                new ToolBean.SubTool("随机数生成", 0),
                new ToolBean.SubTool("RGB调色板", 0),
                new ToolBean.SubTool("渐变色调色", 0)
        )));

        // Assigned directly to the adapter field, so the list only redraws with the nine
        // categories once notifyDataSetChanged runs on the next line.
        toolAdapter.tools = tools;
        toolAdapter.notifyDataSetChanged();

        ((ImageView) binding.filePath).setOnClickListener(new MinorModeClickHandler(this, 0));

        ((TextView) binding.fileList).setOnClickListener(new MinorModeClickHandler(this, 1));
    }

    /**
     * Returns the exception instead of throwing it, so each call site can write throw
     * missingView(...) and the compiler sees that path end. getResourceName itself throws
     * Resources.NotFoundException for an unknown id.
     */
    private static NullPointerException missingView(View root, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }


    @Override
    public final void onDestroy() {
        // Closes any open tool dialog while the activity is still valid, before the base class
        // tears it down.
        dismissToolDialog();
        super.onDestroy();
    }

    public final void dismissToolDialog() {
        // Calling again does nothing once the dialog is null. currentToolName is cleared only when
        // a dialog was open.
        if (toolDialog != null) {
            toolDialog.dismiss();
            toolDialog = null;
            currentToolName = null;
        }
    }

    /**
     * 把弹窗中的内容视图按其当前 top（不大于 0 时取 topMargin）向上平移，
     * 并在 200ms 后执行后续处理。
     */
    public static void styleDialog(Dialog dialog) {
        // A null dialog, or one without the target view, is left untouched.
        if (dialog == null) return;
        View dialogView = dialog.findViewById(2131362509);
        if (dialogView != null) {
            // getTop reads 0 before the view has been laid out, so the top margin is used instead.
            // With other layout params the 0 is kept and the translation is zero. For example, an
            // unlaid view with topMargin 48 gives current 48 and is shifted up by 48 pixels.
            float current = dialogView.getTop();
            if (current <= 0) {
                ViewGroup.LayoutParams lp = dialogView.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    current = ((ViewGroup.MarginLayoutParams) lp).topMargin;
                }
            }
            dialogView.setTranslationY(-current);

            // Posted on the view itself, so the ViewTask runs on the main thread about 200 ms
            // after this translation has been applied.
            dialogView.postDelayed(new ViewTask(1, dialogView), 200);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择图片返回：把结果交给等待中的回调
        if (requestCode == 30583) {
            // The callback is taken and cleared before the result is checked. A cancelled pick or
            // empty data still drops it, so the next pick must register a new one.
            ImageUriCallback pending = AppUtils.pendingCallback;
            AppUtils.pendingCallback = null;
            if (pending != null && resultCode == RESULT_OK && data != null && data.getData() != null) {
                pending.onImageUri(data.getData());
            }
        }
        // 九宫格切割的裁剪返回：在后台线程加载裁剪结果
        Dialog gridCutDialog = StitchActivity.current;
        // The three blocks in this method run independently on every result. This one loads only
        // for request code 1001 with RESULT_OK, an Intent and a current StitchActivity dialog.
        if (gridCutDialog != null && requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            String processedPath = data.getStringExtra("crop_path");
            if (processedPath != null) {
                // The loading dialog is shown on the main thread first. The cropped file is then
                // loaded on a named background thread by a ToolboxTask, which receives the dialog,
                // the path and 8.
                CardDialog.showLoadingDialog(gridCutDialog.getContext());
                new Thread(new ToolboxTask(gridCutDialog, processedPath, 8), "gridcut-load").start();
            }
        }
        // 证件扫描完成：从扫描 Activity 返回处理后的路径
        IdCardDialog idCardDialog = IdCardDialog.current;
        // Whenever IdCardDialog.current is set, every result reaching this point, with any request
        // code, ends with selectedSlot reset to -1, unless a scan load starts.
        if (idCardDialog != null) {
            if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
                String scanPath = data.getStringExtra("scan_path");
                // Only slots 0 and 1 are accepted. For example, selectedSlot -1 left by an earlier
                // reset skips the load and falls through to the reset.
                if (scanPath != null && idCardDialog.selectedSlot >= 0 && idCardDialog.selectedSlot <= 1) {
                    CardDialog.showLoadingDialog(idCardDialog.getContext());
                    // The slot is read into a local and passed by value, so later changes to
                    // selectedSlot do not reach the running task.
                    int slot = idCardDialog.selectedSlot;
                    new Thread(new UiTask(idCardDialog, scanPath, slot, 8), "card-scan-load").start();
                    // Returning skips the reset below, so selectedSlot keeps its value while the
                    // load runs.
                    return;
                }
            }
            // 未成功返回时重置所选位置
            idCardDialog.selectedSlot = -1;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Read on every resume, so a setting change made elsewhere takes effect when the user
        // returns.
        boolean hintEnabled = AppUtils.shouldShowHint(this);
        ((TextView) binding.fileList).setVisibility(hintEnabled ? View.VISIBLE : View.GONE);

        // 仅在首次 onResume 时执行
        if (!initialized) {
            initialized = true;
            AppConfigManager.checkUpdate(this);
        }

        // 按 Intent 要求请求通知权限（只请求一次）
        if (!notificationPermissionRequested
                && getIntent().getBooleanExtra("request_notification_permission", false)) {
            // Set before asking, so a later resume, including the one after the permission prompt
            // closes, does not ask again even though the Intent still carries the extra.
            notificationPermissionRequested = true;
            // If notifications can already be posted, only the channels are created. Otherwise
            // XXPermissions requests POST_NOTIFICATIONS and passes the outcome to an ApiCallback
            // built with this activity and 9.
            if (NotificationHelper.canPostNotifications(this)) {
                NotificationHelper.createChannels(this);
            } else {
                XXPermissions.with(this)
                        .permission("android.permission.POST_NOTIFICATIONS")
                        .request(new ApiCallback(this, 9));
            }
        }

        // 注册未成年人模式变化监听
        if (minorsModeObserver == null) {
            // A ContentObserver given a main-looper Handler receives its change callbacks on the
            // main thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            ToolBoxActivityHolder listener = new ToolBoxActivityHolder(this);
            // The same URI goes to the observer and to the registration. notifyForDescendants is
            // false, so only changes to that exact URI trigger the observer.
            Uri uri = Settings.Secure.getUriFor("minors_mode_enabled");
            MinorsModeObserver observer = new MinorsModeObserver(mainHandler, uri, listener, this);
            getContentResolver().registerContentObserver(uri, false, observer);
            minorsModeObserver = observer;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // 取消注册未成年人模式变化监听
        if (minorsModeObserver != null) {
            // Unregistering is wrapped so that any failure still lets the field be reset, and the
            // next onResume then registers a fresh observer.
            try {
                getContentResolver().unregisterContentObserver(minorsModeObserver);
            } catch (Throwable ignore) {
            }
            minorsModeObserver = null;
        }
    }
}
