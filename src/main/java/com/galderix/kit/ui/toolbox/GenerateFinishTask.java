/*
 * Finishes a generation run on the owner screen. It closes the loading dialog, clears
 * owner.cancelled, re-enables sharing and removes the pending dialogTask callback from
 * progressText. It then shows the final frame count and percentage. On success it also writes a
 * completion message and refreshes the preview. Only owner, success and elapsedMs are kept from
 * the constructor arguments.
 */
package com.galderix.kit.ui.toolbox;

import common.CardDialog;

public final class GenerateFinishTask implements Runnable {
    public final ToolboxScreenJ owner;
    public final boolean success;
    public final long elapsedMs;

    public GenerateFinishTask(ToolboxScreenJ owner, boolean success, int i, int i2, long elapsedMs, String outputPath) {
        this.owner = owner;
        this.success = success;
        this.elapsedMs = elapsedMs;
    }

    @Override
    public final void run() {
        ToolboxScreenJ owner = this.owner;
        CardDialog.dismissLoading();
        owner.cancelled = false;
        owner.shareButton.setEnabled(true);
        if (owner.progressText != null) {
            owner.progressText.removeCallbacks(owner.dialogTask);
        }
        owner.lastUpdateTime = owner.processedFrames;
        long total = owner.totalFrames;
        // A zero total gives 0% instead of dividing by zero. For example, 45 of 60 frames gives 45
        // * 100 / 60 = 75.
        int percent = total > 0L ? (int) (owner.lastUpdateTime * 100L / total) : 0;
        if (owner.progressBar != null) {
            owner.progressBar.setProgress(percent);
        }
        if (owner.progressText != null) {
            owner.progressText.setText(owner.lastUpdateTime + " / " + total + " 帧");
        }
        if (success) {
            ToolboxScreenJ.formatSize(elapsedMs);
            owner.progressText.setText("生成完成 " + owner.processedFrames + "/" + owner.totalFrames + " 帧，可保存到相册");
            owner.updatePreview();
        }
    }
}
