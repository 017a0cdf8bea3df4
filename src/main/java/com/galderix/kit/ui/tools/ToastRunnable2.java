/*
 * Shows a failure toast on the adapter owner's screen after dismissing the loading dialog.
 */
package com.galderix.kit.ui.tools;

import android.widget.Toast;

import common.CardDialog;

import com.galderix.kit.adapter.PostImageAdapter;

public final class ToastRunnable2 implements Runnable {
    public final int kind; public final PostImageAdapter adapter;
    public ToastRunnable2(PostImageAdapter adapter, int msg) { this.kind = msg; this.adapter = adapter; }
    /**
     * Kind 0 shows the network-error message; any other kind shows the publish-failed message. The
     * owner is cast to DiaryActivity in both cases.
     */
    @Override public final void run() { switch (kind){case 0:PostImageAdapter ia=adapter;CardDialog.dismissLoading();Toast.makeText((DiaryActivity)ia.owner,"网络错误",Toast.LENGTH_SHORT).show();break; default: PostImageAdapter ia2=adapter;CardDialog.dismissLoading();Toast.makeText((DiaryActivity)ia2.owner,"发布失败",Toast.LENGTH_SHORT).show();}}
}
