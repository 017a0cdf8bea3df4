/*
 * Starts background Base64 work for ImageConvertDialog after showing a loading dialog. Index 0
 * passes the dialog's sourceBitmap to a worker on thread "b64-enc". Index 1 passes the entered
 * text to a worker on thread "b64-dec". Other indices are ignored. A missing bitmap or empty input
 * shows a toast and starts no thread.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.widget.Toast;

import java.util.ArrayList;

import com.galderix.kit.utils.ItemsCallback;

import common.CardDialog;
import util.StringUtils;

public final class ImageConvertCallback implements IndexCallback, ItemsCallback {

	public final ImageConvertDialog dialog;

	public ImageConvertCallback(ImageConvertDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onSelected(int index) {
		if (index < 0 || index >= 2) return;
		switch (index) {
			case 0: {
				if(dialog.sourceBitmap==null){
					Toast.makeText(dialog.getContext(),"请先选择图片",Toast.LENGTH_SHORT).show();
					break;
				}
				CardDialog.showLoadingDialog(dialog.getContext());
				Bitmap capt = dialog.sourceBitmap;
				new Thread(new BitmapDecodeRunnable(dialog,capt,0),"b64-enc").start();
				break;
			}
			case 1: {
				String input=dialog.inputEdit.getText()==null ? "" :
						StringUtils.textOf(dialog.inputEdit);
				if (input.isEmpty()) {
					Toast.makeText(dialog.getContext(),"请输入或粘贴Base64编码",Toast.LENGTH_SHORT).show();
					break;
				}
				CardDialog.showLoadingDialog(dialog.getContext());
				new Thread(new BitmapLoadTask2(dialog,input,1),"b64-dec").start();
			}
		}
	}

	@Override
	public void deliver(ArrayList results) {
		if(!results.isEmpty()){
			CardDialog.showLoadingDialog(dialog.getContext());
			String input=(String)results.get(0);
			new Thread(new BitmapLoadTask2(dialog,input,0),"b64-pick").start();

		}
	}
}
