/*
 * Hosts five batch media tools in one dialog. The mode passed at construction picks the tool, and
 * onCreate installs the matching adapter, dropdown listener and four button listeners, each of
 * which receives this dialog. The static helpers do the heavy work: runFFmpeg drives FFmpegKit for
 * compressVideo and transcodeGif, encodeBitmap turns a Bitmap into one of seven image formats,
 * nameTaken checks MediaStore for name clashes, and runOnMain posts work back to the UI thread.
 * refreshProgress recounts item states for the progress line.
 */
package com.galderix.kit.ui.toolbox;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.heifwriter.HeifWriter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

import app.adapter.MultiTypeAdapter;
import app.convert.ConvertParams;
import base.BaseActivity;
import common.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 批量媒体转换弹窗，按 mode 提供五个工具：0 音频格式转换，1 GIF 转视频，2 图片压缩，
 * 3 图片格式转换，4 视频压缩。列表条目的类型随 mode 而定（AudioItem、GifItem、CachedImage、
 * MediaItem、CompressImageInfo），添加、转换、保存和参数选择由各 mode 的监听器完成。
 */
public final class ConvertDialog extends BaseActivity {

    /** Audio target formats: extension, label, MIME type and the ffmpeg codec options. */
    public static final AudioFormat[] AUDIO_FORMATS = {
            new AudioFormat("mp3", "MP3", "audio/mpeg", "-c:a libmp3lame -b:a 192k"),
            new AudioFormat("m4a", "AAC (M4A)", "audio/mp4", "-c:a aac -b:a 192k"),
            new AudioFormat("wav", "WAV", "audio/wav", "-c:a pcm_s16le"),
            new AudioFormat("flac", "FLAC", "audio/flac", "-c:a flac"),
            new AudioFormat("ogg", "OGG", "audio/ogg", "-c:a libvorbis -q:a 5"),
    };

    /** GIF to video output sizes; value is the frame rate. */
    public static final ConvertParams[] VIDEO_QUALITIES = {
            new ConvertParams("高清 720P · 30fps", 1280, 720, 30),
            new ConvertParams("标清 480P · 25fps", 854, 480, 25),
            new ConvertParams("流畅 360P · 15fps", 640, 360, 15),
            new ConvertParams("原始尺寸 · 25fps", 0, 0, 25),
    };

    /**
     * Presets for mode 4; their titles fill the dropdown in array order, so option i stands for
     * VIDEO_PRESETS[i].
     */
    public static final CompressPreset[] VIDEO_PRESETS = {
            new CompressPreset(1080, 8_000_000, "1080P · 8Mbps"),
            new CompressPreset(720, 4_000_000, "720P · 4Mbps"),
            new CompressPreset(480, 2_000_000, "480P · 2Mbps"),
            new CompressPreset(360, 1_000_000, "360P · 1Mbps"),
    };

    /** JPEG qualities offered by the image compressor; in mode 2 selectedIndex holds the quality itself. */
    public static final int[] IMAGE_QUALITY_LEVELS = {90, 75, 60, 40};

    /**
     * Parallel to IMAGE_QUALITY_LEVELS, so caption i describes level i; these captions, not the
     * numbers, fill the mode 2 dropdown.
     */
    public static final String[] IMAGE_QUALITY_LABELS = {"高质量 (90)", "均衡 (75)", "较小 (60)", "最小 (40)"};

    /** Image target formats in the order the save and encode switches use. */
    public static final String[] IMAGE_FORMAT_EXTENSIONS = {"jpg", "png", "webp", "bmp", "heic", "tiff", "ico"};

    /**
     * Display names parallel to IMAGE_FORMAT_EXTENSIONS; they fill the mode 3 dropdown in this
     * order, and the first, JPG, is also passed to ToggleItemAdapter.
     */
    public static final String[] OPTION_GROUPS = {"JPG", "PNG", "WEBP", "BMP", "HEIC", "TIFF", "ICO"};

    /**
     * Indexed directly by mode in onCreate, so a mode below 0 or above 4 throws
     * ArrayIndexOutOfBoundsException there, before any button is wired.
     */
    public static final String[] TITLES = {"音频格式转换", "GIF转视频", "压缩图片", "图片格式转换", "视频压缩"};

    /**
     * Fixed for the dialog's lifetime; it decides which item class the list holds, which adapter
     * and listeners onCreate installs, and how statusOf reads each item.
     */
    public final int mode;

    /** Element type follows mode; see the class comment. */
    public final ArrayList items = new ArrayList();

    /**
     * Built in onCreate for the current mode and attached to recyclerView there; null before
     * onCreate runs.
     */
    public RecyclerView.Adapter listAdapter;

    public RecyclerView recyclerView;

    public View emptyView;

    public View backButton;

    public TextView titleText;

    public TextView progressText;

    /**
     * Backs the option card's dropdown; onCreate fills it with the mode's captions and gives it
     * the mode's pick listener.
     */
    public DropdownPopupHelper optionSelector;

    public int selectedIndex;

    /** True while a batch runs; the start button ignores taps and back stays disabled until it is reset. */
    public volatile boolean cancelled = false;

    public ConvertDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
        // Mode 2 stores the quality value itself, so it starts at 90 rather than index 0; the
        // other modes start at option 0, matching select(0, false) in onCreate.
        this.selectedIndex = mode == 2 ? IMAGE_QUALITY_LEVELS[0] : 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_convert);
        setOnShowListener(new ConvertShowListener(this, mode == 2 ? 14 : mode));

        // Paints the root with a top-left to bottom-right gradient between two colors taken from
        // app resources.
        AppUtils.setGradientBackground(findViewById(R.id.root), GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(2131100550), getContext().getColor(2131100471)});
        ((TextView) findViewById(R.id.dialog_title)).setText(TITLES[mode]);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        emptyView = findViewById(R.id.empty_view);
        progressText = findViewById(R.id.progress_text);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        View optionCard = findViewById(R.id.option_card);
        titleText = findViewById(R.id.option_text);
        optionSelector = new DropdownPopupHelper(optionCard, titleText, (ImageView) findViewById(R.id.option_arrow));
        // Dropdown captions for the current mode; index i of this list lines up with index i of
        // that mode's option array.
        ArrayList<String> labels = new ArrayList<>();
        View addButton = findViewById(R.id.add_button);
        View startButton = findViewById(R.id.start_button);
        View saveButton = findViewById(R.id.save_button);
        // Each branch fills labels from its option array, builds the mode's adapter and hooks one
        // listener class to all four controls, telling them apart by action code: 0 on add, 1 on
        // start, 2 on save, 3 on the option card.
        switch (mode) {
            case 0:
                for (AudioFormat format : AUDIO_FORMATS) labels.add(format.label);
                // The first format's label, MP3, goes to the adapter together with the items list
                // itself, so the adapter and the dialog work on the same entries.
                listAdapter = new ToolAdapter(this, items, labels.get(0), 1);
                optionSelector.listener = new AudioSelectListener(this);
                addButton.setOnClickListener(new AudioClickListener(this, 0));
                startButton.setOnClickListener(new AudioClickListener(this, 1));
                saveButton.setOnClickListener(new AudioClickListener(this, 2));
                optionCard.setOnClickListener(new AudioClickListener(this, 3));
                break;
            case 1:
                for (ConvertParams quality : VIDEO_QUALITIES) labels.add(quality.label);
                // The GIF and video-compress modes share MultiTypeAdapter and differ only in its
                // last argument.
                listAdapter = new MultiTypeAdapter(this, items, 7);
                optionSelector.listener = new GifPickCallback(this);
                addButton.setOnClickListener(new GifActionListener(this, 0));
                startButton.setOnClickListener(new GifActionListener(this, 1));
                saveButton.setOnClickListener(new GifActionListener(this, 2));
                optionCard.setOnClickListener(new GifActionListener(this, 3));
                break;
            case 2:
                for (String label : IMAGE_QUALITY_LABELS) labels.add(label);
                listAdapter = new OptionAdapter(this, items);
                optionSelector.listener = new CompressPickListener(this);
                addButton.setOnClickListener(new ImageCompressClickListener(this, 0));
                startButton.setOnClickListener(new ImageCompressClickListener(this, 1));
                saveButton.setOnClickListener(new ImageCompressClickListener(this, 2));
                optionCard.setOnClickListener(new ImageCompressClickListener(this, 3));
                break;
            case 3:
                for (String label : OPTION_GROUPS) labels.add(label);
                listAdapter = new ToggleItemAdapter(this, items, OPTION_GROUPS[0], 1);
                optionSelector.listener = new FormatPickCallback(this);
                addButton.setOnClickListener(new ImageConvertClickListener(this, 0));
                startButton.setOnClickListener(new ImageConvertClickListener(this, 1));
                saveButton.setOnClickListener(new ImageConvertClickListener(this, 2));
                optionCard.setOnClickListener(new ImageConvertClickListener(this, 3));
                break;
            // Reached only for mode 4, because TITLES[mode] above already throws for any mode
            // outside 0 to 4.
            default:
                for (CompressPreset preset : VIDEO_PRESETS) labels.add(preset.title);
                listAdapter = new MultiTypeAdapter(this, items, 11);
                optionSelector.listener = new VideoPickCallback(this);
                addButton.setOnClickListener(new VideoCompressClickListener(this, 0));
                startButton.setOnClickListener(new VideoCompressClickListener(this, 1));
                saveButton.setOnClickListener(new VideoCompressClickListener(this, 2));
                optionCard.setOnClickListener(new VideoCompressClickListener(this, 3));
                break;
        }
        optionSelector.setItems(labels);
        // Option 0 is selected and its caption shown at start; in mode 2 that caption is the 90
        // level, which is the value selectedIndex already holds.
        optionSelector.select(0, false);
        titleText.setText(labels.get(0));
        recyclerView.setAdapter(listAdapter);
        // The list starts empty, so the placeholder is shown up front.
        emptyView.setVisibility(View.VISIBLE);
        // With no items yet this shows 已完成 0/0.
        refreshProgress();

        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    /** Status of item i: 0 waiting, 1 running, 2 done, 3 failed. */
    private int statusOf(Object item) {
        // The cast follows mode, so an item whose class does not match the mode throws
        // ClassCastException; each class keeps its state in a differently named field.
        switch (mode) {
            case 0:
                return ((AudioItem) item).status;
            case 1:
                return ((GifItem) item).status;
            case 2:
                return ((CachedImage) item).sortOrder;
            case 3:
                return ((MediaItem) item).frameCount;
            default:
                return ((CompressImageInfo) item).status;
        }
    }

    /** Shows how many items are done and failed, e.g. "已完成 2/5 · 失败 1". */
    public final void refreshProgress() {
        // Covers calls that arrive before onCreate has found the view.
        if (progressText == null) return;
        int done = 0;
        int failed = 0;
        // Items in states 0 and 1 count toward the total only; e.g. states 2, 2, 0, 3, 1 give done
        // 2, failed 1 and total 5.
        for (Object item : items) {
            int status = statusOf(item);
            if (status == 2) done++;
            else if (status == 3) failed++;
        }
        // Locale.US keeps the digits ASCII in any device language; the failure part appears only
        // when failed is above zero, e.g. states 2, 0 give 已完成 1/2.
        progressText.setText(failed > 0
                ? String.format(Locale.US, "已完成 %d/%d · 失败 %d", done, items.size(), failed)
                : String.format(Locale.US, "已完成 %d/%d", done, items.size()));
    }

    /**
     * This and the four methods below only delegate to refreshProgress, whatever the mode.
     */
    public final void refreshAudioProgress() {
        refreshProgress();
    }

    public final void refreshVideoProgress() {
        refreshProgress();
    }

    public final void refreshPresetProgress() {
        refreshProgress();
    }

    public final void refreshImageQualityProgress() {
        refreshProgress();
    }

    public final void refreshImageFormatProgress() {
        refreshProgress();
    }

    /**
     * Re-encodes the video at uri to the given height (width follows the aspect ratio) and video
     * bitrate, H.264 + AAC in an MP4. Throws when the encoder fails.
     */
    public final void compressVideo(Uri uri, int height, int bitrate, File out) throws Exception {
        // runFFmpeg works on file paths, so the uri is first turned into a local file, which the
        // finally block deletes whether or not encoding succeeds.
        File input = ExportedVideosDialog.copyToTempFile(getContext(), uri);
        try {
            // Paths are wrapped in double quotes so spaces stay inside one argument; -y overwrites
            // out, and scale=-2:height lets ffmpeg choose an even width that keeps the aspect
            // ratio, e.g. 1920x1080 at height 720 gives 1280x720.
            runFFmpeg("-y -i \"" + input.getAbsolutePath() + "\" -vf scale=-2:" + height
                    + " -c:v libx264 -b:v " + bitrate + " -c:a aac -b:a 128k -movflags +faststart \""
                    + out.getAbsolutePath() + "\"");
        } finally {
            input.delete();
        }
    }

    /**
     * Turns the GIF at uri into an H.264 MP4 at the given frame rate. A width or height of 0 keeps
     * the GIF's own size (rounded to even, which H.264 needs).
     */
    public final void transcodeGif(Uri uri, int width, int height, int fps, File out) throws Exception {
        File input = ExportedVideosDialog.copyToTempFile(getContext(), uri);
        try {
            // A fixed size fits the GIF inside the box and pads the rest evenly, e.g. a 500x500
            // GIF in 1280x720 scales to 720x720 with 280 pixels on each side; otherwise each side
            // is truncated to even, so 301x199 becomes 300x198.
            String scale = width > 0 && height > 0
                    ? "scale=" + width + ":" + height + ":force_original_aspect_ratio=decrease,pad=" + width + ":" + height + ":(ow-iw)/2:(oh-ih)/2"
                    : "scale=trunc(iw/2)*2:trunc(ih/2)*2";
            // fps resamples the frame timing to the chosen rate, and yuv420p converts the frames
            // to the 4:2:0 pixel layout H.264 players commonly expect.
            runFFmpeg("-y -i \"" + input.getAbsolutePath() + "\" -vf \"" + scale + ",fps=" + fps
                    + "\" -c:v libx264 -pix_fmt yuv420p -movflags +faststart \"" + out.getAbsolutePath() + "\"");
        } finally {
            input.delete();
        }
    }

    /** Runs one ffmpeg command and throws with the tail of its log when it does not succeed. */
    public static void runFFmpeg(String command) throws Exception {
        // FFmpegKit.execute blocks until ffmpeg ends, so calling this on the main thread would
        // freeze the UI for the whole encode.
        FFmpegSession session = FFmpegKit.execute(command);
        // A missing return code counts as failure, just like a non-zero exit.
        if (session.getReturnCode() == null || session.getReturnCode().getValue() != 0) {
            String output = session.getOutput();
            // Only the last 200 characters are kept, e.g. a 5000-character log keeps characters
            // 4800 to 4999; a null or empty log falls back to the generic message.
            if (output != null && output.length() > 200) {
                output = output.substring(output.length() - 200);
            }
            throw new Exception(output == null || output.isEmpty() ? "转换失败" : output);
        }
    }

    /**
     * Encodes bmp into the image format at index (same order as IMAGE_FORMAT_EXTENSIONS); quality
     * 92 for the lossy ones. HEIC goes through HeifWriter, which throws where the device has no
     * HEVC encoder.
     */
    public static byte[] encodeBitmap(Context context, Bitmap bmp, int format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Cases follow IMAGE_FORMAT_EXTENSIONS; index 0 (jpg) and any value outside 1 to 6 both
        // land in the JPEG default.
        switch (format) {
            case 1:
                // PNG is lossless, so Android ignores the quality value here.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                return out.toByteArray();
            case 2:
                bmp.compress(Bitmap.CompressFormat.WEBP, 92, out);
                return out.toByteArray();
            case 3:
                // BMP, TIFF and ICO bytes come from ImageEncoders rather than Bitmap.compress, so
                // the shared stream stays unused.
                return ImageEncoders.toBmp(bmp);
            case 4: {
                // HeifWriter writes to a file path, so HEIC goes through a cache file whose
                // nanoTime name keeps concurrent calls apart; finally removes it even when
                // encoding throws.
                File file = new File(context.getCacheDir(), "encode_" + System.nanoTime() + ".heic");
                try (HeifWriter writer = new HeifWriter.Builder(file.getPath(), bmp.getWidth(), bmp.getHeight(),
                        HeifWriter.INPUT_MODE_BITMAP).setQuality(92).build()) {
                    writer.start();
                    writer.addBitmap(bmp);
                    // Waits up to 10,000 ms for the encoder to finish before the bytes are read; a
                    // timeout surfaces as an exception from stop.
                    writer.stop(10_000);
                    return java.nio.file.Files.readAllBytes(file.toPath());
                } finally {
                    file.delete();
                }
            }
            case 5:
                return ImageEncoders.toTiff(bmp);
            case 6:
                return ImageEncoders.toIco(bmp);
            default:
                bmp.compress(Bitmap.CompressFormat.JPEG, 92, out);
                return out.toByteArray();
        }
    }

    /** 1536 gives "1.5 KB", 2621440 gives "2.50 MB". */
    public static String formatByteSize(long bytes) {
        // Zero and negative sizes both give 0 B.
        if (bytes <= 0) return "0 B";
        if (bytes < 1024) return bytes + " B";
        // Steps are 1024 apiece; 1048576 falls through to the MB branch and prints 1.00 MB.
        if (bytes < 1024 * 1024) return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        if (bytes < 1024L * 1024 * 1024) return String.format(Locale.US, "%.2f MB", bytes / (1024f * 1024));
        return String.format(Locale.US, "%.2f GB", bytes / (1024f * 1024 * 1024));
    }

    /**
     * Same as formatByteSize; so are the two methods below.
     */
    public static String formatDataSize(long bytes) {
        return formatByteSize(bytes);
    }

    public static String formatBytesText(long bytes) {
        return formatByteSize(bytes);
    }

    public static String formatFileSize(long bytes) {
        return formatByteSize(bytes);
    }

    /** True when a file of that display name already sits in the app's Music folder. */
    public static boolean isAudioNameTaken(Context context, String name) {
        // Matches the app's Music folder as MediaStore records it; nameTaken handles the trailing
        // slash.
        return nameTaken(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, name, "Music/YehangOS");
    }

    /** True when a file of that display name already sits in the app's Pictures folder. */
    public static boolean isPictureNameTaken(Context context, String name) {
        return nameTaken(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name, "Pictures/YehangOS");
    }

    /**
     * Queries by display name within one relative path, accepting it with or without a trailing
     * slash since a stored path may carry either; any exception during the query reads as not
     * taken.
     */
    private static boolean nameTaken(Context context, Uri collection, String name, String relativePath) {
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(collection, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DISPLAY_NAME + " = ? AND (" + MediaStore.MediaColumns.RELATIVE_PATH + " = ? OR "
                        + MediaStore.MediaColumns.RELATIVE_PATH + " = ?)",
                new String[]{name, relativePath, relativePath + "/"}, null)) {
            // True only when at least one row matched; a null cursor also counts as no match.
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            return false;
        }
    }

    /** Always posts, so r runs later on the main thread even when called from it. */
    public static void runOnMain(Runnable r) {
        // A new Handler on the main Looper per call; the post is queued even from the main thread,
        // so r never runs inside the caller's stack.
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Same as runOnMain; so is postToMainHandler below.
     */
    public static void postOnMainLooper(Runnable r) {
        runOnMain(r);
    }

    public static void postToMainHandler(Runnable r) {
        runOnMain(r);
    }
}
