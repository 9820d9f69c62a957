/*
 * Builds shareable poster images and lets the user send the one on screen to a social platform. On
 * start, initData asks the presenter for configuration, and only when the ConfigBean reply reaches
 * onSuc is the download URL stored and the poster list requested, so the URL is set before any
 * poster is drawn. The PosterBean reply sizes the sharehbs array and starts a background task that
 * draws each poster with a QR code, after which the slide view shows them by index. The share
 * buttons read the pager position to pick a bitmap, and onDestroy recycles every bitmap still
 * held.
 */
package com.melmebex.taobaoer.ui.activity

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenvovik.ysx.R
import com.umeng.socialize.bean.SHARE_MEDIA
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.ConfigBean
import com.melmebex.taobaoer.bean.PosterBean
import com.melmebex.taobaoer.bean.maindata.SlideBean
import com.melmebex.taobaoer.component.AppComponentBuilder
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.utils.QRCodeUtil
import com.melmebex.taobaoer.utils.ShareHelper
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import com.melmebex.taobaoer.widget.bannerview.ImageCycleView
import java.util.ArrayList
import java.util.HashMap

class SharePosterActivity : BaseActivity<PPXPresenter>(), View.OnClickListener {
    override fun getContentLayout(): Int {
        return R.layout.activity_sharehb
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        AppComponentBuilder.builder()
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    /**
     * Both network replies arrive here and are told apart by type: a ConfigBean starts the poster
     * request, a PosterBean starts poster drawing; a reply whose success flag is false is ignored.
     */
    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)
        if (bean?.isResponseSuccess!!) {
            if (bean is ConfigBean) {
                mDownloadUrl = bean.d?.downloadUrl
                getPoster()
            } else if (bean is PosterBean) {//海报请求返回
                val imageList = bean.d?.l
                if (imageList != null && imageList.size > 0) {
                    // The array must be sized before drawing starts, because the background task
                    // writes each poster into the slot matching its position in the list; an empty
                    // or missing list leaves the earlier array as it was.
                    sharehbs = arrayOfNulls(imageList.size)
                    generatePoster(imageList)
                }
            }
        }
    }

    private var toWx: TextView? = null
    private var toQuan: TextView? = null
    private var toQq: TextView? = null
    private var toQzone: TextView? = null
    private var imageCycleView: ImageCycleView? = null
    private var mDownloadUrl: String? = null
    var progressDialog: ProgressDialog? = null
    /**
     * Slot i holds the drawn poster for entry i of the latest poster list. It starts empty, so the
     * share buttons and onDestroy find nothing to act on before posters exist.
     */
    private var sharehbs: Array<Bitmap?> = arrayOfNulls(0)

    private val mAdCycleViewListener = object : ImageCycleView.ImageCycleListener {
        override fun onImageClick(info: SlideBean.D, position: Int, imageView: View) {}// 点击不做处理
        // The slide view hands back the picUrl set in generatePoster, which is the poster's index
        // as text, so "2" shows sharehbs[2]; a failed parse or lookup is swallowed and the image
        // is left unchanged.
        override fun displayImage(s: String?, imageView: ImageView) {
            try {
                imageView.setImageBitmap(sharehbs[s.toString().toInt()])//显示海报
            } catch (e: Exception) {
            }
        }
    }

    private fun initViews() {
        progressDialog = ProgressDialog(this)
        progressDialog!!.setCancelable(true)
        progressDialog!!.setMessage("加载中，请稍候...")

        toWx = findViewById(R.id.toWx) as TextView
        toQuan = findViewById(R.id.toQuan) as TextView
        toQq = findViewById(R.id.toQQ) as TextView
        toQzone = findViewById(R.id.toQzone) as TextView


        toWx?.setOnClickListener(this)
        toQuan?.setOnClickListener(this)
        toQq?.setOnClickListener(this)
        toQzone?.setOnClickListener(this)

        setNavType("back", "选择分享海报", null)

        imageCycleView = findViewById(R.id.viewflow) as ImageCycleView
    }

    override fun initData() {
        super.initData()
        getDownLoadUrl()
    }


    /**
     * 获取海报
     */
    private fun getPoster() {
        val params = HashMap<String, Any?>()
        params["a"] = 1
        presenter?.requestPoster(getRequestJson(this, params))
    }

    /**
     * 获取下载地址
     */
    private fun getDownLoadUrl() {
        val params = HashMap<String, Any?>()
        params["a"] = "1"
        presenter?.getConfig(getRequestJson(this, params))
    }

    /**
     * 用二维码数据生成海报
     */
    private fun generatePoster(imageList: List<PosterBean.Poster>?) {
        // Downloading and merging run on a background thread, while the progress dialog is shown
        // before and dismissed after on the main thread.
        object : AsyncTask<Void, Void, ArrayList<SlideBean.D>>() {
            override fun onPreExecute() {
                super.onPreExecute()
                progressDialog?.show()
            }

            override fun doInBackground(vararg params: Void?): ArrayList<SlideBean.D> {
                val bitmaps = ArrayList<SlideBean.D>()
                for (i in 0..imageList?.size!! - 1) {
                    // Every poster encodes the same link: the download URL followed by "?code="
                    // and the stored myCode value, so URL D and code C give "D?code=C".
                    val hbUrl = String.format("%s%s", mDownloadUrl + "?code=", SharePrenerceUtil.getStrData(this@SharePosterActivity, "myCode"))
                    val hbInfo = imageList!![i]
                    val options = BitmapFactory.Options()
                    // A template that cannot be downloaded leaves its slot empty.
                    val background = try { BitmapFactory.decodeStream(ShareHelper.getImageStream(hbInfo.url), null, options) } catch (e: Exception) { null }
                    // The QR image is square, using the poster's width value for both sides.
                    val qrBitmap = QRCodeUtil.createQRImage(this@SharePosterActivity, hbUrl, hbInfo.width, hbInfo.width, null)
                    // The QR code is placed on the template at the poster's x and y offsets.
                    sharehbs[i] = ShareHelper.mergeBitmap(background, qrBitmap, hbInfo.x, hbInfo.y)
                    val slideItem = SlideBean.D()
                    // The slide item carries no image address, only the index that displayImage
                    // uses to find the bitmap.
                    slideItem.picUrl = i.toString()
                    bitmaps.add(slideItem)
                }
                return bitmaps
            }

            override fun onPostExecute(bannerData: ArrayList<SlideBean.D>) {
                imageCycleView!!.setData(bannerData, mAdCycleViewListener, 2)
                // The dialog is only touched while the activity is not finishing.
                if (!isFinishing) {
                    if (progressDialog?.isShowing!!) {
                        progressDialog?.dismiss()
                    }
                }
            }
        }.execute()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nothing to free when posters were never generated.
        if (sharehbs.isEmpty()) return
        try {
            sharehbs.forEach {
                // Null slots from failed merges and bitmaps already recycled are skipped.
                if (it != null && !it.isRecycled) {
                    it.recycle()
                }
            }
            System.gc()
        } catch (e: Exception) {
            ViewUtils.toast(this, e.message)
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.toWx) {
            // Pager positions 1 through sharehbs.size are treated as posters, position p sharing
            // slot p - 1; with three posters, position 2 sends sharehbs[1], while positions 0 or 4
            // send nothing. The other three buttons follow the same mapping and differ only in
            // platform.
            val cIndex = imageCycleView?.viewPager?.currentItem!!
            if (cIndex > 0 && cIndex <= sharehbs.size) {
                ShareHelper.shareHbImg(this@SharePosterActivity, sharehbs[cIndex - 1], SHARE_MEDIA.WEIXIN)
            }
        } else if (v.id == R.id.toQuan) {
            val cIndex = imageCycleView?.viewPager?.currentItem!!
            if (cIndex > 0 && cIndex <= sharehbs.size) {
                ShareHelper.shareHbImg(this@SharePosterActivity, sharehbs[cIndex - 1], SHARE_MEDIA.WEIXIN_CIRCLE)
            }
        } else if (v.id == R.id.toQQ) {
            val cIndex = imageCycleView?.viewPager?.currentItem!!
            if (cIndex > 0 && cIndex <= sharehbs.size) {
                ShareHelper.shareHbImg(this@SharePosterActivity, sharehbs[cIndex - 1], SHARE_MEDIA.QQ)
            }
        } else if (v.id == R.id.toQzone) {
            val cIndex = imageCycleView?.viewPager?.currentItem!!
            if (cIndex > 0 && cIndex <= sharehbs.size) {
                ShareHelper.shareHbImg(this@SharePosterActivity, sharehbs[cIndex - 1], SHARE_MEDIA.QZONE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is passed on to ShareHelper after the base class has handled it.
        ShareHelper.onActivityResult(this@SharePosterActivity, requestCode, resultCode, data)
    }
}
