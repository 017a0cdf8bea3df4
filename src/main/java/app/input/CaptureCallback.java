package app.input;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.galderix.kit.view.VerificationCodeInputView;

/**
 * Text action mode of a VerificationCodeInputView: only "paste" is offered, since the hidden
 * field's text is not meant to be selected, cut or copied.
 */
public final class CaptureCallback implements ActionMode.Callback {
    public final VerificationCodeInputView view;

    public CaptureCallback(VerificationCodeInputView view) {
        this.view = view;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        for (int i = menu.size() - 1; i >= 0; i--) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() != android.R.id.paste) {
                menu.removeItem(item.getItemId());
            }
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
