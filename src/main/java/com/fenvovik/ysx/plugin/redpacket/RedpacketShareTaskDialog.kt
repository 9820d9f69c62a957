/*
 * Draws a fixed 330×534 dp share poster from two images, a QR code and a description, and shows it
 * in a full-screen dialog with four share buttons. The constructor inflates the layout, draws the
 * poster into targetBitmap, then wires the views. createTargetBitmap must run before initView and
 * invokeShare, because both read that lateinit bitmap. Each button hands the same bitmap to a
 * Umeng ShareAction for its platform, and the dialog closes when a share finishes or is cancelled.
 */
package com.fenvovik.ysx.plugin.redpacket

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils.dp2px
import com.blankj.utilcode.util.ConvertUtils.sp2px
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.fenvovik.ysx.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

class RedpacketShareTaskDialog(
        val activity: Activity,
        bitmapFirst: Bitmap,
        bitmapSecond: Bitmap,
        bitmapQrcode: Bitmap,
        desc: String
) : Dialog(activity, R.style.DarkBackgroundDialog) {

    private val rootView: View = layoutInflater.inflate(R.layout.dialog_red_packet_share, null, false)
    private lateinit var targetBitmap: Bitmap

    init {
        setContentView(rootView)
        createTargetBitmap(bitmapFirst, bitmapSecond, bitmapQrcode, desc)
        initView()
    }

    private fun createTargetBitmap(
            bitmapFirst: Bitmap,
            bitmapSecond: Bitmap,
            bitmapQrcode: Bitmap,
            desc: String
    ) {
        // RGB_565 has no alpha channel, so the white fill from drawColor becomes the opaque poster
        // background.
        targetBitmap = Bitmap.createBitmap(dp2px(330F), dp2px(534F), Bitmap.Config.RGB_565)
        val canvas = Canvas(targetBitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true

        // Each source is scaled to exactly these sizes, whatever its own aspect ratio. Passing
        // false leaves the downloaded originals unrecycled.
        val tempBitmapFirst = ImageUtils.compressByScale(bitmapFirst, dp2px(300F), dp2px(178F), false)
        val tempBitmapSecond = ImageUtils.compressByScale(bitmapSecond, dp2px(300F), dp2px(178F), false)
        val tempBitmapQrcode = ImageUtils.compressByScale(bitmapQrcode, dp2px(88F), dp2px(88F), false)

        // Positions in dp: the first image covers y 16 to 194 and the second y 203 to 381, a 9 dp
        // gap. The QR code covers x 219 to 307 and y 408 to 496 in the lower right.
        canvas.drawBitmap(tempBitmapFirst, dp2px(15F).toFloat(), dp2px(16F).toFloat(), paint)
        canvas.drawBitmap(tempBitmapSecond, dp2px(15F).toFloat(), dp2px(203F).toFloat(), paint)
        canvas.drawBitmap(tempBitmapQrcode, dp2px(219F).toFloat(), dp2px(408F).toFloat(), paint)

        // 将文本中的字面量 "\n" 替换为换行符
        var text = desc
        val sb = StringBuilder(text)
        // Each pass replaces the first remaining backslash-n pair with a real line break. For
        // example, a desc of a, backslash, n, b becomes "a" and "b" on two lines, and the loop
        // ends when no pair is left.
        while (sb.indexOf("\\n") != -1) {
            val indexOfRN = sb.indexOf("\\n")
            sb.replace(indexOfRN, indexOfRN + 2, "\n")
        }
        text = sb.toString()
        paint.color = Color.parseColor("#333333")
        paint.textSize = sp2px(15F).toFloat()
        // Wrapping at 165 dp keeps the text left of the QR code: starting at x 24, it ends at 189,
        // before 219.
        val staticLayout = StaticLayout(text, TextPaint(paint), dp2px(165F), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        // Save and restore undo the translation so the caption drawn next uses poster coordinates
        // again.
        canvas.save()
        canvas.translate(dp2px(24F).toFloat(), dp2px(433F).toFloat())
        staticLayout.draw(canvas)
        canvas.restore()
        paint.color = Color.parseColor("#000000")
        paint.textSize = sp2px(9F).toFloat()
        // The caption's left edge lines up with the QR code at x 219, and its baseline at 508 dp
        // sits 12 dp below the code's bottom.
        canvas.drawText("—— 长按下载赚钱 ——", dp2px(219F).toFloat(), dp2px(508F).toFloat(), paint)
    }

    private fun initView() {
        val layoutParams = rootView.layoutParams
        // These params come from rootView after setContentView. They size the dialog to the full
        // screen width and the screen height minus the status bar.
        layoutParams.width = ScreenUtils.getScreenWidth()
        layoutParams.height = ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight()
        window?.attributes?.gravity = Gravity.CENTER
        val imageView = findViewById<ImageView>(R.id.iv)
        imageView.setImageBitmap(targetBitmap)
        findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener {
            invokeShare(SHARE_MEDIA.WEIXIN)
        }
        findViewById<LinearLayout>(R.id.ll_timeline).setOnClickListener {
            invokeShare(SHARE_MEDIA.WEIXIN_CIRCLE)
        }
        findViewById<LinearLayout>(R.id.ll_qq).setOnClickListener {
            invokeShare(SHARE_MEDIA.QQ)
        }
        findViewById<LinearLayout>(R.id.ll_qzone).setOnClickListener {
            invokeShare(SHARE_MEDIA.QZONE)
        }
    }

    private fun invokeShare(platform: SHARE_MEDIA) {
        val shareAction = ShareAction(activity)
        shareAction.setPlatform(platform)
        val umImage = UMImage(activity, targetBitmap)
        // The thumbnail is the full poster itself rather than a reduced copy.
        umImage.setThumb(UMImage(activity, targetBitmap))
        shareAction.withMedia(umImage)
        shareAction.setCallback(object : UMShareListener {
            override fun onStart(p0: SHARE_MEDIA?) {

            }

            override fun onResult(p0: SHARE_MEDIA?) {
                dismiss()
            }

            override fun onCancel(p0: SHARE_MEDIA?) {
                dismiss()
            }

            // Errors are only logged, so the dialog stays open for another attempt.
            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                p1?.printStackTrace()
            }
        })
        shareAction.share()
    }

}
