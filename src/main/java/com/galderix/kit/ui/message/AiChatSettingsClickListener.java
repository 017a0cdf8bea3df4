/*
 * Handles every click on the AI chat settings screen, and kind decides which action runs. Persona
 * and model choices open single-choice dialogs, and SettingsDialogClickListener applies the tapped
 * row to activity.settingsStore in place. The connection test sends one message through
 * ImageViewRef and gets its outcome back through MessageCallbacks and ConnectionStatusRunnable.
 * Saving copies the form into settingsStore and SharedPreferences, then closes the screen.
 */
package com.galderix.kit.ui.message;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;

import ai.chat.ChatConfig;
import ai.chat.ChatPersonas;
import ai.chat.ModelCatalog;
import ai.chat.ModelInfo;
import ai.chat.Persona;
import app.core.ImageViewRef;
import app.util.AppHelper;

import java.util.Collections;
import java.util.List;

/**
 * 统一的总点击监听器：处理关闭、人格选择、模型选择、重置提示词、测试连接、保存配置。
 */
public final class AiChatSettingsClickListener implements View.OnClickListener {
    public final int kind;          // 0=关闭页面, 1=选人格, 2=选模型, 3=重置提示词, 4=测试连接, 其他=保存
    public final AiChatSettingsActivity activity;

    public AiChatSettingsClickListener(AiChatSettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: // close
                int i = AiChatSettingsActivity.IDLE_STATE;
                activity.finish();
                break;

            case 1: // persona selection
                int i2 = AiChatSettingsActivity.IDLE_STATE;
                activity.getClass();
                // Labels are built as "name · description" in list order, so dialog row i is
                // ChatPersonas.personas index i; SettingsDialogClickListener relies on this when
                // it reads the selection back.
                List list = ChatPersonas.personas;
                String[] strArr = new String[list.size()];
                for (int i3 = 0; i3 < list.size(); i3++) {
                    strArr[i3] = ((Persona) list.get(i3)).name + " · " + ((Persona) list.get(i3)).description;
                }
                androidx.appcompat.app.AlertDialog.Builder holder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                holder.setTitle("选择对话人格");
                String currentVendor = activity.settingsStore.vendor;
                // Preselects the persona whose id equals settingsStore.vendor; if none matches,
                // row 0 stays checked.
                int currentIndex = 0;
                for (int i4 = 0; i4 < ChatPersonas.personas.size(); i4++) {
                    if (ChatPersonas.personas.get(i4).id.equals(currentVendor)) {
                        currentIndex = i4;
                        break;
                    }
                }
                SettingsDialogClickListener listener = new SettingsDialogClickListener(activity, list, 1);
                holder.setSingleChoiceItems(strArr, currentIndex, listener);
                holder.show();
                return;

            case 2: // model selection
                int i5 = AiChatSettingsActivity.IDLE_STATE;
                activity.getClass();
                List list2 = ModelCatalog.MODELS;
                String[] strArr2 = new String[list2.size()];
                for (int i6 = 0; i6 < list2.size(); i6++) {
                    strArr2[i6] = ((ModelInfo) list2.get(i6)).name.concat("（DeepSeek）");
                }
                androidx.appcompat.app.AlertDialog.Builder holder2 = new androidx.appcompat.app.AlertDialog.Builder(activity);
                holder2.setTitle("选择模型");
                // The checked row is the model whose id equals settingsStore.id, falling back to
                // row 0 when no id matches.
                String modelId = activity.settingsStore.id;
                int currentModelIndex = 0;
                for (int i7 = 0; i7 < ModelCatalog.MODELS.size(); i7++) {
                    if (ModelCatalog.MODELS.get(i7).id.equals(modelId)) {
                        currentModelIndex = i7;
                        break;
                    }
                }
                SettingsDialogClickListener listener2 = new SettingsDialogClickListener(activity, list2, 0);
                holder2.setSingleChoiceItems(strArr2, currentModelIndex, listener2);
                holder2.show();
                return;

            // Replaces whatever is in the prompt field with the stored persona's prompt run
            // through AppHelper.appendStyleHint, the same text a persona selection puts there, so
            // any unsaved prompt edits are lost.
            case 3: // reset prompt to the selected persona's default
                ((EditText) activity.binding.promptInput).setText(AppHelper.appendStyleHint(ChatPersonas.findPersona(activity.settingsStore.vendor).prompt));
                return;

            case 4: // connection test
                int i10 = AiChatSettingsActivity.IDLE_STATE;
                // The test uses the values currently typed in the form, not the saved
                // configuration, so a key can be checked before saving.
                ChatConfig config = activity.collectSettings();
                if (!config.hasApiKey()) {
                    Toast.makeText(activity, "请先填写 API Key", 0).show();
                    return;
                } else {
                    ((MaterialButton) activity.binding.testButton).setEnabled(false);
                    ((MaterialButton) activity.binding.testButton).setText("测试中…");
                    // The button was disabled and relabelled above. The reply or error comes back
                    // through MessageCallbacks.onContent or onError, which post a
                    // ConnectionStatusRunnable to show it.
                    ImageViewRef chatBox = new ImageViewRef(config, null);
                    MessageCallbacks callbacks = new MessageCallbacks(activity);
                    chatBox.send(Collections.singletonList("你好，回我一句就行。"), callbacks);
                    return;
                }

            default: // save
                int i11 = AiChatSettingsActivity.IDLE_STATE;
                ChatConfig newConfig = activity.collectSettings();
                activity.settingsStore = newConfig;
                // Field names and preference keys differ: kind is stored as provider_name, vendor
                // as persona_key, enabled as human_like and provider as system_prompt, so any
                // reader of ai_settings must use these keys. apply() writes asynchronously, so
                // finish() below does not wait for the disk write.
                activity.getSharedPreferences("ai_settings", 0).edit()
                        .putString("model_key", newConfig.id)
                        .putString("display_name", newConfig.name)
                        .putString("provider_name", newConfig.kind)
                        .putString("base_url", newConfig.baseUrl)
                        .putString("model_name", newConfig.model)
                        .putString("api_key", newConfig.apiKey)
                        .putFloat("temperature", newConfig.temperature)
                        .putInt("max_tokens", newConfig.maxTokens)
                        .putString("persona_key", newConfig.vendor)
                        .putBoolean("human_like", newConfig.enabled)
                        .putString("system_prompt", newConfig.provider).apply();
                // Both branches have already saved; without a key, the longer toast tells the user
                // that chatting still needs one.
                if (activity.settingsStore.hasApiKey()) {
                    Toast.makeText(activity, "配置已保存", 0).show();
                } else {
                    Toast.makeText(activity, "已保存，填写 API Key 后即可开始聊天", 1).show();
                }
                activity.finish();
                break;
        }
    }
}
