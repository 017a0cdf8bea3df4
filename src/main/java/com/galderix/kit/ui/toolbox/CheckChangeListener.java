/*
 * Forwards any checkbox change to the PinyinQueryActivity host by calling highlightMatches again,
 * for every mode, without passing on the new checked state.
 */
package com.galderix.kit.ui.toolbox;

/**
 * PinyinQueryActivity 内的实时高亮交互：选项切换后立即刷新。
 */
public final class CheckChangeListener implements app.click.CheckChangeListener {

    private static final int MODE_CASE_SENSITIVE = 0;

    public final PinyinQueryActivity host;
    public final int mode;

    public CheckChangeListener(PinyinQueryActivity host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        switch (mode) {
            case MODE_CASE_SENSITIVE:
                host.highlightMatches();
                break;
            default:
                host.highlightMatches();
                break;
        }
    }
}
