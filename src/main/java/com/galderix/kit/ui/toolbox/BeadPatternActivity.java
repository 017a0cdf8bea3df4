/*
 * Turns a picked image into a bead pattern. A palette of brand colors is parsed once per process
 * from a bundled JSON asset into static collections. onCreate wires the views and picks a default
 * brand. generatePattern scales the image to a grid, maps each opaque pixel to its nearest palette
 * color, and pushes the grid, counts and legend to the board view and the color list. Grid size
 * comes from selectedSize indexing gridSizes, and the brand from selectedBrand indexing brandKeys;
 * both are plain public fields read only when a pattern is generated. generatePattern needs
 * sourceBitmap set and the palette loaded; otherwise it shows a toast and returns.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.BlockingTouchListener;
import app.adapter.GridSpacingDecoration;
import app.adapter.MultiTypeAdapter;
import common.ViewUtils;
import base.BaseActivity;
import sorting.AdapterComparator;

import com.galderix.kit.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 拼豆图纸生成器：选择图片，缩放为网格，
 * 按品牌 HEX 调色板量化颜色生成拼豆图纸，并展示色号清单。
 */
public final class BeadPatternActivity extends BaseActivity  {

    /**
     * Maps each brand key to its display name, ARGB values and labels. It is static so every
     * instance shares one palette load, and insertion-ordered so its order matches brandKeys.
     */
    public static final LinkedHashMap<String, OptionSet> brandPalettes = new LinkedHashMap<>();
    /**
     * Holds the same keys as brandPalettes in the same order, so an integer brand index such as
     * selectedBrand maps back to its map key.
     */
    public static final ArrayList<String> brandKeys = new ArrayList<>();
    /**
     * Set to true before parsing starts, so the asset is read at most once per process, even when
     * loading fails and leaves both collections empty.
     */
    public static boolean paletteLoaded = false;

    /**
     * Cell count of the longer image side for each size index. Index 3 is never read from here,
     * because generatePattern uses customSize for that index.
     */
    public static final int[] gridSizes = {52, 78, 104, -1};
    public View topBar;
    public View bottomBar;
    public View backButton;
    public ImageView previewImage;
    public View placeholderView;
    public ImageView pickImageButton;
    public PerlerBoardView boardView;
    public TextView hintText;
    public TextView beadCountText;
    public TextView colorCountText;
    public TextView gridSizeText;
    public androidx.recyclerview.widget.RecyclerView colorList;
    public MultiTypeAdapter colorAdapter;
    /**
     * Backing list handed to colorAdapter. generatePattern clears and refills it in place, so the
     * adapter keeps working on the same list object.
     */
    public final ArrayList<ColorItem> colorItems = new ArrayList<>();
    /**
     * Emptied on each generation, together with the board's own hidden set.
     */
    public final java.util.HashSet<Integer> hiddenIndices = new java.util.HashSet<>();
    public View generateButton;
    public View exportButton;
    public android.widget.TextView[] sizeTabs;
    /**
     * Index into sizeTabs and gridSizes. The default 1 gives 78 cells on the longer side; 3 means
     * customSize is used instead.
     */
    public int selectedSize = 1;
    public int customSize = 64;

    public Bitmap sourceBitmap;
    public TextView brandText;
    /**
     * Index into brandKeys. onCreate moves it to the "mard" entry when that brand exists.
     */
    public int selectedBrand = 0;

    public BeadPatternActivity(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perler_pattern);
        final Context context = getContext();
        // Class-level lock so two instances created at the same time cannot both fill the shared
        // static collections.
        synchronized (BeadPatternActivity.class) {
            if (!paletteLoaded) {
                paletteLoaded = true;
                String json = loadColorJson(context);
                if (json != null) {
                    try {
                        // Any JSON error stops the remaining brands, but brands already put into
                        // the collections stay usable.
                        org.json.JSONObject root = new org.json.JSONObject(json);
                        Iterator<String> brandIt = root.keys();
                        while (brandIt.hasNext()) {
                            String brandKey = brandIt.next();
                            org.json.JSONObject brand = root.optJSONObject(brandKey);
                            if (brand == null) continue;
                            // The display name falls back from brand_cn to brand, then to the key
                            // itself.
                            String brandName = brand.optString("brand_cn", brand.optString("brand", brandKey));
                            ArrayList<IndexedLabel> list = new ArrayList<>();
                            org.json.JSONArray colors = brand.optJSONArray("colors");
                            // A brand either lists colors directly or groups them under series,
                            // where each series object adds its own colors array in key order. A
                            // brand that has both uses only the direct list.
                            if (colors != null) {
                                parseColors(colors, list);
                            } else {
                                org.json.JSONObject series = brand.optJSONObject("series");
                                if (series != null) {
                                    Iterator<String> seriesIt = series.keys();
                                    while (seriesIt.hasNext()) {
                                        org.json.JSONObject sub = series.optJSONObject(seriesIt.next());
                                        if (sub == null) continue;
                                        org.json.JSONArray subColors = sub.optJSONArray("colors");
                                        if (subColors != null) {
                                            parseColors(subColors, list);
                                        }
                                    }
                                }
                            }
                            // Brands with no parseable color are skipped, so every stored palette
                            // has at least one entry. generatePattern relies on this when it
                            // starts the nearest-color search at index 0.
                            if (list.isEmpty()) continue;
                            // Splits the pairs into parallel arrays, so values[i] and labels[i]
                            // always describe the same color and the two arrays have equal length.
                            int[] values = new int[list.size()];
                            String[] labels = new String[list.size()];
                            for (int i = 0; i < list.size(); i++) {
                                values[i] = list.get(i).index;
                                labels[i] = list.get(i).label;
                            }
                            brandPalettes.put(brandKey, new OptionSet(brandName, values, labels));
                            brandKeys.add(brandKey);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        topBar = findViewById(R.id.top_bar);
        GradientDrawable.Orientation topOrientation = GradientDrawable.Orientation.TL_BR;
        // The top bar always gets a two-color theme gradient. The bottom bar gets its own gradient
        // only when both bars were found.
        com.galderix.kit.utils.AppUtils.setGradientBackground(topBar, topOrientation, new int[]{getContext().getColor(R.color.md_theme_violet_primary), getContext().getColor(R.color.md_theme_blue_primary)});
        bottomBar = findViewById(R.id.bottom_bar);
        if (topBar != null && bottomBar != null) {
            com.galderix.kit.utils.AppUtils.setGradientBackground(bottomBar, topOrientation, new int[]{getContext().getColor(R.color.md_theme_orange_primary), getContext().getColor(R.color.md_theme_orange_tertiary)});
        }

        backButton = findViewById(R.id.backbutton);
        previewImage = findViewById(R.id.cropinfo);
        pickImageButton = findViewById(R.id.erjgjtu);
        placeholderView = findViewById(R.id.zhongjian);

        brandText = findViewById(R.id.erjgjtu2);
        boardView = findViewById(R.id.boardView);
        hintText = findViewById(R.id.sq);
        beadCountText = findViewById(R.id.erjgjtu1);
        colorCountText = findViewById(R.id.sjbacxyy1);
        gridSizeText = findViewById(R.id.erswtjktuk);
        colorList = findViewById(R.id.qqhyb);
        if (colorList != null) {
            colorList.setLayoutManager(new androidx.recyclerview.widget.GridLayoutManager(getContext(), 6));
            colorList.setHasFixedSize(true);
            colorAdapter = new MultiTypeAdapter(this, colorItems, 8);
            colorList.setAdapter(colorAdapter);
            // 5 dp converted to pixels, e.g. 15 px at density 3.0. The int cast drops any
            // fractional pixel.
            int spacingPx = (int) (5 * getContext().getResources().getDisplayMetrics().density);
            colorList.addItemDecoration(new GridSpacingDecoration(spacingPx, 3));
            colorList.addOnItemTouchListener(new DisallowInterceptTouchListener());
        }
        generateButton = findViewById(R.id.perler_generate);
        exportButton = findViewById(R.id.perler_export);
        // Array position i is the size index given to that tab's listener and compared with
        // selectedSize in refreshSizeTabs.
        sizeTabs = new android.widget.TextView[]{
                findViewById(R.id.size_26),
                findViewById(R.id.size_39),
                findViewById(R.id.size_52),
                findViewById(R.id.size_custom),
        };

        // Runs only when palettes loaded: it selects "mard" if present, otherwise the first brand,
        // and shows its name. With no palettes, selectedBrand stays 0 and the label keeps its
        // layout text.
        if (this.brandText != null && !brandPalettes.isEmpty()) {
            int defIdx = brandKeys.indexOf("mard");
            if (defIdx < 0) defIdx = 0;
            selectedBrand = defIdx;
            this.brandText.setText(brandPalettes.get(brandKeys.get(defIdx)).name);
        }

        if (backButton != null) {
            // The back, pick, brand, generate and export views each get the same listener type,
            // with distinct indices 0 to 4.
            backButton.setOnClickListener(new ImageEditClickListener(this, 0));
        }
        if (pickImageButton != null) {
            pickImageButton.setOnClickListener(new ImageEditClickListener(this, 1));
        }
        for (int i = 0; i < sizeTabs.length; i++) {
            if (sizeTabs[i] != null) {
                sizeTabs[i].setOnClickListener(new com.galderix.kit.adapter.AdapterClickListener(this, i, 12));
            }
        }
        // Paints the initial selection (index 1) before any tab is tapped.
        refreshSizeTabs();

        if (brandText != null) {
            brandText.setOnClickListener(new ImageEditClickListener(this, 2));
        }

        if (generateButton != null) {
            generateButton.setOnClickListener(new ImageEditClickListener(this, 3));
        }
        if (exportButton != null) {
            exportButton.setOnClickListener(new ImageEditClickListener(this, 4));
        }
        if (boardView != null) {
            boardView.setOnTouchListener(new BlockingTouchListener(6));
        }
        ViewUtils.attachShowListener(this);
        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    /**
     * Restyles every tab so only the one at selectedSize looks selected. The custom tab's text is
     * always reset to an ellipsis, whatever it showed before.
     */
    public final void refreshSizeTabs() {
        for (int i = 0; i < sizeTabs.length; i++) {
            if (sizeTabs[i] == null) continue;
            boolean sel = i == selectedSize;
            sizeTabs[i].setBackgroundResource(sel ? R.drawable.bg_choice_chip_selected : R.drawable.bg_choice_chip);
            sizeTabs[i].setTextColor(sel ? Color.WHITE : getContext().getColor(2131100545));
            if (i == 3) {
                sizeTabs[i].setText("…");
            }
        }
    }

    /** 从 assets 读取 bead_colors.json 调色板，读取失败返回 null。 */
    public static String loadColorJson(Context context) {
        // Copies the stream in 8 KB chunks into memory and decodes the whole asset as UTF-8. A
        // missing asset or read error yields null, which onCreate treats as no palettes.
        try (InputStream is = context.getAssets().open("bead_colors.json");
             ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) > 0) baos.write(buf, 0, len);
            return baos.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** 从 colors 数组提取 hex 与 code（或 name），追加到 list。 */
    public static void parseColors(org.json.JSONArray colors, ArrayList<IndexedLabel> list) {
        // An entry is skipped silently if it is not an object, lacks hex, fails to parse, or has a
        // length other than 6 or 8 digits.
        for (int i = 0; i < colors.length(); i++) {
            org.json.JSONObject c = colors.optJSONObject(i);
            if (c == null) continue;
            String hex = c.optString("hex", null);
            if (hex == null) continue;
            Integer parsed;
            try {
                String h = hex.trim();
                if (h.startsWith("#")) h = h.substring(1);
                // Parsed as a long so 8-digit values above 7FFFFFFF fit, then cast to keep the low
                // 32 bits. For example, "#FF8800" gives 0x00FF8800, which becomes opaque
                // 0xFFFF8800 below; 8-digit values are taken as ARGB unchanged.
                int val = (int) Long.parseLong(h, 16);
                parsed = h.length() == 6 ? (0xFF000000 | val)
                        : h.length() == 8 ? val : null;
            } catch (Exception e) { continue; }
            if (parsed == null) continue;
            String code = c.optString("code", null);
            // The label falls back from code to name, then to the hex string as written. A kept
            // color's hex always parsed, so its label is never empty.
            if (code == null || code.isEmpty()) code = c.optString("name", null);
            if (code == null || code.isEmpty()) code = hex;
            list.add(new IndexedLabel(parsed, code));
        }
    }

    /** 把图片缩放到网格尺寸 → 像素量化到品牌色板 → 渲染拼豆图纸 → 填充色号清单。 */
    public final void generatePattern() {
        if (sourceBitmap == null) {
            android.widget.Toast.makeText(getContext(),
                    "请先选择图片", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        // The custom tab uses customSize; any other tab takes its longer-side cell count from
        // gridSizes.
        int baseSize = selectedSize == 3 ? customSize : gridSizes[selectedSize];
        int sw = sourceBitmap.getWidth();
        int sh = sourceBitmap.getHeight();
        int gw, gh;
        // The longer side gets baseSize cells and the shorter side keeps the aspect ratio, with at
        // least 1 cell. For example, a 400×300 image at 78 gives 78 columns and round(58.5) = 59
        // rows.
        if (sw >= sh) {
            gw = baseSize;
            gh = Math.max(1, Math.round((float) baseSize * sh / sw));
        } else {
            gh = baseSize;
            gw = Math.max(1, Math.round((float) baseSize * sw / sh));
        }
        int rows = gh;
        int cols = gw;
        // Filtered scaling blends source pixels, so each scaled pixel becomes one grid cell. The
        // pixels are read back row-major, so cell (x, y) is pixels[y * cols + x].
        Bitmap scaled = Bitmap.createScaledBitmap(sourceBitmap, cols, rows, true);
        int[] pixels = new int[cols * rows];
        scaled.getPixels(pixels, 0, cols, 0, 0, cols, rows);

        // This check comes after scaling, so the scaled bitmap is still built when generation then
        // stops here.
        if (brandPalettes.isEmpty()) {
            android.widget.Toast.makeText(getContext(),
                    "品牌调色板加载失败", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        // selectedBrand indexes brandKeys, which holds exactly the keys of brandPalettes.
        OptionSet bp = brandPalettes.get(brandKeys.get(selectedBrand));
        int[] palette = bp.values;
        String[] labels = bp.labels;
        int[][] grid = new int[rows][cols];
        int[] counts = new int[palette.length];
        java.util.HashSet<Integer> usedColors = new java.util.HashSet<>();
        int beadCount = 0;
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                int px = pixels[y * cols + x];
                int alpha = (px >>> 24) & 0xFF;
                // Pixels under half opacity become -1, an empty cell that counts as neither a bead
                // nor a color.
                if (alpha < 128) {
                    grid[y][x] = -1;
                    continue;
                }
                int r = (px >> 16) & 0xFF, g = (px >> 8) & 0xFF, b = px & 0xFF;
                double minDist = Double.MAX_VALUE;
                int best = 0;
                // Linear search for the smallest weighted squared RGB distance (red 0.3, green
                // 0.59, blue 0.11). The strict < keeps the lowest index on ties. For example,
                // pixel (200,100,50) against palette (210,90,50) gives 0.3·100 + 0.59·100 + 0 =
                // 89.
                for (int i = 0; i < palette.length; i++) {
                    int c = palette[i];
                    int dr = r - ((c >> 16) & 0xFF), dg = g - ((c >> 8) & 0xFF), db = b - (c & 0xFF);
                    double dist = 0.11 * db * db + (0.59 * dg * dg + 0.3 * dr * dr);
                    if (dist < minDist) { minDist = dist; best = i; }
                }
                grid[y][x] = best;
                usedColors.add(best);
                if (best >= 0 && best < counts.length) counts[best]++;
                beadCount++;
            }
        }

        // 写入图纸数据并重置缩放与平移
        boardView.grid = grid;
        boardView.palette = palette;
        boardView.labels = labels;
        boardView.zoom = 1.0f;
        boardView.offsetX = 0.0f;
        boardView.offsetY = 0.0f;
        boardView.invalidate();
        if (hintText != null) hintText.setVisibility(View.GONE);

        // beadCount counts only opaque cells, so it can be lower than cols × rows.
        beadCountText.setText("拼豆：" + beadCount);
        colorCountText.setText("颜色：" + usedColors.size());
        gridSizeText.setText("网格：" + cols + "×" + rows);

        // usedColors is a HashSet, so both lists are filled in no defined order and then sorted.
        // colorItems also keeps the palette index alongside the color, count and label.
        colorItems.clear();
        ArrayList<LegendItem> palItems = new ArrayList<>();
        for (Integer idx : usedColors) {
            if (idx == null || idx < 0 || idx >= palette.length) continue;
            // Labels from the loader always match the palette length; the hex fallback only covers
            // a labels array shorter than the palette.
            String label = idx < labels.length ? labels[idx] : "#" + Integer.toHexString(palette[idx]);
            colorItems.add(new ColorItem(palette[idx], counts[idx], idx, label));
            palItems.add(new LegendItem(palette[idx], counts[idx], label));
        }
        Collections.sort(colorItems, new AdapterComparator(5));
        Collections.sort(palItems, new AdapterComparator(4));
        // Hidden colors from a previous pattern are cleared here and on the board, because their
        // indices referred to the previous palette and grid.
        hiddenIndices.clear();
        if (boardView != null) { boardView.setHiddenIndices(null); boardView.setLegend(palItems); }
        if (colorAdapter != null) { colorAdapter.notifyDataSetChanged(); }

        android.widget.Toast.makeText(getContext(),
                "生成完成", android.widget.Toast.LENGTH_SHORT).show();
    }
}
