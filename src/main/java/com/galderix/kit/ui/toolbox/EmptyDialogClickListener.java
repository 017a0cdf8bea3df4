package com.galderix.kit.ui.toolbox;

import android.content.DialogInterface;

/**
 * Lets a dialog button exist without any handler logic of its own.
 */
public final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	
	// Takes no action when the button is pressed.
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
