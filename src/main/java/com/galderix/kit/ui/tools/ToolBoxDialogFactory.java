/*
 * Maps an integer dialogType to one of the toolbox dialogs, each built with the ToolBoxActivity as
 * its context, and creates a new instance on every createDialog call. Some cases only construct
 * the dialog, while others also preset public fields before returning, so those dialogs start from
 * the values set here. Values 0 to 28 select specific dialogs, and any other value, negative ones
 * included, yields IdCardDialog, so an out-of-range index opens that dialog instead of failing.
 */
package com.galderix.kit.ui.tools;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Matrix;

import com.galderix.kit.ui.toolbox.Base64Activity;
import com.galderix.kit.ui.toolbox.BeadPatternActivity;
import com.galderix.kit.ui.toolbox.CanvasSizeActivity;
import com.galderix.kit.ui.toolbox.ColorPickerActivity;
import com.galderix.kit.ui.toolbox.ColorPickerActivity3;
import com.galderix.kit.ui.toolbox.CompassDialog;
import com.galderix.kit.ui.toolbox.ConvertDialog;
import com.galderix.kit.ui.toolbox.DeviceInfoDialog;
import com.galderix.kit.ui.toolbox.ExifEditDialog;
import com.galderix.kit.ui.toolbox.ExportedVideosDialog;
import com.galderix.kit.ui.toolbox.GenerateActivity;
import com.galderix.kit.ui.toolbox.GradientActivity;
import com.galderix.kit.ui.toolbox.GradientSettingsActivity;
import com.galderix.kit.ui.toolbox.HashBmiDialog;
import com.galderix.kit.ui.toolbox.IdCardDialog;
import com.galderix.kit.ui.toolbox.ToolboxScreenJ;
import com.galderix.kit.ui.toolbox.ImageConvertDialog;
import com.galderix.kit.ui.toolbox.JsonEditorDialog;
import com.galderix.kit.ui.toolbox.LevelActivity;
import com.galderix.kit.ui.toolbox.MagnetometerActivity;
import com.galderix.kit.ui.toolbox.MarqueeEditActivity;
import com.galderix.kit.ui.toolbox.NoiseMeterActivity;
import com.galderix.kit.ui.toolbox.OracleActivity;
import com.galderix.kit.ui.toolbox.SpeedTestActivity;
import com.galderix.kit.ui.toolbox.SplitBillSheet;
import com.galderix.kit.ui.toolbox.TextSearchActivity;
import com.galderix.kit.ui.toolbox.TimestampDialog;
import com.galderix.kit.ui.toolbox.WoodenFishActivity;

public final class ToolBoxDialogFactory implements DialogFactory {
    /**
     * Fixed at construction, so one factory instance always yields the same dialog class.
     */
    public final int dialogType;
    public final ToolBoxActivity toolBoxActivity;

    public ToolBoxDialogFactory(
            ToolBoxActivity toolBoxActivity,
            int dialogType) {
        this.dialogType = dialogType;
        this.toolBoxActivity = toolBoxActivity;
    }

    @Override
    public final Dialog createDialog() {
        ToolBoxActivity toolBox = toolBoxActivity;
        switch (dialogType) {
            case 0:
                // Canvas defaults are a white background and a 1080 by 1080 size.
                CanvasSizeActivity dialog2 = new CanvasSizeActivity(toolBox);
                dialog2.backgroundColor = Color.WHITE;
                dialog2.width = 1080;
                dialog2.height = 1080;
                return dialog2;
            case 1:
                // Each dialog gets its own fresh Matrix objects, so transforms never leak between
                // instances. The value array has length 2.
                ImageConvertDialog dialog3 = new ImageConvertDialog(toolBox);
                dialog3.mode = 0;
                dialog3.baseMatrix = new Matrix();
                dialog3.savedMatrix = new Matrix();
                dialog3.matrixValues = new float[2];
                return dialog3;
            case 2:
                return new ToolboxScreenJ(toolBox);
            // Cases 3, 4 and 5 share ConvertDialog and differ only in its second constructor
            // argument.
            case 3:
                return new ConvertDialog(toolBox, 4);
            case 4:
                return new ConvertDialog(toolBox, 1);
            case 5:
                return new ConvertDialog(toolBox, 0);
            case 6:
                return new ExportedVideosDialog(toolBox);
            case 7:
                return new CompassDialog(toolBox);
            case 8:
                MarqueeEditActivity dialog4 = new MarqueeEditActivity(toolBox);
                dialog4.backgroundColor = Color.BLACK;
                dialog4.textColor = Color.WHITE;
                dialog4.textSize = 60;
                dialog4.textSpeed = 10;
                return dialog4;
            case 9:
                return new LevelActivity(toolBox);
            case 10:
                // Source-side fields take element 0 of the two _AUTO arrays and the other pair
                // takes element 1 of the plain arrays, so each display value and code come from
                // the same index.
                ExifEditDialog dialog5 = new ExifEditDialog(toolBox, 0);
                dialog5.sourceLanguage = ExifEditDialog.DISPLAY_LANGUAGES_AUTO[0];
                dialog5.exifTags = ExifEditDialog.LANGUAGE_CODES_AUTO[0];
                dialog5.selectedValue = ExifEditDialog.DISPLAY_LANGUAGES[1];
                dialog5.pending = ExifEditDialog.LANGUAGE_CODES[1];
                return dialog5;
            case 11:
                return new NoiseMeterActivity(toolBox);
            case 12:
                return new DeviceInfoDialog(toolBox);
            case 13:
                return new MagnetometerActivity(toolBox);
            case 14:
                // The two mode strings are preset before the dialog is shown.
                Base64Activity dialog6 = new Base64Activity(toolBox);
                dialog6.sourceMode = "文本";
                dialog6.targetMode = "Base64";
                return dialog6;
            case 15:
                return new ColorPickerActivity(toolBox);
            case 16:
                return new JsonEditorDialog(toolBox);
            case 17:
                return new TextSearchActivity(toolBox);
            case 18:
                // The selection string is preset, alongside the 0 passed to the constructor.
                HashBmiDialog dialog7 = new HashBmiDialog(toolBox, 0);
                dialog7.selection = "全部哈希";
                return dialog7;
            case 19:
                // Timestamp flags start cleared and the three indexes start at 0, 1 and 1.
                TimestampDialog dialog8 = new TimestampDialog(toolBox);
                dialog8.stopped = false;
                dialog8.millisMode = false;
                dialog8.unitIndex = 0;
                dialog8.zoneIndex = 1;
                dialog8.dateZoneIndex = 1;
                return dialog8;
            case 20:
                // Defaults are black background, white text and the values 20 and 10.
                GradientSettingsActivity dialog9 = new GradientSettingsActivity(toolBox);
                dialog9.backgroundColor = Color.BLACK;
                dialog9.textColor = Color.WHITE;
                dialog9.firstValue = 20;
                dialog9.secondValue = 10;
                return dialog9;
            case 21:
                return new BeadPatternActivity(toolBox);
            case 22:
                return new WoodenFishActivity(toolBox);
            case 23:
                return new OracleActivity(toolBox);
            case 24:
                return new SpeedTestActivity(toolBox);
            case 25:
                return new GenerateActivity(toolBox);
            case 26:
                // The colour is preset as a packed int, and the slider-update flag starts false.
                ColorPickerActivity3 dialog10 = new ColorPickerActivity3(toolBox);
                dialog10.color = -14059009;
                dialog10.updatingSliders = false;
                return dialog10;
            case 27:
                return new GradientActivity(toolBox);
            case 28:
                return new SplitBillSheet(toolBox);
            // Catch-all for every value outside 0 to 28.
            default:
                return new IdCardDialog(toolBox);
        }
    }
}
