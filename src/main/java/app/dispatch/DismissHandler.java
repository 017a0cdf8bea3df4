/*
 * When the auto-complete popup closes, re-enables filtering on the owner, records the dismissal
 * time in milliseconds and marks the popup as not showing.
 */
package app.dispatch;

import android.widget.AutoCompleteTextView;

public final class DismissHandler implements AutoCompleteTextView.OnDismissListener {

	public final AutoCompleteHelper owner;

	public DismissHandler(AutoCompleteHelper owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss() {
		owner.filterEnabled = true;
		owner.lastEventTime = System.currentTimeMillis();
		owner.setPopupShowing(false);
	}
}
