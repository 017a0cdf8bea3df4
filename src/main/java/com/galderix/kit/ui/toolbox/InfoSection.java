/*
 * One titled group of label/value rows, filled and rendered by DeviceInfoDialog in insertion
 * order.
 */
package com.galderix.kit.ui.toolbox;

import android.util.Pair;

import java.util.ArrayList;

public final class InfoSection {
    public final String title;
    public final ArrayList<Pair<String, String>> pairs = new ArrayList<>();
    public InfoSection(String title) { this.title = title; }
}
