/*
 * Collects the views of two settings screens in one holder, with one constructor per screen that
 * maps that screen's views onto shared and screen-specific fields. The shared fields are typed
 * Object because each screen puts a different widget type in the same slot, so every read needs a
 * cast that matches the screen that built the holder. Each constructor assigns every final field
 * and sets the other screen's fields to null.
 */
package app.screens;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galderix.kit.base.CstAppbarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;

import bindings.ChatSettingSearchBinding;

/**
 * Views of two settings screens, one constructor per layout: the AI chat settings
 * (AiChatSettingsActivity) and the per-conversation settings (ChatSettingActivity). Each screen
 * reads its own names; a name the other screen does not use stays null. Views read under two names
 * are stored in both fields.
 */
public final class SettingsViews {
    // Both screens
    public final RelativeLayout rootLayout;
    /**
     * On the AI chat screen this holds the API key EditText; on the conversation screen it holds
     * the CstAppbarLayout, so casting it to EditText there throws ClassCastException.
     */
    public final Object nameInput;
    public final Object passwordInput;
    public final Object hintInput;
    public final Object extraInput;
    /**
     * Holds the max-tokens Slider on the AI chat screen but the report FormBinding on the
     * conversation screen; sliderTwo likewise holds the temperature Slider or the search panel
     * binding.
     */
    public final Object valueSlider;
    public final Object sliderTwo;
    /**
     * Of the Object slots above, this is the only one that holds the same widget type on both
     * screens: a MaterialSwitch, either the human-like switch or the state switch.
     */
    public final Object enabledSwitch;
    /**
     * Holds the test MaterialButton on the AI chat screen and the top ImageView on the
     * conversation screen.
     */
    public final Object cancelButton;

    // Conversation settings
    public final View iconImage;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView labelText;
    public final TextView statusText;
    public final Object listContainer;
    public final Object actionContainer;
    public final Object footerText;
    /**
     * buttonOne receives the sex icon ImageView, footerText the sex card and valueText the mask
     * view; readers cast them by those widget types.
     */
    public final Object buttonOne;
    public final View valueText;
    /**
     * Receives the entry CardView of the conversation screen.
     */
    public final Object submitButton;

    // AI chat settings
    public final View rootView;
    public final View backButton;
    public final Object personaRow;
    public final Object modelRow;
    public final Object actionText;
    public final Object saveButton;
    public final Object testButton;
    public final Object promptInput;
    public final Object baseUrlInput;
    public final Object modelInput;
    public final Object temperatureSlider;
    public final TextView personaNameText;
    public final TextView personaName;
    public final TextView personaDescText;
    public final TextView personaDesc;
    public final TextView modelNameText;
    public final TextView modelNameView;
    public final TextView modelDetailText;
    public final TextView providerView;
    public final TextView temperatureText;
    public final TextView temperatureLabel;
    public final TextView maxTokensText;
    public final TextView maxTokensLabel;

    /** AI chat settings (layout 2131558431). */
    public SettingsViews(RelativeLayout rootLayout, EditText apiKeyInput, ImageView backButton,
            EditText baseUrlInput, MaterialSwitch humanLikeSwitch, Slider maxTokensSlider,
            TextView maxTokensText, TextView modelDetailText, EditText modelInput, TextView modelNameText,
            LinearLayout modelRow, TextView personaDescText, TextView personaNameText, LinearLayout personaRow,
            TextView resetPromptText, MaterialButton saveButton, EditText promptInput, Slider temperatureSlider,
            TextView temperatureText, MaterialButton testButton) {
        // rootView gets the same layout as rootLayout here, but on the conversation screen
        // rootView stays null, so only rootLayout is set on both screens.
        this.rootLayout = rootLayout;
        this.rootView = rootLayout;
        this.nameInput = apiKeyInput;
        this.backButton = backButton;
        // Through chained assignment the base URL EditText lands in both passwordInput and
        // baseUrlInput, so reading passwordInput here yields an EditText, while on the
        // conversation screen it yields the switch CardView.
        this.passwordInput = this.baseUrlInput = baseUrlInput;
        this.enabledSwitch = humanLikeSwitch;
        this.valueSlider = maxTokensSlider;
        this.maxTokensText = this.maxTokensLabel = maxTokensText;
        this.modelDetailText = this.providerView = modelDetailText;
        this.hintInput = this.modelInput = modelInput;
        this.modelNameText = this.modelNameView = modelNameText;
        this.modelRow = modelRow;
        this.personaDescText = this.personaDesc = personaDescText;
        this.personaNameText = this.personaName = personaNameText;
        this.personaRow = personaRow;
        this.actionText = resetPromptText;
        this.saveButton = saveButton;
        this.extraInput = this.promptInput = promptInput;
        this.sliderTwo = this.temperatureSlider = temperatureSlider;
        this.temperatureText = this.temperatureLabel = temperatureText;
        this.cancelButton = this.testButton = testButton;
        // Java requires every final field to be assigned in each constructor, so the
        // conversation-screen fields are set to null explicitly.
        this.iconImage = null;
        this.titleText = null;
        this.subtitleText = null;
        this.labelText = null;
        this.statusText = null;
        this.listContainer = null;
        this.actionContainer = null;
        this.footerText = null;
        this.buttonOne = null;
        this.valueText = null;
        this.submitButton = null;
    }

    /** Conversation settings (layout 2131558440), with its report form and search panel bindings. */
    public SettingsViews(RelativeLayout rootLayout, CstAppbarLayout appBar, ImageView iconView,
            CardView entryCard, ShapeableImageView avatarView, ShapeableImageView headerAvatarView,
            TextView nameText, TextView infoText, LinearLayout actionLayout, FormBinding reportBinding,
            ChatSettingSearchBinding searchBinding, CardView sexCard, ImageView sexIcon, View maskView,
            CardView switchCard, MaterialSwitch stateSwitch, TextView switchText, LinearLayout headerLayout,
            TextView titleView, ImageView topIcon) {
        this.rootLayout = rootLayout;
        this.nameInput = appBar;
        this.iconImage = iconView;
        this.submitButton = entryCard;
        // Both avatar images go into slots that hold EditTexts on the AI chat screen: hintInput
        // takes avatarView and extraInput takes headerAvatarView.
        this.hintInput = avatarView;
        this.extraInput = headerAvatarView;
        this.titleText = nameText;
        this.subtitleText = infoText;
        this.listContainer = actionLayout;
        // The report form and the search panel are stored as their binding objects, not as views,
        // so on this screen reads of valueSlider or sliderTwo must cast to FormBinding or
        // ChatSettingSearchBinding.
        this.valueSlider = reportBinding;
        this.sliderTwo = searchBinding;
        this.footerText = sexCard;
        this.buttonOne = sexIcon;
        this.valueText = maskView;
        this.passwordInput = switchCard;
        this.enabledSwitch = stateSwitch;
        this.statusText = switchText;
        this.actionContainer = headerLayout;
        this.labelText = titleView;
        this.cancelButton = topIcon;
        // The AI chat fields, including the doubled names, are set to null for the same
        // final-field reason as in the other constructor.
        this.rootView = null;
        this.backButton = null;
        this.personaRow = null;
        this.modelRow = null;
        this.actionText = null;
        this.saveButton = null;
        this.testButton = null;
        this.promptInput = null;
        this.baseUrlInput = null;
        this.modelInput = null;
        this.temperatureSlider = null;
        this.personaNameText = null;
        this.personaName = null;
        this.personaDescText = null;
        this.personaDesc = null;
        this.modelNameText = null;
        this.modelNameView = null;
        this.modelDetailText = null;
        this.providerView = null;
        this.temperatureText = null;
        this.temperatureLabel = null;
        this.maxTokensText = null;
        this.maxTokensLabel = null;
    }
}
