/*
 * Builds the images, files and intents for sharing goods to WeChat friends, WeChat Moments, QQ and
 * Weibo, mostly through the Umeng share SDK. The public shareTo entry points check that the target
 * client is installed, record per-share state in this singleton and call shareToType, which starts
 * an asynchronous task. The ...N methods take file Uris, launch the platform share and post a
 * follow-up runnable two seconds later. The poster methods draw fixed-size canvases with prices,
 * coupon badges, titles and QR codes over scaled goods images. saveImageToSdCard uses
 * mExplosiveType, currGoodsIndex and the goods/QR lists to choose which poster each downloaded
 * image becomes, so the matching shareTo overload must set that state before the images are saved,
 * and the state lasts until a later call changes it.
 */
package com.melmebex.taobaoer.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.Base64

import cn.gardelin.util.AppUtil
import cn.gardelin.util.StringUtil2
import cn.gardelin.view.dialog.CommonDialog

import com.fenvovik.ysx.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.calsatro.mall.util.AppConfig
import com.calsatro.mall.helper.CanvasUtils
import com.calsatro.mall.model.entity.GoodsDetailEntity
import com.calsatro.mall.model.entity.GoodsInfoEntity
import com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean
import com.melmebex.taobaoer.bean.ShopDetailsBean
import com.melmebex.taobaoer.ui.activity.GoodsShareActivity

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * The annotation silences the lint warning about keeping a Context in a static field; mContext
 * holds the last share's context until it is replaced.
 */
@SuppressLint("StaticFieldLeak")
object ShareHelper {

    /**
     * Index of the image that gets the QR poster when mExplosiveType is "single". Only the shareTo
     * overloads taking explosiveType and currIndex set it, and saveImageToSdCard reads it.
     */
    private var currGoodsIndex = 0

    /**
     * Context of the current share. shareToType and shareToSinaN write it, umShareListener reads
     * it, and it stays set after the share ends.
     */
    private var mContext: Context? = null

    /**
     * Picks the poster in saveImageToSdCard when the QR preference is on and the bean has no
     * numIidList: null puts the QR poster on image 0 and "single" puts it on image currGoodsIndex.
     * With any bean, "createSecondBitmap" swaps the image for the recommend-reason poster. It is
     * internal so saveImageToSdCard can read it as ShareHelper.mExplosiveType.
     */
    internal var mExplosiveType: String? = null

    /**
     * Goods for a batch share, index-aligned with qcodeUrlList. createEwmBitmap(context, bitmap,
     * index) reads the same index from both lists, so they must be filled together and in the same
     * order.
     */
    private var mGoodsList = mutableListOf<ShopDetailsBean>()

    /**
     * QR contents, one per entry of mGoodsList. Both lists are cleared and refilled only by the
     * overloads that take goodsList and qcodeUrls.
     */
    private var qcodeUrlList = mutableListOf<String>()

    /**
     * Callback attached to the ShareAction in shareToWxN, shareToQuanN and shareToSinaN;
     * shareHbImg uses its own ShareHbImgListener. onStart and onCancel do nothing, so a cancelled
     * share shows no message.
     */
    private var umShareListener: UMShareListener = object : UMShareListener {
        override fun onStart(media: SHARE_MEDIA?) {

        }

        // This listener uses the stored mContext, the context of the last share started through
        // shareToType.
        override fun onResult(media: SHARE_MEDIA?) {
            ViewUtils.toast(mContext, "分享成功啦！")

            // Only a GoodsShareActivity gets attachView after a successful share; for any other
            // context the toast is the only effect.
            if (mContext is GoodsShareActivity) {
                val activity = mContext as GoodsShareActivity
                activity.attachView()
            }
        }

        // The failure toast also goes to mContext; the throwable is neither shown nor logged.
        override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
            ViewUtils.toast(mContext, "分享失败！")
        }

        override fun onCancel(media: SHARE_MEDIA?) {

        }

    }

    /**
     * Writes the same field that the explosiveType overloads set; the value stays until another
     * call changes it.
     */
    fun setExplosiveType(type: String?) {
        mExplosiveType = type
    }

    /**
     * Shares one ready-made bitmap to the given platform, with ShareHbImgListener as callback.
     * Both branches build the same chain; for QZONE only the order of withMedia and setPlatform
     * differs.
     */
    fun shareHbImg(activity: Activity?, bitmap: Bitmap?, shareType: SHARE_MEDIA) {
        // A null bitmap only shows the failure toast. activity must be non-null on this path, or
        // the !! throws.
        if (null == bitmap) ViewUtils.toast(activity!!, "分享失败！")
        else {
            val shareListener = ShareHbImgListener(activity)
            val image = UMImage(activity, bitmap)//bitmap文件
            // The thumbnail is a second UMImage built from the same bitmap, so the preview matches
            // the full image.
            image.setThumb(UMImage(activity, bitmap))
            image.compressStyle = UMImage.CompressStyle.QUALITY
            when (shareType) {
                SHARE_MEDIA.QZONE -> ShareAction(activity).withMedia(image)
                        .setPlatform(shareType)//传入平台
                        .setCallback(shareListener)//回调监听器
                        .share()
                else -> ShareAction(activity).setPlatform(shareType)
                        .withMedia(image)
                        .setCallback(shareListener)//回调监听器
                        .share()
            }
        }

    }

    /**
     * Returns a new ARGB_8888 bitmap the size of background with foreground drawn at (x, y);
     * neither input is changed. Any part of foreground past the edges is clipped: a 200x200
     * foreground at (900, 0) on a 1000x1000 background keeps only its left 100 pixels. A null
     * input gives null.
     */
    fun mergeBitmap(background: Bitmap?, foreground: Bitmap?, x: Int, y: Int): Bitmap? {
        if (background == null || foreground == null) {
            return null
        }
        val bitmap2 = Bitmap.createBitmap(background.width, background.height, Bitmap.Config.ARGB_8888)
        if (bitmap2 == null) {
            return null
        }
        val canvas = Canvas(bitmap2)
        canvas.drawBitmap(background, 0f, 0f, null)
        canvas.drawBitmap(foreground, x.toFloat(), y.toFloat(), null)
        canvas.save()
        canvas.restore()
        return bitmap2
    }

    /**
     * Shared gate before the async share. Types 0 and 1 need the WeChat package, 2 needs QQ and 3
     * needs Weibo; a missing client shows a toast and stops here. Any other type skips the check.
     * context!! throws on null.
     */
    fun shareToType(type: Int, context: Context?, imgs: ArrayList<String>, text: String?, data: ShopDetailsBean?, desc: String?) {
        when (type) {
            0 -> if (!AppUtil.isAppInstalled(context, "com.tencent.mm")) {
                ViewUtils.toast(context, "手机里找不到微信客户端，请先下载安装！")
                return
            }
            1 -> if (!AppUtil.isAppInstalled(context, "com.tencent.mm")) {
                ViewUtils.toast(context, "手机里找不到微信客户端，请先下载安装！")
                return
            }
            2 -> if (!AppUtil.isAppInstalled(context, "com.tencent.mobileqq")) {
                ViewUtils.toast(context, "手机里找不到QQ客户端，请先下载安装！")
                return
            }
            3 -> if (!AppUtil.isAppInstalled(context, "com.sina.weibo")) {
                ViewUtils.toast(context, "手机里找不到微博客户端，请先下载安装！")
                return
            }
        }
        // The context is stored only after the checks pass, so a blocked share leaves the previous
        // context in place.
        mContext = context

        // ShareToTypeTask gets a new, empty Ref.ObjectRef together with the share data and runs
        // with imgs as its parameter.
        ShareToTypeTask(context!!, kotlin.jvm.internal.Ref.ObjectRef(), data, desc, type, text).execute(imgs)

    }

    /**
     * Only wraps ShareFourthBitmapTask. The images, entity, target platform, dialog and the
     * caller's callback go to the task, and nothing here waits for it.
     */
    fun shareFourthBitmap(platform: SHARE_MEDIA, activity: Activity, imgs: ArrayList<String>,
                          entity: GoodsDetailEntity?, customDialog: CommonDialog?, callback: UMShareListener) {
        ShareFourthBitmapTask(activity, entity, platform, callback, customDialog).execute(imgs)
    }

    /**
     * Empties both batch lists so a new batch never keeps entries from an earlier one; each
     * list-based overload calls this before its addAll.
     */
    private fun clearData() {
        mGoodsList.clear()
        qcodeUrlList.clear()
    }

    /**
     * Single-goods share to WeChat friends. It records explosiveType and currIndex for
     * saveImageToSdCard, leaves the batch lists as they are, then calls shareToType with type 0,
     * which checks for the client again.
     */
    fun shareToWx(context: Context?, imgs: ArrayList<String>, text: String, data: ShopDetailsBean, desc: String?, explosiveType: String?, currIndex: Int) {
        if (!isInstallWeChart(context!!)) {
            ViewUtils.toast(context, "您没有安装微信")
            return
        }

        mExplosiveType = explosiveType
        currGoodsIndex = currIndex

        ViewUtils.toast(context, "准备发送微信好友，请稍后..")

        shareToType(0, context, imgs, text, data, desc)
    }

    /**
     * Batch share to WeChat friends. It replaces mGoodsList and qcodeUrlList with the given lists
     * and leaves mExplosiveType and currGoodsIndex untouched. Both list arguments must be
     * non-null, or the !! throws before shareToType is reached.
     */
    fun shareToWx(context: Context?, imgs: ArrayList<String>, text: String, data: ShopDetailsBean, desc: String?,
                  goodsList: MutableList<ShopDetailsBean>?, qcodeUrls: MutableList<String>?) {
        if (!isInstallWeChart(context!!)) {
            ViewUtils.toast(context, "您没有安装微信")
            return
        }

        clearData()

        mGoodsList.addAll(goodsList!!)
        qcodeUrlList.addAll(qcodeUrls!!)

        ViewUtils.toast(context, "准备发送微信好友，请稍后..")

        shareToType(0, context, imgs, text, data, desc)
    }

    /**
     * Batch share to WeChat Moments (type 1); the lists are handled the same way as in the batch
     * shareToWx.
     */
    fun shareToQuan(activity: Activity, imgs: ArrayList<String>, text: String, data: ShopDetailsBean, desc: String?,
                    goodsList: MutableList<ShopDetailsBean>?, qcodeUrls: MutableList<String>?) {

        if (!isInstallWeChart(activity)) {
            ViewUtils.toast(activity, "您没有安装微信")
            return
        }

        clearData()

        mGoodsList.addAll(goodsList!!)
        qcodeUrlList.addAll(qcodeUrls!!)

        ViewUtils.toast(activity, "准备发送微信朋友圈，请稍后..")

        shareToType(1, activity, imgs, text, data, desc)
    }

    /**
     * Single-goods share to WeChat Moments (type 1). It sets mExplosiveType and currGoodsIndex and
     * leaves the batch lists unchanged.
     */
    fun shareToQuan(activity: Activity, imgs: ArrayList<String>, text: String, data: ShopDetailsBean, desc: String?, explosiveType: String?, currIndex: Int) {

        if (!isInstallWeChart(activity)) {
            ViewUtils.toast(activity, "您没有安装微信")
            return
        }

        mExplosiveType = explosiveType
        currGoodsIndex = currIndex

        ViewUtils.toast(activity, "准备发送微信朋友圈，请稍后..")

        shareToType(1, activity, imgs, text, data, desc)
    }

    /**
     * Single-goods share to QQ (type 2). It returns false only when isInstallQq fails; true means
     * shareToType was called, not that sharing finished.
     */
    fun shareToQq(activity: Activity, imgs: ArrayList<String>, text: String?, data: ShopDetailsBean?, desc: String?, explosiveType: String?, currIndex: Int): Boolean {

        if (!isInstallQq(activity)) {
            ViewUtils.toast(activity, "您没有安装QQ")
            return false
        }

        mExplosiveType = explosiveType

        currGoodsIndex = currIndex

        ViewUtils.toast(activity, "准备发送QQ好友，请稍后..")

        shareToType(2, activity, imgs, text, data, desc)
        return true
    }

    /**
     * Batch share to QQ (type 2). Unlike the single-goods overload, it returns nothing.
     */
    fun shareToQq(activity: Activity, imgs: ArrayList<String>, text: String, data: ShopDetailsBean, desc: String?,
                 goodsList: MutableList<ShopDetailsBean>?, qcodeUrls: MutableList<String>?) {
        if (!isInstallQq(activity)) {
            ViewUtils.toast(activity, "您没有安装QQ")
            return
        }

        clearData()
        mGoodsList.addAll(goodsList!!)
        qcodeUrlList.addAll(qcodeUrls!!)

        ViewUtils.toast(activity, "准备发送QQ好友，请稍后..")

        shareToType(2, activity, imgs, text, data, desc)
    }

    /**
     * Batch share to Weibo (type 3); data may be null here and is passed on unchanged.
     */
    fun shareToWb(activity: Activity, imgs: ArrayList<String>, text: String, data: ShopDetailsBean?, desc: String?, goodsList: MutableList<ShopDetailsBean>?, qcodeUrls: MutableList<String>?) {
        if (!isInstallWeibo(activity)) {
            ViewUtils.toast(activity, "您没有安装微博")
            return
        }

        clearData()
        mGoodsList.addAll(goodsList!!)
        qcodeUrlList.addAll(qcodeUrls!!)

        ViewUtils.toast(activity, "准备发送微博，请稍后..")

        shareToType(3, activity, imgs, text, data, desc)
    }

    /**
     * Single-goods share to Weibo (type 3); the Boolean means the same as in the single-goods
     * shareToQq.
     */
    fun shareToWb(activity: Activity, imgs: ArrayList<String>, text: String?, data: ShopDetailsBean?, desc: String?, explosiveType: String?, currIndex: Int): Boolean {
        if (!isInstallWeibo(activity)) {
            ViewUtils.toast(activity, "您没有安装微博")
            return false
        }

        mExplosiveType = explosiveType

        currGoodsIndex = currIndex

        ViewUtils.toast(activity, "准备发送微博，请稍后..")

        shareToType(3, activity, imgs, text, data, desc)
        return true
    }

    /**
     * Shares to WeChat friends through the SDK. The text is copied to the clipboard for manual
     * pasting, and it is also attached with withText when it is not empty. context must be an
     * Activity, because the cast throws for any other non-null Context.
     */
    internal fun shareToWxN(context: Context?, list: ArrayList<Uri>?, text: String?) {

        if (context != null) Common.copyText(context, text)
        ViewUtils.toast(context, "文案已复制，请手动在微信粘贴！")

        val shareAction = ShareAction((context as Activity?))

        shareAction.setPlatform(SHARE_MEDIA.WEIXIN)

        if (!StringUtil.isEmpty(text)) {
            shareAction.withText(text)
        }

        // Handles a null or empty list and a null first element; any Uris after the first are
        // ignored.
        if (null != list && !list.isEmpty() && context != null && list[0] != null) {
            val uri = list[0]!!
            // UriUtil turns the Uri into a File using the "fileProvider" name. A null File means
            // no image is attached and only the text is shared.
            val file = UriUtil.getFileFromUri(context, uri, "fileProvider")

            if (null != file) {
                val image = UMImage(context, file)//bitmap文件
                // The file is decoded again to build the thumbnail UMImage.
                val bitmap = BitmapFactory.decodeFile(file.absolutePath)

                image.setThumb(UMImage(context, bitmap))

                shareAction.withMedia(image)
            }
        }

        shareAction.setCallback(this.umShareListener)

        shareAction.share()

        // Two seconds after the share starts, ShareToWxRunnable runs with this context. The
        // no-argument Handler uses the calling thread's Looper, so this method must run on a
        // thread that has one, such as the main thread.
        Handler().postDelayed(ShareToWxRunnable(context), 2000L)
    }

    /**
     * Same flow as shareToWxN, but for WeChat Moments, and the image is attached without a
     * separate thumbnail.
     */
    internal fun shareToQuanN(context: Context?, list: ArrayList<Uri>?, text: String?) {

        if (context != null) Common.copyText(context, text)
        ViewUtils.toast(context, "文案已复制，请手动在微信粘贴！")

        val shareAction = ShareAction((context as Activity?))
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)

        if (!StringUtil.isEmpty(text)) {
            shareAction.withText(text)
        }

        if (null != list && !list.isEmpty() && context != null && list[0] != null) {
            val uri = list[0]!!
            val file = UriUtil.getFileFromUri(context, uri, "fileProvider")

            if (null != file) {
                val image = UMImage(context, file)//bitmap文件

                shareAction.withMedia(image)
            }
        }

        shareAction.setCallback(this.umShareListener)

        shareAction.share()

        // The follow-up is posted whether or not an image was attached.
        Handler().postDelayed(ShareToQuanNRunnable(context), 2000L)
    }

    /**
     * Skips the SDK and sends every Uri in list to the QQ app in one ACTION_SEND_MULTIPLE intent;
     * the text is copied to the clipboard first.
     */
    internal fun shareToQQN(context: Context?, list: ArrayList<Uri>?, text: String?) {

        if (context != null) Common.copyText(context, text)
        ViewUtils.toast(context, "文案已复制，请手动在QQ粘贴")

        try {
            val intent = Intent()
            // The first attempt names an exact activity in the QQ package. If startActivity
            // throws, the catch retries with only the package set, so the system picks the
            // matching activity.
            intent.component = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
            intent.action = Intent.ACTION_SEND_MULTIPLE
            intent.type = "image/*"

            // The text is also put in the "Kdescription" extra.
            intent.putExtra("Kdescription", text)

            // EXTRA_STREAM carries every Uri in list; a null list is passed on unchanged.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list)
            context?.startActivity(intent)

            // This task is posted only when the direct launch succeeds. The one below is
            // posted on both paths.
            Handler().postDelayed(ShareToQqnRunnable(context), 2000L)

        } catch (e: Exception) {
            // Fallback for any exception from the first launch. An exception thrown here is not
            // caught and reaches the caller.
            val intent = Intent()

            intent.setPackage("com.tencent.mobileqq")
            intent.action = Intent.ACTION_SEND_MULTIPLE
            intent.type = "image/*"

            intent.putExtra("Kdescription", text)
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list)

            context?.startActivity(intent)
        }

        Handler().postDelayed(ShareToQqnRunnable(context), 2000L)
    }

    /**
     * Shares every Uri in list to Weibo as multiple images, with the text and umShareListener.
     * list must be non-null or the !! throws. An empty list skips the share, but the follow-up
     * runnable is still posted.
     */
    open fun shareToSinaN(context: Context?, list: ArrayList<Uri>?, text: String?) {
        mContext = context
        val shareAction = ShareAction((context as Activity?))

        shareAction.setPlatform(SHARE_MEDIA.SINA)

        val len = list!!.size
        if (len > 0) {

            // One slot per Uri. A slot stays null when the context or the Uri is null or the Uri
            // maps to no File, and the whole array, nulls included, goes to withMedias.
            val images = arrayOfNulls<UMImage>(len)

            for (i in 0 until len) {
                val uri = list[i]
                if (context == null || uri == null) continue
                val file = UriUtil.getFileFromUri(context, uri, "fileProvider")
                if (file != null) images[i] = UMImage(context, file)
            }

            shareAction.withMedias(*images)

            shareAction.withText(text)
            shareAction.setCallback(umShareListener)

            shareAction.share()
        }

        Handler().postDelayed(ShareToSinaRunnable(context), 2000L)
    }

    /**
     * Draws an 800x1180 poster for one goods item: the background fitted into the top 800x800, a
     * QR code of qcodeUrl at the lower right, a badge and the title on the left, then the price,
     * the coupon amount and the after-coupon price. A failed QR code, or any exception such as a
     * price that is not a number, gives null.
     */
    fun createEwmBitmap(context: Context?, backBitmap: Bitmap?, data: ShopDetailsBean, qcodeUrl: String?): Bitmap? {
        return try {
            // create bitmap
            val width = 800
            val height = 1180
            val newWidth = width
            // newHeight equals the width, so the picture area is square and everything below y 800
            // is the info panel.
            val newHeight = width
            val offsetY = 0

            // zoomImage keeps the aspect ratio, so a non-square image fills only one side of the
            // square: 1000x500 becomes 800x400 and the rest stays white.
            val bitmapBack = zoomImage(backBitmap, newWidth, newHeight)

            val originBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            val canvas = Canvas(originBitmap) // 用来绘制的canvas
            val paint = Paint()
            canvas.drawColor(Color.WHITE)
            // bitmapBack is null when backBitmap is null or has zero height; the !! then throws
            // and the catch returns null.
            canvas.drawBitmap(bitmapBack!!, 0f, offsetY.toFloat(), paint) // 画背景图片

            paint.color = Color.LTGRAY
            // A light grey divider along y 800 from x 0 to x 800.
            canvas.drawLine(0F, newHeight.toFloat(), newHeight.toFloat(), newHeight.toFloat(), paint)

            // The 326x326 QR code is drawn at (450, 820), covering x 450 to 776 and y 820 to 1146.
            // A null QR code ends the whole poster with null.
            val qrBitmap = QRCodeUtil.createQRImage(context, qcodeUrl, 326, 326, null)
            if (qrBitmap != null) {
                canvas.drawBitmap(qrBitmap, 450f, (newHeight + 20).toFloat(), paint)
            } else return null


            // 边框
            paint.color = Color.argb(255, 245, 102, 0)

            // Eight orange lines form four 40-pixel corner brackets around the box from (464, 834)
            // to (760, 1134). Here height-46 is 1134 and height-86 is 1094.
            canvas.drawLine(464f, (newHeight + 34).toFloat(), (464 + 40).toFloat(), (newHeight + 34).toFloat(), paint)
            canvas.drawLine(464f, (newHeight + 34).toFloat(), 464f, (newHeight + 74).toFloat(), paint)

            canvas.drawLine((width - 40).toFloat(), (newHeight + 34).toFloat(), (width - 80).toFloat(), (newHeight + 34).toFloat(), paint)
            canvas.drawLine(760f, (newHeight + 34).toFloat(), 760f, (newHeight + 74).toFloat(), paint)

            canvas.drawLine(464f, (height - 46).toFloat(), (464 + 40).toFloat(), (height - 46).toFloat(), paint)
            canvas.drawLine(464f, (height - 46).toFloat(), 464f, (height - 86).toFloat(), paint)

            canvas.drawLine(760f, (height - 46).toFloat(), 720f, (height - 46).toFloat(), paint)
            canvas.drawLine(760f, (height - 46).toFloat(), 760f, (height - 86).toFloat(), paint)

            // 二维码识别提示
            paint.textSize = 24f
            paint.isAntiAlias = true
            // The paint is still orange, so the hint text and the badge rectangle share that
            // colour; the badge text then switches to white.
            canvas.drawText("长按识别二维码", 530f, 1144f, paint)

            canvas.drawRect(20f, 832f, 80f, 864f, paint)
            paint.color = Color.WHITE
            canvas.drawText("包邮", 28f, 854f, paint)

            // draw title
            val drawed = "         " + data.title
            canvas.save()
            var tp = TextPaint()
            // 文字就设置个颜色吧，其它的你自己设置
            tp.isAntiAlias = true
            tp.color = Color.argb(255, 245, 102, 0)
            tp.style = Paint.Style.FILL
            tp.textSize = 34f

            // The title starts with nine spaces so its first line clears the badge at x 20 to 80.
            // It wraps at 400 pixels, which keeps it left of the QR code at x 450.
            var textSl = StaticLayout(drawed, tp, 400, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)

            // translate moves the layout origin to (20, 828); the save and restore around it put
            // later drawText calls back in absolute coordinates.
            canvas.translate(20f, 828f);// 设置起始位置
            textSl.draw(canvas)
            canvas.restore()

            // draw price
            paint.color = Color.GRAY

            val price = data.price
            paint.textSize = 30f
            // price!! and the float parse throw on null or non-numeric text, and the catch turns
            // that into null.
            val f = java.lang.Float.valueOf(price!!)!!
            val price2 = String.format("现价：¥%s", StringUtil.floatStr(f))
            canvas.drawText(price2, 20f, 1008f, paint)

            // 券

            paint.color = Color.argb(255, 245, 102, 0)
            canvas.drawRect(20f, 1086f, 52f, 1132f, paint)

            paint.color = Color.WHITE
            paint.textSize = 28f

            canvas.drawText("券", 24f, 1118f, paint)

            paint.style = Paint.Style.STROKE
            paint.color = Color.argb(255, 245, 102, 0)

            val couponFormat = "%d元"

            // The coupon is formatted with %d followed by 元.
            val ticketPrice = String.format(couponFormat, data.coupon?.toInt())
            // The outline box width grows with the text at 18 pixels per character, plus one
            // character: "5元" has length 2, giving 54, so the box spans x 52 to 106.
            val border1 = (ticketPrice.length + 1) * 18

            canvas.drawRect(52f, 1088f, (border1 + 52).toFloat(), 1130f, paint)

            paint.style = Paint.Style.FILL

            canvas.drawText(ticketPrice, 52f + 8f, 1118f, paint)

            paint.color = Color.GRAY
            paint.textSize = 30f

            // The after-coupon label and value are placed relative to border1. With border1 = 54,
            // the label starts at x 126, the ¥ at 226 and the value at 256.
            canvas.drawText("券后价:", border1 + 60f + 12f, 1116f, paint)

            // 券后价
            paint.color = Color.argb(255, 245, 102, 0)

            canvas.drawText("¥", border1 + 60f + 112f, 1116f, paint)
            paint.textSize = 48f

            // Here the after-coupon price comes ready-made from couponPrice; the index-based
            // overload computes it as price minus coupon instead.
            val couponPriceValue = java.lang.Float.valueOf(data.couponPrice)!!
            val finalPrice = StringUtil.floatStr(couponPriceValue)
            canvas.drawText(finalPrice, border1 + 60f + 142f, 1116f, paint)
            originBitmap
        } catch (ex: Exception) {
            null
        }

    }

    /**
     * Draws an 800x1180 promotion poster: the activity name, the goods count and special_rate
     * centred at x 400, the wrapped activity explanation, a 235x235 QR code of link and a hint
     * line. A null bean, a failed QR code or any exception gives null.
     */
    fun createWholesaleBitmap(context: Context?, bean: SpecialPlateResultBean?, link: String?): Bitmap? {
        return try {
            val width = 800
            val height = 1180
            val originBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            val canvas = Canvas(originBitmap) // 用来绘制的canvas
            val paint = Paint()
            canvas.drawColor(Color.WHITE)

            paint.color = Color.BLACK
            // With CENTER alignment, each x passed to drawText below is the middle of the text,
            // and 400 is half the 800 width.
            paint.textAlign = Paint.Align.CENTER
            paint.style = Paint.Style.FILL_AND_STROKE
            paint.textSize = 40f
            canvas.drawText(bean?.xianshi_name, 400F, 190F, paint)

            paint.textSize = 36f
            paint.style = Paint.Style.FILL
            // The count is the size of bean.goods followed by 款. bean!! and goods!! throw on null,
            // and the catch turns that into null.
            canvas.drawText("" + bean!!.goods!!.size + "款", 400F, 266F, paint)
            canvas.drawText(bean.special_rate, 400F, 388F, paint)

            canvas.save()
            val tp = TextPaint()
            tp.isAntiAlias = true
            tp.color = Color.argb(255, 51, 51, 51)
            tp.style = Paint.Style.FILL
            tp.textSize = 36f
            // 活动说明
            if (!StringUtil.isEmpty(bean.xianshi_explain)) {
                // The explanation wraps at 760 pixels from (20, 445). When it is empty nothing is
                // drawn, but save and restore still pair up.
                val textSl = StaticLayout(bean.xianshi_explain, tp, 760,
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
                canvas.translate(20f, 445f)

                textSl.draw(canvas)
            }

            canvas.restore()


            val qrBitmap = QRCodeUtil.createQRImage(context, link, 235, 235, null)
            if (qrBitmap != null) {
                // At x 281 the 235-pixel QR code spans 281 to 516, roughly centred on 400.
                canvas.drawBitmap(qrBitmap, 281F, 734F, paint)
            } else return null

            paint.textSize = 36F
            paint.textAlign = Paint.Align.CENTER
            paint.color = Color.argb(255, 255, 44, 85)
            canvas.drawText("长按识别二维码查看所有商品", 400f, 1015f, paint)

            originBitmap
        } catch (ex: Exception) {
            null
        }

    }

    /**
     * Same layout as the goods createEwmBitmap, but filled from the batch lists: the QR content
     * comes from qcodeUrlList, and the title, price and coupon come from mGoodsList, both at
     * qcodeUrlIndex. A list-based shareTo overload must have filled that index already; an
     * out-of-range index throws and gives null.
     */
    fun createEwmBitmap(context: Context?, backBitmap: Bitmap?, qcodeUrlIndex: Int): Bitmap? {
        return try {
            // create bitmap
            val width = 800
            val height = 1180
            val newWidth = width
            val newHeight = width
            val offsetY = 0

            val bitmapBack = zoomImage(backBitmap, newWidth, newHeight)

            val originBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            val canvas = Canvas(originBitmap) // 用来绘制的canvas
            val paint = Paint()
            canvas.drawColor(Color.WHITE)
            canvas.drawBitmap(bitmapBack!!, 0f, offsetY.toFloat(), paint) // 画背景图片

            paint.color = Color.LTGRAY
            canvas.drawLine(0F, newHeight.toFloat(), newHeight.toFloat(), newHeight.toFloat(), paint)

            val qrBitmap = QRCodeUtil.createQRImage(context, qcodeUrlList[qcodeUrlIndex], 326, 326, null)
            if (qrBitmap != null) {
                canvas.drawBitmap(qrBitmap, 450f, (newHeight + 20).toFloat(), paint)
            } else return null


            // 边框
            paint.color = Color.argb(255, 245, 102, 0)

            canvas.drawLine(464f, (newHeight + 34).toFloat(), (464 + 40).toFloat(), (newHeight + 34).toFloat(), paint)
            canvas.drawLine(464f, (newHeight + 34).toFloat(), 464f, (newHeight + 74).toFloat(), paint)

            canvas.drawLine((width - 40).toFloat(), (newHeight + 34).toFloat(), (width - 80).toFloat(), (newHeight + 34).toFloat(), paint)
            canvas.drawLine(760f, (newHeight + 34).toFloat(), 760f, (newHeight + 74).toFloat(), paint)

            canvas.drawLine(464f, (height - 46).toFloat(), (464 + 40).toFloat(), (height - 46).toFloat(), paint)
            canvas.drawLine(464f, (height - 46).toFloat(), 464f, (height - 86).toFloat(), paint)

            canvas.drawLine(760f, (height - 46).toFloat(), 720f, (height - 46).toFloat(), paint)
            canvas.drawLine(760f, (height - 46).toFloat(), 760f, (height - 86).toFloat(), paint)

            // 二维码识别提示
            paint.textSize = 24f
            paint.isAntiAlias = true
            canvas.drawText("长按识别二维码", 530f, 1144f, paint)

            canvas.drawRect(20f, 832f, 80f, 864f, paint)
            paint.color = Color.WHITE
            canvas.drawText("包邮", 28f, 854f, paint)

            // draw title
            val drawed = "         " + mGoodsList[qcodeUrlIndex].shortTitle
            canvas.save()
            var tp = TextPaint()
            // 文字就设置个颜色吧，其它的你自己设置
            tp.isAntiAlias = true
            tp.color = Color.argb(255, 245, 102, 0)
            tp.style = Paint.Style.FILL
            tp.textSize = 34f

            // Uses shortTitle, with the same nine-space lead and 400-pixel wrap.
            var textSl = StaticLayout(drawed, tp, 400, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)

            canvas.translate(20f, 828f);// 设置起始位置
            textSl.draw(canvas)
            canvas.restore()

            // draw price
            paint.color = Color.GRAY

            val price = mGoodsList[qcodeUrlIndex].price
            paint.textSize = 30f
            val f = java.lang.Float.valueOf(price!!)!!
            val price2 = String.format("现价：¥%s", StringUtil.floatStr(f))
            canvas.drawText(price2, 20f, 1008f, paint)

            // 券

            paint.color = Color.argb(255, 245, 102, 0)
            canvas.drawRect(20f, 1086f, 52f, 1132f, paint)

            paint.color = Color.WHITE
            paint.textSize = 28f

            canvas.drawText("券", 24f, 1118f, paint)

            paint.style = Paint.Style.STROKE
            paint.color = Color.argb(255, 245, 102, 0)

            val couponFormat = "%d元"

            val ticketPrice = String.format(couponFormat, mGoodsList[qcodeUrlIndex].coupon?.toInt())
            val border1 = (ticketPrice.length + 1) * 18

            canvas.drawRect(52f, 1088f, (border1 + 52).toFloat(), 1130f, paint)

            paint.style = Paint.Style.FILL

            canvas.drawText(ticketPrice, 52f + 8f, 1118f, paint)

            paint.color = Color.GRAY
            paint.textSize = 30f

            canvas.drawText("券后价:", border1 + 60f + 12f, 1116f, paint)

            // 券后价
            paint.color = Color.argb(255, 245, 102, 0)

            canvas.drawText("¥", border1 + 60f + 112f, 1116f, paint)
            paint.textSize = 48f

            // The after-coupon value is price minus coupon, so 39.9 and 10 give 29.9. Both must be
            // non-null numeric text, or the catch returns null.
            val couponPriceValue = java.lang.Float.valueOf(mGoodsList[qcodeUrlIndex].price!!)!! - java.lang.Float.valueOf(mGoodsList[qcodeUrlIndex].coupon!!)!!
            val finalPrice2 = StringUtil.floatStr(couponPriceValue)
            canvas.drawText(finalPrice2, border1 + 60f + 142f, 1116f, paint)


            originBitmap
        } catch (ex: Exception) {
            null
        }

    }

    /**
     * Starts GetBitmapTask with imgs; the text list, the entity and the caller's Handler go to the
     * task.
     */
    fun getBitmap(activity: Activity, imgs: ArrayList<String>, textList: ArrayList<String>, entity: GoodsDetailEntity?, handler: Handler) {
        GetBitmapTask(activity, textList, entity, handler).execute(imgs)
    }

    /**
     * Starts ShareGoldenSentenceTask with imgs; the text list, entity, platform, dialog and
     * callback are passed through to it.
     */
    fun shareGoldenSentence(platform: SHARE_MEDIA, activity: Activity, imgs: ArrayList<String>,
                            textList: ArrayList<String>, entity: GoodsDetailEntity?, customDialog: CommonDialog?, callback: UMShareListener) {
        ShareGoldenSentenceTask(activity, textList, entity, platform, callback, customDialog).execute(imgs)
    }

    /**
     * Draws a 750x1562 poster from four goods images: one large picture, three thumbnails, the
     * goods name, the prices and savings, a shop card with a QR code, and the text list in a pink
     * header. bitmaps needs at least four entries; fewer, or any other exception, give null.
     */
    fun createGoldenSentenceFourBitmap(context: Context?, bitmaps: ArrayList<Bitmap>, textList: ArrayList<String>, entity: GoodsDetailEntity?): Bitmap? {
        return try {
            // The login flag controls two things: whether page_title is added to the link and
            // whether the shop name line is drawn.
            val isLogin = SharePrenerceUtil.getBolData(context, "isLogin")
            var appWx = AppConfig.SHARE_URL + "?"
            val goodsInfoEntity: GoodsInfoEntity? = entity?.goods_info
            // Builds the query for the QR link. Null values become the text "null" through string
            // concatenation. The whole string is Base64-encoded without line breaks and appended
            // after SHARE_URL plus "?".
            var params = "xianshi_id=" + goodsInfoEntity?.xianshi_id + "&price=" + goodsInfoEntity?.addPrice + "&percent=0" +
                    "&if_xianshi=1" + "&special_store_id=" + goodsInfoEntity?.store_id
            if (!TextUtils.isEmpty(goodsInfoEntity?.xianshi_name)){
                params += "&title=" + goodsInfoEntity?.xianshi_name
            }
            var m_name =SharePrenerceUtil.getStrData(context,"m_name")
            if (isLogin){
                params += "&page_title=" + m_name
            }
            // 参数经 Base64 编码后拼接在链接之后
            appWx += Base64.encodeToString(params.toByteArray(charset("UTF-8")), Base64.NO_WRAP)
            // 商品主图
            val width = 750
            val height = 1562
            val mainBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(mainBitmap)
            // 绘制背景
            canvas.drawColor(Color.WHITE)
            var paint = Paint()
            val backBitmap = BitmapFactory.decodeResource(context?.resources, R.drawable.bg_goods_share)
            // The background drawable is drawn from y 612, and the white card is drawn over it
            // next.
            canvas.drawBitmap(backBitmap, 0f, 612f, paint)
            // 绘制商品主图
            // 边框
            var parentRect = RectF(28f, 216f, (28 + 668 + 28).toFloat(), (216 + 1120).toFloat())
            // The card spans x 28 to 724 and y 216 to 1336. It is filled white, then outlined in
            // light grey with radius 20, which is why the style goes back to FILL afterwards.
            paint.color = Color.WHITE
            // 画圆角
            canvas.drawRoundRect(parentRect, 20f, 20f, paint)
            // 画边框
            paint.color = Color.argb(255, 239, 239, 239)
            paint.strokeWidth = 2f
            paint.style = Paint.Style.STROKE
            canvas.drawRoundRect(parentRect, 20f, 20f, paint)
            paint.style = Paint.Style.FILL
            var itemView = zoomImage(bitmaps.get(0), 646, 646)
            // Centres the fitted image in the 646-pixel column that starts at x 52. Dividing by a
            // Float keeps half pixels, so a width of 400 gives 52 + 123 = 175. A null image counts
            // as 646 wide, giving x 52.
            var left = 52 + (646 - (itemView?.width ?: 646)) / 2.toFloat()
            canvas.drawBitmap(itemView, left, 240f, paint)
            // 绘制商品缩略图
            itemView = zoomImage(bitmaps.get(1), 208, 208)
            var itemView2 = zoomImage(bitmaps.get(2), 208, 208)
            var itemView3 = zoomImage(bitmaps.get(3), 208, 208)
            // The three 208-pixel slots start at x 52, 270 and 490, and each thumbnail is centred
            // in its slot the same way. A null thumbnail makes the !! throw.
            left = 52 + (208 - itemView!!.width) / 2.toFloat()
            var left2 = 270 + (208 - itemView2!!.width) / 2.toFloat()
            var left3 = 490 + (208 - itemView3!!.width) / 2.toFloat()
            var top = 900f
            canvas.drawBitmap(itemView, left, top, paint)
            canvas.drawBitmap(itemView2, left2, top, paint)
            canvas.drawBitmap(itemView3, left3, top, paint)
            // 商品标题
            canvas.save()
            // 文字就设置个颜色吧，其它的你自己设置
            var tp = TextPaint()
            tp.isAntiAlias = true
            tp.color = Color.argb(255, 51, 51, 51)
            tp.style = Paint.Style.FILL
            tp.typeface = Typeface.DEFAULT
            tp.textSize = 26f
            val staticLayout: StaticLayout
            val goodsName = entity?.goods_info?.goods_name
            // From API 23, the builder limits the name to two lines with an end ellipsis at 616
            // pixels, and a null name throws at goodsName!!. Older versions use
            // CanvasUtils.getStaticLayout.
            staticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StaticLayout.Builder.obtain(goodsName, 0, goodsName!!.length, tp, 624 - 8).setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setLineSpacing(0f, 1f).setIncludePad(false).setMaxLines(2).setEllipsize(TextUtils.TruncateAt.END).setEllipsizedWidth(624 - 8).build()
            } else {
                CanvasUtils.getStaticLayout(goodsName, tp, 624 - 8, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
            }
            // The title origin is (58, 1138), below the thumbnails, which end at y 1108.
            canvas.translate(58f, 1138f)// 设置起始位置
            staticLayout.draw(canvas)
            canvas.restore()
            // 商品特卖价
            paint.color = Color.argb(255, 51, 51, 51)
            paint.textSize = 36f
            paint.typeface = Typeface.DEFAULT_BOLD
            paint.isAntiAlias = true
            top = 1290f
            var values = 0f
            val price = "¥"
            canvas.drawText(price, 66f, top, paint)
            val rectt = Rect()
            paint.getTextBounds(price, 0, price.length, rectt)
            // The price value starts right after the measured width of the ¥ sign.
            left = 66 + (rectt.right - rectt.left).toFloat()
            val finalPrice = goodsInfoEntity?.final_price
            if (!TextUtils.isEmpty(finalPrice)) {
                // A missing final_price leaves 0. The value is printed with Float.toString, so
                // "59" shows as "59.0" and a missing price as "0.0".
                values = java.lang.Float.valueOf(finalPrice)
            }
            paint.textSize = 72f
            paint.typeface = Typeface.DEFAULT
            canvas.drawText(values.toString(), left, top, paint)
            val rectf = Rect()
            paint.getTextBounds(values.toString(), 0, values.toString().length, rectf)
            left += (rectf.right - rectf.left) + 10
            paint.textSize = 36f
            // Assigning flags replaces every earlier flag, including anti-aliasing, with
            // strike-through for the market price; ANTI_ALIAS_FLAG is assigned back the same way
            // later.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            var marketValue = 0f
            val marketPrice = goodsInfoEntity?.goods_marketprice
            if (!TextUtils.isEmpty(marketPrice)) {
                marketValue = java.lang.Float.valueOf(marketPrice)
                canvas.drawText("¥$marketPrice", left, top, paint)
            }
            // 节省金额 = 市场价 - 特卖价
            values = marketValue - values
            // Savings are the market price minus the final price and are shown only when positive.
            // For example, 99 and 59 give 省¥40.00, right-aligned to x 698 and drawn 10 pixels
            // higher.
            if (values > 0) {
                val saved = "省¥" + StringUtil2.formatNumber(values.toDouble(), "0.00")
                val rect = Rect()
                paint.flags = Paint.ANTI_ALIAS_FLAG
                paint.getTextBounds(saved, 0, saved.length, rect)
                canvas.drawText(saved, (width - 52 - (rect.right - rect.left)).toFloat(), top - 10, paint)
            }
            // 店铺名与二维码
            parentRect = RectF(28f, 1362f, (28 + 668 + 28).toFloat(), (1362 + 160).toFloat())
            paint.color = Color.WHITE
            // 画圆角
            canvas.drawRoundRect(parentRect, 20f, 20f, paint)
            // The shop card spans y 1362 to 1522; only logged-in users get the shop name line.
            if (isLogin) {
                val appName = "$m_name" + "的库存特卖店"
                paint.color = Color.argb(255, 51, 51, 51)
                paint.textSize = 36f
                paint.typeface = Typeface.DEFAULT_BOLD
                paint.flags = Paint.ANTI_ALIAS_FLAG
                canvas.drawText(appName, 52f, 1420f, paint)
            }
            // Only xianshi promotions get the 130x130 QR code at (570, 1376) and the tip icon; for
            // them, a failed QR code returns null for the whole poster.
            if (TextUtils.equals(goodsInfoEntity?.promotion_type, "xianshi")) {
                val qcodeBitmap = QRCodeUtil.createQRImage(context, appWx, 130, 130, null)
                if (qcodeBitmap != null) {
                    canvas.drawBitmap(qcodeBitmap, 570f, (1362 + 14).toFloat(), paint)
                    canvas.drawBitmap(BitmapFactory.decodeResource(context?.resources, R.drawable.icon_goods_share_qr_code_tip), 54f, 1454f, paint)
                } else {
                    return null
                }
            }
            // 文案信息
            if (!textList.isEmpty()) {
                // getContent joins the text list, and the header is drawn over the top of the
                // poster from the canvas origin.
                canvas.save()
                val content = getContent(textList)
                // 文字就设置个颜色吧，其它的你自己设置
                var tp = TextPaint()
                tp.isAntiAlias = true
                tp.color = Color.argb(255, 0, 0, 0)
                tp.style = Paint.Style.FILL
                tp.typeface = Typeface.DEFAULT_BOLD
                tp.textSize = 32f
                val staticLayout: StaticLayout
                staticLayout = StaticLayout(content, tp, width - 2 * 56, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
                // The header height is 140 plus the wrapped text height, so longer text extends
                // the pink block further down.
                val infoHeight = 100 + 40 + staticLayout.height
                // 绘制分号背景
                val markBitmap = BitmapFactory.decodeResource(context?.resources, R.drawable.icon_goods_share_semicolon)
                val br = RectF(0f, 0f, width.toFloat(), infoHeight.toFloat())
                var path = Path()
                // Radii are listed per corner in the order top-left, top-right, bottom-right,
                // bottom-left, so only the bottom-right corner is rounded, by 60.
                path.addRoundRect(br, floatArrayOf(0f, 0f, 0f, 0f, 60f, 60f, 0f, 0f), Path.Direction.CCW)
                paint.style = Paint.Style.FILL
                paint.color = Color.argb(255, 248, 194, 212)
                canvas.drawPath(path, paint)
                // The semicolon icon sits at (644, 34), and the text is then drawn from (56, 100)
                // within 638 pixels.
                canvas.drawBitmap(markBitmap, 644f, 34f, paint)
                canvas.translate(56f, 100f)
                staticLayout.draw(canvas)
                canvas.restore()
            }
            mainBitmap
        } catch (e: Exception) {
            null
        }

    }

    /**
     * Single-image version of the four-image poster: 750x1334, no thumbnails, and everything below
     * the picture moved up. The card ends at y 1116, the title sits at (52, 918), the price
     * baseline is 1080 and the shop card starts at 1142. bitmaps needs at least one entry.
     */
    fun createGoldenSentenceOneBitmap(context: Context?, bitmaps: ArrayList<Bitmap>, textList: ArrayList<String>, entity: GoodsDetailEntity?): Bitmap? {
        return try {
            val isLogin = SharePrenerceUtil.getBolData(context, "isLogin")
            var appWx = AppConfig.SHARE_URL + "?"
            val goodsInfoEntity: GoodsInfoEntity? = entity?.goods_info
            var params = "xianshi_id=" + goodsInfoEntity?.xianshi_id + "&price=" + goodsInfoEntity?.addPrice + "&percent=0" +
                    "&if_xianshi=1" + "&special_store_id=" + goodsInfoEntity?.store_id
            if (!TextUtils.isEmpty(goodsInfoEntity?.xianshi_name)){
                params += "&title=" + goodsInfoEntity?.xianshi_name
            }
            var m_name =SharePrenerceUtil.getStrData(context,"m_name")
            if (isLogin){
                params += "&page_title=" + m_name
            }
            // 参数经 Base64 编码后拼接在链接之后
            appWx += Base64.encodeToString(params.toByteArray(charset("UTF-8")), Base64.NO_WRAP)
            // 商品主图
            val width = 750
            val height = 1334
            val mainBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(mainBitmap)
            // 绘制背景
            canvas.drawColor(Color.WHITE)
            // The paint starts anti-aliased; later flags assignments replace that, as in the
            // four-image poster.
            var paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val backBitmap = BitmapFactory.decodeResource(context?.resources, R.drawable.bg_goods_share)
            canvas.drawBitmap(backBitmap, 0f, 384f, paint)
            // 绘制商品主图
            // 边框
            var parentRect = RectF(28f, 216f, (28 + 668 + 28).toFloat(), (216 + 900).toFloat())
            paint.color = Color.WHITE
            // 画圆角
            canvas.drawRoundRect(parentRect, 20f, 20f, paint)
            // 画边框
            paint.color = Color.argb(255, 239, 239, 239)
            paint.strokeWidth = 2f
            paint.style = Paint.Style.STROKE
            canvas.drawRoundRect(parentRect, 20f, 20f, paint)
            paint.style = Paint.Style.FILL
            var itemView = zoomImage(bitmaps.get(0), 646, 646)
            var left = 52 + (646 - (itemView?.width ?: 646)) / 2.toFloat()
            canvas.drawBitmap(itemView, left, 240f, paint)
            // 商品标题
            canvas.save()
            // 文字就设置个颜色吧，其它的你自己设置
            var tp = TextPaint()
            tp.isAntiAlias = true
            tp.color = Color.argb(255, 51, 51, 51)
            tp.style = Paint.Style.FILL
            tp.typeface = Typeface.DEFAULT
            tp.textSize = 26f
            val staticLayout: StaticLayout
            val goodsName = entity?.goods_info?.goods_name
            staticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StaticLayout.Builder.obtain(goodsName, 0, goodsName!!.length, tp, 624 - 8).setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setLineSpacing(0f, 1f).setIncludePad(false).setMaxLines(2).setEllipsize(TextUtils.TruncateAt.END).setEllipsizedWidth(624 - 8).build()
            } else {
                CanvasUtils.getStaticLayout(goodsName, tp, 624 - 8, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
            }
            canvas.translate(52f, 918f)// 设置起始位置
            staticLayout.draw(canvas)
            canvas.restore()
            // 商品特卖价
            paint.color = Color.argb(255, 51, 51, 51)
            paint.textSize = 36f
            paint.typeface = Typeface.DEFAULT_BOLD
            val top = 1080f
            var values = 0f
            val price = "¥"
            canvas.drawText(price, 66f, top, paint)
            val rectt = Rect()
            paint.getTextBounds(price, 0, price.length, rectt)
            left = 66 + (rectt.right - rectt.left).toFloat()
            val finalPrice = goodsInfoEntity?.final_price
            if (!TextUtils.isEmpty(finalPrice)) {
                values = java.lang.Float.valueOf(finalPrice)
            }
            paint.textSize = 72f
            paint.typeface = Typeface.DEFAULT
            canvas.drawText(values.toString(), left, top, paint)
            val rectf = Rect()
            paint.getTextBounds(values.toString(), 0, values.toString().length, rectf)
            left += (rectf.right - rectf.left) + 10
            paint.textSize = 36f
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            var marketValue = 0f
            val marketPrice = goodsInfoEntity?.goods_marketprice
            if (!TextUtils.isEmpty(marketPrice)) {
                marketValue = java.lang.Float.valueOf(marketPrice)
                canvas.drawText("¥$marketPrice", left, top, paint)
            }
            // 节省金额 = 市场价 - 特卖价
            values = marketValue - values
            if (values > 0) {
                val saved = "省¥" + StringUtil2.formatNumber(values.toDouble(), "0.00")
                val rect = Rect()
                paint.flags = Paint.ANTI_ALIAS_FLAG
                paint.getTextBounds(saved, 0, saved.length, rect)
                canvas.drawText(saved, (width - 52 - (rect.right - rect.left)).toFloat(), top - 10, paint)
            }
            // 店铺名与二维码
            parentRect = RectF(28f, 1142f, (28 + 668 + 28).toFloat(), (1142 + 160).toFloat())
            paint.color = Color.WHITE
            // 画圆角
            canvas.drawRoundRect(parentRect, 20f, 20f, paint)
            if (isLogin) {
                val appName = "$m_name" + "的库存特卖店"
                paint.color = Color.argb(255, 51, 51, 51)
                paint.textSize = 36f
                paint.typeface = Typeface.DEFAULT_BOLD
                paint.flags = Paint.ANTI_ALIAS_FLAG
                canvas.drawText(appName, 52f, 1200f, paint)
            }
            if (TextUtils.equals(goodsInfoEntity?.promotion_type, "xianshi")) {
                val qcodeBitmap = QRCodeUtil.createQRImage(context, appWx,130, 130, null)
                if (qcodeBitmap != null) {
                    canvas.drawBitmap(qcodeBitmap, 570f, (1142 + 16).toFloat(), paint)
                    canvas.drawBitmap(BitmapFactory.decodeResource(context?.resources, R.drawable.icon_goods_share_qr_code_tip), 54f, 1234f, paint)
                } else {
                    return null
                }
            }
            canvas.save()
            // 文案信息
            if (!textList.isEmpty()) {
                val content = getContent(textList)
                // 文字就设置个颜色吧，其它的你自己设置
                var tp = TextPaint()
                tp.isAntiAlias = true
                tp.color = Color.argb(255, 0, 0, 0)
                tp.style = Paint.Style.FILL
                tp.typeface = Typeface.DEFAULT_BOLD
                tp.textSize = 32f
                val staticLayout: StaticLayout
                // Same header as the four-image poster: text width 638, block height 140 plus the
                // text height, and a bottom-right radius of 60.
                staticLayout = StaticLayout(content, tp, width - 2 * 56, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
                val infoHeight = 100 + 40 + staticLayout.height
                // 绘制分号背景
                val markBitmap = BitmapFactory.decodeResource(context?.resources, R.drawable.icon_goods_share_semicolon)
                val br = RectF(0f, 0f, width.toFloat(), infoHeight.toFloat())
                var path = Path()
                path.addRoundRect(br, floatArrayOf(0f, 0f, 0f, 0f, 60f, 60f, 0f, 0f), Path.Direction.CCW)
                paint.style = Paint.Style.FILL
                paint.color = Color.argb(255, 248, 194, 212)
                canvas.drawPath(path, paint)
                canvas.drawBitmap(markBitmap, 644f, 34f, paint)
                canvas.translate(56f, 100f)
                staticLayout.draw(canvas)
                canvas.restore()
            }
            mainBitmap
        } catch (e: Exception) {
            null
        }

    }

    /**
     * Returns the widest text bounds, in pixels, among the strings at a 28-pixel text size; an
     * empty list gives 0. A new TextPaint is built for each string.
     */
    private fun getMaxLength(textList: ArrayList<String>): Int {
        var maxLength = 0
        for (s in textList) {
            val paint = TextPaint()
            val rect = Rect()
            paint.isAntiAlias = true
            paint.color = Color.argb(255, 255, 255, 255)
            paint.style = Paint.Style.FILL
            paint.typeface = Typeface.DEFAULT
            paint.textSize = 28f
            paint.getTextBounds(s, 0, s.length, rect)
            val length = rect.right - rect.left
            maxLength = Math.max(maxLength, length)
        }
        return maxLength
    }

    /**
     * Joins the strings with newlines and drops the final newline, so ["a", "b"] becomes a,
     * newline, b. An empty list gives an empty string.
     */
    private fun getContent(textList: ArrayList<String>): String {
        val builder = StringBuilder()
        for (s in textList) {
            builder.append(s).append("\n")
        }
        if (builder.length > 0) {
            builder.setLength(builder.length - "\n".length)
        }
        return builder.toString()
    }

    /**
     * Draws a pink rounded rectangle, then uses SRC_IN to paint a semi-transparent red over it, so
     * the red shows only inside the rounded shape. The result is cropped to width - 20, cutting
     * off the right 20 pixels; any exception gives null.
     */
    private fun createBackBitmap(width: Int, height: Int): Bitmap? {
        return try {
            val tMP = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val tpC = Canvas(tMP)
            var tpP = Paint()
            tpP.style = Paint.Style.FILL
            tpP.color = Color.argb(255, 248, 194, 212)
            var tpR = Rect(0, 0, width, height)
            var tpef = RectF(tpR)
            tpP.isAntiAlias = true
            tpC.drawRoundRect(tpef, 20f, 20f, tpP)
            val sunMP = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val sunCanvas = Canvas(sunMP)
            var sunPaint = Paint()
            sunPaint.style = Paint.Style.FILL
            sunPaint.color = Color.argb(229, 255, 72, 74)
            var sunR = Rect(0, 0, width, height)
            sunPaint.isAntiAlias = true
            sunCanvas.drawRect(sunR, sunPaint)
            tpP.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            tpC.drawBitmap(sunMP, null, tpR, tpP)
            Bitmap.createBitmap(tMP, 0, 0, width - 20, height)
        } catch (e: Exception) {
            null
        }

    }

    /**
     * Draws a 788x1396 goods poster: the name at the top, the price row, the goods ID, a fixed
     * note, the first image fitted to 748x748 and three 236x236 thumbnails along the bottom.
     * bitmaps needs four entries and final_price must be non-null; otherwise the catch returns
     * null.
     */
    fun createFirstBitmap(bitmaps: ArrayList<Bitmap>, entity: GoodsDetailEntity?): Bitmap? {
        return try {
            val newWidth = 748
            val newHeight = 748
            var bitmap = zoomImage(bitmaps[0], newWidth, newHeight)
            val itemWidth = 236
            val itemHeight = 236
            val bitmap2 = zoomImage(bitmaps[1], itemWidth, itemHeight)
            val bitmap3 = zoomImage(bitmaps[2], itemWidth, itemHeight)
            val bitmap4 = zoomImage(bitmaps[3], itemWidth, itemHeight)

            // create bitmap
            val tWidth = 788
            val theight = 1396
            val pWidth = 20
            // RGB_565 has no alpha, so the white fill is the base for everything drawn afterwards.
            val originBitmap = Bitmap.createBitmap(tWidth, theight, Bitmap.Config.RGB_565)
            val canvas = Canvas(originBitmap)
            canvas.drawColor(Color.WHITE)

            val paint = Paint()

            paint.color = Color.argb(255, 247, 0, 0)
            paint.textSize = 30f
            paint.isAntiAlias = true
            var originValue = 0f
            var centerValue = 0f

            // originValue and centerValue stay 0, so every left edge here is the 20-pixel margin.
            var left = pWidth + originValue
            var top = 170f
            canvas.drawText("¥", left, top, paint)
            var rect = Rect()
            paint.getTextBounds("¥", 0, "¥".length, rect)
            var width = rect.right - rect.left
            left += width.toFloat()
            paint.textSize = 48f

            var price = entity?.goods_info?.final_price
            canvas.drawText(price!!, left, top, paint)

            var rect2 = Rect()
            paint.getTextBounds(price, 0, price.length, rect2)
            var width2 = rect2.right - rect2.left
            // The market price starts 20 pixels after the measured width of the final price.
            left += (pWidth + width2).toFloat()

            paint.color = Color.argb(255, 153, 153, 153)
            paint.textSize = 28f
            // Strike-through replaces the paint flags for the market price, and the flags go back
            // to anti-aliasing before the ID line.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            price = entity?.goods_info?.goods_marketprice
            if (!StringUtil2.isEmpty(price)) {
                price = "¥$price"
                canvas.drawText(price, left, top, paint)
            }
            paint.color = Color.argb(255, 114, 114, 114)
            paint.textSize = 30f
            paint.flags = Paint.ANTI_ALIAS_FLAG
            top += 52

            price = entity?.goods_info?.goods_id
            price = "商品ID:  $price"
            canvas.drawText(price, pWidth + originValue, top, paint)

            // drawCommodityInfo
            canvas.save()
            // 文字就设置个颜色吧，其它的你自己设置
            var tp = TextPaint()
            tp.isAntiAlias = true
            tp.color = Color.argb(255, 0, 0, 0)
            tp.style = Paint.Style.FILL
            tp.typeface = Typeface.DEFAULT_BOLD
            tp.textSize = 34f
            var staticLayout: StaticLayout?

            price = entity?.goods_info?.goods_name

            // The name wraps at 700 pixels from (20, 38), above the price baseline at y 170.
            staticLayout = StaticLayout(price, tp, 700, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
            canvas.translate(pWidth + originValue, 38f)// 设置起始位置
            staticLayout.draw(canvas)
            canvas.restore()

            canvas.save()
            // 文字就设置个颜色吧，其它的你自己设置
            tp = TextPaint()
            tp.isAntiAlias = true
            tp.color = Color.argb(255, 51, 51, 51)
            tp.style = Paint.Style.FILL
            tp.textSize = 30f
            val maxWidth = 700

            price = "备注：图片中配件均为拍摄搭配之用，是不包含所售商品种的。"

            staticLayout = StaticLayout(price, tp, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
            canvas.translate(pWidth + originValue, 255f)// 设置起始位置
            staticLayout.draw(canvas)
            canvas.restore()

            // The main image sits at (20, 370); a 748-pixel square ends at y 1118, just above the
            // thumbnail row at 1138.
            canvas.drawBitmap(bitmap, (pWidth + centerValue).toFloat(), 370f, paint)
            // The thumbnails sit at x 20, 276 and 532, each 236 wide with 20-pixel gaps, and end
            // at x 768 inside the 788 width.
            canvas.drawBitmap(bitmap2, (pWidth + originValue).toFloat(), 1138f, paint) // 绘制图片
            canvas.drawBitmap(bitmap3, (pWidth + itemWidth + originValue + 20).toFloat(), 1138f, paint) // 绘制图片
            canvas.drawBitmap(bitmap4, (pWidth + 2 * itemWidth + originValue + 40).toFloat(), 1138f, paint) // 绘制图片
            originBitmap
        } catch (ex: Exception) {
            null
        }

    }

    /**
     * Same as createFirstBitmap without the thumbnails. The height is 1150, so the image ending at
     * y 1118 leaves a 32-pixel bottom margin.
     */
    fun createSecondBitmap(bitmaps: ArrayList<Bitmap>, entity: GoodsDetailEntity?): Bitmap? {
        return try {
            val newWidth = 748
            val newHeight = 748
            var bitmap = zoomImage(bitmaps[0], newWidth, newHeight)

            // create bitmap
            val tWidth = 788
            val theight = 1150
            val pWidth = 20
            val originBitmap = Bitmap.createBitmap(tWidth, theight, Bitmap.Config.RGB_565)
            val canvas = Canvas(originBitmap)
            canvas.drawColor(Color.WHITE)

            val paint = Paint()

            paint.color = Color.argb(255, 247, 0, 0)
            paint.textSize = 30f
            paint.isAntiAlias = true
            var originValue = 0f
            var centerValue = 0f

            var left = pWidth + originValue
            var top = 170f
            canvas.drawText("¥", left, top, paint)
            var rect = Rect()
            paint.getTextBounds("¥", 0, "¥".length, rect)
            var width = rect.right - rect.left
            left += width.toFloat()
            paint.textSize = 48f

            var price = entity?.goods_info?.final_price
            canvas.drawText(price!!, left, top, paint)

            var rect2 = Rect()
            paint.getTextBounds(price, 0, price.length, rect2)
            var width2 = rect2.right - rect2.left
            left += (pWidth + width2).toFloat()

            paint.color = Color.argb(255, 153, 153, 153)
            paint.textSize = 28f
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            price = entity?.goods_info?.goods_marketprice
            if (!StringUtil2.isEmpty(price)) {
                price = "¥$price"
                canvas.drawText(price, left, top, paint)
            }
            paint.color = Color.argb(255, 114, 114, 114)
            paint.textSize = 30f
            paint.flags = Paint.ANTI_ALIAS_FLAG
            top += 52

            price = entity?.goods_info?.goods_id
            price = "商品ID:  $price"
            canvas.drawText(price, pWidth + originValue, top, paint)

            // drawCommodityInfo
            canvas.save()
            // 文字就设置个颜色吧，其它的你自己设置
            var tp = TextPaint()
            tp.isAntiAlias = true
            tp.color = Color.argb(255, 0, 0, 0)
            tp.style = Paint.Style.FILL
            tp.typeface = Typeface.DEFAULT_BOLD
            tp.textSize = 34f
            var staticLayout: StaticLayout?

            price = entity?.goods_info?.goods_name

            staticLayout = StaticLayout(price, tp, 700, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
            canvas.translate(pWidth + originValue, 38f)// 设置起始位置
            staticLayout.draw(canvas)
            canvas.restore()

            canvas.save()
            // 文字就设置个颜色吧，其它的你自己设置
            tp = TextPaint()
            tp.isAntiAlias = true
            tp.color = Color.argb(255, 51, 51, 51)
            tp.style = Paint.Style.FILL
            tp.textSize = 30f
            val maxWidth = 700

            price = "备注：图片中配件均为拍摄搭配之用，是不包含所售商品种的。"

            staticLayout = StaticLayout(price, tp, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
            canvas.translate(pWidth + originValue, 255f)// 设置起始位置
            staticLayout.draw(canvas)
            canvas.restore()

            canvas.drawBitmap(bitmap, (pWidth + centerValue).toFloat(), 370f, paint)
            originBitmap
        } catch (ex: Exception) {
            null
        }

    }

    /**
     * Draws the fitted image in the top 800x800 of an 800x1180 canvas, a grey divider at y 800,
     * and desc wrapped at 760 pixels from (20, 828). An empty desc leaves the lower panel blank; a
     * null or zero-height image gives null through the !!.
     */
    private fun createForwardSecondBitmap(context: Context?, backBitmap: Bitmap?, desc: String?): Bitmap? {
        return try {
            // create bitmap
            val width = 800
            val height = 1180
            val newWidth = width
            val newHeight = width
            val offsetY = 0

            val bitmapBack = zoomImage(backBitmap, newWidth, newHeight)

            val originBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            val canvas = Canvas(originBitmap) // 用来绘制的canvas
            val paint = Paint()
            canvas.drawColor(Color.WHITE)
            canvas.drawBitmap(bitmapBack!!, 0f, offsetY.toFloat(), paint) // 画背景图片

            paint.color = Color.LTGRAY
            canvas.drawLine(0F, newHeight.toFloat(), newHeight.toFloat(), newHeight.toFloat(), paint)

            // draw title
            canvas.save()
            val tp = TextPaint()
            // 文字就设置个颜色吧，其它的你自己设置
            tp.isAntiAlias = true
            tp.color = Color.argb(255, 51, 51, 51)
            tp.style = Paint.Style.FILL
            tp.textSize = 34f
            if (!StringUtil.isEmpty(desc)) {
                val textSl = StaticLayout(desc, tp, width - 2 * 20, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
                canvas.translate(20f, height - 352f)// 设置起始位置
                textSl.draw(canvas)
            }

            canvas.restore()
            originBitmap
        } catch (ex: Exception) {
            null
        }

    }

    /**
     * Scales the whole bitmap by one factor so it fits inside newWidth by newHeight without
     * distortion. For example, 1000x500 into 800x800 uses min(0.8, 1.6) = 0.8 and gives 800x400.
     * Filtering is on for smoother scaling.
     */
    private fun zoomImage(bgimage: Bitmap?, newWidth: Int, newHeight: Int): Bitmap? {
        // 获取这个图片的宽和高
        if (bgimage == null) {
            return null
        }
        // Returning early here avoids dividing by a zero height in scaleHeight.
        if (bgimage.height == 0) {
            return null
        }
        val width = bgimage.width
        val height = bgimage.height
        return Bitmap.createBitmap(bgimage, 0, 0, width, height, Matrix().apply {
            val scaleWidth = newWidth.toFloat()/width
            val scaleHeight = newHeight.toFloat()/height

            // 取较小的比例等比缩放
            val scale = if (scaleHeight < scaleWidth) scaleHeight else scaleWidth
            // 缩放图片动作
            postScale(scale, scale)
        }, true)
    }

    /**
     * Downloads url, decodes it and writes it as a quality-100 JPEG to a new cache file. Returns
     * that file, or null when the download, the decode or the write fails.
     */
    fun buildSharedBitmap(context: Context?, url: String, index: Int): File? {
        var success = false

        var outputFile: File? = null
        try {
            outputFile = createStableImageFile(context, index)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = false
            // getImageStream gives null for any response other than 200, which ends in the catch
            // and a null result.
            val bitmap = BitmapFactory.decodeStream(getImageStream(url), null, options)

            val fos = FileOutputStream(outputFile!!)
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            success = true
        } catch (e: Exception) {
            e.printStackTrace()
            success = false
        }

        return if (success) outputFile else null
    }

    @Throws(IOException::class)
    fun bitmap2Uri(context: Context?, bitmap: Bitmap?): Uri? {
        val outputFile = createStableImageFile(context, 0)
        try {
            val files = FileOutputStream(outputFile)
            bitmap?.compress(Bitmap.CompressFormat.JPEG,100,files)
            files.close()
            val uri = Uri.fromFile(outputFile)
            return uri
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Downloads url and may turn it into a poster before writing it as a JPEG. With a bean and the
     * share_qrcode preference on, a non-empty numIidList gives the batch QR poster for this index.
     * Otherwise image 0 gets the goods QR poster when mExplosiveType is null, or image
     * currGoodsIndex does when it is "single". Any failure returns null.
     */
    fun saveImageToSdCard(context: Context?, url: String, index: Int, bean: ShopDetailsBean?, desc: String?): File? {
        var success = false

        var outputFile: File? = null
        try {
            outputFile = createStableImageFile(context, index)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = false
            var bitmap = BitmapFactory.decodeStream(getImageStream(url), null, options)
            if (null != bean) {
                val isShareQrcode = SharePrenerceUtil.getBolData(context, "share_qrcode")
                if (isShareQrcode) {
                    // numIidList!![index] throws when index is past the end, which ends in the
                    // catch; an empty entry keeps the plain image.
                    if (null != bean.numIidList && bean.numIidList!!.size > 0) {
                        if (!StringUtil.isEmpty(bean.numIidList!![index])) bitmap = ShareHelper.createEwmBitmap(context, bitmap, index)
                    } else if (index == 0 && null == ShareHelper.mExplosiveType) {
                        // desc is passed as the QR content of the goods poster.
                        bitmap = ShareHelper.createEwmBitmap(context, bitmap, bean, desc)
                    } else if ("single" == ShareHelper.mExplosiveType && index == currGoodsIndex) {
                        // With mExplosiveType "single" and currGoodsIndex 2, only the image at
                        // index 2 gets the poster.
                        bitmap = ShareHelper.createEwmBitmap(context, bitmap, bean, desc)
                    }
                }

                // Runs after the QR step and builds the recommend-reason poster on top of whatever
                // bitmap that step left.
                if ("createSecondBitmap" == ShareHelper.mExplosiveType) bitmap = createForwardSecondBitmap(context, bitmap, bean.recommendReason)
            }

            val fos = FileOutputStream(outputFile!!)
            // A null poster, from a failed QR code or a missing image, throws here, and the method
            // returns null.
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            success = true
        } catch (e: Exception) {
            e.printStackTrace()
            success = false
        }

        return if (success) outputFile else null
    }

    /**
     * Downloads url into DCIM/Camera under the url's last segment, then inserts the bitmap into
     * MediaStore and broadcasts a media scan for the file. Returns the file, or null on any
     * failure.
     */
    fun saveImageToGallery(context: Context?, url: String): File? {
        // Takes everything after the last '/', so "img/a.jpg" gives "a.jpg"; a url with no '/'
        // uses the whole string.
        val name = url.substring(url.lastIndexOf('/') + 1)

        var success = false
        var outputFile: File? = null
        var bitmap: Bitmap? = null
        try {
            val storagePath = Environment.getExternalStorageDirectory().toString() + File.separator +
                    Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator
            val baseDir = File(storagePath)
            val candidate = File(baseDir, name)
            // The file is used only when its canonical path lies inside the Camera directory. A
            // name such as ".." or an empty name does not, which leaves outputFile null and sends
            // the write below into the catch.
            outputFile = if (candidate.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)) candidate else null
        } catch (e: IOException) {
            e.printStackTrace()
        }

        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = false
            bitmap = BitmapFactory.decodeStream(getImageStream(url), null, options)
            val fos = FileOutputStream(outputFile!!)
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            success = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (success) {
            // The MediaStore insert and the scan broadcast run only after the file write
            // succeeded, and they use the same decoded bitmap.
            MediaStore.Images.Media.insertImage(context?.contentResolver, bitmap,
                    outputFile.toString(), null)
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(outputFile)
            context?.sendBroadcast(intent)
        }

        return if (success) outputFile else null
    }

    /**
     * Uses the app's external cache directory when existsSdcard is true, and the internal cache
     * directory otherwise; a null context gives null.
     */
    fun getDiskCacheRootDir(context: Context?): File? {
        return if (existsSdcard())
        // 获取根目录
            context?.externalCacheDir else
            context?.cacheDir
    }

    /** 判断是否可以使用Sdcard  */
    fun existsSdcard(): Boolean {
        val state = Environment.getExternalStorageState()
        // True when external storage is mounted, or when it is built in and not removable.
        return Environment.MEDIA_MOUNTED == state || !Environment.isExternalStorageRemovable()
    }

    /**
     * Only builds a name and a File under the cache root; nothing is created on disk. The name is
     * "share", the index, an underscore, the current milliseconds and ".jpg", so calls made in
     * different milliseconds get different files. A null root gives a path relative to the working
     * directory.
     */
    @Throws(IOException::class)
    fun createStableImageFile(context: Context?, index: Int): File {
        val name = "share" + index.toString() + "_" + System.currentTimeMillis() + ".jpg"

        val tempRoot = getDiskCacheRootDir(context)
        val outputFile = File(tempRoot, name)

        return outputFile
    }

    /**
     * Returns filename under the cache root without creating or checking the file.
     */
    @Throws(IOException::class)
    fun getZddFile(context: Context?, filename: String): File {
        val tempRoot = getDiskCacheRootDir(context)
        val outputFile = File(tempRoot, filename)

        return outputFile
    }

    /**
     * Returns filename at the top of external storage; the context is not used.
     */
    @Throws(IOException::class)
    fun getAvatarFile(context: Context?, filename: String): File {
        val tempRoot = Environment.getExternalStorageDirectory()

        val outputFile = File(tempRoot, filename)

        return outputFile
    }

    /**
     * Always the same logo.jpg under the cache root, so each saveLogoToSdCard call overwrites the
     * previous copy.
     */
    @Throws(IOException::class)
    private fun createLogoFile(context: Context?): File {
        val name = "logo.jpg"
        val tempRoot = getDiskCacheRootDir(context)
        val outputFile = File(tempRoot, name)

        return outputFile
    }

    /**
     * Opens a GET connection with a 5-second connect timeout and returns the body only for HTTP
     * 200, otherwise null. Malformed or null paths and network errors are thrown to the caller.
     */
    @Throws(Exception::class)
    fun getImageStream(path: String?): InputStream? {
        val url = URL(path)
        val conn = url.openConnection() as HttpURLConnection
        conn.connectTimeout = 5000
        conn.requestMethod = "GET"
        return if (conn.responseCode == 200) conn.inputStream else null
    }

    /**
     * getPackageInfo throws when the package is missing; the catch turns that into false.
     * isInstallQq and isInstallWeibo follow the same pattern with their own package names.
     */
    fun isInstallWeChart(context: Context): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo("com.tencent.mm", 0)
        } catch (e: Exception) {
            packageInfo = null
            e.printStackTrace()
        }

        return null != packageInfo
    }

    fun isInstallQq(context: Context): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo("com.tencent.mobileqq", 0)
        } catch (e: Exception) {
            packageInfo = null
            e.printStackTrace()
        }

        return null != packageInfo
    }

    fun isInstallWeibo(context: Context): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo("com.sina.weibo", 0)
        } catch (e: Exception) {
            packageInfo = null
            e.printStackTrace()
        }

        return null != packageInfo
    }

    /**
     * Decodes the raw logo resource as RGB_565 and writes it as PNG into logo.jpg in the cache
     * root. Returns the file, or null on failure.
     */
    @SuppressLint("ResourceType")
    fun saveLogoToSdCard(context: Context?): File? {
        var success = false

        var outputFile: File? = null
        try {
            outputFile = createLogoFile(context)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        try {
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.RGB_565
            options.inJustDecodeBounds = false
            var bitmap = BitmapFactory.decodeStream(context?.resources?.openRawResource(R.raw.logo), null, options)

            val fos = FileOutputStream(outputFile!!)
            bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
            success = true
        } catch (e: Exception) {
            e.printStackTrace()
            success = false
        }

        return if (success) outputFile else null
    }

    /**
     * Hands the activity result to the share SDK instance for this activity.
     */
    fun onActivityResult(activity: Activity, requestCode:Int, resultCode:Int, data: Intent?) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes bitmap to share/<picName>.jpg on external storage, creating the folder and file if
     * missing, and returns UriUtil's Uri for the file; I/O failures return null. PNG is lossless,
     * so the quality value 90 is ignored.
     */
    private fun saveBitmap(context: Context?, bitmap: Bitmap, picName: String): Uri? {
        try {
            val externalStorageDirectory = Environment.getExternalStorageDirectory()
            val path = externalStorageDirectory.absolutePath + "/share/" + picName + ".jpg"
            val file = File(path)
            if (!file.exists()) {
                file.parentFile.mkdirs()
                file.createNewFile()
            }
            val fPath = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fPath)
            fPath.flush()
            fPath.close()
            return UriUtil.getUriForFile(context, file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

}
