// Stand-in for the zhpan banner indicator's IndicatorOptions (com.zhpan.indicator.option, not
// served): how IndicatorView draws its dots (sizes and gap in pixels).
package com.zhpan.indicator.option;

public class IndicatorOptions {

    /** 0 = the checked dot jumps to the new page; any other mode slides it along with the swipe. */
    public int slideMode;
    public int normalColor = 0xFFCCCCCC;
    public int checkedColor = 0xFF666666;
    public float normalWidth = 12f;
    public float checkedWidth = 12f;
    public float gap = 8f;
    public int pageSize;
    public int currentPosition;
    public float slideProgress;
}
