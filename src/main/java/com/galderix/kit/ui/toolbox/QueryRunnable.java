/*
 * Does one of two jobs on a PlateCodeSearchActivity. Action 0 loads the plate codes and posts a
 * CompressSaveTask carrying the list or an error message to the activity's main handler. Any other
 * action reruns filterResults.
 */
package com.galderix.kit.ui.toolbox;

import java.util.List;

import batch.CompressSaveTask;

public final class QueryRunnable implements Runnable {
    public final int action;
    public final PlateCodeSearchActivity owner;

    public QueryRunnable(PlateCodeSearchActivity owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                PlateCodeSearchActivity owner = this.owner;
                List plateCodes = null;
                String error;
                try {
                    plateCodes = owner.loadPlateCodes();
                    error = null;
                } catch (Exception e) {
                    // A failure arrives as a null list with a non-null message, "unknown" when the
                    // exception carries none.
                    error = e.getMessage() == null ? "unknown" : e.getMessage();
                }

                owner.mainHandler.post(new CompressSaveTask(24, owner, plateCodes, error));
                break;

            default:
                this.owner.filterResults();
        }
    }
}
