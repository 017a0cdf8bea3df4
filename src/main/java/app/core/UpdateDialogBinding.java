/*
 * Inflates the app-update dialog layout and looks up its views by id once, keeping them as fields
 * that the dialog code reads; inflate is the only way to build it.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;

import com.galderix.kit.R;

/** Views of the app-update dialog. */
public final class UpdateDialogBinding {
    public final Object root;
    public final Object gradientHeader;
    public final Object gradientBadge;
    public final Object gradientFooter;
    public final Object contentBackground;
    public final Object versionText;
    public final Object titleText;
    public final Object contentText;
    public final Object oldContentText;
    public final Object confirmCard;
    public final Object confirmText;
    public final Object cancelText;

    /**
     * Each field is an Object, so callers cast it to the widget type they need; an id missing from
     * the layout leaves its field null, since findViewById returns null.
     */
    private UpdateDialogBinding(View root) {
        this.root = root;
        this.gradientHeader = root.findViewById(R.id.update_header);
        this.gradientBadge = root.findViewById(R.id.update_badge);
        this.gradientFooter = root.findViewById(R.id.update_footer);
        this.contentBackground = root.findViewById(R.id.update_content_background);
        this.versionText = root.findViewById(R.id.update_version);
        this.titleText = root.findViewById(R.id.update_title);
        this.contentText = root.findViewById(R.id.update_content);
        this.oldContentText = root.findViewById(R.id.update_old_content);
        this.confirmCard = root.findViewById(R.id.update_confirm_card);
        this.confirmText = root.findViewById(R.id.update_confirm);
        this.cancelText = root.findViewById(R.id.update_cancel);
    }

    /**
     * Inflating with a null parent and attach false returns the root unattached, so the caller
     * must place it into a dialog or window itself.
     */
    public static UpdateDialogBinding inflate(LayoutInflater inflater) {
        return new UpdateDialogBinding(inflater.inflate(R.layout.dialog_app_update, null, false));
    }
}
