// QR code bitmaps made with zxing.
package com.prirono.lashou.util

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

object QRCodeUtil {

    fun builder(text: String) = Builder(text)

    class Builder(private val text: String) {
        private var side = 200

        fun codeSide(px: Int) = apply { side = px }

        // makes the QR code bitmap and shows it in the view when one is given
        fun into(view: ImageView?): Bitmap {
            val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, hints)
            val w = matrix.width
            val h = matrix.height
            val pixels = IntArray(w * h) { if (matrix[it % w, it / w]) Color.BLACK else Color.WHITE }
            val bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
            view?.setImageBitmap(bitmap)
            return bitmap
        }
    }
}
