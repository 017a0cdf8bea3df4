/*
 * Edits and stores the AI chat configuration. onCreate inflates the layout, checks that every
 * required view is present, builds the SettingsViews binding, loads the saved ChatConfig into
 * settingsStore and fills the form from it. It also wires click and slider listeners that share
 * classes and are told apart by an int mode. collectSettings reads the form back into a config
 * derived from settingsStore. showTestResult reports a connection test in a dialog, and onDestroy
 * detaches the status-bar tinter.
 */
package com.galderix.kit.ui.message;

import views.ViewFinder;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;

import java.util.Locale;

import ai.chat.ChatConfig;
import ai.chat.ChatPersonas;
import ai.chat.ModelCatalog;
import ai.chat.ModelInfo;
import ai.chat.Persona;
import app.screens.SettingsViews;
import util.StringUtils;
import androidx.appcompat.app.AlertDialog;
import app.util.AppHelper;
import com.galderix.kit.utils.ActivityStatusBarTinter;

public class AiChatSettingsActivity extends androidx.appcompat.app.AppCompatActivity {

	public static final int IDLE_STATE = 0;

	public ChatConfig settingsStore;

	public SettingsViews binding;

	public ActivityStatusBarTinter lifecycleHelper;

	/**
	 * Re-enables binding.cancelButton, resets it to the test-connection label, then shows msg in a
	 * dialog; nothing happens once the activity is finishing or destroyed, so no dialog opens for
	 * a closing window.
	 */
	public static void showTestResult(AiChatSettingsActivity activity, String msg) {
		if (!activity.isFinishing() && !activity.isDestroyed()) {
			((MaterialButton) activity.binding.cancelButton).setEnabled(true);
			((MaterialButton) activity.binding.cancelButton).setText("测试连接");

			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setTitle("测试结果");
			dialog.setMessage(msg);
			dialog.setPositiveButton("知道了", null);
			dialog.show();
		}
	}

	// Builds a config from the form; empty fields fall back to the model's or persona's defaults.
	public final ChatConfig collectSettings() {
		// Starts from settingsStore.copy(); fields not assigned below keep whatever that copy
		// holds.
		ChatConfig config = settingsStore.copy();
		config.apiKey = StringUtils.textOf((EditText) binding.nameInput);
		String apiUrl = StringUtils.textOf((EditText) binding.passwordInput);
		// An empty base URL is replaced by a fixed endpoint string.
		if (apiUrl.isEmpty()) {
			ModelCatalog.findModel(settingsStore.id).getClass();
			apiUrl = "https://api.deepseek.com/v1";
		}
		config.baseUrl = apiUrl;
		String modelName = StringUtils.textOf((EditText) binding.hintInput);
		// An empty model name falls back to the catalog model for the stored id in settingsStore,
		// not for anything chosen on the form.
		config.model = modelName.isEmpty() ? ModelCatalog.findModel(settingsStore.id).model : modelName;
		config.temperature = ((Slider) binding.sliderTwo).getValue();
		// The cast truncates the slider's float to an int.
		config.maxTokens = (int) ((Slider) binding.valueSlider).getValue();
		config.enabled = ((MaterialSwitch) binding.enabledSwitch).isChecked();
		String promptText = StringUtils.textOf((EditText) binding.extraInput);
		// The prompt is the typed text, or the persona default for config.vendor when empty;
		// either way it passes through AppHelper.appendStyleHint before being stored in provider.
		config.provider = AppHelper.appendStyleHint(promptText.isEmpty() ? ChatPersonas.findPersona(config.vendor).prompt : promptText);
		return config;
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		androidx.activity.EdgeToEdge.enable(this);
		// Inflated without a parent and set as content further down, once every required child has
		// been found by id.
		View contentView = getLayoutInflater().inflate(2131558431, null, false);
		// missingId always holds the id of the lookup in progress, so when any lookup returns null
		// the exception at the end names that view; e.g. if the third lookup fails, the message
		// carries the resource name of 2131361963.
		int missingId = 2131361902;
		EditText iconImage = (EditText) ViewFinder.findChildViewById(2131361902, contentView);
		if (iconImage != null) {
			missingId = 2131361934;
			ImageView titleText = (ImageView) ViewFinder.findChildViewById(2131361934, contentView);
			if (titleText != null) {
				missingId = 2131361963;
				EditText subtitleText = (EditText) ViewFinder.findChildViewById(2131361963, contentView);
				if (subtitleText != null) {
					missingId = 2131362252;
					// This LinearLayout, the later RelativeLayout and the last TextView are only
					// checked for presence and are not passed into the binding.
					if ((LinearLayout) ViewFinder.findChildViewById(2131362252, contentView) != null) {
						missingId = 2131362555;
						MaterialSwitch listContainer = (MaterialSwitch) ViewFinder.findChildViewById(2131362555, contentView);
						if (listContainer != null) {
							missingId = 2131362823;
							Slider enabledSwitch = (Slider) ViewFinder.findChildViewById(2131362823, contentView);
							if (enabledSwitch != null) {
								missingId = 2131362824;
								TextView labelText = (TextView) ViewFinder.findChildViewById(2131362824, contentView);
								if (labelText != null) {
									missingId = 2131362837;
									TextView actionContainer = (TextView) ViewFinder.findChildViewById(2131362837, contentView);
									if (actionContainer != null) {
										missingId = 2131362838;
										EditText statusText = (EditText) ViewFinder.findChildViewById(2131362838, contentView);
										if (statusText != null) {
											missingId = 2131362839;
											TextView nameInput =
													(TextView) ViewFinder.findChildViewById(2131362839, contentView);
											if (nameInput != null) {
												missingId = 2131362840;
												LinearLayout passwordInput =
														(LinearLayout) ViewFinder.findChildViewById(2131362840, contentView);
												if (passwordInput != null) {
													missingId = 2131363005;
													TextView hintInput =
															(TextView) ViewFinder.findChildViewById(2131363005, contentView);
													if (hintInput != null) {
														missingId = 2131363006;
														TextView extraInput =
																(TextView) ViewFinder.findChildViewById(2131363006, contentView);
														if (extraInput != null) {
															missingId = 2131363007;
															LinearLayout valueSlider =
																	(LinearLayout) ViewFinder.findChildViewById(2131363007, contentView);
															if (valueSlider != null) {
																missingId = 2131363151;
																TextView sliderTwo =
																		(TextView) ViewFinder.findChildViewById(2131363151, contentView);
																if (sliderTwo != null) {
																	missingId = 2131363173;
																	if ((RelativeLayout) ViewFinder.findChildViewById(2131363173, contentView) !=
																			null) {
																		missingId = 2131363208;
																		MaterialButton footerText =
																				(MaterialButton) ViewFinder.findChildViewById(2131363208,
																						contentView);
																		if (footerText != null) {
																			missingId = 2131363406;
																			EditText buttonOne =
																					(EditText) ViewFinder.findChildViewById(2131363406,
																							contentView);
																			if (buttonOne != null) {
																				missingId = 2131363431;
																				Slider valueText =
																						(Slider) ViewFinder.findChildViewById(2131363431,
																								contentView);
																				if (valueText != null) {
																					missingId = 2131363432;
																					TextView submitButton =
																							(TextView) ViewFinder.findChildViewById(2131363432,
																									contentView);
																					if (submitButton != null) {
																						missingId = 2131363435;
																						MaterialButton cancelButton =
																								(MaterialButton) ViewFinder.findChildViewById(2131363435,
																										contentView);
																						if (cancelButton != null) {
																							missingId = 2131363495;
																							if ((TextView) ViewFinder.findChildViewById(2131363495,
																									contentView) != null) {

																								RelativeLayout rootLayout;
																								// The layout root itself must be a RelativeLayout,
																								// otherwise this cast throws ClassCastException.
																								RelativeLayout contentLayout =
																										rootLayout = (RelativeLayout)
																												contentView;
																								this.binding = new SettingsViews(
																										rootLayout,
																										iconImage,
																										titleText,
																										subtitleText,
																										listContainer,
																										enabledSwitch,
																										labelText,
																										actionContainer,
																										statusText,
																										nameInput,
																										passwordInput,
																										hintInput,
																										extraInput,
																										valueSlider,
																										sliderTwo,
																										footerText,
																										buttonOne,
																										valueText,
																										submitButton,
																										cancelButton);

																								setContentView(contentLayout);

																								lifecycleHelper = ActivityStatusBarTinter.forActivity(this);

																								binding.rootView.requestFocus();

																								// The saved config must be loaded before anything
																								// reads settingsStore; both the form fill below and
																								// collectSettings depend on it.
																								settingsStore = AppHelper.loadAiSettings(this);

																								// Modes 0 to 5 go to the back button, persona row,
																								// model row, action text, test button and save
																								// button, in that order; the listener class must
																								// handle each value.
																								binding.backButton
																										.setOnClickListener(new AiChatSettingsClickListener(
																												this,
																												0));

																								((LinearLayout) binding.personaRow)
																										.setOnClickListener(new AiChatSettingsClickListener(
																												this,
																												1));

																								((LinearLayout) binding.modelRow)
																										.setOnClickListener(new AiChatSettingsClickListener(
																												this,
																												2));

																								((TextView) binding.actionText)
																										.setOnClickListener(new AiChatSettingsClickListener(
																												this,
																												3));

																								((Slider) binding.sliderTwo)
																										.addOnChangeListener(new SliderLabelListener(
																												this,
																												0));

																								((Slider) binding.valueSlider)
																										.addOnChangeListener(new SliderLabelListener(
																												this,
																												1));

																								((MaterialButton) binding.cancelButton)
																										.setOnClickListener(new AiChatSettingsClickListener(
																												this,
																												4));

																								((MaterialButton) binding.saveButton)
																										.setOnClickListener(new AiChatSettingsClickListener(
																												this,
																												5));

																								// The persona is looked up by the stored vendor to
																								// fill the persona row's name and description.
																								Persona persona = ChatPersonas
																										.findPersona(
																												settingsStore.vendor);

																								binding.personaNameText.setText(persona.name);

																								binding.personaDescText.setText(persona.description);

																								((MaterialSwitch) binding.enabledSwitch)
																										.setChecked(settingsStore.enabled);

																								ModelInfo modelInfo = ModelCatalog.findModel(
																										settingsStore.id);

																								TextView labelTextView = binding.modelNameText;
																								// A saved name takes precedence; the catalog model's
																								// name is shown only when it is null.
																								String savedName = settingsStore.name;

																								labelTextView
																										.setText(savedName == null
																												? modelInfo.name
																												: savedName);

																								// The detail line joins the stored kind and the
																								// catalog model's description with a middle dot.
																								binding.modelDetailText.setText(
																										settingsStore.kind + " · "
																												+ modelInfo.description);

																								((EditText) binding.passwordInput)
																										.setText(settingsStore.baseUrl);

																								((EditText) binding.hintInput)
																										.setText(settingsStore.model);

																								((EditText) binding.nameInput)
																										.setText(settingsStore.apiKey);

																								((Slider) binding.sliderTwo)
																										.setValue(Math.max(
																												0.0F, Math.min(
																														2.0F,
																														Math.round(
																																settingsStore
																																		.temperature * 10.0F) /
																																10.0F)));

																								((Slider) binding.valueSlider)
																										.setValue(Math.max(
																												256.0F, Math.min(
																														8192.0F,
																														Math.round(
																																settingsStore
																																		.maxTokens / 256.0F) *
																																256)));

																								// The sliders above get snapped values: temperature
																								// is rounded to one decimal and held within 0 to 2
																								// (0.73 → 0.7, 2.6 → 2.0), and max tokens is rounded
																								// to a multiple of 256 within 256 to 8192 (1000 →
																								// 1024, 100 → 256, 10000 → 8192).
																								binding.temperatureText
																										.setText(
																												String.format(
																														Locale
																																.getDefault(),
																														"%.1f", settingsStore
																																.temperature));

																								// Both labels show the stored values unrounded, e.g.
																								// maxTokens 1000 reads "1000" while its slider sits
																								// at 1024; they are set after the sliders, so they
																								// replace any text a slider listener may have
																								// written when setValue ran.
																								binding.maxTokensText
																										.setText(
																												String.format(
																														Locale
																																.getDefault(),
																														"%d", settingsStore
																																.maxTokens));

																								((EditText) binding.extraInput)
																										.setText(
																												settingsStore
																														.provider);
																								// Returns only after every lookup has succeeded;
																								// leaving the nested checks reaches the throw below.
																								return;
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// The exception carries the resource name of missingId, resolved through the inflated
		// view's resources.
		String msg = "Missing required view with ID: ";
		throw new NullPointerException(msg + contentView.getResources().getResourceName(missingId));
	}

	@Override
	public final void onDestroy() {
		// The tinter is detached and cleared before super.onDestroy(); it can be null if onCreate
		// threw before creating it.
		ActivityStatusBarTinter tinter = this.lifecycleHelper;
		if (tinter != null) {
			tinter.detach();
			this.lifecycleHelper = null;
		}
		super.onDestroy();
	}

}
