/*
 * Shows a full-screen preview of a goods item as one or four shareable poster pages in a
 * ViewPager, lets the user choose a markup on the price, and then passes the goods, the chosen
 * images and the saying lines to a share dialog. startAct puts the goods into the intent as JSON
 * and remembers the calling context. onCreate parses the goods back and requests the saying text
 * from the server; the pages and the tab buttons are built only inside that response. currentItem
 * is shared by the pager listener, the arrow and tab buttons and turnShareDialog, which uses it to
 * pick the dialog and the image set. Each markup button sets addPrice, writes it onto goods_info
 * and calls turnShareDialog, which works out final_price, shows the dialog and closes the screen.
 */
package com.calsatro.mall.controller.activity.goods

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import cn.gardelin.util.StringUtil2

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.fenvovik.ysx.R
import com.calsatro.mall.api.ApiPaths
import com.calsatro.mall.util.AppConfig
import com.calsatro.mall.dialog.ShareDialog
import com.calsatro.mall.model.entity.GoodsDetailEntity
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.net.RetrofitClient
import com.calsatro.mall.view.adapter.GoodsPreviewPagerAdapter
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.QRCodeUtil
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.ViewUtils

import kotlinx.android.synthetic.main.act_share_goods_preview.*

import org.json.JSONObject

/**
 * Description: 分享商品预览界面
 */
class ShareGoodsPreviewAct : AppCompatActivity(), View.OnClickListener {
    companion object {
        private const val GOODS_BEAN = "GOODS_BEAN"
        /**
         * The dialogs in turnShareDialog are built on this caller context rather than on this
         * activity, which finishes right after showing them. onDestroy sets it back to null.
         */
        private var lastContext: Context? = null
        @JvmStatic
        fun startAct(context: Context, goodsBean: GoodsDetailEntity) {
            lastContext = context
            var intent = Intent(context, ShareGoodsPreviewAct::class.java)
            // The goods travel as JSON text, and onCreate reads them back with Gson into the same
            // class.
            intent.putExtra(GOODS_BEAN, Gson().toJson(goodsBean))
            context.startActivity(intent)
        }
    }

    /**
     * Holds either one page or four, and its size drives the arrow wrap-around and the button
     * visibility in initView.
     */
    private val viewList: ArrayList<View> = ArrayList<View>()  //分享预览TAB列表
    /**
     * Filled from the comma-separated goods_image field. Entries 0 to 3 are read by index without
     * bounds checks.
     */
    private var imageList: ArrayList<String> = ArrayList<String>() //商品图片
    /**
     * Index of the shown page, from 0 to 3.
     */
    private var currentItem: Int = 0
    private var goodsBean: GoodsDetailEntity? = null
    private var upAnimation: TranslateAnimation? = null
    private var promotionPrice = 0.0 //商品促销价
    /**
     * Stays 0 until a markup button sets it, so sharing without a markup gives a final_price equal
     * to the promotion price.
     */
    private var addPrice = 0F //加价金额

    /**
     * Both values are read from preferences the first time initPreview uses them and stay fixed
     * for the life of the screen.
     */
    private val isLogin: Boolean by lazy { SharePrenerceUtil.getBolData(this, "isLogin") } // 登录标识
    private val nickname: String by lazy { SharePrenerceUtil.getStrData(this, "m_name") } // 呢称

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_share_goods_preview)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val stringExtra = intent.getStringExtra(GOODS_BEAN)
        goodsBean = Gson().fromJson<GoodsDetailEntity>(stringExtra, GoodsDetailEntity::class.java)
        // Parsed once here; a null or empty price gives 0.0. All markup buttons and the final price
        // start from this value.
        promotionPrice = goodsBean?.goods_info?.promotion_price?.toDoubleOrNull() ?: 0.0
        goodsBean?.goods_info?.promotion_price
        // Moves from one own height below its place (Y 1 to 0, relative to self) up into place
        // over 200 ms, so the price panels slide up.
        upAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF,
                0F, Animation.RELATIVE_TO_SELF, 1F, Animation.RELATIVE_TO_SELF, 0F)
        upAnimation?.duration = 200
        // The pages exist only after this request answers, and setListener runs before that.
        getGoldenSaying()
        setListener()
    }

    private fun getGoldenSaying() {
        val bundle = Bundle()
        RetrofitClient.getInstance(this).request(ApiPaths.GOLDEN_SAYING, bundle, object : BaseMallCallback {
            override fun response(code: Int, datas: Any, json: JSONObject?, tag: Any) {
                try {
                    // Only code 1 fills textList. Any other code still builds the pages, and an
                    // empty textList makes initPreview show the fallback line.
                    if (code == 1) {
                        json?.run {
                            if (!has("golden_con")) return@run
                            val goldenCon = getString("golden_con")
                            if (!StringUtil2.isEmpty(goldenCon)) {
                                textList.clear()
                                // For example, "A**##B" gives the lines "A" and "B", which
                                // initPreview later shows one per line.
                                val split = goldenCon.split("**##")
                                if (split.isEmpty()) return
                                for (txt in split) {
                                    textList.add(txt)
                                }
                            }
                        }
                    }
                    // initViewPager must come first, because initView reads viewList.size.
                    initViewPager()
                    initView()
                } catch (e: Exception) {
                    // Pages that cannot be built (a goods without images) leave nothing to
                    // preview or share, so the screen closes.
                    e.printStackTrace()
                    finish()
                }
            }
        })
    }

    private val textList = ArrayList<String>() // 黄金语列表

    private fun initViewPager() {
        val goodsImage = goodsBean?.goods_image
        if (!TextUtils.isEmpty(goodsImage)) { // 商品图片
            // Trailing empty entries are dropped, so "a.jpg,b.jpg," gives two images.
            val split = goodsImage!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            imageList.clear()
            split.run {
                forEach {
                    imageList.add(it)
                }
            }
        }
        // Page 1 is always built and reads imageList[0], so it throws when there are no images.
        var preViewView1 = LayoutInflater.from(this).inflate(R.layout.layout_goods_share_preview1, viewPager, false)
        initPreview(preViewView1, morePicture = false, showGolden = true)
        viewList.add(preViewView1)
        // Four or more images add pages 2, 3 and 4. With one to three images only page 1 exists.
        if (imageList.size >= 4) {
            var preViewView2 = LayoutInflater.from(this).inflate(R.layout.layout_goods_share_preview2, viewPager, false)
            initPreview(preViewView2, morePicture = true, showGolden = true)
            viewList.add(preViewView2)
            var preViewView3 = LayoutInflater.from(this).inflate(R.layout.layout_goods_share_preview3, viewPager, false)
            initPreview3(preViewView3)
            viewList.add(preViewView3)
            var preViewView4 = LayoutInflater.from(this).inflate(R.layout.layout_goods_share_preview4, viewPager, false)
            initPreview(preViewView4, morePicture = true, showGolden = false)
            viewList.add(preViewView4)
        }
        var pagerAdapter = GoodsPreviewPagerAdapter(viewList)
        viewPager.adapter = pagerAdapter
        // Keeps currentItem and the checked tab in step when the user swipes.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentItem = position
                setCurrentPosition(currentItem)
            }

        })
        // Checks the tab for the starting page, which is 0 on first build.
        setCurrentPosition(currentItem)
    }

    /**
     * 分享预览1、2、4
     * morePicture: 是否显示三张图片
     * showGolden： 是否显示黄金语
     */
    private fun initPreview(view: View, morePicture: Boolean, showGolden: Boolean) {
        // toFloat throws on price text that is no number. That exception reaches the catch in
        // getGoldenSaying, which closes the screen.
        var execPrice = if (!TextUtils.isEmpty(goodsBean?.goods_info?.promotion_price)) {
            goodsBean?.goods_info?.promotion_price?.toFloat() ?: 0F
        } else {
            0F
        }
        var lineShowPrice = if (!TextUtils.isEmpty(goodsBean?.goods_info?.goods_marketprice)) {
            goodsBean?.goods_info?.goods_marketprice?.toFloat() ?: 0F
        } else {
            0F
        }
        val isXianshi = TextUtils.equals(goodsBean?.goods_info?.promotion_type, "xianshi")
        // 商品主图
        val ivGoodsImage = view.findViewById<ImageView>(R.id.ivGoodsImage)
        Glide.with(this).load(imageList[0]).into(ivGoodsImage)
        // 商品名称
        val tvGoodsName = view.findViewById<TextView>(R.id.goodsName)
        tvGoodsName.run {
            text = goodsBean?.goods_info?.goods_name
        }
        // 商品价格
        val tvPrice = view.findViewById<TextView>(R.id.tvPrice)
        tvPrice.run {
            text = "¥" + execPrice
        }
        val tvLinePrice = view.findViewById<TextView>(R.id.tvLinePrice)
        val tvGainPrice = view.findViewById<TextView>(R.id.tvGainPrice)
        // The struck-through market price and the saving appear only when the market price is
        // above the shown price. For example, 39.9 against 25.5 shows both, while a missing market
        // price of 0 hides both.
        if (lineShowPrice - execPrice > 0) {
            tvLinePrice.paintFlags = tvLinePrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            tvLinePrice.text = "¥" + lineShowPrice
            tvGainPrice.text = "省¥" + StringUtil2.formatNumber(lineShowPrice - execPrice, "0.00")
            tvLinePrice.visibility = View.VISIBLE
            tvGainPrice.visibility = View.VISIBLE
        } else {
            tvLinePrice.visibility = View.GONE
            tvGainPrice.visibility = View.GONE
        }
        val tvNickname = view.findViewById<TextView>(R.id.tvNickname) // 昵称

        // The shop line is shown only for a logged-in user with a non-empty nickname. Otherwise
        // the view keeps its layout visibility.
        if (isLogin) {
            if (!TextUtils.isEmpty(nickname)) {
                tvNickname.visibility = View.VISIBLE
                tvNickname.text = nickname + "的库存特卖店"
            }
        }
        var ivQrCodeTip = view.findViewById<ImageView>(R.id.ivQrCode)
        var ivQrCode = view.findViewById<ImageView>(R.id.ivQrCode)
        // Only goods whose promotion_type is "xianshi" get a QR code. All other pages hide it.
        if (isXianshi) {//是限时
            var qrInfo = AppConfig.SHARE_URL + "?"
            val goodsInfo = goodsBean?.goods_info
            // price uses goods_info.addPrice as it was when the page was built. A markup chosen
            // later does not redraw the codes already made.
            var content = "xianshi_id=${goodsInfo?.xianshi_id}&price=${goodsInfo?.addPrice}&percent=0&if_xianshi=1&special_store_id=${goodsInfo?.store_id}"
            if (!TextUtils.isEmpty(goodsInfo?.xianshi_name)) {
                content += "&title=${goodsInfo?.xianshi_name}"
            }
            if (isLogin) {
                content += "&page_title=$nickname"
            }
            // The whole query is UTF-8 encoded as single-line Base64 and appended after the "?" of
            // SHARE_URL, then drawn as a 130 by 130 code.
            var base64 = Base64.encodeToString(content.toByteArray(charset("UTF-8")), Base64.NO_WRAP).toString()
            val result = qrInfo + base64
            val bitmap = QRCodeUtil.createQRImage(this, result, 130, 130, null)
            // When no bitmap comes back, the image stays empty but is still made visible.
            bitmap?.run {
                ivQrCode.setImageBitmap(this)
            }
            ivQrCode.visibility = View.VISIBLE
            ivQrCodeTip.visibility = View.VISIBLE
        } else {
            ivQrCode.visibility = View.GONE
            ivQrCodeTip.visibility = View.GONE
        }

        if (showGolden) { // 黄金语
            val tvGolden = view.findViewById<TextView>(R.id.tvGolden)
            var builder = StringBuilder()
            // Joins the lines with newlines and no trailing break, so ["A", "B"] becomes "A\nB".
            if (!textList.isEmpty()) {
                val size = textList.size
                for (i in 0 until size) {
                    builder.append(textList[i])
                    //不是最后一项加换行符号
                    if (i != textList.size - 1) builder.append("\n")
                }
            }
            var goldenSaying = builder.toString()
            if (!TextUtils.isEmpty(goldenSaying)) {
                tvGolden.text = goldenSaying
            } else {
                tvGolden.text = "机会只留给有准备的人"
            }
        }
        if (morePicture) { //后三张图片
            // Pages 2 and 4 fill their three extra slots from images 1 to 3.
            if (imageList.size >= 4) {
                val imageView1 = view.findViewById<ImageView>(R.id.imageView1)
                val imageView2 = view.findViewById<ImageView>(R.id.imageView2)
                val imageView3 = view.findViewById<ImageView>(R.id.imageView3)
                Glide.with(this).load(imageList[1]).into(imageView1)
                Glide.with(this).load(imageList[2]).into(imageView2)
                Glide.with(this).load(imageList[3]).into(imageView3)
            }
        }
    }

    /**
     * 分享预览3
     */
    private fun initPreview3(view: View) {
        val imageView1 = view.findViewById<ImageView>(R.id.imageView1)
        val imageView2 = view.findViewById<ImageView>(R.id.imageView2)
        val imageView3 = view.findViewById<ImageView>(R.id.imageView3)
        // Reads images 0 to 2, which is in range because this page is built only when there are
        // four or more images.
        Glide.with(this).load(imageList[0]).into(imageView1)
        Glide.with(this).load(imageList[1]).into(imageView2)
        Glide.with(this).load(imageList[2]).into(imageView3)
    }

    /**
     * 刷新界面
     */
    private fun initView() {
        // The arrows and the preview 2 and 4 tabs are only useful when all four pages exist.
        if (viewList.size < 4) {
            btnLeft.visibility = View.GONE
            btnRight.visibility = View.GONE
            btnPreview2.visibility = View.GONE
            llPreview2.visibility = View.GONE
            btnPreview4.visibility = View.GONE
        } else {
            btnLeft.visibility = View.VISIBLE
            btnRight.visibility = View.VISIBLE
            btnPreview2.visibility = View.VISIBLE
            llPreview2.visibility = View.VISIBLE
            btnPreview4.visibility = View.VISIBLE
        }
    }

    /**
     * 给按钮添加监听
     */
    private fun setListener() {
        btnClose.run { setOnClickListener(this@ShareGoodsPreviewAct) }
        btnLeft.run { setOnClickListener(this@ShareGoodsPreviewAct) }
        btnRight.run { setOnClickListener(this@ShareGoodsPreviewAct) }
        btnPreview1.run { setOnClickListener(this@ShareGoodsPreviewAct) }
        btnPreview2.run { setOnClickListener(this@ShareGoodsPreviewAct) }
        btnPreview3.run { setOnClickListener(this@ShareGoodsPreviewAct) }
        btnPreview4.run { setOnClickListener(this@ShareGoodsPreviewAct) }
        btnAddPrice.run { setOnClickListener(this@ShareGoodsPreviewAct) }
        btnShare.run { setOnClickListener(this@ShareGoodsPreviewAct) }
        btnAddOne.run { setOnClickListener(this@ShareGoodsPreviewAct) }
        btnAddThree.run { setOnClickListener(this@ShareGoodsPreviewAct) }
        btnAddDouble.run { setOnClickListener(this@ShareGoodsPreviewAct) }
        btnAddTriple.run { setOnClickListener(this@ShareGoodsPreviewAct) }
        btnCustom.run { setOnClickListener(this@ShareGoodsPreviewAct) }
        btnCancel.run { setOnClickListener(this@ShareGoodsPreviewAct) }
        btnCustomCancel.run { setOnClickListener(this@ShareGoodsPreviewAct) }
        btnCustomConfirm.run { setOnClickListener(this@ShareGoodsPreviewAct) }
    }

    /**
     * Exactly one tab is checked for positions 0 to 3.
     */
    private fun setCurrentPosition(position: Int) {
        btnPreview1.isChecked = position == 0// 预览1
        btnPreview2.isChecked = position == 1// 预览2
        btnPreview3.isChecked = position == 2// 预览3
        btnPreview4.isChecked = position == 3// 预览4
    }

    /**
     * 设置当前item
     */
    private fun setCurrentPage(page: Int) {
        // The pager change also fires onPageSelected, which sets the same value again.
        currentItem = page
        setCurrentPosition(currentItem)
        viewPager.currentItem = currentItem
    }

    /**
     * 跳转到分享框
     */
    private fun turnShareDialog() {
        // This must run before the share text and the dialogs, because both read final_price. For
        // example, 25.5 + 3.0 gives "28.5". Both are added as the decimals they print as, so a
        // markup of 0.1 gives "25.6".
        goodsBean?.goods_info?.final_price = (promotionPrice.toBigDecimal() + addPrice.toBigDecimal()).toString()
        // For example, "Name, 限时¥28.5", which is copied to the clipboard before any dialog opens.
        var share_text = goodsBean?.goods_info?.goods_name +
                ", 限时¥" + goodsBean?.goods_info?.final_price
        Common.copyText(this, share_text) // 将分享内容复制到粘贴板
        val dialog = ShareDialog(lastContext)
        var imglist = ArrayList<String>()
        // Pages 0, 1 and 3 use the mall ShareDialog with one or four images. Page 2 uses the other
        // ShareDialog with final_price as a Float and the "third_model" style.
        when (currentItem) {
            0 -> { // 预览1
                imglist.clear()
                imglist.add(imageList[0])
                dialog.setData(goodsBean, imglist, textList)
                dialog.show()
            }
            1 -> { //预览2
                imglist.clear()
                imglist.add(imageList[0])
                // Indexes 1 to 3 are in range here because page index 1 exists only when there are
                // four or more images.
                imglist.add(imageList[1])
                imglist.add(imageList[2])
                imglist.add(imageList[3])
                dialog.setData(goodsBean, imglist, textList)
                dialog.show()
            }
            2 -> { //预览3
                var dialog3 = com.melmebex.taobaoer.ui.dialog.ShareDialog(lastContext, true)
                var final_price = goodsBean?.goods_info?.final_price?.toFloat()
                dialog3.setData(goodsBean, final_price)
                dialog3.setModel("third_model")
                dialog3.show()
            }
            3 -> { //预览4，这里是调用第二种样式
                imglist.clear()
                imglist.add(imageList[0])
                imglist.add(imageList[1])
                imglist.add(imageList[2])
                imglist.add(imageList[3])
                // textList is the shared field, so the page 4 dialog receives an empty list of
                // saying lines.
                textList.clear() //清空显示黄金语
                dialog.setData(goodsBean, imglist, textList)
                dialog.show()
            }
        }
        // The screen closes as soon as a dialog is shown. The dialogs live on lastContext.
        this@ShareGoodsPreviewAct.finish()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnClose -> this.finish() //关闭
            R.id.btnRight -> { // 右边
                // Wraps around: with four pages, going right from 3 gives (4 + 3 + 1) % 4 = 0.
                // With one page it stays 0.
                currentItem = (viewList.size + currentItem + 1) % viewList.size
                setCurrentPage(currentItem)
            }
            R.id.btnLeft -> { // 左边
                // The added size keeps the value non-negative, so going left from 0 with four
                // pages gives (4 + 0 - 1) % 4 = 3.
                currentItem = (viewList.size + currentItem - 1) % viewList.size
                setCurrentPage(currentItem)
            }
            R.id.btnPreview1 -> setCurrentPage(0) //预览1
            R.id.btnPreview2 -> setCurrentPage(1) //预览2
            R.id.btnPreview3 -> setCurrentPage(2) //预览3
            R.id.btnPreview4 -> setCurrentPage(3) //预览4
            R.id.btnAddPrice -> { //填写加价金额
                // Hides the preview panel, then after 100 ms shows the markup panel sliding up.
                rlPreview.run { visibility = View.GONE }
                rlAddPrice.run {
                    postDelayed({
                        rlAddPrice.visibility = View.VISIBLE
                        rlAddPrice.startAnimation(upAnimation)
                    }, 100)
                }
            }
            R.id.btnShare -> turnShareDialog() //跳转到分享
            R.id.btnAddOne -> { //10%的利润
                // Rounded up to a whole unit. For example, 25.5 × 0.1 = 2.55 gives 3.0, so the
                // final price is 28.5.
                addPrice = kotlin.math.ceil(promotionPrice * 0.1).toFloat()
                goodsBean?.goods_info?.addPrice = addPrice
                turnShareDialog()
            }
            R.id.btnAddThree -> { //30%的利润
                // For example, 25.5 × 0.3 = 7.65 rounds up to 8.0, giving 33.5.
                addPrice = kotlin.math.ceil(promotionPrice * 0.3).toFloat()
                goodsBean?.goods_info?.addPrice = addPrice
                turnShareDialog()
            }
            R.id.btnAddDouble -> { //100%的利润
                // The markup equals the promotion price, so the final price is doubled, for
                // example 25.5 becomes 51.0.
                addPrice = promotionPrice.toFloat()
                goodsBean?.goods_info?.addPrice = addPrice
                turnShareDialog()
            }
            R.id.btnAddTriple -> { //200%的利润
                // The markup is twice the promotion price, so the final price is three times it,
                // for example 25.5 becomes 76.5.
                addPrice = (promotionPrice * 2).toFloat()
                goodsBean?.goods_info?.addPrice = addPrice
                turnShareDialog()
            }
            R.id.btnCustom -> { //自定义加价金额
                // Switches straight to the custom amount panel, with no delay or animation.
                rlAddPrice.run { visibility = View.GONE }
                rlCustom.run { visibility = View.VISIBLE }
            }
            R.id.btnCancel -> { //返回预览
                rlAddPrice.run { visibility = View.GONE }
                // The reverse of btnAddPrice: the markup panel goes away and the preview slides
                // back up after 100 ms.
                rlPreview.run {
                    postDelayed({
                        rlPreview.visibility = View.VISIBLE
                        rlPreview.startAnimation(upAnimation)
                    }, 100)
                }
            }
            R.id.btnCustomConfirm -> { //确定加价金额
                val amount: String = etAmount.text.toString()
                // Blank input and text that is no number are turned away here.
                if (amount.trim().toFloatOrNull() == null) {
                    ViewUtils.toast(this, "请输入加价金额")
                } else {
                    addPrice = etAmount.text.toString().toFloat()
                    goodsBean?.goods_info?.addPrice = addPrice
                    // The keyboard is hidden before turnShareDialog closes the screen.
                    ViewUtils.hideSoftInput(this, etAmount)
                    turnShareDialog()
                }
            }
            R.id.btnCustomCancel -> { //返回加价
                ViewUtils.hideSoftInput(this, etAmount)
                // Goes back from the custom panel to the markup panel, which slides up after 500
                // ms.
                rlCustom.run { visibility = View.GONE }
                rlAddPrice.run {
                    postDelayed({
                        rlAddPrice.visibility = View.VISIBLE
                        rlAddPrice.startAnimation(upAnimation)
                    }, 500)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the static reference so the caller's context is not held once this screen is
        // destroyed.
        if (null != lastContext) {
            lastContext = null
        }
    }

}
