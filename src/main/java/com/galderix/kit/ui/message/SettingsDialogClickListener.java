/*
 * Applies the choice made in the settings and memory dialogs, with kind deciding what items holds
 * and how selectedIndex is read. Model and persona choices write into the activity's settingsStore
 * and then refresh the matching form fields, so the form shows the store's new values. Memory
 * actions queue an AiMemoryUpdateTask on the activity's executor.
 */
package com.galderix.kit.ui.message;

import android.content.DialogInterface;
import android.widget.EditText;

import com.google.android.material.slider.Slider;

import ai.chat.ChatConfig;
import ai.chat.MemoryEntry;
import ai.chat.ModelInfo;
import ai.chat.Persona;
import app.util.AppHelper;

import java.util.List;
import java.util.Locale;

/**
 * 模型选择 / 人格选择 / 记忆条目操作 对话框的点击回调。
 * kind: 0=模型选择, 1=人格选择, 其他=记忆条目操作
 */
public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final androidx.appcompat.app.AppCompatActivity activity;
    public final Object items;  // List<ModelInfo>、List<Persona> 或 MemoryEntry

    public SettingsDialogClickListener(final androidx.appcompat.app.AppCompatActivity activity, final Object items, final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int selectedIndex) {
        switch (this.kind) {
            case 0: {
                // 模型选择
                AiChatSettingsActivity activity = (AiChatSettingsActivity) this.activity;
                ChatConfig settingsStore = activity.settingsStore;
                // selectedIndex indexes the same list the dialog labels were built from in
                // AiChatSettingsClickListener.
                List list = (List) this.items;
                ModelInfo model = (ModelInfo) list.get(selectedIndex);
                settingsStore.getClass();
                if (model != null) {
                    // Picking a model overwrites id, name and model and resets provider kind, base
                    // URL and temperature to fixed values, replacing any custom URL or temperature
                    // in the store; the API key and max tokens are left unchanged.
                    settingsStore.id = model.id;
                    settingsStore.name = model.name;
                    settingsStore.kind = "DeepSeek";
                    settingsStore.baseUrl = "https://api.deepseek.com/v1";
                    settingsStore.model = model.model;
                    settingsStore.temperature = 1.0F;
                }
                activity.binding.modelNameView.setText(activity.settingsStore.name);
                activity.binding.providerView.setText((activity.settingsStore.kind) + " · " + ((ModelInfo) list.get(selectedIndex)).description);
                ((EditText) activity.binding.baseUrlInput).setText(activity.settingsStore.baseUrl);
                ((EditText) activity.binding.modelInput).setText(activity.settingsStore.model);
                ((Slider) activity.binding.temperatureSlider).setValue(Math.max(0.0f, Math.min(2.0F, ((float) Math.round(activity.settingsStore.temperature * 10.0F)) / 10.0F)));
                // The label uses the default locale, so its decimal separator follows the device
                // settings.
                activity.binding.temperatureLabel.setText(String.format(Locale.getDefault(), "%.1f", Float.valueOf(activity.settingsStore.temperature)));
                dialogInterface.dismiss();
                break;
            }
            case 1: {
                // 人格选择
                int i2 = AiChatSettingsActivity.IDLE_STATE;
                AiChatSettingsActivity activity = (AiChatSettingsActivity) this.activity;
                activity.getClass();
                Persona persona = (Persona) ((List) this.items).get(selectedIndex);
                ChatConfig settingsStore2 = activity.settingsStore;
                settingsStore2.getClass();
                if (persona != null) {
                    settingsStore2.vendor = persona.id;
                    // The store keeps the persona's raw prompt, while the prompt field shows it
                    // run through AppHelper.appendStyleHint, just as the reset button does.
                    settingsStore2.provider = persona.prompt;
                }
                activity.binding.personaName.setText(persona.name);
                activity.binding.personaDesc.setText(persona.description);
                ((EditText) activity.binding.promptInput).setText(AppHelper.appendStyleHint(persona.prompt));
                dialogInterface.dismiss();
                break;
            }
            default: {
                // 记忆条目操作
                MemoryEntry entry = (MemoryEntry) this.items;
                AiMemoryActivity activity2 = (AiMemoryActivity) this.activity;
                // Index 0 queues an update of kind 0 and every other index kind 1, so the memory
                // dialog's first row must stay the kind 0 action.
                if (selectedIndex == 0) {
                    activity2.executor.execute(new AiMemoryUpdateTask(activity2, entry, 0));
                } else {
                    activity2.executor.execute(new AiMemoryUpdateTask(activity2, entry, 1));
                }
                break;
            }
        }
    }
}
