/*
 * Builds shareable posters by stamping the user's downloaded code image onto each server-supplied
 * poster, then shows them in a swipeable banner with share buttons. Control runs as a chain.
 * initData checks login, or opens the login screen and retries on return. getMinProgramIcon
 * downloads the code image, and getDsPosterList requests the config. onSuc passes the config's
 * level into getDsConfig to request the poster list, and then hands that list to generatePoster.
 * The merged bitmaps live in sharePosters, which the banner listener, the share buttons and
 * onDestroy all read by index.
 */
package com.calsatro.mall.controller.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.gardelin.util.StringUtil2
import com.fenvovik.ysx.R
import com.umeng.socialize.bean.SHARE_MEDIA
import com.calsatro.mall.helper.ImageCompressor
import com.calsatro.mall.net.ImageCallback
import com.calsatro.mall.net.RetrofitClient
import com.calsatro.mall.api.ApiPaths
import com.melmebex.taobaoer.component.AppComponentBuilder
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.DsConfigBean
import com.melmebex.taobaoer.bean.PosterBean
import com.melmebex.taobaoer.bean.maindata.SlideBean
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.activity.BaseActivity
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.ShareHelper
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import com.melmebex.taobaoer.widget.bannerview.ImageCycleView

class ShareDsPosterActivity : BaseActivity<PPXPresenter>(), View.OnClickListener {
    private var shareWxView: TextView? = null
    private var shareQuanView: TextView? = null
    private var shareQqView: TextView? = null
    private var shareQzoneView: TextView? = null
    private var imageCycleView: ImageCycleView? = null
    /**
     * Level from the config reply, sent as levelCode in the poster request; it stays 0 until that
     * reply arrives.
     */
    private var level: Int = 0
    /**
     * Code image downloaded before any poster request; generatePoster scales it onto every poster,
     * so it must be set before that task runs.
     */
    private var minProgramBitmap: Bitmap? = null
    var progressDialog: ProgressDialog? = null
    /**
     * One merged poster per entry of the poster list, indexed the same as the banner items; it is
     * empty until a poster reply arrives.
     */
    private var sharePosters: Array<Bitmap?> = arrayOfNulls(0)
    private val cycleViewListener = CycleViewListener()

    override fun getContentLayout(): Int {
        return R.layout.activity_sharehb
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        AppComponentBuilder.builder().appComponent(appComponent).build().inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)
        // A reply that is not successful is ignored, so the chain simply stops there.
        if (bean?.isResponseSuccess!!) {
            if (bean is DsConfigBean) {
                level = bean.d?.level!!
                getDsConfig()
            } else if (bean is PosterBean) {
                val posterList = bean.d?.l
                if (posterList != null && posterList.isNotEmpty()) {
                    // The array is sized before the background task fills it, so every index the
                    // task writes exists; a missing or empty list leaves the previous array in
                    // place.
                    sharePosters = arrayOfNulls(posterList.size)
                    generatePoster(posterList)
                }
            }
        }
    }

    private fun initViews() {
        progressDialog = ProgressDialog(this)
        progressDialog!!.setCancelable(true)
        progressDialog!!.setMessage("加载中，请稍候...")
        shareWxView = findViewById<View>(R.id.toWx) as TextView
        shareQuanView = findViewById<View>(R.id.toQuan) as TextView
        shareQqView = findViewById<View>(R.id.toQQ) as TextView
        shareQzoneView = findViewById<View>(R.id.toQzone) as TextView
        shareWxView?.setOnClickListener(this)
        shareQuanView?.setOnClickListener(this)
        shareQqView?.setOnClickListener(this)
        shareQzoneView?.setOnClickListener(this)
        setNavType("back", "选择分享海报", null)
        imageCycleView = findViewById<View>(R.id.viewflow) as ImageCycleView
    }

    override fun initData() {
        super.initData()
        val userToken = SharePrenerceUtil.getStrData(this, "token")
        // Both the login flag and a non-empty token are required; otherwise the login screen opens
        // with request code 100, which onActivityResult watches to start over.
        if (SharePrenerceUtil.getBolData(this, "isLogin") && !StringUtil2.isEmpty(userToken)) {
            getMinProgramIcon()
        } else {
            val b = Bundle()
            Common.toLogin(this, b, 100)
        }
    }

    //请求Config
    private fun getDsConfig() {
        val paramMap = HashMap<String, Any>()
        paramMap["a"] = 1
        paramMap["levelCode"] = level
        // Second server request: it carries the level from the config reply as levelCode, and its
        // reply returns to onSuc as a PosterBean.
        presenter?.getPosterList(getRequestJson(this, paramMap))
    }

    //请求Poster
    private fun getDsPosterList() {
        val paramMap = HashMap<String, Any>()
        paramMap["a"] = "1"
        // First server request of the chain, sent only after the code image decoded; its reply
        // returns to onSuc as a DsConfigBean.
        presenter?.getDsConfig(getRequestJson(this, paramMap))
    }

    private fun getMinProgramIcon() {
        val myCode = SharePrenerceUtil.getStrData(this, "myCode")
        // The user's stored code is appended to the code-image URL as the scene parameter.
        val url = ApiPaths.MIN_PROGRAM_CODE_URL + "&scene=" + myCode
        RetrofitClient.getInstance(this).download(url, object : ImageCallback {
            override fun succ(bs: ByteArray?) {
                // An empty, failed or undecodable download stops the chain here, so no poster
                // requests are sent.
                minProgramBitmap = if (bs != null && bs.isNotEmpty()) BitmapFactory.decodeByteArray(bs, 0, bs.size) else null
                if (minProgramBitmap != null) {
                    getDsPosterList()
                } else {
                    // The toast goes through runOnUiThread so it shows on the main thread,
                    // whatever thread the callback arrives on.
                    runOnUiThread { ViewUtils.toast(this@ShareDsPosterActivity, "图片下载失败") }
                }
            }

            override fun fail(s: String?) {
                runOnUiThread { ViewUtils.toast(this@ShareDsPosterActivity, "图片下载失败") }
            }
        })
    }

    private fun generatePoster(imageList: List<PosterBean.Poster>) {
        (object : AsyncTask<Void, Void, ArrayList<SlideBean.D>>() {
            override fun doInBackground(vararg voids: Void): ArrayList<SlideBean.D> {
                val slideList = ArrayList<SlideBean.D>()
                for (i in imageList.indices) {
                    val poster = imageList[i]
                    val opts = BitmapFactory.Options()
                    // Each poster image is fetched and decoded on the background thread, and the
                    // stream is closed after decoding.
                    val posterBitmap = ShareHelper.getImageStream(poster.url)?.use { BitmapFactory.decodeStream(it, null, opts) }
                    // The code image is scaled to a square whose side is the poster's width, so
                    // width 200 gives 200 by 200. It is then handed to mergeBitmap with the
                    // poster's x and y.
                    val qrcode = ImageCompressor.resize(minProgramBitmap, poster.width, poster.width)
                    sharePosters[i] = ShareHelper.mergeBitmap(posterBitmap, qrcode!!, poster.x, poster.y)
                    val slideItem = SlideBean.D()
                    // The banner item carries only the poster's index as text; displayImage
                    // parses it back to find the bitmap.
                    slideItem.picUrl = i.toString()
                    slideList.add(slideItem)
                }
                return slideList
            }

            override fun onPostExecute(result: ArrayList<SlideBean.D>) {
                showBanners(result)
            }

            override fun onPreExecute() {
                super.onPreExecute()
                progressDialog?.show()
            }

            private fun showBanners(bannerData: ArrayList<SlideBean.D>) {
                imageCycleView!!.setData(bannerData, cycleViewListener, 2)
                // The dialog is dismissed only while the activity is still alive, after the banner
                // has its data.
                if (!this@ShareDsPosterActivity.isFinishing) {
                    if (progressDialog?.isShowing!!) {
                        progressDialog?.dismiss()
                    }
                }
            }
        }.execute())
    }

    //ImageView来加载图片
    inner class CycleViewListener : ImageCycleView.ImageCycleListener {

        override fun onImageClick(info: SlideBean.D, i: Int, imageView: View) {
        }

        override fun displayImage(s: String?, imageView: ImageView) {
            try {
                // Text that is not a number, or an index out of range, throws and is swallowed,
                // leaving the view unchanged.
                val index = s.toString().toInt()
                imageView.setImageBitmap(sharePosters[index])
            } catch (e: Exception) {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nothing to release when no poster reply arrived.
        if (sharePosters.isEmpty()) {
            return
        }
        try {
            // Each bitmap is recycled once, skipping slots that stayed null or are already
            // recycled.
            for (sharePoster in sharePosters) {
                if (sharePoster != null && !sharePoster.isRecycled) {
                    sharePoster.recycle()
                }
            }
            System.gc()
        } catch (e: Exception) {
            ViewUtils.toast(this, e.message)
        }

    }

    override fun onClick(v: View) {
        if (v.id == R.id.toWx) {
            // Pager positions 1 through the poster count map to array index position minus one, so
            // position 1 shares sharePosters[0]. Position 0 and any position past the count do
            // nothing. Every button uses the same mapping.
            val currentIndex = imageCycleView?.viewPager?.currentItem!!
            if (currentIndex > 0 && currentIndex <= sharePosters.size) {
                val shareImg = SharePrenerceUtil.getStrData(this, "scene")
                // The toWx button goes through showDsPoster with the stored scene value, instead
                // of the direct shareHbImg call the other buttons use.
                ViewUtils.showDsPoster(this, shareImg, "", sharePosters[currentIndex - 1])
            }
        } else if (v.id == R.id.toQuan) {
            val currentIndex = imageCycleView?.viewPager?.currentItem!!
            if (currentIndex > 0 && currentIndex <= sharePosters.size) {
                ShareHelper.shareHbImg(this, sharePosters[currentIndex - 1], SHARE_MEDIA.WEIXIN_CIRCLE)
            }
        } else if (v.id == R.id.toQQ) {
            val currentIndex = imageCycleView?.viewPager?.currentItem!!
            if (currentIndex > 0 && currentIndex <= sharePosters.size) {
                ShareHelper.shareHbImg(this, sharePosters[currentIndex - 1], SHARE_MEDIA.QQ)
            }

        } else if (v.id == R.id.toQzone) {
            val currentIndex = imageCycleView?.viewPager?.currentItem!!
            if (currentIndex > 0 && currentIndex <= sharePosters.size) {
                ShareHelper.shareHbImg(this, sharePosters[currentIndex - 1], SHARE_MEDIA.QZONE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to ShareHelper first, for every request code.
        ShareHelper.onActivityResult(this, requestCode, resultCode, data)

        // A successful return from the login screen started in initData reruns the whole chain.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                initData()
            }
        }
    }
}
