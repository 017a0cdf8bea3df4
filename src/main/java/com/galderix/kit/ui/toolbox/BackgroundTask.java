/*
 * Runnable doing postal-code work for a PostalCodeDialog: mode 0 loads the codes and posts the
 * list or an error to the dialog's main handler, and any other mode reapplies the dialog's filter.
 */
package com.galderix.kit.ui.toolbox;

import ai.chat.ListUpdateTask;

import java.util.List;

public final class BackgroundTask implements Runnable {

    public final int mode;
    public final PostalCodeDialog owner;

    public BackgroundTask(final PostalCodeDialog owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                final PostalCodeDialog owner = this.owner;
                List list = null;
                String error;
                try {
                    list = owner.loadPostalCodes();
                    error = null;
                }
                catch (final Exception ex) {
                    // Any failure leaves list null and turns into the error text, with "unknown"
                    // when the exception has no message.
                    error = ((ex.getMessage() == null) ? "unknown" : ex.getMessage());
                }
                owner.mainHandler.post(new ListUpdateTask(25, owner, list, error));
                return;
            }
            default: {
                this.owner.applyFilter();
                return;
            }
        }
    }
}
