/*
 * Runs a screen where a source is picked, a quality preset is chosen and the result is previewed,
 * shared or saved. onCreate binds the views, fills a dropdown from PRESETS and routes clicks on
 * the quality panel and on the pick, share and save buttons to VideoGifClickListener instances
 * that differ only by an integer code. The picked source and the produced file live in shared
 * fields (selectedUri, previewBitmap, compressedFile), which updatePreview turns into what the
 * preview shows. The volatile frame counters feed updateProgress. quantizeBitmap is a standalone
 * static routine: it trains a 256-entry self-organizing color network on sampled pixels and
 * returns a palette plus one palette index per pixel.
 */
package com.galderix.kit.ui.toolbox;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;
import com.galderix.kit.R;
import common.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ToolboxScreenJ extends BaseActivity {

    /**
     * Together with compressedFile, this decides whether updatePreview shows the placeholder
     * container.
     */
    public Uri selectedUri;
    /**
     * Index into PRESETS, used as the dropdown's initial selection and label.
     */
    public int selectedPreset = 0;

    public View qualityPanel;
    public TextView qualityLabel;
    public ImageView qualityIcon;
    public DropdownPopupHelper qualityPicker;
    public ImageView pickImageButton;
    public View previewContainer;
    public ImageView previewImage;
    public TextView sizeLabel;
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView shareButton;
    public TextView saveButton;
    public RelativeLayout rootLayout;

    /** Source video: length in ms and frame size, read when a video is picked. */
    public long durationMs;
    public int videoWidth;
    public int videoHeight;
    public long originalSize;
    public long compressedSize;

    public int targetWidth;
    public int targetHeight;

    public File compressedFile;
    public Bitmap previewBitmap;
    public long lastUpdateTime = 0;
    public final ViewTaskRunnable dialogTask = new ViewTaskRunnable(this, 6);

    /**
     * Volatile, so values written on another thread become visible when updateProgress reads them.
     */
    public volatile boolean cancelled;
    public volatile int processedFrames;
    public volatile long totalFrames;

    public ToolboxScreenJ(Context context) {
        super(context);
    }

    /**
     * setContentView must come before any findViewById. updatePreview and updateProgress run last
     * so the first frame already reflects the current state.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbox_screen_j);

        setOnShowListener(new ConvertShowListener(this, 16));

        rootLayout = findViewById(R.id.rootLayout);
        View overlayView = findViewById(R.id.overlay_view);
        // Both gradients are applied only when the overlay view exists. Without it, the root keeps
        // its layout background.
        if (overlayView != null) {
            com.galderix.kit.utils.AppUtils.setGradientBackground(overlayView, GradientDrawable.Orientation.TL_BR, new int[]{
                    getContext().getColor(R.color.text_purple_end),
                    getContext().getColor(R.color.text_purple_start)
            });
            com.galderix.kit.utils.AppUtils.setGradientBackground(rootLayout, GradientDrawable.Orientation.TL_BR, new int[]{
                    getContext().getColor(R.color.green_gradient_end),
                    getContext().getColor(R.color.green_gradient_start)
            });
        }

        qualityPanel = findViewById(R.id.gif_mode_panel);
        qualityLabel = findViewById(R.id.gif_mode_text);
        qualityIcon = findViewById(R.id.gif_mode_icon);
        pickImageButton = findViewById(R.id.pick_image_button);
        previewImage = findViewById(R.id.preview_image);
        previewContainer = findViewById(R.id.preview_container);
        sizeLabel = findViewById(R.id.size_label);
        progressText = findViewById(R.id.progress_text);
        progressBar = findViewById(R.id.progress_bar);
        saveButton = findViewById(R.id.save_button);
        shareButton = findViewById(R.id.share_button);

        // The dropdown lists each preset's long description, while the label shows the short
        // title.
        List<String> presetItems = new ArrayList<>();
        for (ChoiceItem item : PRESETS) {
            presetItems.add(item.description);
        }

        qualityPicker = new DropdownPopupHelper(qualityPanel,
                qualityLabel, qualityIcon);
        qualityPicker.setItems(presetItems);
        qualityPicker.select(selectedPreset, false);
        qualityLabel.setText(PRESETS[selectedPreset].title);
        qualityPicker.listener = new PickerCallback(this);
        // One listener class serves all four clicks. The second argument (3 quality panel, 0 pick,
        // 1 share, 2 save) selects the action.
        qualityPanel.setOnClickListener(new VideoGifClickListener(this, 3));
        pickImageButton.setOnClickListener(new VideoGifClickListener(this, 0));
        shareButton.setOnClickListener(new VideoGifClickListener(this, 1));
        saveButton.setOnClickListener(new VideoGifClickListener(this, 2));

        updatePreview();
        updateProgress();

        ViewUtils.attachShowListener(this);
        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    /**
     * Candidate sampleFactor values for quantizeBitmap. A larger factor trains on fewer pixels,
     * len / (3 * factor): about a tenth, an eighteenth or a thirtieth of them.
     */
    public static final int[] SAMPLE_FACTORS = {10, 18, 30};
    public static final ChoiceItem[] PRESETS = {
            new ChoiceItem(480, 15, "高质量", "高质量(画质优先)"),
            new ChoiceItem(320, 10, "中等质量", "中等质量(平衡)"),
            new ChoiceItem(240, 6, "低质量", "低质量(体积优先)"),
    };

    /**
     * First asks the ContentResolver for a read descriptor and uses its stat size if that is
     * positive. Otherwise it treats the URI path as a file path. Every exception is swallowed, so
     * the result is 0 when neither way yields a size.
     */
    public final long getUriSize(Uri uri) {
        long size = 0;
        try {
            ContentResolver resolver = getContext().getContentResolver();
            ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r");
            if (pfd != null) {
                long statSize = pfd.getStatSize();
                pfd.close();
                if (statSize > 0) return statSize;
            }
        } catch (Exception ignored) {
        }
        try {
            String path = uri.getPath();
            if (path != null) {
                File f = new File(path);
                size = f.exists() ? f.length() : 0;
            }
        } catch (Exception ignored) {
        }
        return size;
    }

    /**
     * Priority: an existing compressed file, then the picked bitmap, else the image is hidden.
     * When compressedFile is set but its file is gone, the container stays hidden and the bitmap
     * branch is tried.
     */
    public final void updatePreview() {
        if (previewContainer == null) return;
        boolean hasImage = selectedUri != null;
        // 没有图片也没有结果时才显示
        previewContainer.setVisibility((hasImage || compressedFile != null) ? View.GONE : View.VISIBLE);

        if (compressedFile != null && compressedFile.exists()) {
            previewImage.setVisibility(View.VISIBLE);
            // Using the current drawable as placeholder keeps the old image visible until Glide
            // finishes loading the file.
            com.bumptech.glide.Glide.with(getContext()).as(Drawable.class)
                    .load(compressedFile).placeholder(previewImage.getDrawable()).into(previewImage);
        } else if (hasImage && previewBitmap != null) {
            previewImage.setVisibility(View.VISIBLE);
            // Cancels any pending Glide load on this view, so a late file load cannot replace the
            // bitmap set next.
            com.bumptech.glide.Glide.with(getContext()).clear(previewImage);
            previewImage.setImageBitmap(previewBitmap);
        } else {
            previewImage.setVisibility(View.GONE);
        }
    }

    /**
     * Reads each volatile counter once, so the bar and the text use the same snapshot. Long
     * arithmetic keeps 100 * processed from overflowing. Example: 45 of 120 frames gives 4500 /
     * 120 = 37 percent. A total of 0 shows 0.
     */
    public final void updateProgress() {
        long total = totalFrames;
        long processed = processedFrames;
        int progress = total == 0 ? 0 : (int) (100L * processed / total);
        if (progressBar != null) progressBar.setProgress(progress);
        if (progressText != null) progressText.setText(processed + " / " + total + " 帧");
    }

    /**
     * Uses 1024-based thresholds, and Locale.US fixes the decimal point. Examples: 1536 gives
     * "1.5KB", 3145728 gives "3.00MB".
     */
    public static String formatSize(long bytes) {
        if (bytes <= 0) return "0B";
        if (bytes < 1024) return bytes + "B";
        if (bytes < 1024 * 1024) return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        return String.format(Locale.US, "%.2fMB", bytes / (1024f * 1024f));
    }

    /**
     * Reads width × height pixels, so the bitmap must be at least that large. Returns a 768-byte
     * palette of 256 RGB entries and one index byte per pixel.
     */
    public static ByteArrayPair quantizeBitmap(Bitmap bitmap, int width, int height, int sampleFactor) {
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        byte[] rgb = new byte[pixelCount * 3];
        for (int i = 0; i < pixelCount; i++) {
            int pixel = pixels[i];
            int offset = i * 3;
            // Stores each pixel as blue, green, red. The same byte order is used for training and
            // for mapping below.
            rgb[offset] = (byte) (pixel & 0xFF);
            rgb[offset + 1] = (byte) ((pixel >> 8) & 0xFF);
            rgb[offset + 2] = (byte) ((pixel >> 16) & 0xFF);
        }

        int len = rgb.length;
        int networkSize = len / 3;
        byte[] indexes = new byte[networkSize];
        boolean[] used = new boolean[256];

        final int numColors = 256;
        final int defaultCycles = 100;

        int[] radPower = new int[32];
        int[][] neurons = new int[numColors][];
        int[] freq = new int[numColors];
        int[] bias = new int[numColors];
        int[] netIndex = new int[numColors];

        // 初始化网络
        for (int i = 0; i < numColors; i++) {
            // Starts every neuron on the gray diagonal in a ×16 fixed-point scale: neuron i =
            // (16i, 16i, 16i), spanning 0..4080.
            int v = (i << 12) / numColors;
            int neuron[] = new int[4];
            neuron[0] = neuron[1] = neuron[2] = v;
            neurons[i] = neuron;
            freq[i] = 256;
            bias[i] = 0;
        }

        int samplefac = sampleFactor;
        // Images under 503 pixels (len < 1509) train on every pixel.
        if (len < 1509) {
            samplefac = 1;
        }
        // Learning-rate decay divisor: factor 10 gives 33, 18 gives 35, 30 gives 39.
        int alphadec = 30 + ((samplefac - 1) / 3);
        // Example: 480×360 has 172800 pixels, so len is 518400. Factor 10 gives 17280 samples and
        // decay every 172 samples.
        int samplePixels = len / (3 * samplefac);
        int delta = samplePixels / defaultCycles;

        // alpha 1024 means a full step. radiusBig holds the radius scaled by 64: 2048 >> 6 = 32.
        int alpha = 1024;
        int radiusBig = 2048;
        int rad = 32;
        for (int i = 0; i < rad; i++) {
            // Weight falls off quadratically with distance. At i = 0 it is 1024 * 256 = 262144,
            // which the neighbor update divides by 262144 for a full alpha step.
            radPower[i] = alpha * (((rad * rad - i * i) * 256) / (rad * rad));
        }

        // Strides by three times a prime that does not divide len (503 if 499, 491 and 487 all
        // do), so samples spread over the whole image. Because len and step are multiples of 3,
        // pix always lands on the first byte of a pixel.
        int step;
        if (len < 1509) {
            step = 3;
        } else if ((len % 499) != 0) {
            step = 3 * 499;
        } else if ((len % 491) != 0) {
            step = 3 * 491;
        } else if ((len % 487) != 0) {
            step = 3 * 487;
        } else {
            step = 3 * 503;
        }

        // 训练网络
        int pix = 0;
        int count = 0;
        while (count < samplePixels) {
            // Shifts by 4 to match the neurons' ×16 scale.
            int b = (rgb[pix + 0] & 255) << 4;
            int g = (rgb[pix + 1] & 255) << 4;
            int r = (rgb[pix + 2] & 255) << 4;

            int bestd = Integer.MAX_VALUE;
            int bestbiasd = bestd;
            int bestpos = -1;
            int bestbiaspos = bestpos;

            // Tracks two winners: the plain nearest neuron by Manhattan distance, and the nearest
            // after subtracting its bias. Each neuron's frequency then decays by 1/1024, and that
            // amount is added to its bias, which raises the bias of neurons that seldom win.
            for (int j = 0; j < numColors; j++) {
                int n[] = neurons[j];
                int dist = 0;

                dist += (n[0] > b) ? (n[0] - b) : (b - n[0]);
                dist += (n[1] > g) ? (n[1] - g) : (g - n[1]);
                dist += (n[2] > r) ? (n[2] - r) : (r - n[2]);
                if (dist < bestd) {
                    bestd = dist;
                    bestpos = j;
                }

                int biasdist = dist - (bias[j] >> 12);
                if (biasdist < bestbiasd) {
                    bestbiasd = biasdist;
                    bestbiaspos = j;
                }

                int betafreq = (freq[j] >> (10));
                freq[j] -= betafreq;
                bias[j] += (betafreq << (10));
            }
            // The plain winner gains frequency and loses bias, making it less likely to win the
            // biased search next time.
            freq[bestpos] += 64;
            bias[bestpos] -= 65536;

            // Moves the biased winner toward the sample by alpha/1024 of the gap. At alpha 1024 it
            // lands exactly on the sample.
            neurons[bestbiaspos][0] -= (alpha * ((neurons[bestbiaspos][0]) - b)) / 1024;
            neurons[bestbiaspos][1] -= (alpha * ((neurons[bestbiaspos][1]) - g)) / 1024;
            neurons[bestbiaspos][2] -= (alpha * ((neurons[bestbiaspos][2]) - r)) / 1024;

            // 调整邻近神经元
            if (rad != 0) {
                int lo = bestbiaspos - rad;
                if (lo < -1) {
                    lo = -1;
                }

                int hi = bestbiaspos + rad;
                if (hi > numColors) {
                    hi = numColors;
                }

                int i_ = bestbiaspos + 1;
                int j_ = bestbiaspos - 1;
                int q = 1;
                while (i_ < hi || j_ > lo) {
                    int a = radPower[q++];

                    int[] n_;
                    if (i_ < hi) {
                        n_ = neurons[i_++];
                        try {
                            n_[0] -= (a * (n_[0] - b)) / 262144;
                            n_[1] -= (a * (n_[1] - g)) / 262144;
                            n_[2] -= (a * (n_[2] - r)) / 262144;
                        } catch (Exception e) {
                        }
                    }

                    if (j_ > lo) {
                        n_ = neurons[j_--];
                        try {
                            n_[0] -= (a * (n_[0] - b)) / 262144;
                            n_[1] -= (a * (n_[1] - g)) / 262144;
                            n_[2] -= (a * (n_[2] - r)) / 262144;
                        } catch (Exception e) {
                        }
                    }
                }
            }

            // Wraps back to the start of the buffer. The offset stays pixel-aligned.
            pix += step;
            if (pix >= len) {
                pix -= len;
            }
            count++;
            // With fewer than 100 samples delta is 0. Forcing it to 1 avoids a modulo by zero and
            // decays after every sample.
            if (delta == 0) {
                delta = 1;
            }
            // Every delta samples, alpha decays and the radius shrinks by 1/30. Example: 2048
            // becomes 1980, and 1980 >> 6 gives a radius of 30. Once the radius is 1 or less,
            // neighbor updates stop.
            if (count % delta == 0) {
                alpha -= alpha / alphadec;

                radiusBig -= radiusBig / 30;
                rad = radiusBig >> 6;
                if (rad <= 1) {
                    rad = 0;
                }
                for (int j = 0; j < rad; j++) {
                    radPower[j] = alpha * (((rad * rad - j * j) * 256) / (rad * rad));
                }
            }
        }

        // Scales values back to 0..255 and records each neuron's pre-sort position in slot 3.
        for (int s = 0; s < numColors; s++) {
            int n[] = neurons[s];

            n[0] >>= 4;
            n[1] >>= 4;
            n[2] >>= 4;
            n[3] = s;
        }

        // 按绿色分量排序并建立索引
        int previouscol = 0;
        int startpos = 0;
        // Selection-sorts the neurons by slot 1, which holds the green channel.
        for (int i_ = 0; i_ < numColors; ) {
            int smallpos = i_;
            int smallval = neurons[i_][1];
            int j = i_ + 1;

            while (j < numColors) {
                if (neurons[j][1] < smallval) {
                    smallpos = j;
                    smallval = neurons[j][1];
                }
                j++;
            }

            int nj[] = neurons[smallpos];
            int ni[] = neurons[i_];
            if (i_ != smallpos) {
                j = nj[0];
                nj[0] = ni[0];
                ni[0] = j;
                j = nj[1];
                nj[1] = ni[1];
                ni[1] = j;
                j = nj[2];
                nj[2] = ni[2];
                ni[2] = j;
                j = nj[3];
                nj[3] = ni[3];
                ni[3] = j;
            }

            // netIndex[g] becomes the midpoint of the run of neurons with green value g. Green
            // values skipped between runs point to the start of the next run.
            if (smallval != previouscol) {
                netIndex[previouscol] = (startpos + i_) >> 1;
                for (j = previouscol + 1; j < smallval; j++) {
                    netIndex[j] = i_;
                }
                previouscol = smallval;
                startpos = i_;
            }
            i_ = i_ + 1;
        }

        // Closes the last run. Green values above the largest one start the search at 255.
        netIndex[previouscol] = (startpos + (numColors - 1)) >> 1;
        for (int j = previouscol + 1; j < 256; j++) {
            netIndex[j] = 255;
        }

        byte[] paletteRgb = new byte[numColors * 3];

        int[] indexMap = new int[numColors];
        // indexMap sends a pre-sort position to its sorted slot. Palette entry i is therefore the
        // neuron that started at i, matching the n[3] values written as pixel indexes.
        for (int i = 0; i < numColors; i++) indexMap[neurons[i][3]] = i;
        int k = 0;
        for (int i = 0; i < numColors; i++) {
            int j = indexMap[i];
            paletteRgb[k++] = (byte) (neurons[j][0]);
            paletteRgb[k++] = (byte) (neurons[j][1]);
            paletteRgb[k++] = (byte) (neurons[j][2]);
        }


        // BGR -> RGB 转换
        for (int ri = 0; ri < paletteRgb.length; ri += 3) {
            int temp = paletteRgb[ri];
            paletteRgb[ri] = paletteRgb[ri + 2];
            paletteRgb[ri + 2] = (byte) temp;
            used[ri / 3] = false; // 重置
        }

        // 将图像映射到输出像素
        int imagePixIndex = 0; // 遍历每个像素
        // For each pixel, the search starts at netIndex[g] and walks both ways in green order. A
        // direction stops once the green difference alone reaches the best distance, because
        // entries further out differ more in green. bestd starts at 1000, above the largest
        // possible distance of 765, so the first neuron examined is always accepted and best is
        // never -1.
        for (int ii = 0; ii < networkSize; ii++) {
            // Despite its name, r holds the pixel's first stored byte (blue). This matches neuron
            // slot 0.
            int r = (rgb[imagePixIndex++] & 0xFF);
            int g = (rgb[imagePixIndex++] & 0xFF);
            int b = (rgb[imagePixIndex++] & 0xFF);
            int i = netIndex[g];
            int best = -1;
            int bestd = 1000;
            int dist;

            for (int j = i, dj = i - 1; (j < 256) || (dj >= 0); ) {
                if (j < 256) {
                    int[] n = neurons[j];
                    dist = n[1] - g;
                    if (dist >= bestd) j = 256; // 停止迭代
                    else {
                        j++;
                        if (dist < 0) dist = -dist;
                        int d = n[0] - r;
                        if (d < 0) d = -d;
                        dist += d;
                        if (dist < bestd) {
                            d = n[2] - b;
                            if (d < 0) d = -d;
                            dist += d;
                            if (dist < bestd) {
                                bestd = dist;
                                best = n[3];
                            }
                        }
                    }
                }
                if (dj >= 0) {
                    int[] n = neurons[dj];
                    dist = g - n[1];
                    if (dist >= bestd) dj = -1; // 停止迭代
                    else {
                        dj--;
                        if (dist < 0) dist = -dist;
                        int d = n[0] - r;
                        if (d < 0) d = -d;
                        dist += d;
                        if (dist < bestd) {
                            d = n[2] - b;
                            if (d < 0) d = -d;
                            dist += d;
                            if (dist < bestd) {
                                bestd = dist;
                                best = n[3];
                            }
                        }
                    }
                }
            }

            used[best] = true;
            // Indexes above 127 are stored as negative bytes. For example, 200 is stored as -56
            // and reads back as 200 with & 0xFF.
            indexes[ii] = (byte) best;
        }

        return new ByteArrayPair(paletteRgb, indexes);

    }
}
