/*
 * Builds invite links from the current user's invite code and shares them in three ways: as a bare
 * link in a dialog, as a QR code drawn onto a bundled background image, or through WeChat
 * (`MyApplication.wxApi`) or the Android share chooser. The invite helpers call `createShareImage`
 * or `createInviteShowImage` and show a toast when the result is null. Those builders pair with
 * `mergeBitmap` and `mergeInviteShowBitmap`, which stretch the background to a fixed size and
 * paste the QR code at fixed pixel offsets. Video sharing to WeChat waits for Glide to load a
 * thumbnail before sending the request.
 */
package com.prirono.lashou.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.widget.Toast

import androidx.core.content.FileProvider

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.prirono.lashou.MyApplication
import com.prirono.lashou.R
import com.prirono.lashou.data.Video
import com.prirono.lashou.view.GlideApp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXVideoObject

import java.io.File
import java.io.FileOutputStream

object ShareUtil {

    fun showIncome(context: Context) {
        // When `MyApplication.user` is null, the safe call yields null and string concatenation
        // appends the text "null" after `invite=`.
        val url = HttpUtil.getShareUrl(HttpUtil.URL_INCOME) + "?invite=" + MyApplication.user?.invite_code
        DialogUtil.shareDialog(context, url)
    }

    fun inviteFriend(context: Context) {
        val url = HttpUtil.getShareUrl(HttpUtil.URL_INVITE) + "?invite=" + MyApplication.user?.invite_code
        DialogUtil.shareDialog(context, url)
    }

    fun inviteFriendToWx(context: Context) {
        val url = HttpUtil.getShareUrl(HttpUtil.URL_INVITE) + "?invite=" + MyApplication.user?.invite_code
        // The result is null only when no background was assigned. If no QR bitmap comes back, the
        // plain background is still returned and shared.
        val bmp = createShareImage(context, url)
        if (bmp == null) {
            Toast.makeText(context, "图片生成失败，请重试", Toast.LENGTH_SHORT).show()
        } else
            shareImageByWx(bmp, SendMessageToWX.Req.WXSceneSession)
    }

    fun inviteFriendToTimeline(context: Context) {
        val url = HttpUtil.getShareUrl(HttpUtil.URL_INVITE) + "?invite=" + MyApplication.user?.invite_code
        val bmp = createShareImage(context, url)
        if (bmp == null) {
            Toast.makeText(context, "图片生成失败，请重试", Toast.LENGTH_SHORT).show()
        } else
            shareImageByWx(bmp, SendMessageToWX.Req.WXSceneTimeline)
    }

    fun inviteFriendShowImage(context: Context) {
        val url = HttpUtil.getShareUrl(HttpUtil.URL_INVITE) + "?invite=" + MyApplication.user?.invite_code
        val bmp = createInviteShowImage(context, url)
        if (bmp == null) {
            Toast.makeText(context, "图片生成失败，请重试", Toast.LENGTH_SHORT).show()
        } else {
            DialogUtil.imageDialog(context, bmp).show()
        }
    }

    // 通过系统分享图片
    fun shareImageBySystem(bmp: Bitmap, context: Context) {
        // Every call writes to the same file name, so each share overwrites the previous image in
        // the cache directory.
        val path = MyApplication.imageCachePath + "/share.jpg"
        val file = File(path)
        val fos = FileOutputStream(file)
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.flush()
        fos.close()
        // The authority string has to equal the authority of a `FileProvider` registered for this
        // app, or `getUriForFile` throws.
        val uri = FileProvider.getUriForFile(context, "com.prirono.lashou.fileprovider", File(path))
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.type = "image/*"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, "分享到"))
    }

    fun createShareImage(context: Context, string: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // The QR code is pasted at x=212 on a 640-wide canvas. If the bitmap is 220 px wide,
            // it spans 212–432, leaving 212 px on the left and 208 px on the right.
            val qrBitmap = QRCodeUtil.builder(string).codeSide(220).into(null)
            bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.share)
            if (qrBitmap != null) {
                bitmap = mergeBitmap(bitmap, qrBitmap)
            }
        } catch (e: Exception) {
        }
        return bitmap
    }

    private fun mergeBitmap(firstBitmap: Bitmap, secondBitmap: Bitmap): Bitmap {
        // Output is always 640×1000 whatever the drawable's size. The x and y scales are set
        // independently, so a 1080×1920 drawable is scaled by about 0.593 and 0.521 and its aspect
        // ratio is not kept.
        val bitmap = Bitmap.createBitmap(640, 1000, firstBitmap.config)
        val canvas = Canvas(bitmap)
        val matrix = Matrix()
        matrix.postScale(640f / firstBitmap.width, 1000f / firstBitmap.height)
        canvas.drawBitmap(firstBitmap, matrix, null)
        // The QR bitmap is drawn unscaled, so its offsets are in output pixels, not drawable
        // pixels.
        canvas.drawBitmap(secondBitmap, 212f, 623f, Paint())
        return bitmap
    }

    private fun createInviteShowImage(context: Context, content: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // Placed at x=260 on a 750-wide canvas, a 240-px code spans 260–500, leaving 250 px on
            // the right.
            val qrBitmap = QRCodeUtil.builder(content).codeSide(240).into(null)
            bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.invite_show_image)
            if (qrBitmap != null) {
                bitmap = mergeInviteShowBitmap(bitmap, qrBitmap)
            }
        } catch (e: Exception) {
        }
        return bitmap
    }

    private fun mergeInviteShowBitmap(firstBitmap: Bitmap, secondBitmap: Bitmap): Bitmap {
        val bitmap = Bitmap.createBitmap(750, 891, firstBitmap.config)
        val canvas = Canvas(bitmap)
        val matrix = Matrix()
        matrix.postScale(750f / firstBitmap.width, 891f / firstBitmap.height)
        canvas.drawBitmap(firstBitmap, matrix, null)
        canvas.drawBitmap(secondBitmap, 260f, 280f, Paint())
        return bitmap
    }

    fun buildTransaction(type: String?): String {
        // This produces, for example, "img" followed by the current millisecond time; a null type
        // gives the digits alone. Two calls with the same type in the same millisecond get equal
        // ids.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    fun shareImageByWx(bmp: Bitmap, scene: Int) {
        val wxImageObject = WXImageObject(bmp)
        val wxMediaMessage = WXMediaMessage(wxImageObject)
        val req = SendMessageToWX.Req()
        req.transaction = ShareUtil.buildTransaction("img")
        req.message = wxMediaMessage
        req.scene = scene
        // If `wxApi` is null, the request is dropped with no feedback to the user.
        MyApplication.wxApi?.sendReq(req)
    }

    fun shareVideoByWx(context: Context, url: String, video: Video, scene: Int) {
        // The WeChat request is sent only from `onResourceReady`, so if the header image fails to
        // load, nothing is shared.
        GlideApp.with(context)
                .asBitmap()
                .load(video.header_image)
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        // Returning true tells Glide the failure is handled, so the target is not
                        // notified.
                        return true
                    }

                    override fun onResourceReady(thumb: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // A blank description falls back to a fixed promotional title built around
                        // the uploader's nickname.
                        val title = if (video.description.isBlank()) "【${video.user.nickname}】发布的这条视频超好玩！火速围观！" else "${video.user.nickname}:${video.description}"
                        val wxVideoObject = WXVideoObject()
                        wxVideoObject.videoUrl = url
                        val wxMediaMessage = WXMediaMessage(wxVideoObject)
                        wxMediaMessage.title = title
                        thumb?.let {
                            // A thumbnail is attached only when Glide delivered a non-null bitmap;
                            // otherwise the message goes out without one.
                            wxMediaMessage.thumbData = SystemUtil.bmpToByteArray(it, 30)
                        }
                        val req = SendMessageToWX.Req()
                        req.transaction = buildTransaction("video")
                        req.message = wxMediaMessage
                        req.scene = scene
                        MyApplication.wxApi?.sendReq(req)
                        // Returning false lets Glide still deliver the bitmap to its target as
                        // usual.
                        return false
                    }
                })
                .submit()
    }

    fun shareVideoBySystem(context: Context, url: String, video: Video) {
        // Unlike the WeChat title, the non-blank case here wraps nickname and description in
        // brackets and appends the promotional phrase.
        val title = if (video.description.isBlank()) "【${video.user.nickname}】发布的这条视频超好玩！火速围观！" else "【${video.user.nickname}:${video.description}】这条视频超好玩！火速围观！"
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        // The link follows the title inside parentheses, because a plain-text share carries no
        // separate URL field.
        intent.putExtra(Intent.EXTRA_TEXT, "$title($url)")
        intent.type = "text/plain"
        context.startActivity(Intent.createChooser(intent, "分享到"))
    }


}
