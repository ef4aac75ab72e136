// Glide transformation for ad images: scales the image to the target width, keeping its aspect ratio.
package com.prirono.lashou.util

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class AdImage : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (toTransform.width == outWidth) return toTransform
        val height = maxOf(1, toTransform.height * outWidth / toTransform.width)
        return Bitmap.createScaledBitmap(toTransform, outWidth, height, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray())
    }

    override fun equals(other: Any?) = other is AdImage

    override fun hashCode() = ID.hashCode()

    companion object {
        private const val ID = "com.prirono.lashou.util.AdImage"
    }
}
