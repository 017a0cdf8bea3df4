/*
 * Provides a dialog with two layouts chosen by mode: a source/target language picker, and an EXIF
 * editor. The editor shows an image's tags from a map, keeps only tags that have a value, and
 * saves a copy of the image with the edited tags written in. Several fields are loosely typed and
 * hold different things per layout: for example, listAdapter is a dropdown helper in the picker
 * but a FieldEditAdapter in the editor. Click and selection listeners receive this dialog and work
 * on its public fields. The editor needs mode 1 so that its maps exist before onCreate hands them
 * to the adapter.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BlockingTouchListener;
import com.galderix.kit.utils.AppUtils;
import base.BaseActivity;
import androidx.exifinterface.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ExifEditDialog extends BaseActivity {
  /**
   * Source picker names; index i pairs with LANGUAGE_CODES_AUTO[i], and the extra first entry maps
   * to an empty code.
   */
  public static final String[] DISPLAY_LANGUAGES_AUTO = { "自动", "中文", "英语", "日语", "韩语", "法语", "德语" };

  public static final String[] LANGUAGE_CODES_AUTO = { "", "zh", "en", "ja", "ko", "fr", "de" };

  /**
   * Target picker names, paired by index with LANGUAGE_CODES; this list has no empty-code entry.
   */
  public static final String[] DISPLAY_LANGUAGES = { "中文", "英语", "日语", "韩语", "法语", "德语" };

  public static final String[] LANGUAGE_CODES = { "zh", "en", "ja", "ko", "fr", "de" };

  // 0 builds the language picker layout, any other value the EXIF editor layout
  public final int mode;

  public Object pending;

  /**
   * In the editor this holds the picked image File read by saveEditedImage; in the picker it is
   * compared as a String against the target names.
   */
  public Object selectedValue;

  public View targetButton;

  public View container;

  public Object sourcePicker;

  public View pickButton;

  /**
   * Target-language DropdownPopupHelper in mode 0, FieldEditAdapter in the editor layout.
   */
  public Object listAdapter;

  public View actionView;

  public View tagList;

  public ImageView imageView;

  /**
   * Tag-name to value map, created only for mode 1; filterAvailableTags reads it and
   * saveEditedImage writes its entries into the image.
   */
  public Serializable exifTags;

  public TextView sourceLabel;

  /**
   * In mode 1 this is a second map, handed to the adapter as its edited values; in mode 0 it is
   * compared as a source display name and stays null unless set.
   */
  public Serializable sourceLanguage;

  public TextView targetLabel;

  public ExifEditDialog(Context context, int mode) {
    super(context);
    this.mode = mode;
    // Only mode 1 creates the maps, so for any other non-zero mode the editor layout gives the
    // adapter null maps.
    switch (mode) {
      case 1:
        this.sourceLanguage = new LinkedHashMap<String, String>();
        this.exifTags = new LinkedHashMap<String, String>();
        break;
      default:
        break;
    }
  }

  /**
   * Returns the text after the last dot if that text is non-empty and at most 5 characters long,
   * otherwise "jpg". For example, "a.jpeg" gives "jpeg"; "a." gives "jpg" because the dot is last;
   * "a.backup1" gives "jpg" because the suffix has 7 characters; null or a name without a dot
   * gives "jpg".
   */
  public static String getFileExtension(String originalName) {
    int dotIndex = originalName == null ? -1 : originalName.lastIndexOf('.');
    String ext = "jpg";
    if (dotIndex >= 0 && dotIndex != originalName.length() - 1) {
      String candidate = originalName.substring(dotIndex + 1);
      if (candidate.length() <= 5) ext = candidate;
    }
    return ext;
  }

  /**
   * Rebuilds the adapter list in tag-table order, keeping only tags whose value in exifTags is
   * non-null and non-empty, and loads the table on first use. It requires listAdapter to be a
   * FieldEditAdapter and exifTags to be non-null.
   */
  public void filterAvailableTags() {
    ArrayList<ExifTagItem> available = new ArrayList<ExifTagItem>();
    if (ExifTagTable.tags == null) {
      ExifTagTable.loadTags();
    }
    for (ExifTagItem item : ExifTagTable.tags) {
      String value = ((LinkedHashMap<String, String>) this.exifTags).get(item.tag);
      if (value != null && !value.isEmpty()) {
        available.add(item);
      }
    }
    FieldEditAdapter adapter = (FieldEditAdapter) this.listAdapter;
    adapter.items.clear();
    adapter.items.addAll(available);
    adapter.notifyDataSetChanged();
  }

  public DropdownPopupHelper createLanguagePicker(View anchor, boolean isSource) {
    if (anchor == null) return null;
    String[] displayNames = isSource ? DISPLAY_LANGUAGES_AUTO : DISPLAY_LANGUAGES;
    String[] values = isSource ? LANGUAGE_CODES_AUTO : LANGUAGE_CODES;
    TextView labelView = isSource ? this.sourceLabel : this.targetLabel;
    // Preselects the entry whose name equals the current source or target value. If nothing
    // matches, for example when the value is null, position 0 stays selected.
    int selectedPos = 0;
    for (int i = 0; i < displayNames.length; i++) {
      if ((isSource && displayNames[i].equals((String) this.sourceLanguage)) || (!isSource && displayNames[i].equals((String) this.selectedValue))) {
        selectedPos = i;
        break;
      }
    }
    ArrayList<String> displayList = new ArrayList<String>(Arrays.<String>asList(displayNames));
    DropdownPopupHelper helper = new DropdownPopupHelper(anchor, labelView, null);
    helper.setItems(displayList);
    helper.select(selectedPos, false);
    // The listener gets the same names and codes arrays, so it can map a chosen position back to
    // its code.
    helper.listener = new PickerSelectListener(this, displayNames, isSource, values);
    return helper;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    switch (this.mode) {
      case 0: {
        super.onCreate(savedInstanceState);
        setContentView(2131558596);
        View titleBar = findViewById(2131363477);
        LinearLayout bodyLayout = (LinearLayout) findViewById(2131361881);
        this.container = bodyLayout;
        if (titleBar != null && bodyLayout != null) {
          AppUtils.setGradientBackground(bodyLayout, GradientDrawable.Orientation.TL_BR, new int[] { getContext().getColor(2131100472), getContext().getColor(2131100470) });
          AppUtils.setGradientBackground(titleBar, GradientDrawable.Orientation.TL_BR, new int[] { getContext().getColor(2131100550), getContext().getColor(2131100471) });
        }
        this.tagList = (EditText) findViewById(2131362397);
        this.pickButton = findViewById(2131362073);
        this.targetButton = findViewById(2131362121);
        sourceLabel = (TextView) findViewById(2131363657);
        targetLabel = (TextView) findViewById(2131363792);
        actionView = (TextView) findViewById(2131363746);
        this.imageView = (ImageView) findViewById(2131362266);
        // Both pickers are built only after the label views are found, because each helper is
        // bound to its label.
        this.sourcePicker = createLanguagePicker(this.pickButton, true);
        this.listAdapter = createLanguagePicker(this.targetButton, false);
        if (this.tagList != null) ((EditText) this.tagList).setOnTouchListener(new BlockingTouchListener(10));
        if (this.pickButton != null) this.pickButton.setOnClickListener(new TranslateClickListener(this, 0));
        if (this.targetButton != null) this.targetButton.setOnClickListener(new TranslateClickListener(this, 1));
        if (this.container != null) ((LinearLayout) this.container).setOnClickListener(new TranslateClickListener(this, 2));
        if (this.imageView != null) this.imageView.setOnClickListener(new TranslateClickListener(this, 3));
        setOnShowListener(new ConvertShowListener(this, 5));
        common.ViewUtils.postToView(findViewById(android.R.id.content));
        break;
      }
      default:
        super.onCreate(savedInstanceState);
        setContentView(2131558549);
        this.pickButton = findViewById(2131362158);
        this.imageView = (ImageView) findViewById(2131362707);
        this.targetButton = findViewById(2131363013);
        sourceLabel = (TextView) findViewById(2131363668);
        targetLabel = (TextView) findViewById(2131363696);
        this.tagList = (RecyclerView) findViewById(2131363202);
        actionView = findViewById(2131362105);
        this.container = findViewById(2131363209);
        // In this layout sourcePicker holds the title bar, which receives the second gradient.
        this.sourcePicker = (RelativeLayout) findViewById(2131363477);
        common.ViewUtils.attachShowListener(this);
        if (this.container != null) {
          AppUtils.setGradientBackground(this.container, GradientDrawable.Orientation.TL_BR, new int[] { getContext().getColor(2131100472), getContext().getColor(2131100470) });
          AppUtils.setGradientBackground((RelativeLayout) this.sourcePicker, GradientDrawable.Orientation.TL_BR, new int[] { getContext().getColor(2131100550), getContext().getColor(2131100471) });
        }
        // The adapter is given the dialog's own map objects, so edits made through it are the
        // entries that saveEditedImage later applies from exifTags.
        this.listAdapter = new FieldEditAdapter(getContext(), this);
        LinkedHashMap<String, String> exifMap = (LinkedHashMap<String, String>) this.exifTags;
        LinkedHashMap<String, String> originalMap = (LinkedHashMap<String, String>) this.sourceLanguage;
        FieldEditAdapter adapter = (FieldEditAdapter) this.listAdapter;
        adapter.originalValues = exifMap;
        adapter.editedValues = originalMap;
        ((RecyclerView) this.tagList).setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView) this.tagList).setAdapter((FieldEditAdapter) this.listAdapter);
        this.pickButton.setOnClickListener(new ExifClickListener(this, 0));
        actionView.setOnClickListener(new ExifClickListener(this, 1));
        // Placeholder label shown until an image is picked.
        sourceLabel.setText("选择图片后查看 EXIF 信息");
        common.ViewUtils.postToView(findViewById(android.R.id.content));
        break;
    }
  }

  // Copies the selected image into the cache and writes the edited EXIF attributes into the copy.
  public File saveEditedImage() throws IOException {
    // Requires selectedValue to be the picked File. The copy is named with a millisecond timestamp
    // under cacheDir/exif_work, so each save makes a new file and the picked file is only read.
    String ext = getFileExtension(((File) this.selectedValue).getName());
    File outDir = new File(getContext().getCacheDir(), "exif_work");
    if (!outDir.exists()) outDir.mkdirs();
    File outFile = new File(outDir, "edit_" + System.currentTimeMillis() + "." + ext);
    InputStream in = null;
    FileOutputStream out = null;
    try {
      in = new FileInputStream((File) this.selectedValue);
      out = new FileOutputStream(outFile);
      // Copies in 64 KiB chunks until read returns -1; errors while closing either stream are
      // ignored.
      byte[] buf = new byte[65536];
      int len;
      while (true) {
        len = in.read(buf);
        if (len <= 0) break;
        out.write(buf, 0, len);
      }
      out.flush();
    } finally {
      if (in != null) try {
        in.close();
      } catch (Throwable t) {
      }
      if (out != null) try {
        out.close();
      } catch (Throwable t) {
      }
    }
    ExifInterface exif = new ExifInterface(outFile.getAbsolutePath());
    // Applies each exifTags entry by tag name, loading the tag table on first use.
    for (Map.Entry<String, String> entry : ((LinkedHashMap<String, String>) this.exifTags).entrySet()) {
      String tagName = entry.getKey();
      if (ExifTagTable.tagsByName == null) {
        ExifTagTable.loadTags();
      }
      ExifTagItem tagItem = ExifTagTable.tagsByName.get(tagName);
      // Unknown names and locked tags are left untouched.
      if (tagItem != null && !tagItem.locked) {
        try {
          String value = entry.getValue();
          String key = entry.getKey();
          // Empty values are passed as null, and a failure setting one tag is ignored so the
          // remaining tags are still applied.
          if (TextUtils.isEmpty(value)) value = null;
          exif.setAttribute(key, value);
        } catch (Throwable t) {
        }
      }
    }
    // Writes the edited attributes into the copy; ExifInterface throws IOException for formats
    // it cannot save (anything but JPEG, PNG and WebP).
    exif.saveAttributes();
    return outFile;
  }

}
