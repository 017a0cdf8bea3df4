// Moved out of src/main/java/app/ui/holder/UiTaskHolder.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 3-8
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
// --- first-commit lines 17-22
import androidx.core.widget.k_2;

import bytes.ByteArrayItem;

import collect.CollectItem;

// --- first-commit lines 34-72

import database.OfflineDatabase;

import dialog.AlertController;
import dialog.AlertParams;
import dialog.ConfirmDialog;
import dialog.DialogItemAdapter;
import dialog.DialogItemClickListener;

import display.ImageHandler;
import display.ImageHandlerFactory;
import display.NoImageHandler;

import gestures.LongClickHandler;

import header.Header;

import keys.DialogKeyListener;

import logging.ErrorLog;

import options.LoadOptions;

import request.Request;

import resource.AudioItem;

import result.TrackResult;

import app.background.ObjectComparator;

import stats.StatTracker;

import text.StringUtil;

import track.OfflineTrack;

import transcode.ConfigFetcher;

// --- first-commit lines 78-80
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
// --- first-commit lines 98-137

    /**
     * Only kind is set; data stays null and size stays 0.
     */
    public UiTaskHolder(char type, int size) {
        this.kind = size;
    }

    /**
     * Kind 15 compresses to JPEG at quality 100. Any other kind gets ten int slots, with size as
     * the bit mask of slots set by setValue.
     */
    public UiTaskHolder(byte type, int size) {
        this.kind = size;
        switch (size) {
            case 15:
                this.data = Bitmap.CompressFormat.JPEG;
                this.size = 100;
                break;
            default:
                this.data = new int[10];
                break;
        }
    }

    /**
     * data starts null, so createHandler builds its ImageFadeListener from this size on first use.
     */
    public UiTaskHolder(int size) {
        this.kind = 16;
        this.size = size;
    }

    /**
     * size starts at 0 and serves as a cursor into the list for hasMore.
     */
    public UiTaskHolder(ArrayList arrayList) {
        this.kind = 0;
        this.data = arrayList;
    }
// --- first-commit lines 148-161
    public UiTaskHolder(Context context) {
        this(context, ConfirmDialog.resolveTheme(context, 0));
        this.kind = 14;
    }

    /**
     * size is kept as the theme value passed to ConfirmDialog in buildDialog.
     */
    public UiTaskHolder(Context context, int size) {
        this.kind = 14;
        this.data = new AlertParams(new ContextThemeWrapper(context, ConfirmDialog.resolveTheme(context, size)));
        this.size = size;
    }

// --- first-commit lines 166-217
    }

    public UiTaskHolder(int size, int kind, Object[] data) {
        this.kind = kind;
        this.size = size;
        this.data = data;
    }

    /**
     * Averages the stored coordinates of the matched tracks, weighted by signal score plus hit count.
     */
    public static TrackResult buildOfflineResult(HashMap hashMap, ArrayList arrayList, int size) {
        if (arrayList.size() < 0) {
            return null;
        }
        int totalWeight = 0;
        double sumB = 0.0;
        double sumC = 0.0;
        for (OfflineTrack offlineTrack : (ArrayList<OfflineTrack>) arrayList) {
            // Weight is the signal weight plus the stored hit count. Every track id must be a key
            // in hashMap, or unboxing throws; in buildMiniResult that exception is logged and the
            // result is null.
            int weight = ((Integer) hashMap.get(offlineTrack.id)).intValue() + offlineTrack.hitCount;
            totalWeight += weight;
            double factor = weight;
            // Coordinates are stored as degrees times 1e6. Example: weights 90 and 10 with
            // latitudes 30.0 and 31.0 average to 30.1.
            sumB += offlineTrack.latitudeE6 / 1000000.0 * factor;
            sumC += offlineTrack.longitudeE6 / 1000000.0 * factor;
        }
        // All weights zero would divide by zero below, so no result is built.
        if (totalWeight == 0) {
            return null;
        }
        TrackResult trackResult = new TrackResult();
        trackResult.time = System.currentTimeMillis();
        trackResult.setCode(String.valueOf(0));
        trackResult.source = "mini";
        double total = totalWeight;
        trackResult.setLongitude(sumC / total);
        trackResult.setLatitude(sumB / total);
        trackResult.accuracy = size;
        return trackResult;
    }

    @Override
    public AudioItem transcode(AudioItem allData, LoadOptions defaultOptions) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ((Bitmap) allData.get()).compress((Bitmap.CompressFormat) this.data, this.size, output);
        // The item is released only after compress has read the bitmap.
        allData.recycle();
        return new ByteArrayItem(output.toByteArray());
// --- first-commit lines 305-716
        }
    }

    @Override
    public ImageHandler createHandler(int size) {
        // Size 5 gets the no-op handler. Every other size shares one lazily created listener.
        if (size == 5) {
            return NoImageHandler.INSTANCE;
        }
        if (this.data == null) {
            this.data = new ImageFadeListener(this.size);
        }
        return (ImageFadeListener) this.data;
    }

    /**
     * Ids of up to 30 headers seen within the last minute, in comparator order.
     */
    public ArrayList collectRecentTrackIds(Request request) {
        ArrayList<Long> trackIds = new ArrayList<Long>();
        // A null request or one with no headers yields an empty list.
        if (request != null && request.headers.size() > 0) {
            ArrayList recentHeaders = new ArrayList();
            for (Header header : (ArrayList<Header>) request.headers) {
                // Only headers from the last 60000 ms are kept; they are sorted by the comparator
                // in data, then the first 30 are used.
                if (System.currentTimeMillis() - header.timestamp < 60000) {
                    recentHeaders.add(header);
                }
            }
            Collections.sort(recentHeaders, (ObjectComparator) this.data);
            int count = Math.min(recentHeaders.size(), 30);
            for (int i = 0; i < count; i++) {
                String key = Header.formatId(((Header) recentHeaders.get(i)).rawId);
                long id = -1L;
                try {
                    id = com.bumptech.glide.c_2.j.b(key);
                } catch (Throwable throwable) {
                    // keys that cannot be converted are skipped
                }
                // Ids equal to -1 are dropped along with failed conversions.
                if (id != -1L) {
                    trackIds.add(Long.valueOf(id));
                }
            }
        }
        return trackIds;
    }

    /**
     * Builds a position from fresh collect items: primary keys are matched first, and the other
     * keys are tried only when accuracy is above 1000. Any exception is logged and null is
     * returned.
     */
    public TrackResult buildMiniResult(Request request, int size) {
        if (request != null) {
            try {
                ArrayList collectItems = request.collectItems;
                if (collectItems != null && collectItems.size() > 0) {
                    SystemClock.elapsedRealtime();
                    HashMap signalWeights = new HashMap<>();
                    Iterator iterator = request.collectItems.iterator();
                    String primaryKeys = "";
                    String otherKeys = "";
                    while (iterator.hasNext()) {
                        int weight = 100;
                        CollectItem collectItem = (CollectItem) iterator.next();
                        if (collectItem != null && collectItem.isValid()) {
                            // Items older than ten minutes (600000 ms) are ignored.
                            if (System.currentTimeMillis() - collectItem.timestamp > 600000) {
                                continue;
                            }
                            String key = collectItem.getKey();
                            long id;
                            if (!StringUtil.isEmpty(key)) {
                                try {
                                    id = com.bumptech.glide.c_2.j.b(key);
                                } catch (Throwable throwable) {
                                    // Unlike collectRecentTrackIds, a key that fails to convert is
                                    // kept as id -1.
                                    id = -1L;
                                }
                            } else {
                                id = -1L;
                            }
                            String idText = String.valueOf(id);
                            if (collectItem.primary) {
                                StringBuilder builder = new StringBuilder().append(primaryKeys);
                                if (!StringUtil.isEmpty(primaryKeys)) {
                                    // The comma is added only after the first id, so "12" then 34
                                    // gives "12,34".
                                    idText = "," + idText;
                                }
                                primaryKeys = builder.append(idText).toString();
                            } else {
                                StringBuilder builder = new StringBuilder().append(otherKeys);
                                if (!StringUtil.isEmpty(otherKeys)) {
                                    idText = "," + idText;
                                }
                                otherKeys = builder.append(idText).toString();
                            }
                            int signal = collectItem.signal;
                            // Mapping: 99 gives 1, -120 or lower gives 10, values between -120 and
                            // -30 give signal + 130 (-80 gives 50), and -30 or higher keep 100.
                            if (signal == 99) {
                                weight = 1;
                            } else if (signal <= -120) {
                                weight = 10;
                            } else if (signal < -30) {
                                weight = signal + 130;
                            }
                            // A later item with the same id overwrites the earlier weight.
                            signalWeights.put(Long.valueOf(id), weight);
                        }
                    }
                    ArrayList recentIds = collectRecentTrackIds(request);
                    ArrayList tracks;
                    TrackResult trackResult;
                    if (!StringUtil.isEmpty(primaryKeys)
                            && (tracks = OfflineDatabase.getInstance().query(primaryKeys, recentIds, 100)).size() > 0) {
                        trackResult = buildOfflineResult(signalWeights, tracks, size);
                    } else {
                        trackResult = null;
                    }
                    if (trackResult != null) {
                        StatTracker.track(100807);
                    }
                    // Fall back to the other keys; the worse the accuracy, the looser the match.
                    if (trackResult == null && size > 1000 && !StringUtil.isEmpty(otherKeys)) {
                        int threshold;
                        // Bands: 1001-1500 use 80, 1501-2000 use 60, 2001-3000 use 40, and
                        // anything larger uses 0.
                        if (size <= 1500) {
                            StatTracker.track(100812);
                            threshold = 80;
                        } else if (size <= 2000) {
                            StatTracker.track(100813);
                            threshold = 60;
                        } else if (size <= 3000) {
                            StatTracker.track(100814);
                            threshold = 40;
                        } else {
                            StatTracker.track(100815);
                            threshold = 0;
                        }
                        ArrayList fallbackTracks = OfflineDatabase.getInstance().query(otherKeys, recentIds, threshold);
                        if (fallbackTracks.size() > 0) {
                            trackResult = buildOfflineResult(signalWeights, fallbackTracks, size);
                        }
                        // A band's counter is tracked only when its fallback produced a result.
                        if (trackResult != null) {
                            if (threshold == 80) {
                                StatTracker.track(100808);
                            } else if (threshold == 60) {
                                StatTracker.track(100809);
                            } else if (threshold == 40) {
                                StatTracker.track(100810);
                            } else {
                                StatTracker.track(100811);
                            }
                        }
                    }
                    return trackResult;
                }
            } catch (Throwable throwable) {
                ErrorLog.log("MiniOfflineCore", throwable);
            }
        }
        return null;
    }

    /**
     * Stores the current result against each fresh collect item. It skips batches of more than 100
     * items, types "14" and "4", and accuracy above 550.
     */
    public void cacheOfflineTracks(Request request, TrackResult trackResult) {
        if (request != null) {
            try {
                ArrayList collectItems = request.collectItems;
                if (collectItems != null && collectItems.size() > 0 && trackResult != null && request.collectItems.size() <= 100) {
                    if ("14".equals(trackResult.type) || "4".equals(trackResult.type)) {
                        return;
                    }
                    if (trackResult.accuracy > 550.0f) {
                        return;
                    }
                    HashMap tracks = new HashMap<>();
                    ArrayList recentIds = this.collectRecentTrackIds(request);
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < recentIds.size(); i++) {
                        stringBuffer.append(recentIds.get(i));
                        if (i < recentIds.size() - 1) {
                            stringBuffer.append(",");
                        }
                    }
                    String string = stringBuffer.toString();
                    Iterator iterator = request.collectItems.iterator();
                    String string2 = "";
                    while (iterator.hasNext()) {
                        CollectItem collectItem = (CollectItem) iterator.next();
                        if (collectItem != null && collectItem.isValid()) {
                            if (System.currentTimeMillis() - collectItem.timestamp > 600000) {
                                continue;
                            }
                            String string3 = collectItem.getKey();
                            long id;
                            if (!StringUtil.isEmpty(string3)) {
                                try {
                                    id = com.bumptech.glide.c_2.j.b(string3);
                                } catch (Throwable throwable) {
                                    id = -1L;
                                }
                            } else {
                                id = -1L;
                            }
                            String idText = String.valueOf(id);
                            StringBuilder builder = new StringBuilder().append(string2);
                            if (!StringUtil.isEmpty(string2)) {
                                idText = "," + idText;
                            }
                            string2 = builder.append(idText).toString();
                            // Degrees back to E6 with rounding: 30.1234567 becomes 30123457.
                            int latitudeE6 = (int) Math.round(trackResult.latitude * 1000000.0);
                            int longitudeE6 = (int) Math.round(trackResult.longitude * 1000000.0);
                            long seconds = trackResult.time / 1000L;
                            int signal = collectItem.signal;
                            if (signal == 99) {
                                signal = 1;
                            } else if (signal <= -120) {
                                signal = 10;
                            } else if (signal >= -30) {
                                signal = 100;
                            } else {
                                signal += 130;
                            }
                            int accuracy = (int) trackResult.accuracy;
                            OfflineTrack offlineTrack = new OfflineTrack(collectItem.primary, false, id, latitudeE6, longitudeE6, accuracy, signal, string, seconds);
                            // Keyed by id, so a duplicate id keeps the last item. Keys that fail
                            // to convert are stored under -1.
                            tracks.put(Long.valueOf(id), offlineTrack);
                        }
                    }
                    // merge runs before insert and only when at least one id was collected; insert
                    // runs even with an empty map.
                    if (!StringUtil.isEmpty(string2)) {
                        OfflineDatabase.getInstance().merge(string2, tracks);
                    }
                    OfflineDatabase.getInstance().insert(tracks);
                    // Clean up the offline store about every hundred calls.
                    if (this.size++ > 100) {
                        this.size = 0;
                        OfflineDatabase.getInstance().cleanup();
                    }
                }
            } catch (Exception e) {
                ErrorLog.log("MiniOfflineCore", e);
            }
        }
    }

    /**
     * removeAt can move the last entry into slot i or above it, so the scan starts over after each
     * removal. This removes every entry whose b flag is set.
     */
    public void removeMarked() {
        for (int i = 0; i < this.size; ++i) {
            if (((Q0_2[]) this.data)[i].b) {
                this.removeAt(i);
                i = -1;
            }
        }
    }

    // Removes an entry from the min-heap ordered by Q0_2.c and sifts the moved last entry up or down.
    public void removeAt(int n) {
        if (n < 0) {
            return;
        }
        if (n >= this.size) {
            return;
        }
        Q0_2[] items = (Q0_2[]) this.data;
        this.size--;
        items[n] = items[this.size];
        items[this.size] = null;
        while (n > 0 && n < this.size && items[n].c < items[(n - 1) / 2].c) {
            Q0_2 up = items[n];
            items[n] = items[(n - 1) / 2];
            items[(n - 1) / 2] = up;
            n = (n - 1) / 2;
        }
        int lastIndex = n * 2 + 1;
        while (lastIndex < this.size && this.size > 0) {
            int minIndex = lastIndex + 1 < this.size && items[lastIndex + 1].c < items[lastIndex].c ? lastIndex + 1 : lastIndex;
            // Stops only when the moved entry is strictly smaller; equal keys keep sinking.
            if (items[n].c < items[minIndex].c) {
                return;
            }
            Q0_2 tmp = items[n];
            items[n] = items[minIndex];
            items[minIndex] = tmp;
            n = minIndex;
            lastIndex = n * 2 + 1;
        }
    }

    public void setPositiveButton(CharSequence title, DialogInterface.OnClickListener onClickListener) {
        AlertParams alertParams = (AlertParams) this.data;
        alertParams.positiveButtonText = title;
        alertParams.positiveButtonListener = onClickListener;
    }

    public void setNegativeButton(CharSequence title, DialogInterface.OnClickListener onClickListener) {
        AlertParams alertParams = (AlertParams) this.data;
        alertParams.negativeButtonText = title;
        alertParams.negativeButtonListener = onClickListener;
    }

    public ConfirmDialog buildDialog() {
        AlertParams alertParams = (AlertParams) this.data;
        ConfirmDialog confirmDialog = new ConfirmDialog(alertParams.context, this.size);
        View customTitleView = alertParams.customTitleView;
        AlertController alertController = confirmDialog.alert;
        // A custom title view takes precedence, so title and icon are not applied when it is set.
        if (customTitleView != null) {
            alertController.customTitleView = customTitleView;
        } else {
            CharSequence title = alertParams.title;
            if (title != null) {
                alertController.title = title;
                TextView titleView = alertController.titleView;
                if (titleView != null) {
                    titleView.setText(title);
                }
            }
            Drawable icon = alertParams.icon;
            if (icon != null) {
                alertController.icon = icon;
                ImageView iconView = alertController.iconView;
                if (iconView != null) {
                    iconView.setVisibility(0);
                    alertController.iconView.setImageDrawable(icon);
                }
            }
        }
        CharSequence message = alertParams.message;
        if (message != null) {
            alertController.message = message;
            TextView messageView = alertController.messageView;
            if (messageView != null) {
                messageView.setText(message);
            }
        }
        if (alertParams.positiveButtonText != null) {
            // -1 and -2 are the DialogInterface positive and negative button ids.
            alertController.setButton(-1, alertParams.positiveButtonText, alertParams.positiveButtonListener);
        }
        if (alertParams.negativeButtonText != null) {
            alertController.setButton(-2, alertParams.negativeButtonText, alertParams.negativeButtonListener);
        }
        if (alertParams.items != null || alertParams.adapter != null) {
            RecycleListView listView = (RecycleListView) alertParams.inflater.inflate(alertController.listLayout, null);
            int layout = alertParams.isSingleChoice ? alertController.singleChoiceItemLayout : alertController.listItemLayout;
            Object adapter = alertParams.adapter;
            if (adapter == null) {
                // An explicit adapter wins; otherwise items are wrapped with the single-choice or
                // plain item layout.
                adapter = new DialogItemAdapter(alertParams.context, layout, android.R.id.text1, alertParams.items);
            }
            alertController.adapter = (ListAdapter) adapter;
            alertController.checkedItem = alertParams.checkedItem;
            if (alertParams.onClickListener != null) {
                listView.setOnItemClickListener(new DialogItemClickListener(alertParams, alertController));
            }
            if (alertParams.isSingleChoice) {
                // 1 is ListView single-choice mode.
                listView.setChoiceMode(1);
            }
            alertController.listView = listView;
        }
        View view = alertParams.view;
        if (view != null) {
            alertController.view = view;
            alertController.viewSpacingSpecified = false;
        }
        confirmDialog.setCancelable(alertParams.cancelable);
        // A cancelable dialog also cancels on an outside touch.
        if (alertParams.cancelable) {
            confirmDialog.setCanceledOnTouchOutside(true);
        }
        // Cancel and dismiss listeners are always cleared, whatever the params hold.
        confirmDialog.setOnCancelListener(null);
        confirmDialog.setOnDismissListener(null);
        DialogKeyListener keyListener = alertParams.onKeyListener;
        if (keyListener != null) {
            confirmDialog.setOnKeyListener(keyListener);
        }
        return confirmDialog;
    }

    public int getFlagValue() {
        // Bit 7 (0x80) marks slot 7 as set; when it is not set, 65535 is returned.
        return (this.size & 0x80) != 0 ? ((int[]) this.data)[7] : 65535;
    }

    public boolean hasMore() {
        return this.size < ((ArrayList) this.data).size();
    }

    /**
     * Only slots whose bit is set in other's mask are copied, through setValue, so this mask gains
     * the same bits.
     */
    public void copyFrom(UiTaskHolder other) {
        for (int i = 0; i < 10; ++i) {
            boolean isSet = ((1 << i & other.size) != 0);
            if (!isSet) continue;
            this.setValue(i, ((int[]) other.data)[i]);
// --- first-commit lines 781-788

    /**
     * An index outside the array is ignored. Example: n = 7 sets bit 0x80, which getFlagValue
     * checks.
     */
    public void setValue(int n, int n2) {
        if (n < 0) {
            return;
// --- first-commit lines 790-801
        if (n >= ((int[]) this.data).length) {
            return;
        }
        this.size |= 1 << n;
        ((int[]) this.data)[n] = n2;
    }

    public void show2() {
        // Each call builds a new dialog from the current params.
        this.buildDialog().show();
    }
}
