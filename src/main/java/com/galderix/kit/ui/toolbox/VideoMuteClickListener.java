/*
 * Button handling for ExportedVideosDialog, chosen by mode. Mode 0 opens a video picker, mode 1
 * starts muting every listed item on a background thread, and any other mode saves the checked
 * items whose orientation is 2. Branches that only need to inform the user assign toast and break
 * out of the switch, so it is shown once at the end. Branches that start work return before that
 * point.
 */
package com.galderix.kit.ui.toolbox;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LivePhotoUtils;

import app.dispatch.ActionListener;
import common.CardDialog;
import batch.CompressSaveTask;

public final class VideoMuteClickListener implements View.OnClickListener
{
    public final int mode;
    public final ExportedVideosDialog target;

    public VideoMuteClickListener(ExportedVideosDialog exportedVideosDialog, int i)
    {
      this.mode = i;
      this.target = exportedVideosDialog;
    }

    @Override public final void onClick(View view)
    {
      Toast toast;
      switch (this.mode)
      {
        case 0:
        {
          Dialog dialog = this.target;
          // Picking needs an Activity. Without one, only a toast appears; otherwise the result
          // goes to ActionListener mode 22 on the dialog.
          if (LivePhotoUtils.findActivity(dialog.getContext()) == null)
          {
            toast = Toast.makeText(dialog.getContext(), "无法选择视频", 0);
          }
          else
          {
            AppUtils.pickMedia(dialog.getContext(), "video/*",new ActionListener(dialog, 22));
            return;
          }
          break;
        }
        case 1:
        {
          ExportedVideosDialog exportedVideosDialog = this.target;

          // The loading flag stops a second batch from starting while one is already running.
          if (exportedVideosDialog.loading)
          {
            return;
          }
          else if (exportedVideosDialog.items.isEmpty())
          {
            toast = Toast.makeText(exportedVideosDialog.getContext(), "请先添加视频", 0);
          }
          else
          {
            exportedVideosDialog.loading = true;
            // The flag is set and the button disabled before the thread starts, so a fast second
            // tap is already rejected.
            exportedVideosDialog.selectButton.setEnabled(false);
            Iterator it = exportedVideosDialog.items.iterator();
            while (it.hasNext())
            {
              ImageItem imageItem = (ImageItem) it.next();
              // Items at orientation 2 are put back to 0 with position 0, so the new batch treats
              // them again rather than as finished.
              if (imageItem.orientation == 2)
              {
                imageItem.orientation = 0;
                imageItem.position = 0;
              }
            }
            exportedVideosDialog.adapter.notifyDataSetChanged();
            Context context = exportedVideosDialog.getContext();
            // The work runs on a thread named "vmute-batch" through ToolboxTask mode 23, keeping
            // it off the UI thread.
            new Thread(new ToolboxTask(exportedVideosDialog, context, 23), "vmute-batch").start();
            return;
          }
          break;
        }
        default:
        {
          ExportedVideosDialog exportedVideosDialog = this.target;
          ArrayList arrayList = new ArrayList();
          // Builds a fresh list of the items that are checked, at orientation 2 and have a file.
          // The save task receives this list, not the dialog's live list.
          for (ImageItem imageItem : exportedVideosDialog.items)
          {
            if (imageItem.selected && imageItem.orientation == 2 && imageItem.file != null)
            {
              arrayList.add(imageItem);
            }
          }
          if (arrayList.isEmpty())
          {
            toast = Toast.makeText(exportedVideosDialog.getContext(), "请先勾选并消音成功的视频", 0);
          }
          else
          {
            Context context2 = exportedVideosDialog.getContext();
            // Without a context neither the dialog nor the task can be shown, so it returns
            // without any message.
            if (context2 == null)
            {
              return;
            }
            else
            {
              CardDialog.showLoadingDialog(context2);
              // The loading dialog opens first, then CompressSaveTask mode 27 saves the collected
              // items on the "vmute-save" thread.
              new Thread(new CompressSaveTask(exportedVideosDialog, arrayList, context2, 27), "vmute-save")
                  .start();
              return;
            }
          }
        }
      }
      // Reached only by branches that assigned toast; every other path has already returned.
      toast.show();
    }
  }
