/*
 * Dialog that looks up registration details for an 11-digit mobile number. onCreate binds and
 * styles the views, wires the query button and the keyboard action, then opens in the error state
 * showing a hint. queryPhone validates the number, shows the loading text, signs a map holding the
 * phone, and enqueues a POST with a callback built from this dialog and the number. showResult and
 * showError each leave exactly one of the result, error and loading views visible, so those three
 * views act as a single state.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import com.xiaomi.push.service.I0_2;
import com.xiaomi.push.service.g0_2;
import com.galderix.kit.R;
import com.galderix.kit.ui.helpfeedback.SearchEditorActionListener;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ApiCallback;
import okhttp3.Request;
import base.BaseActivity;
import app.dispatch.ClickDispatcher;
import common.ViewUtils;

public final class PhoneLookupDialog extends BaseActivity {
	public LinearLayout headerBar;
	public TextInputEditText phoneInput;
	public View queryButton;
	public TextView loadingText;
	public LinearLayout resultLayout;
	public LinearLayout errorLayout;
	public TextView errorText;
	public TextView phoneText;
	public TextView provinceText;
	public TextView carrierText;
	public TextView postalText;
	public TextView areaCodeText;

	/**
	 * For example, 13812345678 is shown as "138 1234 5678", and other lengths are shown unchanged.
	 * JSON keys that are missing read as empty strings.
	 */
	public static void showResult(PhoneLookupDialog lookupDialog, String phone, JSONObject object) {
		TextView phoneView = lookupDialog.phoneText;
		// 11 位号码按 3-4-4 分组显示
		if (phone.length() == 11) {
			Locale locale = Locale.ROOT;
			phone = phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7, 11);
		}
		phoneView.setText(phone);
		String province = object.optString("province", "");
		String city = object.optString("city", "");
		// " › city" is appended only when a city is present, so a missing city leaves just the
		// province.
		lookupDialog.provinceText.setText(province + (city.isEmpty() ? "" : " › ".concat(city)));
		String carrier = object.optString("carrier", "");
		lookupDialog.carrierText.setText(carrier);
		// A carrier name that is not in carrierColors, including an empty one, falls back to a
		// default colour.
		int color = carrierColors.getOrDefault(carrier, Color.parseColor("#FFEFF1F5"));
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// The badge background is rebuilt for each result as a shape with 8dp corners.
		drawable.setCornerRadius(AppUtils.dpToPx(lookupDialog.getContext(), 8.0F));
		lookupDialog.carrierText.setBackground(drawable);
		String postal = object.optString("postal", "");
		String areaCode = object.optString("area_code", "");
		// An empty postal code or area code shows a dash after its label rather than a blank.
		lookupDialog.postalText.setText(postal.isEmpty() ? "邮编 -" : "邮编 ".concat(postal));
		lookupDialog.areaCodeText.setText(areaCode.isEmpty() ? "区号 -" : "区号 ".concat(areaCode));
		lookupDialog.resultLayout.setVisibility(View.VISIBLE);
		lookupDialog.errorLayout.setVisibility(View.GONE);
		lookupDialog.loadingText.setVisibility(View.GONE);
	}

	public final void queryPhone() {
		// Null text counts as empty, which then fails the pattern check below.
		String phone = (phoneInput.getText() == null ? "" : I0_2.m(phoneInput));
		// The number must be exactly 11 digits, starting with 1 followed by a digit from 3 to 9.
		// For example, 13912345678 passes, while 12912345678 and 1391234567 fail.
		if (!phone.matches("^1[3-9]\\d{9}$")) {
			Toast.makeText(getContext(), "请输入正确的11位手机号", Toast.LENGTH_SHORT).show();
			return;
		}

		// 收起键盘
		hideKeyboard();

		// 显示加载
		loadingText.setVisibility(View.VISIBLE);
		// Hiding the error and result views leaves only the loading text visible until a response
		// arrives.
		errorLayout.setVisibility(View.GONE);
		resultLayout.setVisibility(View.GONE);

		// 构建请求
		HashMap<String,String> bodyLike = new HashMap<>();
		bodyLike.put("phone", phone);
		// The returned sign goes into both the request body and the "sign" header, so the two
		// always carry the same value.
		String sign = I0_2.r("timestamp",bodyLike,bodyLike);
		ApiCallback requestCallback = ApiCallback.postJson(
				AppUtils.buildRequestBody(sign,bodyLike));
		// The builder is taken from the callback's target, so the URL and header are set after the
		// body is attached and before enqueue.
		Request.Builder builder = (Request.Builder) requestCallback.target;
		builder.url("https://api.toolkit.example/function/phone_attribution");
		builder.header("sign",sign);
		requestCallback.enqueue(new g0_2(this,phone,7));
	}

	public final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// If there is no input method service, nothing is hidden.
		if (imm == null) return;
		View focus = getCurrentFocus();
		// The focused view's window token is preferred, and the phone field's token is used when
		// nothing has focus.
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		} else {
			imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
		}
	}

	public final void showError(String message) {
		errorText.setText(message);
		errorLayout.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
	}

	/**
	 * Badge colours keyed by carrier name. The map is filled once in the static block and read in
	 * showResult.
	 */
	public static final HashMap<String,Integer> carrierColors;

	static{
		carrierColors = new HashMap<>();
		carrierColors.put("中国移动", Color.parseColor("#FFEAF1FF"));
		carrierColors.put("中国联通", Color.parseColor("#FFFDE7E8"));
		carrierColors.put("中国电信", Color.parseColor("#FFF5ECDF"));
		carrierColors.put("中国广电", Color.parseColor("#FFE8F7EF"));
		carrierColors.put("电信虚拟运营商", Color.parseColor("#FFF7EFDD"));
		carrierColors.put("联通虚拟运营商", Color.parseColor("#FFFDECEE"));
		carrierColors.put("中国卫通", Color.parseColor("#FFE9EAED"));
	}

	public PhoneLookupDialog(Context context) {
		super(context);
	}
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_phone_lookup);

		View container = findViewById(R.id.mCvTitleContainer);
		AppUtils.setGradientBackground(container,
				GradientDrawable.Orientation.TL_BR,
				new int[]{getContext().getColor(R.color.md_theme_surfaceVariant),
						getContext().getColor(R.color.md_theme_outlineVariant)});

		// These fields must be assigned before queryPhone, showResult or showError runs, because
		// those methods dereference them without null checks.
		phoneInput = findViewById(R.id.mEtPhone);
		queryButton = findViewById(R.id.mBtnQuery);
		headerBar = findViewById(R.id.mVDivider);
		resultLayout = findViewById(R.id.mLlResult);
		errorLayout = findViewById(R.id.mLlError);
		errorText = findViewById(R.id.mTvError);
		loadingText = findViewById(R.id.mTvLoading);

		phoneText = findViewById(R.id.mTvPhoneNumber);
		provinceText = findViewById(R.id.mTvProvince);
		carrierText = findViewById(R.id.mTvCarrier);
		postalText = findViewById(R.id.mTvPostalCode);
		areaCodeText = findViewById(R.id.mTvAreaCode);


		AppUtils.setGradientBackground(headerBar,
				GradientDrawable.Orientation.TL_BR,
				new int[]{getContext().getColor(R.color.md_theme_primary),
						getContext().getColor(R.color.md_theme_primaryContainer)});

		ViewUtils.attachShowListener(this);

		queryButton.setOnClickListener(new ClickDispatcher(this, 22));

		phoneInput.setOnEditorActionListener(new SearchEditorActionListener(this,5));

		// Opens in the error state, so the hint shows in errorLayout before any query is made.
		showError("输入手机号查询归属地");

		View view = findViewById(android.R.id.content);
		ViewUtils.postToView(view);

	}

}
