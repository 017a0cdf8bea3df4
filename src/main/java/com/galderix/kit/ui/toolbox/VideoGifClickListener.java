/*
 * Handles clicks on the video-to-GIF screen by action code: 0 picks a video, 1 starts GIF
 * generation on a background thread, 2 saves the generated file, and any other code shows the
 * quality picker.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.widget.Toast;

import com.galderix.kit.utils.AppUtils;

import common.CardDialog;
import batch.CompressSaveTask;

public final class VideoGifClickListener implements View.OnClickListener {
    public final ToolboxScreenJ owner;
    public final int action;
    public VideoGifClickListener(ToolboxScreenJ owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (action){
            case 0:
                AppUtils.pickMedia(owner.getContext(), "video/*", new PickerCallback(owner));
                break;
            case 1:
                // cancelled serves as a busy flag here: it is set before the worker starts, and
                // while it is true this action does nothing, so repeat taps start no second job.
                if(!owner.cancelled){
                    // A positive videoWidth is also needed because the height calculation below
                    // divides by it.
                    if (owner.selectedUri == null || owner.videoWidth <= 0) {
                        Toast.makeText(owner.getContext(), "请先选择视频", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    final ChoiceItem preset = ToolboxScreenJ.PRESETS[owner.selectedPreset];
                    final int sampleFactor = ToolboxScreenJ.SAMPLE_FACTORS[owner.selectedPreset];
                    // The preset's iconRes is used as the GIF width and its colorRes as the target
                    // size.
                    final int gifWidth = preset.iconRes;
                    int gifHeight = Math.round(gifWidth * (float) owner.videoHeight / owner.videoWidth);
                    // Height keeps the video's aspect ratio and is bumped to an even number: width
                    // 320 for a 1080 × 1920 video gives 568.9, which rounds to 569 and then
                    // becomes 570.
                    if (gifHeight % 2 != 0) gifHeight++;
                    final int targetSize = preset.colorRes;
                    final long durationMs = owner.durationMs;
                    owner.cancelled = true;
                    owner.shareButton.setEnabled(false);
                    CardDialog.showLoadingDialog(owner.getContext());
                    new Thread(new GifPreviewTask(owner, targetSize, durationMs, gifWidth, gifHeight, sampleFactor), "vgif-gen").start();
                }
                break;
            case 2:
                // Saving needs a generated file that exists and is not empty; the file name
                // carries the current milliseconds so that each save gets a distinct name.
                if (owner.compressedFile != null && owner.compressedFile.exists() && owner.compressedFile.length() > 0) {
                    CardDialog.showLoadingDialog(owner.getContext());
                    String gifFileName = "video_to_gif_" + System.currentTimeMillis() + ".gif";
                    new Thread(new CompressSaveTask(owner, gifFileName, owner.compressedFile, 28), "save-media").start();
                } else {
                    Toast.makeText(owner.getContext(), "请先生成GIF", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                owner.qualityPicker.show();
        }


    }
}
