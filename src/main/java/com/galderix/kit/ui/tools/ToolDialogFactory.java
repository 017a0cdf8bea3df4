/*
 * Builds the dialog for one ToolBoxActivity tool each time createDialog is called, with mode
 * picking the tool; every call returns a new instance. Several tools share a class and differ only
 * by constructor argument: UnitConverterActivity in plain, "radix" and "currency" forms,
 * PinyinQueryActivity with 0 or 1, StitchActivity with 1 or 0, ConvertDialog with 2 or 3, and
 * ImageCornerActivity with 1 or 0. Cases 4, 22 and 25 and the default set fields right after
 * construction, so the starting state of those dialogs comes from here. Any mode above 28, or a
 * negative one, yields the watermark editor.
 */
package com.galderix.kit.ui.tools;

import android.app.Dialog;
import android.graphics.Matrix;

import com.galderix.kit.ui.toolbox.ChengyuQueryActivity;
import com.galderix.kit.ui.toolbox.ChineseCurrencyActivity;
import com.galderix.kit.ui.toolbox.ChineseNumeralActivity;
import com.galderix.kit.ui.toolbox.ColorPickerActivity2;
import com.galderix.kit.ui.toolbox.ConvertDialog;
import com.galderix.kit.ui.toolbox.DateCalcActivity;
import com.galderix.kit.ui.toolbox.ExifEditDialog;
import com.galderix.kit.ui.toolbox.ExpressQueryHelper;
import com.galderix.kit.ui.toolbox.HashBmiDialog;
import com.galderix.kit.ui.toolbox.ImageCornerActivity;
import com.galderix.kit.ui.toolbox.StitchActivity;
import com.galderix.kit.ui.toolbox.IpQueryActivity;
import com.galderix.kit.ui.toolbox.KinshipDialog;
import com.galderix.kit.ui.toolbox.MorseCodeActivity;
import com.galderix.kit.ui.toolbox.PinyinQueryActivity;
import com.galderix.kit.ui.toolbox.QrCodeActivity;
import com.galderix.kit.ui.toolbox.StopwatchActivity;
import com.galderix.kit.ui.toolbox.TimerActivity;
import com.galderix.kit.ui.toolbox.TimerDialog;
import com.galderix.kit.ui.toolbox.ToolDialogB;
import com.galderix.kit.ui.toolbox.TextStatsDialog;
import com.galderix.kit.ui.toolbox.UnitConverterActivity;
import com.galderix.kit.ui.toolbox.WatermarkEditActivity;
import com.galderix.kit.ui.toolbox.ZodiacCalendarActivity;
import app.util2.ObjectPool;

import java.util.HashMap;

/**
 * Creates the dialog of one tool of {@link ToolBoxActivity}; {@link #mode} selects the tool.
 */
public final class ToolDialogFactory implements DialogFactory {
    /**
     * Values 0 to 28 have their own cases; any other value falls to the default watermark editor.
     */
    public final int mode;
    public final ToolBoxActivity activity;

    public ToolDialogFactory(ToolBoxActivity toolBoxActivity, int mode) {
        this.mode = mode;
        this.activity = toolBoxActivity;
    }

    @Override
    public final Dialog createDialog() {
        ToolBoxActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                return new ExpressQueryHelper(activity);
            }
            case 1: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                // Case 17 builds the same class with 1 instead of 0.
                PinyinQueryActivity pinyinQueryActivity = new PinyinQueryActivity(activity, 0);
                return pinyinQueryActivity;
            }
            case 2: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                return new ChengyuQueryActivity(activity);
            }
            case 3: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                return new IpQueryActivity(activity);
            }
            case 4: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                KinshipDialog kinshipDialog = new KinshipDialog(activity);
                // Each new kinship dialog starts with an empty text buffer, no current entry, an
                // ObjectPool history, and empty relations.
                StringBuffer stringBuffer = new StringBuffer();
                kinshipDialog.kinshipText = stringBuffer;
                kinshipDialog.current = null;
                kinshipDialog.history = new ObjectPool(1, false);
                kinshipDialog.relations = "";
                // An initial capacity of 1200 rounds up to a 2048-slot table, so up to 1536
                // entries fit at the default load factor before either map resizes.
                kinshipDialog.labels = new HashMap(1200);
                kinshipDialog.relationMap = new HashMap(1200);
                return kinshipDialog;
            }
            case 5: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                TimerDialog timerDialog = new TimerDialog(activity);
                return timerDialog;
            }
            case 6: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                // Uses the one-argument constructor; cases 7 and 8 build the same class with
                // "radix" and "currency".
                UnitConverterActivity unitConverterActivity = new UnitConverterActivity(activity);
                return unitConverterActivity;
            }
            case 7: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                UnitConverterActivity unitConverterActivity = new UnitConverterActivity(activity, "radix");
                return unitConverterActivity;
            }
            case 8: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                UnitConverterActivity unitConverterActivity = new UnitConverterActivity(activity, "currency");
                return unitConverterActivity;
            }
            case 9: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                DateCalcActivity dateCalcActivity = new DateCalcActivity(activity);
                return dateCalcActivity;
            }
            case 10: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                ZodiacCalendarActivity zodiacCalendarActivity = new ZodiacCalendarActivity(activity);
                return zodiacCalendarActivity;
            }
            case 11: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                // HashBmiDialog is built with 1, the only argument this factory passes to it.
                HashBmiDialog hashBmiDialog = new HashBmiDialog(activity, 1);
                return hashBmiDialog;
            }
            case 12: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                TextStatsDialog toolDialogQ = new TextStatsDialog(activity);
                return toolDialogQ;
            }
            case 13: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                MorseCodeActivity morseCodeActivity = new MorseCodeActivity(activity);
                return morseCodeActivity;
            }
            case 14: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                ToolDialogB toolDialogB = new ToolDialogB(activity);
                return toolDialogB;
            }
            case 15: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                ChineseNumeralActivity chineseNumeralActivity = new ChineseNumeralActivity(activity);
                return chineseNumeralActivity;
            }
            case 16: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                TimerActivity stopwatchDialog = new TimerActivity(activity);
                return stopwatchDialog;
            }
            case 17: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                PinyinQueryActivity pinyinQueryActivity = new PinyinQueryActivity(activity, 1);
                return pinyinQueryActivity;
            }
            case 18: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                ChineseCurrencyActivity chineseCurrencyActivity = new ChineseCurrencyActivity(activity);
                return chineseCurrencyActivity;
            }
            case 19: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                // Case 22 builds the same class with 0 and also sets orientation to 3.
                StitchActivity imageStitchActivity = new StitchActivity(activity, 1);
                return imageStitchActivity;
            }
            case 20: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                // Case 21 builds ConvertDialog with 3 instead of 2.
                ConvertDialog convertDialog = new ConvertDialog(activity, 2);
                return convertDialog;
            }
            case 21: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                ConvertDialog convertDialog = new ConvertDialog(activity, 3);
                return convertDialog;
            }
            case 22: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                StitchActivity imageStitchActivity = new StitchActivity(activity, 0);
                // orientation is set after construction, so it replaces whatever value the
                // constructor gave it.
                imageStitchActivity.orientation = 3;
                return imageStitchActivity;
            }
            case 23: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                // Case 24 builds the same class with 0.
                ImageCornerActivity imageCornerActivity = new ImageCornerActivity(activity, 1);
                return imageCornerActivity;
            }
            case 24: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                ImageCornerActivity imageCornerActivity = new ImageCornerActivity(activity, 0);
                return imageCornerActivity;
            }
            case 25: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                QrCodeActivity qrCodeActivity = new QrCodeActivity(activity);
                // contentText is set to the opaque-black string "#FF000000" and outputPath to the
                // opaque-white string "#FFFFFFFF", and the logo starts off.
                qrCodeActivity.contentText = "#FF000000";
                qrCodeActivity.outputPath = "#FFFFFFFF";
                qrCodeActivity.useLogo = false;
                return qrCodeActivity;
            }
            case 26: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                // ExifEditDialog is built with 1, the only argument this factory passes to it.
                ExifEditDialog exifEditDialog = new ExifEditDialog(activity, 1);
                return exifEditDialog;
            }
            case 27: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                StopwatchActivity stopwatchActivity = new StopwatchActivity(activity);
                return stopwatchActivity;
            }
            case 28: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                ColorPickerActivity2 colorPickerActivity2 = new ColorPickerActivity2(activity);
                return colorPickerActivity2;
            }
            default: {
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                WatermarkEditActivity watermarkEditActivity = new WatermarkEditActivity(activity);
                // The watermark editor starts with empty text, opacity 80, rotation -30, size 24,
                // blur 0.5 and gravity 0.
                watermarkEditActivity.watermarkText = "";
                // As an ARGB int this equals 0x80FFFFFF, which is white with an alpha of 0x80.
                watermarkEditActivity.watermarkColor = -2130706433;
                watermarkEditActivity.opacity = 80;
                watermarkEditActivity.rotation = -30;
                watermarkEditActivity.size = 24;
                watermarkEditActivity.blur = 0.5f;
                watermarkEditActivity.gravity = 0;
                // The two matrices are separate instances, so changes to currentMatrix leave
                // baseMatrix untouched.
                watermarkEditActivity.baseMatrix = new Matrix();
                watermarkEditActivity.currentMatrix = new Matrix();
                // touchPoints holds a single x and y pair.
                watermarkEditActivity.touchPoints = new float[2];
                return watermarkEditActivity;
            }
        }
    }
}
