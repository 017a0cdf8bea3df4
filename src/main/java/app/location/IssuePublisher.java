/*
 * Carries state for an issue report: the popup views whose hide animation it runs, and the pending
 * post whose pictures are being uploaded. As a ResponseCallback it receives the outcome of a
 * direct upload. When IssuePostPublisher.parseUploadResult does not accept the response, or the
 * request fails with an IOException, it logs the failure and passes the same post fields to
 * IssuePostPublisher.uploadFiles for a server-relayed upload. The post fields and context must be
 * set before the response arrives, since both callbacks read them.
 */
package app.location;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.galderix.kit.utils.IssuePostPublisher;
import com.galderix.kit.view.VerificationCodeInputView;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.PopupDismissTask;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 问题上报：弹窗的隐藏、动画以及上传结果回调
 */
public final class IssuePublisher implements ResponseCallback
{
	public Object popupWindow;
	public Object animatedView;
	public Object context;
	public Object filePath;
	public Object bucketName;
	public Object fileList;
	public Object remoteName;
	public Object retryCount;
	/** The post waiting for its pictures, set by IssuePostPublisher before the direct upload. */
	public String content;
	public Integer pId;
	public String plateName;
	public String plateHeadImg;
	public ArrayList images;
	public String userJson;
	public String sign;
	/** The feedback search screen's list views, under the names its callbacks read. */
	public NestedScrollView emptyLayout;
	public ShimmerRecyclerView recyclerView;
	public SmartRefreshLayout refreshLayout;
	/** The verification-code screen's views, under the names its callbacks read. */
	public View rootView;
	public VerificationCodeInputView codeInput;
	public CardView resendButton;
	public TextView resendText;
	
	/**
	 * A true result means the response was handled; false falls through to the relay upload with
	 * the same post fields.
	 */
	@Override
	public void onResponse(String str)
	{
		if (IssuePostPublisher.parseUploadResult((Context) context, content, pId, plateName, plateHeadImg, str))
		{
			return;
		}
		
		LogUtils.info("OSS 直传失败，改用服务端中转: " + str, "IssuePostPublisher");
		IssuePostPublisher.uploadFiles((Context) context, content, pId, plateName, plateHeadImg, images, userJson, sign);
	}
	
	/**
	 * A transport failure takes the same relay path as a rejected response, logging the exception
	 * message instead of the body.
	 */
	@Override
	public void onFailure(IOException e)
	{
		LogUtils.info("OSS 直传失败，改用服务端中转: " + e.getMessage(), "IssuePostPublisher");
		IssuePostPublisher.uploadFiles((Context) context, content, pId, plateName, plateHeadImg, images, userJson, sign);
	}
	
	/**
	 * Each argument is stored unchanged into the Object field of the same name.
	 */
	public IssuePublisher(
			RelativeLayout popupWindow,
			View animatedView,
			View bucketName,
			View filePath,
			View context,
			View retryCount,
			TextView fileList,
			View remoteName)
	{
		this.popupWindow = popupWindow;
		this.animatedView = animatedView;
		this.bucketName = bucketName;
		this.filePath = filePath;
		this.context = context;
		this.retryCount = retryCount;
		this.fileList = fileList;
		this.remoteName = remoteName;
	}
	
	/**
	 * 隐藏弹窗
	 */
	public void dismissPopup()
	{
		// Acts only when popupWindow holds a PopupWindow that is showing; any other value, null
		// included, makes the call do nothing.
		PopupWindow window = popupWindow instanceof PopupWindow ? (PopupWindow) popupWindow : null;
		if (window != null && window.isShowing())
		{
			// 关闭动画
			View view = (View) animatedView;
			// A hardware layer is used for the 150 ms shrink to 85% and is dropped in the end
			// action after dismiss, so it lasts only as long as the animation.
			view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			view.animate()
					.scaleX(0.85f)
					.scaleY(0.85f)
					.setDuration(150)
					.setInterpolator(new AccelerateInterpolator())
					.withEndAction(() -> { window.dismiss(); view.setLayerType(View.LAYER_TYPE_NONE, null); })
					.start();
		}
	}


	
	/**
	 * 检查弹窗是否正在显示
	 */
	public boolean isPopupShowing()
	{
		// Uses the same type check as dismissPopup, so a value that is not a PopupWindow reports
		// false.
		PopupWindow window = popupWindow instanceof PopupWindow ? (PopupWindow) popupWindow : null;
		return window != null && window.isShowing();
	}

	/**
	 * Leaves every field null; callers fill only the ones their path reads.
	 */
	public IssuePublisher()
	{
	}

}
