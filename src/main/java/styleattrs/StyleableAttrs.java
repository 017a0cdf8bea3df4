/*
 * Lists the calendar's mcv_ attribute resource ids in a fixed order, and each trailing comment
 * gives that attribute's position. When this array is passed as a styleable set to
 * obtainStyledAttributes, those positions are the indexes used to read each value from the result.
 */
package styleattrs;

import com.galderix.kit.R;

public abstract class StyleableAttrs {
    /**
     * Inserting, removing or reordering an entry shifts the positions of the entries after it, so
     * any index-based reads must be updated to match.
     */
    public static final int[] ids = {
        R.attr.mcv_arrowColor,           // 0
        R.attr.mcv_tileHeight,           // 1
        R.attr.mcv_tileWidth,            // 2
        R.attr.mcv_dateTextAppearance,   // 3
        R.attr.mcv_weekDayTextAppearance, // 4
        R.attr.mcv_weekDayLabels,        // 5
        R.attr.mcv_monthLabels,          // 6
        R.attr.mcv_showOtherDates,       // 7
        R.attr.mcv_headerTextAppearance, // 8
        R.attr.mcv_tileIconSize,         // 9
        R.attr.mcv_tileHopSpacing,       // 10
        R.attr.mcv_tileWeekCount,        // 11
        R.attr.mcv_topbarZoomEntryAnchorId, // 12
        R.attr.mcv_titleTopMarginDp,     // 13
        R.attr.mcv_todayRingContentOffsetDp, // 14
        R.attr.mcv_dayPresentationMode,  // 15
        R.attr.mcv_todayRingSpecFromTokensDp, // 16
        R.attr.mcv_todayHeaderBalanceEndDp, // 17
        R.attr.mcv_todayHeaderTitleGroupShiftDp, // 18
        R.attr.mcv_todayMonthModeIconMarginStartDp, // 19
        R.attr.mcv_todayHeaderDateIconMarginEndDp, // 20
        R.attr.mcv_showSelectorIcons,    // 21
    };
}
