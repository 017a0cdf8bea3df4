/*
 * Dispatches the QR code page's buttons by mode to one helper each, all acting on the shared
 * QrCodeActivity. Colors are held on the activity as hex strings and parsed with Color.parseColor
 * both to seed the picker and to build the code, so they must be valid color strings. Generation
 * runs on a "qr-gen" thread after the generate button is disabled; in this document
 * BitmapResultRunnable2 mode 0 is what enables it again. Saving needs a QR bitmap from an earlier
 * generation.
 */
package com.galderix.kit.ui.toolbox;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import app.dallara.callbacks.QrCodeTask;
import app.json.editor.JsonLineWatcher;
import colorpicker.ColorPickerView;
import colorrenderer.ColorWheelRenderer;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.R;
import com.galderix.kit.utils.ColorPickerDialogBuilder;
import com.galderix.kit.utils.LivePhotoUtils;
import gnss.GnssStatusDispatcher;

/**
 * Click listener for the QR code page: logo picking, background and text colors,
 * favorite toggle, generation and saving.
 */
public final class QrCodeClickListener implements View.OnClickListener {

    public final int mode;

    public final QrCodeActivity owner;

    public QrCodeClickListener(QrCodeActivity owner, int action) {
        this.mode = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                pickLogo();
                break;
            case 1:
                pickColor(view, 0);
                break;
            case 2:
                pickColor(view, 1);
                break;
            case 3:
                toggleSizeMode();
                break;
            case 4:
                generateQr();
                break;
            default:
                saveToGallery();
                break;
        }
    }

    private void pickLogo() {
        Activity activity = LivePhotoUtils.findActivity(this.owner.getContext());
        if (activity == null) {
            Toast.makeText(this.owner.getContext(), "无法选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // Exactly one image is requested, with the result going to ColorQrCallback in mode 1.
        LivePhotoUtils.pickImagesWithPermission(activity, 1, new ColorQrCallback(this.owner, 1));
    }

    /** mode 0 edits the background color, mode 1 the text color. */
    private void pickColor(View view, int mode) {
        QrCodeActivity owner = this.owner;
        String title;
        String initialHex;
        int callbackMode;
        boolean showAlpha;
        // The background edit seeds from outputPath and offers an alpha slider; the text edit
        // seeds from contentText without one, and each uses its own ColorQrCallback mode, 0 or 2.
        switch (mode) {
            case 0:
                title = "背景颜色";
                initialHex = owner.outputPath;
                callbackMode = 0;
                showAlpha = true;
                break;
            case 1:
                title = "文字颜色";
                initialHex = owner.contentText;
                callbackMode = 2;
                showAlpha = false;
                break;
            default:
                return;
        }
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.create(view.getContext());
        builder.dialogBuilder.setTitle(title);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // stored hex must already be valid.
        Integer initial = Color.parseColor(initialHex);
        builder.initialColors[0] = initial;
        ColorWheelRenderer renderer = GnssStatusDispatcher.createRenderer(1);
        ColorPickerView picker = builder.colorPicker;
        picker.setRenderer(renderer);
        picker.setDensity(12);
        builder.setPositiveListener(new ColorQrCallback(owner, callbackMode));
        builder.dialogBuilder.setNegativeButton("取消", new EmptyDialogClickListener());
        builder.showHexEdit = true;
        builder.showAlphaSlider = showAlpha;
        picker.setColorEditTextColor(owner.getContext().getResources().getColor(R.color.text_primary));
        builder.buildDialog().show();
    }

    private void toggleSizeMode() {
        QrCodeActivity host = this.owner;
        // Flips useLogo and shows the new state as a tint on generateButton plus a toast.
        boolean newMode = !host.useLogo;
        host.useLogo = newMode;
        if (newMode) {
            host.generateButton.setColorFilter(host.getContext().getColor(R.color.START_EDITOR));
            Toast.makeText(host.getContext(), "已收藏", Toast.LENGTH_SHORT).show();
        } else {
            host.generateButton.clearColorFilter();
            Toast.makeText(host.getContext(), "已取消收藏", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveToGallery() {
        QrCodeActivity host = this.owner;
        Bitmap qr = host.qrBitmap;
        if (qr == null) {
            Toast.makeText(host.getContext(), "请先生成二维码", Toast.LENGTH_SHORT).show();
        } else {
            // Saved as PNG under the name "qrcode", with a RequestCallback in mode 11.
            LivePhotoUtils.saveBitmap(host.getContext(), qr, "qrcode", Bitmap.CompressFormat.PNG, new RequestCallback(host, 11));
        }
    }

    private void generateQr() {
        TextWatcher[] ref;
        QrCodeActivity owner = this.owner;
        String content = owner.inputEdit.getText() == null ? "" : I0_2.m(owner.inputEdit);
        // Empty input marks the field with an error and adds a JsonLineWatcher; the one-element
        // array lets the watcher be given a reference to itself after it is built.
        if (TextUtils.isEmpty(content)) {
            owner.inputLayout.setError("请输入二维码内容");
            owner.inputLayout.setErrorEnabled(true);
            ref = new TextWatcher[1];
            JsonLineWatcher watcher = new JsonLineWatcher(owner, ref, 1);
            ref[0] = watcher;
            owner.inputEdit.addTextChangedListener(watcher);
        } else {
            // The slider value is rounded to whole pixels, e.g. 511.6 becomes 512.
            int sizePx = Math.round(owner.sizeSlider.getValue());
            int fillColor = Color.parseColor(owner.contentText);
            int backgroundColor = Color.parseColor(owner.outputPath);
            // A logo is passed only while the rbScan button is checked; otherwise it is null.
            Bitmap logoUsed = owner.modeToggleGroup.getCheckedButtonId() == R.id.rbScan ? owner.logoBitmap : null;
            // Disabled before the thread starts, so a second tap cannot start another generation
            // while one runs.
            owner.generateButton.setEnabled(false);
            new Thread(new QrCodeTask(owner, content, sizePx, fillColor, backgroundColor, logoUsed), "qr-gen").start();
        }
    }
}
