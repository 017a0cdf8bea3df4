/*
 * Runnable that passes a received text to the holder's host helper. Mode 0 hands it, with
 * currentNumber, to one query. Every other mode first stores it in the host's token field and then
 * runs the other query with it.
 */
package com.galderix.kit.ui.toolbox;

public final class UpdateTextTask implements Runnable {

    public final int mode;
    public final CaptchaBridge holder;
    public final String text;

    public UpdateTextTask(CaptchaBridge holder, String text, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ExpressQueryHelper dialog = holder.host;
                dialog.queryKuaidi100(dialog.currentNumber, text);
                break;
            }
            default: {
                ExpressQueryHelper dialog = holder.host;
                String value = text;
                dialog.token = value;
                dialog.queryBaidu(dialog.currentNumber, value);
                break;
            }
        }
    }
}
