/*
 * Picasso transformation that scales the image to a fixed width and paints it through a bitmap
 * shader into a rounded rectangle. key() includes both radius and width, so Picasso caches results
 * with different settings separately.
 */
package com.melmebex.taobaoer.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Picasso 变换：缩放到 width 像素宽（保持比例）并切成 radius 像素的圆角
 */
class CornerTransformation(private val radius: Float, private val width: Int) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        // For example a 400x300 source at width 200 gives height 150; the Math.max calls keep a
        // zero-width source from dividing by zero and the height from becoming zero.
        val height = Math.max(1, source.height * width / Math.max(1, source.width))
        val scaled = Bitmap.createScaledBitmap(source, width, height, true)
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(result).drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, paint)
        // createScaledBitmap may return the source itself when the size already matches, so the
        // scaled copy is recycled only if it is a separate bitmap; Picasso expects the source to
        // be recycled when a new bitmap is returned.
        if (scaled != source) scaled.recycle()
        source.recycle()
        return result
    }

    override fun key(): String = "corner($radius,$width)"
}
