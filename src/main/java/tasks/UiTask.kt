/*
 * Runs a single deferred action chosen by an integer kind. Each branch casts target and payload to
 * the types that kind expects and reads arg as a page, row index, quality, result code, count or
 * id. Most branches touch views or show toasts, so they rely on running on the main thread. Kinds
 * 8 and 11 do decoding and post their view updates to the main looper; kind 8 hands its bitmap to
 * kind 9 through this same class. A kind paired with the wrong target or payload type fails with a
 * ClassCastException.
 */
package tasks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import okhttp3.Request
import app.adapter.MultiTypeAdapter
import app.store.Recorder
import androidx.appcompat.content.res.AppCompatResources
import app.tunnel.TreeModel
import com.galderix.kit.adapter.PostPlListAdapter
import com.galderix.kit.adapter.CommentResponseCallback
import com.galderix.kit.bean.ShequPostPl
import com.galderix.kit.bean.SonComment
import com.galderix.kit.ui.message.ChatSettingActivity
import com.galderix.kit.ui.message.MessageActivity
import com.galderix.kit.ui.report.PostReportActivity
import com.galderix.kit.ui.toolbox.ConvertDialog
import com.galderix.kit.ui.toolbox.IdCardDialog
import com.galderix.kit.ui.toolbox.ItemUpdateTask
import com.galderix.kit.ui.toolbox.CompressImageInfo
import com.galderix.kit.ui.toolbox.ImageItem
import com.galderix.kit.ui.toolbox.ExportedVideosDialog
import com.galderix.kit.ui.toolbox.MediaItem
import com.galderix.kit.ui.toolbox.ActionRunnable
import com.galderix.kit.ui.toolbox.GifItem
import com.galderix.kit.ui.toolbox.AudioAdapter
import com.galderix.kit.ui.toolbox.AudioItem
import com.galderix.kit.ui.tools.FindResourceDetailsActivity
import com.galderix.kit.ui.tools.FindFriendCallback
import com.galderix.kit.utils.ApiCallback
import com.galderix.kit.utils.AppUtils
import com.galderix.kit.utils.CommentDetailSheet
import com.galderix.kit.utils.FindFriendStore
import com.galderix.kit.utils.InsetsMarginListener
import com.galderix.kit.utils.LivePhotoUtils
import com.galderix.kit.utils.LogUtils
import com.galderix.kit.utils.SelectedImagePaths
import com.galderix.kit.utils.ShareHelper
import com.galderix.kit.utils.UserManager
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

/**
 * Runs one of several deferred actions, selected by [kind].
 */
class UiTask(val target: Any?, val arg: Int, val payload: Any?, val kind: Int) : Runnable {

    /**
     * Takes payload before arg; kind 8 uses this order to build the kind 9 task, with the decoded
     * bitmap as payload and the slot index as arg.
     */
    constructor(target: Any?, payload: Any?, arg: Int, kind: Int) : this(target, arg, payload, kind)

    override fun run() {
        when (kind) {
            3 -> {
                val activity = target as ChatSettingActivity
                val simLayout = payload as LinearLayout
                // The page is hidden and its translation reset so it starts from rest next time.
                // The page hook runs only for status 1.
                simLayout.visibility = View.GONE
                simLayout.translationX = 0f
                val status = arg
                // arg becomes the current page before animating is cleared and the status-1 hook
                // runs.
                activity.currentPage = status
                activity.animating = false
                if (status == 1) activity.onSecondPageShown()
            }
            // Kind 4 (MessageActivity.handleResult) had no creator anywhere: removed (p8tools).
            5 -> {
                val activity = target as MessageActivity
                // Drops the result if the activity is already closing.
                if (activity.isFinishing || activity.isDestroyed) return
                val targetUserId = arg
                // Ignores a name fetched for any user other than the current peer.
                if (targetUserId != activity.peerId) return

                val nameFromServer = payload as String?
                val nickname = if (nameFromServer.isNullOrEmpty()) activity.partnerName else nameFromServer
                activity.binding.toolbarName.text = nickname
                activity.binding.profileName.text = nickname
                try {
                    // Keeps partnerJson in step with the shown name; a JSONException from put is
                    // swallowed, and the labels stay updated.
                    activity.partnerJson?.put("name", nickname)
                } catch (e: JSONException) {
                    // ignored
                }
            }
            6 -> {
                // Works like kind 3, with tabIndex as the stored page and updateConfirmState as
                // the status-1 hook.
                val activity = target as PostReportActivity
                val simLayout = payload as LinearLayout
                simLayout.visibility = View.GONE
                simLayout.translationX = 0f
                val status = arg
                activity.tabIndex = status
                activity.animating = false
                if (status == 1) activity.updateConfirmState()
            }
            7 -> {
                val dialog = target as ConvertDialog
                val item = payload as AudioItem
                // Sets the audio item to status 1 with progress 0, then redraws only row arg.
                item.status = 1
                item.progress = 0
                (dialog.listAdapter as AudioAdapter).notifyItemChanged(arg)
            }
            8 -> {
                val dialog = target as IdCardDialog
                val path = payload as String
                // Downsamples the image with 1400 as the size argument, then posts the result,
                // possibly null, to the main looper as kind 9 for slot arg.
                val bitmap = LivePhotoUtils.decodeDownsampled(1400, path)
                Handler(Looper.getMainLooper()).post(UiTask(dialog, bitmap, arg, 9))
            }
            9 -> {
                val dialog = target as IdCardDialog
                common.CardDialog.hideLoading()
                val bm = payload as Bitmap?
                if (bm == null) {
                    Toast.makeText(dialog.getContext(), "扫描结果解码失败", Toast.LENGTH_SHORT).show()
                    return
                }
                val index = arg
                val imageBitmaps = dialog.bitmaps
                // Holds the previous bitmap so it can be recycled after the ImageView switches to
                // the new one.
                val oldBitmap = imageBitmaps[index]
                imageBitmaps[index] = bm

                val iv = dialog.previewImages[index]
                iv.setImageBitmap(bm)
                iv.setVisibility(View.VISIBLE)

                // Never recycles when the same bitmap object was stored again, because it is still
                // displayed.
                if (oldBitmap != null && oldBitmap != bm && !oldBitmap.isRecycled) {
                    oldBitmap.recycle()
                }

                dialog.clearButtons[index].visibility = View.GONE
                dialog.frames[index].background = AppCompatResources.getDrawable(dialog.getContext(), 2131230863)
                // Sets selectedSlot to -1 once the slot is filled.
                dialog.selectedSlot = -1

                // 更新状态提示
                if (imageBitmaps[0] != null && imageBitmaps[1] != null) {
                    dialog.hintText.text = "正反面已就绪，点击下方按钮按 A4 尺寸合成并保存"
                } else if (imageBitmaps[0] != null) {
                    dialog.hintText.text = "已添加人像面，请继续添加国徽面"
                } else if (imageBitmaps[1] != null) {
                    dialog.hintText.text = "已添加国徽面，请继续添加人像面"
                } else {
                    dialog.hintText.text = "请依次添加身份证人像面和国徽面"
                }
            }
            10 -> {
                val dialog = target as ConvertDialog
                val gif = payload as GifItem
                gif.status = 1
                (dialog.listAdapter as MultiTypeAdapter).notifyItemChanged(arg)
            }
            11 -> {
                val dialog = target as ConvertDialog
                // arg is the quality passed to encodeBitmap for every item.
                val quality = arg
                val context = payload as Context
                var index = 0
                while (index < dialog.items.size) {
                    val item = dialog.items[index] as MediaItem
                    // Skips items whose frameCount is 2 and processes the rest in list order, with
                    // index as the row.
                    if (item.frameCount != 2) {
                        // Posts the per-item start signal before the slow decode and encode.
                        Handler(Looper.getMainLooper()).post(app.color.ActionRunnable(dialog, index, 10))

                        var bitmap: Bitmap? = null
                        var data: ByteArray? = null
                        try {
                            bitmap = LivePhotoUtils.decodeDownsampled(4096, item.label)
                            // Turns a null decode into an exception, so it reaches the same catch
                            // as an encoder failure and leaves data null.
                            if (bitmap == null) throw RuntimeException("decode null")
                            data = ConvertDialog.encodeBitmap(context, bitmap, quality)
                        } catch (t: Throwable) {
                            data = null
                        } finally {
                            // Recycles the bitmap on success and on failure; only the encoded
                            // bytes outlive the loop step.
                            if (bitmap != null && !bitmap.isRecycled) {
                                bitmap.recycle()
                            }
                        }

                        // Non-empty bytes give status 2, anything else gives 3; e.g. null data
                        // gives status 3 and fileSize 0.
                        val status = if (data != null && data.isNotEmpty()) 2 else 3
                        val fileSize = if (data != null) data.size.toLong() else 0L
                        Handler(Looper.getMainLooper()).post(ItemUpdateTask(dialog, item, status, fileSize, data, index, 1))
                    }
                    index++
                }
                // Posted after the loop, this code-4 action follows every per-item update queued
                // on the same looper.
                Handler(Looper.getMainLooper()).post(ActionRunnable(dialog, 4))
            }
            12 -> {
                val dialog = target as ConvertDialog
                val item = payload as CompressImageInfo
                // Sets the item to status 1 and redraws row arg.
                item.status = 1
                (dialog.listAdapter as MultiTypeAdapter).notifyItemChanged(arg)
            }
            13 -> {
                val dialog = target as ExportedVideosDialog
                val item = payload as ImageItem
                // Sets orientation 1 and position 0 on the item, then redraws row arg.
                item.orientation = 1
                item.position = 0
                dialog.adapter.notifyItemChanged(arg)
            }
            14 -> {
                val response = payload as JSONObject
                val callback = target as FindFriendCallback
                common.CardDialog.hideLoading()
                val code = arg
                val activity = callback.activity
                // Code 200 resets the selection, stored paths, list and dialog, clears the daily
                // record, and reloads candidates; any other code only shows a toast.
                if (code == 200) {
                    // selectedIndex holds the id of the user's own post (-1 = none).
                    activity.selectedIndex = -1
                    SelectedImagePaths.clear()
                    activity.listAdapter?.replaceItems(ArrayList<String>())
                    activity.tabAdapter?.notifyDataSetChanged()
                    activity.refreshEmptyState()
                    val dialog = activity.searchDialog
                    // Both the dialog and the view lookup may be null, so the button is hidden
                    // only when found.
                    val deleteButton = dialog?.findViewById<ImageView>(2131362059)
                    if (deleteButton != null) deleteButton.visibility = View.GONE
                    common.CardDialog.dismissDialog(activity.searchDialog)
                    Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show()
                    FindFriendStore.clearDailyRecord(activity)
                    activity.updateSearchButtonAlpha()
                    activity.loadFriendCandidates()
                } else {
                    try {
                        // Shows the server's msg; if that key is missing, getString throws and the
                        // generic failure toast is shown.
                        Toast.makeText(activity, response.getString("msg"), Toast.LENGTH_SHORT).show()
                    } catch (e: JSONException) {
                        Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            15 -> {
                val activity = target as FindResourceDetailsActivity
                activity.isSaving = false
                common.CardDialog.hideLoading()
                // Compares the saved count in arg with the list size; e.g. 5 of 5, 2 of 5 and 0 of
                // 5 each give a different toast, and an empty list with arg 0 takes the first
                // branch.
                val total = (payload as ArrayList<*>).size
                val success = arg
                if (success == total) {
                    Toast.makeText(activity, "已保存" + success + "张图片", Toast.LENGTH_SHORT).show()
                } else if (success > 0) {
                    Toast.makeText(activity, "部分图片保存失败，已保存" + success + "张", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, "保存失败，请稍后再试", Toast.LENGTH_SHORT).show()
                }
            }
            16 -> {
                // The sub-comment id to fetch comes from the sheet's totalCount.
                val commentId = (target as CommentDetailSheet).totalCount
                val adapter = payload as PostPlListAdapter
                val position = arg
                // Returns without a request for an out-of-range row or a non-positive id.
                if (position < 0 || position >= adapter.items.size || commentId <= 0) return
                val pl = adapter.items[position] as ShequPostPl
                // A null parse result becomes an empty list that the callback receives.
                var subList = adapter.parseSonComments(pl.sonComment)
                if (subList == null) subList = ArrayList<Any?>()
                // Stops before any request if a sub-comment with this id is already listed.
                for (existing in subList) {
                    if ((existing as SonComment).id.toInt() == commentId) return
                }
                val user = UserManager(adapter.context).loadUser()
                val body = HashMap<String, Any?>()
                body.put("u_token", user.u_token)
                body.put("id", commentId)
                body.put("timestamp", AppUtils.getTimestamp())
                // The sign covers the token, id and timestamp, and is sent in the body and again
                // as a header.
                val sign = AppUtils.createSign(body)
                val request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, body))
                val builder = request.target as Request.Builder
                builder.url("https://api.community.example/shequ/soncommentbyid")
                builder.header("sign", sign)
                // The response is handled asynchronously by CommentResponseCallback, which gets
                // the row, the current sub-list and the adapter.
                request.enqueue(CommentResponseCallback(position, 1, subList, adapter))
            }
            17 -> {
                // Reaches the ShareHelper through the listener's target field.
                val helper = (target as InsetsMarginListener).target as ShareHelper
                val context = helper.context
                val code = arg
                // Code 0 means success and -2 is only logged; any other code shows a failure
                // toast, with ":" and the detail appended when payload is non-empty.
                if (code == 0) {
                    AppUtils.showToast(context, "分享成功")
                } else if (code == -2) {
                    LogUtils.info("微信分享已取消", "ShareUtils")
                } else {
                    val detail = payload as String?
                    AppUtils.showToast(context, "分享失败" + (if (detail != null && !detail.isEmpty()) ":$detail" else ""))
                }
            }
            18 -> {
                val helper = target as ShareHelper
                // Clears busy and hides the loading indicator before reporting, so the flag is
                // reset for every outcome.
                helper.busy = false
                common.CardDialog.hideLoading()
                val total = (payload as ArrayList<*>).size
                val success = arg
                val context = helper.context
                // Uses the same all/some/none split as kind 15, with payload size as the total.
                if (success == total) {
                    AppUtils.showToast(context, "已保存" + success + "张图片")
                } else if (success > 0) {
                    AppUtils.showToast(context, "部分图片保存失败，已保存" + success + "张")
                } else {
                    AppUtils.showToast(context, "图片保存失败，请稍后再试")
                }
            }
            else -> {
                // Handles every kind without its own case, including 4 and any value below 3, and
                // records arg with payload, which must be Serializable.
                val recorder = (target as TreeModel).rightChilds as Recorder
                recorder.record(arg, payload as Serializable)
            }
        }
    }
}
