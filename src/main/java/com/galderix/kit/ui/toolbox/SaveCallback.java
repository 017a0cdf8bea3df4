/*
 * Counts completed save callbacks against a total and shows one summary toast when the last one
 * arrives. It can also lazily read and cache the BSSID of a WifiInfo.
 */
package com.galderix.kit.ui.toolbox;

import android.net.wifi.WifiInfo;
import android.widget.Toast;

import com.galderix.kit.utils.StringListener;
import common.CardDialog;

import java.io.Serializable;

/**
 * Field types depend on use: the save callbacks need int[] counters and an StitchActivity
 * payload, while getBssid needs a WifiInfo and caches a String. Each instance serves one use, or
 * the casts fail.
 */
public final class SaveCallback implements StringListener {
        public int totalCount;
        public Object savedCounter;
        public Serializable successCounter;
        public Object payload;

        /**
         * Reads the BSSID only while payload is still null. A null WifiInfo leaves payload null,
         * so the next call tries again.
         */
        public String getBssid() {
            if ((String) payload == null) {
                WifiInfo info = (WifiInfo) savedCounter;
                if (info == null) {
                    payload = null;
                } else {
                    String b = info.getBSSID();
                    payload = b;
                }
            }
            return (String) payload;
        }

        /**
         * Counts a success: bumps both the saved and the succeeded counters. The counters are
         * one-element arrays, so callbacks holding the same arrays share one count. Only the call
         * that brings saved up to totalCount closes the loading dialog. That toast says all were
         * saved when succeeded equals the total, otherwise it shows succeeded/total. Example: with
         * a total of 3, two successes and one dismissal, the last call shows "2/3".
         */
        @Override
        public void onSelect(String text) {
            int saved = ++((int[]) savedCounter)[0];
            int succeeded = ++((int[]) successCounter)[0];
            if (saved == totalCount) {
                CardDialog.dismissLoading();
                Toast.makeText(
                        ((StitchActivity) payload).getContext(),
                        succeeded == totalCount
                                ? "已全部保存到相册（共 " + totalCount + " 张）"
                                : "保存完成：成功 " + succeeded + "/" + totalCount, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Counts a failed or cancelled save: only the saved counter grows. When this is the last
         * call, it reports the current succeeded/total.
         */
        @Override
        public void onDismiss(String data) {
            int saved = ++((int[]) savedCounter)[0];
            if (saved == totalCount) {
                int succeeded = ((int[]) successCounter)[0];
                CardDialog.dismissLoading();
                Toast.makeText(
                        ((StitchActivity) payload).getContext(),
                        "保存完成：成功 " + succeeded + "/" + totalCount, Toast.LENGTH_SHORT).show();
            }
        }
    }
