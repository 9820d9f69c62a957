/*
 * Shows a paged product list for one special-sale event, either a time-limited sale or a
 * keyword-based one, with sorting, a filter drawer, favourites and sharing. onCreate reads the
 * intent extras, wires the three adapters and a login broadcast receiver, then launches coroutines
 * on mainScope for the header, the cart badge, the first page and the filter drawer. loadData
 * picks one of three requests from isFilter and xianShi and hands the result to a matching
 * init*ProductList, which replaces the list on page 1 and appends on later pages. currentPage,
 * sortRule/sortType and the filter fields are shared state: changeSortType, onFilterConfirm and
 * the refresh listeners reset them before calling loadData. The header view carries the sort
 * controls and is moved to the filter adapter when filtering starts, and a countdown coroutine
 * ticks the left* fields once a second until the sale ends.
 */
package com.calsatro.mall.controller.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.gardelin.util.ScreenUtil
import cn.gardelin.view.dialog.CommonDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenvovik.ysx.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.calsatro.mall.controller.activity.goods.ShareGoodsPreviewAct
import com.calsatro.mall.helper.ChannelCodeUtil
import com.calsatro.mall.model.CommonModel
import com.calsatro.mall.model.GoodsModel
import com.calsatro.mall.model.SpecialKeywordsPerformanceListBean
import com.calsatro.mall.model.XianshiModel
import com.calsatro.mall.model.entity.GoodsDetailEntity
import com.calsatro.mall.model.entity.GoodsInfoEntity
import com.calsatro.mall.model.entity.SpecialPerformanceFilterBean
import com.calsatro.mall.model.entity.SpecialPerformanceFilterListBean
import com.calsatro.mall.model.entity.SpecialTimePerformanceListBean
import com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean
import com.calsatro.mall.receiver.RefreshReceiver
import com.calsatro.mall.view.adapter.SpecialKeywordsPerformanceAdapter
import com.calsatro.mall.view.adapter.SpecialPerformanceAdapter
import com.calsatro.mall.view.adapter.SpecialPerformanceFilterListAdapter
import com.calsatro.mall.view.fragment.FloatButtonFragment
import com.calsatro.mall.view.fragment.SpecialPerformanceFilterFragment
import com.melmebex.taobaoer.ui.dialog.ShareDialog2
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.TrackEventUtil
import com.melmebex.taobaoer.utils.ViewUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.jetbrains.anko.indeterminateProgressDialog

/**
 * 专场商品列表
 */
class SpecialPerformanceActivity : AppCompatActivity(),
    SpecialPerformanceFilterFragment.OnFragmentInteractionListener {

    /**
     * Created and registered in initData. onDestroy checks isInitialized before unregistering, so
     * teardown still works if onCreate failed before initData ran.
     */
    private lateinit var loginRefreshReceiver: RefreshReceiver


    /**
     * Intent extra names read once by initData. The request code marks a login started from the
     * cart icon, so onActivityResult can continue to the cart afterwards.
     */
    companion object {
        const val KEY_XIAN_SHI_ID = "xian_shi_id"
        const val KEY_XIAN_SHI = "key_xian_shi"
        const val KEY_KEYWORDS = "key_keywords"
        const val KEY_SPECIAL_TAG = "key_special_tag"
        const val KEY_BANNER_IMG = "key_banner_img"
        const val KEY_INTRODUCE = "key_introduce"
        const val KEY_TITLE = "key_title"

        /**
         * 登录到购物车
         */
        const val REQUEST_CODE_LOGIN_TO_SHOPPING_CART = 1024


    }

    //----------------------------------------



    //倒计时 天 时 分 秒
    private var leftDay: Long = 0
    /**
     * Remaining time split into units. initTitle sets them from the milliseconds left, and the
     * countdown coroutine decrements them with borrowing, so each stays within its clock range
     * while the day count falls toward zero.
     */
    private var leftHour: Long = 0
    private var leftMin: Long = 0
    private var leftSec: Long = 0

    /**
     * Handle to the running countdown coroutine. initTitle cancels it when no countdown applies,
     * and the tick itself cancels it when all four units reach zero.
     */
    private var countDownJob: Job? = null


    /**
     * The three models are built in initData with this activity. Every later network call goes
     * through them, so initData must run before any load.
     */
    private lateinit var xianshiModel: XianshiModel
    private lateinit var commonModel: CommonModel
    private lateinit var goodsModel: GoodsModel
    /**
     * Inflated once by initHeaderView inside a coroutine. The login receiver checks isInitialized
     * before touching it, and changeSortType and initFilterProductList use it directly.
     */
    private lateinit var headerView: View
    /**
     * Set only when the header request succeeds. transmit prefers its xianshi_name over the intent
     * title once it is initialized.
     */
    private lateinit var specialTimePerformanceListBean: SpecialTimePerformanceListBean
    /**
     * Filled by preLoadFilterDrawer or openFilter. openFilter tests isInitialized to decide
     * between opening the existing drawer and fetching the filter data first.
     */
    private lateinit var specialPerformanceFilterBean: SpecialPerformanceFilterBean


    /**
     * Placed into flDrawer by whichever of preLoadFilterDrawer or openFilter obtains the filter
     * data. It reports back through onCloseDrawerClick and onFilterConfirm.
     */
    private lateinit var drawerFragment: SpecialPerformanceFilterFragment
    private lateinit var floatButtonFragment: FloatButtonFragment


    /**
     * 是否使用筛查
     */
    private var isFilter = false


    /**
     * Every coroutine in this activity runs in this scope. Cancelling it in onDestroy stops
     * pending requests and the countdown loop together.
     */
    private val mainScope = MainScope()

    /**
     * 限时折扣
     */
    private var xianShi = "0"

    /**
     * Fallback share name used by transmit when the header data never loaded.
     */
    private var title: String? = ""

    /**
     * 专场id
     */
    private var xianShiId = ""

    /**
     * Required only for keyword sales (xianShi not "1"). loadData wraps it in requireNotNull, and
     * the resulting exception is caught there, which shows a toast and finishes the activity.
     */
    private var keywords: String? = ""

    /**
     * Same rule as keywords: passed through requireNotNull for keyword sales and also copied into
     * the share data by transmit.
     */
    private var specialTag: String? = ""

    private var bannerImg: String? = ""

    private var introduce: String? = ""


    //--------------------

    /**
     * 分页
     */
    private var currentPage = 1

    /**
     * 排序规则
     * 商品：1销量 2上架 3价格
     */
    private var sortRule = ""

    /**
     * Paired with sortRule and set only by changeSortType: both are "" for the default order, and
     * price ascending is rule "3" with type "2" while price descending is rule "3" with type "1".
     */
    private var sortType = ""


    /**
     * 分类
     */
    private var category = ""

    /**
     * 颜色风格
     */
    private var colorStyle = ""

    /**
     * 市场
     */
    private var market = ""

    /**
     * 价格档位
     */
    private var price = ""

    /**
     * 价格
     */
    private var minPrice = ""


    /**
     * Like the other filter fields, it is copied from onFilterConfirm with null turned into "",
     * and it is sent only by the filter request.
     */
    private var maxPrice = ""

    /**
     * Filter flag taken from the drawer and passed to getSpecialPerformanceFilterList between
     * colorStyle and price.
     */
    private var newFlag = ""
    //-----------------------------------------

    private val specialPerformanceAdapter = SpecialPerformanceAdapter()
    /**
     * Only one adapter is attached to R.id.rv at a time. initView chooses between the time-sale
     * and keyword adapters, and the filter adapter replaces either one on the first filtered load.
     */
    private val specialKeywordsPerformanceAdapter = SpecialKeywordsPerformanceAdapter()
    /**
     * Used once isFilter is true. Its rows expose default_goods_id, not goods_id.
     */
    private val specialPerformanceFilterListAdapter = SpecialPerformanceFilterListAdapter()

    /**
     * Cancelling the scope first stops the countdown and any in-flight callbacks from touching
     * views after destruction. The receiver is then unregistered only if initData got as far as
     * creating it.
     */
    override fun onDestroy() {
        super.onDestroy()
        mainScope.cancel()
        if(::loginRefreshReceiver.isInitialized){
            unregisterReceiver(loginRefreshReceiver); }
    }

    /**
     * Re-reads the cart count every time the screen returns to the front, so the badge reflects
     * items added in the cart or detail screens.
     */
    override fun onResume() {
        super.onResume()
        loadCartNum()
    }

    /**
     * Only the login-then-cart request is handled. It checks the stored login flag, not
     * resultCode, so the cart opens whenever the flag is true after returning.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_LOGIN_TO_SHOPPING_CART -> {
                if (SharePrenerceUtil.getBolData(this, "isLogin")) {
                    toShoppingCart()
                }
            }
        }
    }

    /**
     * Order matters. initData sets xianShi and the models that the other steps read. initView
     * attaches the adapter to which initHeaderView later adds its header. The loads then run as
     * independent coroutines.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_performance)
        initData()
        initView()
        initHeaderView()
        initGuide()
        loadCartNum()
        loadData()
        preLoadFilterDrawer()

    }

    private fun initData() {
        // A missing extra makes the screen a time-limited sale ("1"), which also means keywords
        // and specialTag are never required.
        xianShi = intent.getStringExtra(KEY_XIAN_SHI) ?: "1"
        xianShiId = intent.getStringExtra(KEY_XIAN_SHI_ID) ?: ""
        keywords = intent.getStringExtra(KEY_KEYWORDS)
        specialTag = intent.getStringExtra(KEY_SPECIAL_TAG)
        bannerImg = intent.getStringExtra(KEY_BANNER_IMG)
        introduce = intent.getStringExtra(KEY_INTRODUCE)
        title = intent.getStringExtra(KEY_TITLE)

        xianshiModel = XianshiModel(this)
        commonModel = CommonModel(this)
        goodsModel = GoodsModel(this)

        // Item clicks open the product detail. Each adapter reads its own id field (goods_id here,
        // default_goods_id in the other two), and rows with a null id are ignored.
        specialPerformanceAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                specialPerformanceAdapter.getItem(position)?.let {
                    it.goods_id?.let {
                        toProductDetail(it)
                    }
                }
            }
        })

        specialKeywordsPerformanceAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                specialKeywordsPerformanceAdapter.getItem(position)?.let {
                    it.default_goods_id?.let {
                        toProductDetail(it)
                    }
                }
            }
        })

        specialPerformanceFilterListAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                specialPerformanceFilterListAdapter.getItem(position)?.let {
                    it.default_goods_id?.let {
                        toProductDetail(it)
                    }
                }
            }

        })

        // ivCollect toggles the favourite flag through the suspending collect/unCollect calls, and
        // tvTransmit opens the share preview built from the row's fields.
        specialPerformanceAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when(view.id){
                    R.id.ivCollect->{
                        // collect/unCollect suspend until their callback resumes. On success the
                        // row's is_favorites is flipped locally and the list is redrawn; on false
                        // a toast is shown. If the user is not logged in the continuation is
                        // cancelled, so this coroutine ends with no toast.
                        mainScope.launch {
                            specialPerformanceAdapter.getItem(position).let {
                                it?.let { data ->
                                    if(data.is_favorites=="1"){
                                        if(unCollect(data.goods_id)){
                                            data.is_favorites="0"
                                            specialPerformanceAdapter.notifyDataSetChanged()
                                        }else{
                                            ViewUtils.toast(this@SpecialPerformanceActivity, "取消收藏失败")
                                        }
                                    }else{
                                        if (collect(data.goods_id, data.goods_commonid)) {
                                            data.is_favorites="1"
                                            specialPerformanceAdapter.notifyDataSetChanged()
                                        } else {
                                            ViewUtils.toast(this@SpecialPerformanceActivity, "收藏失败")
                                        }
                                    }
                                }
                            }
                        }
                    }
                    R.id.tvTransmit->{
                        specialPerformanceAdapter.getItem(position).let {
                            it?.let { data ->
                                transmitSingleProduct(
                                    data.goods_commonid,//商品公共id
                                    data.goods_name,//商品名称
                                    data.goods_id,//商品id
                                    data.promotion_price,//商品促销价
                                    data.goods_marketprice,//商品原价
                                    data.store_id,//店铺id
                                    data.goods_image_url,//商品图片地址
                                    data.promotion_type
                                ) }
                        }
                    }
                }
            }

        })

        // Same favourite and share handling as the time-sale adapter, keyed by default_goods_id.
        specialKeywordsPerformanceAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when(view.id){
                    R.id.ivCollect->{
                        mainScope.launch {
                            specialKeywordsPerformanceAdapter.getItem(position).let {
                                it?.let { data ->
                                    if(data.is_favorites=="1"){
                                        if(unCollect(data.default_goods_id)){
                                            data.is_favorites="0"
                                            specialKeywordsPerformanceAdapter.notifyDataSetChanged()
                                        }else{
                                            ViewUtils.toast(this@SpecialPerformanceActivity, "取消收藏失败")
                                        }
                                    }else{
                                        if (collect(data.default_goods_id, data.goods_commonid)) {
                                            data.is_favorites="1"
                                            specialKeywordsPerformanceAdapter.notifyDataSetChanged()
                                        } else {
                                            ViewUtils.toast(this@SpecialPerformanceActivity, "收藏失败")
                                        }
                                    }
                                }
                            }
                        }
                    }
                    R.id.tvTransmit->{
                        specialKeywordsPerformanceAdapter.getItem(position).let {
                            it?.let { data ->
                                transmitSingleProduct(
                                    data.goods_commonid,//商品公共id
                                    data.goods_name,//商品名称
                                    data.default_goods_id,//商品id
                                    data.promotion_price,//商品促销价
                                    data.goods_marketprice,//商品原价
                                    data.store_id,//店铺id
                                    data.goods_image_url,//商品图片地址
                                    data.promotion_type
                                ) }
                        }
                    }
                }

            }

        })

        // Same handling for filtered rows, also keyed by default_goods_id.
        specialPerformanceFilterListAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when(view.id){
                    R.id.ivCollect->{
                        mainScope.launch {
                            specialPerformanceFilterListAdapter.getItem(position).let {
                                it?.let { data ->
                                    if(data.is_favorites=="1"){
                                        if(unCollect(data.default_goods_id)){
                                            data.is_favorites="0"
                                            specialPerformanceFilterListAdapter.notifyDataSetChanged()
                                        }else{
                                            ViewUtils.toast(this@SpecialPerformanceActivity, "取消收藏失败")
                                        }
                                    }else{
                                        if (collect(data.default_goods_id, data.goods_commonid)) {
                                            data.is_favorites="1"
                                            specialPerformanceFilterListAdapter.notifyDataSetChanged()
                                        } else {
                                            ViewUtils.toast(this@SpecialPerformanceActivity, "收藏失败")
                                        }
                                    }
                                }
                            }
                        }
                    }
                    R.id.tvTransmit->{
                        specialPerformanceFilterListAdapter.getItem(position).let {
                            it?.let { data ->
                                transmitSingleProduct(
                                    data.goods_commonid,//商品公共id
                                    data.goods_name,//商品名称
                                    data.default_goods_id,//商品id
                                    data.promotion_price,//商品促销价
                                    data.goods_marketprice,//商品原价
                                    data.store_id,//店铺id
                                    data.goods_image_url,//商品图片地址
                                    data.promotion_type
                                ) }
                        }
                    }
                }
            }

        })

        // On an "action_refresh_price" broadcast it redraws whichever adapter is attached, then
        // shows or hides the price sort control according to the current login flag, provided the
        // header exists.
        loginRefreshReceiver = RefreshReceiver("action_refresh_price") {
            val specialRv = findViewById<RecyclerView>(R.id.rv)
            specialRv.adapter?.notifyDataSetChanged()
            if(::headerView.isInitialized){
                if (SharePrenerceUtil.getBolData(
                        this@SpecialPerformanceActivity,
                        "isLogin"
                    )
                ) {
                    headerView.findViewById<LinearLayout>(R.id.llHoleSalePrice)
                        .visibility = View.VISIBLE
                } else {
                    headerView.findViewById<LinearLayout>(R.id.llHoleSalePrice)
                        .visibility = View.GONE
                }
            }

        }
        // Registered for the whole life of the activity and removed in onDestroy.
        registerReceiver(loginRefreshReceiver, IntentFilter("action_refresh_price"))
    }

    /**
     * 初始化View
     */
    private fun initView() {
        //设置Recyclerview
        if (xianShi == "1") {
            // A time-limited sale ("1") uses the time-sale adapter; any other value uses the
            // keyword adapter.
            val specialRv = findViewById<RecyclerView>(R.id.rv)
            specialRv.adapter = specialPerformanceAdapter
        } else {
            findViewById<RecyclerView>(R.id.rv).adapter = specialKeywordsPerformanceAdapter
        }

        //下拉刷新
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            // Pull-to-refresh resets sorting to default via changeSortType(0), which also sets
            // page 1. isFilter is left as is, so a refresh while filtering reloads the filtered
            // list with the same filters.
            override fun onRefresh(layout: RefreshLayout) {
                currentPage = 1
                changeSortType(0)
                loadData()
            }
        })
        //加载下一页
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            // The page is bumped before loading. When a later page comes back empty, the
            // init*ProductList methods disable load-more, so the page number stops growing.
            override fun onLoadMore(layout: RefreshLayout) {
                currentPage++
                loadData()
            }
        })
        //返回键
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        //购物车icon
        findViewById<ImageView>(R.id.ivShoppingCart).setOnClickListener { toShoppingCart() }
        //转发
        findViewById<ImageView>(R.id.ivTransmit).setOnClickListener { transmit() }

        //主页面的按钮
        floatButtonFragment = FloatButtonFragment.newInstance()
        // Fills flFloatButton with the float button fragment. replace means a repeated call would
        // not stack copies.
        supportFragmentManager.beginTransaction().replace(R.id.flFloatButton, floatButtonFragment)
            .commit()

    }

    /**
     * The guide dialog appears only when the user has neither seen it nor logged in. Cancelling it
     * or pressing OK stores isGuide = true, while the jump button opens the first product and
     * dismisses the dialog.
     */
    private fun initGuide() {
        val isGuide = SharePrenerceUtil.getBolData(this@SpecialPerformanceActivity, "isGuide")
        val isLogin = SharePrenerceUtil.getBolData(this@SpecialPerformanceActivity, "isLogin")
        if (!isGuide && !isLogin) {
            // Despite its name this holds the display metrics; its width and height make the
            // dialog fill the screen.
            var screenWidth = ScreenUtil.getDisplayMetrics(this@SpecialPerformanceActivity)
            var view = View.inflate(this@SpecialPerformanceActivity, R.layout.dialog_guide_new_user_2, null);
            //修改第一个view的高度
            (view.findViewById<View>(R.id.mTopView).layoutParams as LinearLayout.LayoutParams).height =
                ViewUtils.dip2px(this@SpecialPerformanceActivity,130f)
            // requestLayout applies the new 130dp height set on mTopView's layout params.
            view.findViewById<View>(R.id.mTopView).requestLayout()



            var dialog = CommonDialog(this@SpecialPerformanceActivity, view)
            dialog.width = screenWidth.widthPixels
            dialog.height = screenWidth.heightPixels
            dialog.setOnCancelListener {
                SharePrenerceUtil.saveBolData(
                    this@SpecialPerformanceActivity,
                    "isGuide",
                    true
                )
            }
            view.findViewById<View>(R.id.mIvJump)
                ?.setOnClickListener {
                    if(isFilter){
                        specialPerformanceFilterListAdapter.data.also {
                            if(it.isNotEmpty()){
                                // While filtering with a non-empty filter list, its first item is
                                // opened and the return skips the time-sale fallback below.
                                specialPerformanceFilterListAdapter.getItem(0).also {
                                    it?.default_goods_id?.let { goodsId -> toProductDetail(goodsId) }
                                    dialog.dismiss()
                                    return@setOnClickListener
                                }
                            }
                        }

                    }


                    // getItem returns null for an empty list, so in that case the dialog is only
                    // dismissed.
                    specialPerformanceAdapter.getItem(0).let {
                        it?.goods_id?.let { goodsId -> toProductDetail(goodsId) }
                        dialog.dismiss()
                    }
                }
            view.findViewById<View>(R.id.btn_ok)
                .setOnClickListener {
                    dialog.dismiss()
                    SharePrenerceUtil.saveBolData(
                        this@SpecialPerformanceActivity,
                        "isGuide",
                        true
                    )
                }
            dialog.show()
        }
    }

    /**
     * Runs on Main, and the suspending count call resumes on Main before the badge is written. The
     * count is shown as a whole number via toInt.
     */
    private fun loadCartNum() {
        mainScope.launch(Dispatchers.Main) {
            val tvShoppingCartNum = findViewById<TextView>(R.id.tvShoppingCartNum)
            val shoppingCartCount = commonModel.getShoppingCartCount()
            tvShoppingCartNum.text = shoppingCartCount.toInt().toString()
        }
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // A progress dialog covers the request. The filter branch sends xianShiId only for
        // time-limited sales and null otherwise; the other branches call the time-sale or keyword
        // endpoint with the current page and sort.
        mainScope.launch {
            try {
                val dialog = indeterminateProgressDialog("请稍后", null) {}
                if (isFilter) {
                    val specialPerformanceFilterList = xianshiModel.getSpecialPerformanceFilterList(
                        currentPage.toString(),
                        if (xianShi == "1") {
                            xianShiId
                        } else {
                            null
                        },
                        sortRule, sortType, market, category, colorStyle, newFlag, price, minPrice, maxPrice
                    )
                    initFilterProductList(specialPerformanceFilterList)
                } else {
                    if (xianShi == "1") {
                        val specialTimePerformanceList =
                            xianshiModel.getSpecialTimePerformanceList(
                                currentPage.toString(),
                                xianShiId,
                                sortRule,
                                sortType
                            )
                        initProductList(specialTimePerformanceList)
                    } else {
                        val specialKeywordsPerformanceList =
                            xianshiModel.getSpecialKeywordsPerformanceList(
                                currentPage.toString(),
                                requireNotNull(keywords),
                                requireNotNull(specialTag),
                                sortRule,
                                sortType
                            )
                        initKeywordsProductList(specialKeywordsPerformanceList)
                    }
                }

                // Both the refresh and load-more indicators are finished regardless of which
                // gesture started the load; finishing an idle one has no visible effect.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                dialog.dismiss()

            } catch (e: Exception) {
                e.printStackTrace()
                ViewUtils.toast(this@SpecialPerformanceActivity, "出错了")
                finish()
            }
        }
    }

    /**
     * 预加载抽屉菜单
     */
    private fun preLoadFilterDrawer() {
        // A null result leaves the drawer empty, and openFilter then retries the request.
        // commitAllowingStateLoss lets the transaction go through even if the response arrives
        // after the activity state was saved.
        mainScope.launch(Dispatchers.Main) {

            xianshiModel.getSpecialPerformanceFilter().also {
                if (it != null) {
                    specialPerformanceFilterBean = it
                    drawerFragment =
                        SpecialPerformanceFilterFragment.newInstance(specialPerformanceFilterBean)
                    supportFragmentManager.beginTransaction().replace(R.id.flDrawer, drawerFragment)
                        .commitAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Requests page currentPage of the time-sale list only for its header data (title, banner,
     * explanation), even for keyword sales, and runs only once per activity because of the
     * isInitialized guard.
     */
    private fun initHeaderView() {
        // A failed header request is only printed; the list below still loads without the header.
        mainScope.launch(CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
            if (!::headerView.isInitialized) {
                headerView =
                    LayoutInflater.from(this@SpecialPerformanceActivity)
                        .inflate(R.layout.layout_special_performance_introduce, null)
                val specialTimePerformanceList =
                    xianshiModel.getSpecialTimePerformanceList(
                        currentPage.toString(),
                        xianShiId,
                        sortRule,
                        sortType
                    )
                // Keeping the bean lets transmit use the server-side sale name later.
                specialTimePerformanceListBean = specialTimePerformanceList
                //初始化标题

                initTitle(specialTimePerformanceListBean)

                com.bumptech.glide.Glide.with(this@SpecialPerformanceActivity)
                    .load(specialTimePerformanceList.data.special_banner_mobile)
                    .into(headerView.findViewById<ImageView>(R.id.ivIntroduce))
                // An empty explanation hides the text view and clears it, so no blank gap remains
                // under the banner.
                if (specialTimePerformanceList.data.xianshi_explain.isEmpty()) {
                    headerView.findViewById<TextView>(R.id.tvIntroduce).visibility = View.GONE
                    headerView.findViewById<TextView>(R.id.tvIntroduce).text = ""
                } else {
                    headerView.findViewById<TextView>(R.id.tvIntroduce).visibility = View.VISIBLE
                    headerView.findViewById<TextView>(R.id.tvIntroduce).text =
                        specialTimePerformanceList.data.xianshi_explain
                }

                // The price sort control is shown only to logged-in users; the login receiver
                // re-applies this rule when the broadcast arrives.
                if (SharePrenerceUtil.getBolData(
                        this@SpecialPerformanceActivity,
                        "isLogin"
                    )
                ) {
                    headerView.findViewById<LinearLayout>(R.id.llHoleSalePrice)
                        .visibility = View.VISIBLE
                } else {
                    headerView.findViewById<LinearLayout>(R.id.llHoleSalePrice)
                        .visibility = View.GONE
                }

                //监听
                headerView.findViewById<LinearLayout>(R.id.llSales).setOnClickListener {
                    // Each sort tap resets page to 1 inside changeSortType before reloading.
                    changeSortType(1)
                    loadData()
                }

                headerView.findViewById<LinearLayout>(R.id.llNews).setOnClickListener {
                    changeSortType(2)
                    loadData()
                }

                headerView.findViewById<LinearLayout>(R.id.llHoleSalePrice)
                    .setOnClickListener {
                        // The price control toggles direction. From any other sort the first tap
                        // gives type 3 (ascending), the next gives 4 (descending), and the one
                        // after that returns to 3.
                        if (sortRule == "3" && sortType == "2") {
                            changeSortType(4)
                        } else {
                            changeSortType(3)
                        }
                        loadData()
                    }

                headerView.findViewById<LinearLayout>(R.id.llFilter)
                    .setOnClickListener {
                        openFilter()
                    }
              // The header goes into the same adapter that initView attached, so it appears above
              // the current list.
              if(xianShi=="1"){
                  specialPerformanceAdapter.addHeaderView(headerView)
              }else{
                  specialKeywordsPerformanceAdapter.addHeaderView(headerView)
              }

            }
        }
    }

    /**
     * 初始化商品列表
     */
    private fun initFilterProductList(bean: SpecialPerformanceFilterListBean) {
        // The first filtered load swaps in the filter adapter. The header is removed from both
        // other adapters first because an Android view can have only one parent at a time; later
        // filtered loads skip this block.
        val specialRv = findViewById<RecyclerView>(R.id.rv)
        if (specialRv.adapter != specialPerformanceFilterListAdapter) {
            specialPerformanceAdapter.removeAllHeaderView()
            specialKeywordsPerformanceAdapter.removeAllHeaderView()
            specialPerformanceFilterListAdapter.addHeaderView(headerView)
            findViewById<RecyclerView>(R.id.rv).adapter = specialPerformanceFilterListAdapter
        }
        // Page 1 replaces the rows and re-enables load-more, which an earlier empty page may have
        // turned off. A later empty page disables it and toasts; otherwise the rows are appended.
        if (currentPage == 1) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(true)
            specialPerformanceFilterListAdapter.setNewData(bean.data)
        } else {
            if (bean.data.isEmpty()) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(false)
                ViewUtils.toast(this@SpecialPerformanceActivity, "没有更多数据了")
            } else {
                specialPerformanceFilterListAdapter.addData(bean.data as Collection<SpecialPerformanceFilterListBean.DataBean>)
            }
        }
    }

    /**
     * 初始化商品列表
     */
    private fun initProductList(bean: SpecialTimePerformanceListBean) {
        // Same paging rule for the time-sale list, using xianshi_goods_info as the rows.
        if (currentPage == 1) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(true)
            specialPerformanceAdapter.setNewData(bean.data.xianshi_goods_info)
        } else {
            if (bean.data.xianshi_goods_info.isEmpty()) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(false)
                ViewUtils.toast(this@SpecialPerformanceActivity, "没有更多数据了")
            } else {
                specialPerformanceAdapter.addData(bean.data.xianshi_goods_info as Collection<SpecialTimePerformanceListBean.DataBean.XianshiGoodsInfoBean>)
            }
        }
    }

    /**
     * 初始化关键词商品列表
     */
    private fun initKeywordsProductList(bean: SpecialKeywordsPerformanceListBean) {
        // Same paging rule for the keyword list, using goods_list as the rows.
        if (currentPage == 1) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(true)
            specialKeywordsPerformanceAdapter.setNewData(bean.data.goods_list)
        } else {
            if (bean.data.goods_list.isEmpty()) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(false)
                ViewUtils.toast(this@SpecialPerformanceActivity, "没有更多数据了")
            } else {
                specialKeywordsPerformanceAdapter.addData(bean.data.goods_list as Collection<SpecialKeywordsPerformanceListBean.DataBean.GoodsListBean>)
            }
        }
    }


    /**
     * For xianShi "0" it shows the sale name and no countdown. Otherwise a countdown is shown only
     * while the end time is in the future, and the title is hidden during it.
     */
    private fun initTitle(bean: SpecialTimePerformanceListBean) {

        //倒计时
        if (xianShi == "0") {
            findViewById<LinearLayout>(R.id.llCountDownTime).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitle).text = bean.data.xianshi_name
            countDownJob?.cancel()
        } else {
            val timeStr1 = System.currentTimeMillis()
            // end_time is in seconds; appending "000" turns it into milliseconds, so "90" becomes
            // 90000, which can be compared with currentTimeMillis.
            val timeStr0 = (bean.data.end_time + "000").toLong()
            if (timeStr1 >= timeStr0) {
                findViewById<LinearLayout>(R.id.llCountDownTime).visibility = View.INVISIBLE
                countDownJob?.cancel()
            } else {
                findViewById<LinearLayout>(R.id.llCountDownTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tvTitle).text = ""
                val cha =
                    timeStr0 - timeStr1 //活动结束时间减去现在时间的时间 单位是毫秒

                // Example: cha = 90061000 ms gives 1 day (86400000), leaving 3661000, which is 1
                // hour, leaving 61000, which is 1 minute and 1 second.
                leftDay = cha / 86400000 //天
                leftHour =
                    (cha - leftDay * 86400000) / 3600000 //小时

                //分钟
                leftMin = (cha - leftDay * 86400000 - leftHour * 3600000) / 60000

                // 秒
                leftSec =
                    (cha - leftDay * 86400000 - leftHour * 3600000 - leftMin * 60000) / 1000
                //倒计时
                countDownJob = mainScope.launch(Dispatchers.IO) {
                    // Waits one second before the first tick. Each tick borrows downward: from 1d
                    // 0h 0m 0s, seconds go to -1 and become 59, minutes go to -1 and become 59,
                    // hours go to -1 and become 23, and the day count drops to 0, giving 0d 23h
                    // 59m 59s.
                    if (!isActive) return@launch
                    delay(1000)
                    while (true) {
                        leftSec--
                        if (leftSec < 0) {
                            leftSec = 59
                            leftMin--
                        }
                        if (leftMin < 0) {
                            leftMin = 59
                            leftHour--
                        }
                        if (leftHour < 0) {
                            leftHour = 23
                            leftDay--
                        }
                        // View updates are posted to Main as a child coroutine. When every unit
                        // reads zero, countDownJob is cancelled, and the loop stops at its next
                        // isActive check or delay.
                        launch(Dispatchers.Main) {
                            //倒计时
                            findViewById<TextView>(R.id.tvCountDownDay).text =
                                "%02d".format(leftDay)
                            findViewById<TextView>(R.id.tvCountDownHour).text =
                                "%02d".format(leftHour)
                            findViewById<TextView>(R.id.tvCountDownMin).text =
                                "%02d".format(leftMin)
                            findViewById<TextView>(R.id.tvCountDownSec).text =
                                "%02d".format(leftSec)

                            if (leftDay == 0L && leftHour == 0L && leftMin == 0L && leftSec == 0L) {
                                countDownJob?.cancel()
                            }
                        }
                        // The isActive check and the cancellable delay let the scope's cancel in
                        // onDestroy end the loop within one second.
                        if (!isActive) return@launch
                        delay(1000)

                    }

                }
            }
        }


    }

    /**
     * 排序改变[0 为综合,1.为销量,2.为新品,3.为升序(价格从低到高),4.为降序(价格从高到低)]
     */
    @SuppressLint("ResourceType")
    private fun changeSortType(type: Int) {
        // Every sort change restarts paging at 1. All header labels and arrows are first reset to
        // the grey and unselected state, and then only the chosen one is highlighted, so exactly
        // one sort indicator is active. Type 0 just clears both rules.
        currentPage = 1
        val colorD = "#666666"
        val colorH = "#FF2C55"
        headerView.findViewById<TextView>(R.id.tvSales).setTextColor(Color.parseColor(colorD))
        headerView.findViewById<TextView>(R.id.tvNews).setTextColor(Color.parseColor(colorD))
        headerView.findViewById<TextView>(R.id.tvHoleSalePrice).setTextColor(Color.parseColor(colorD))
        headerView.findViewById<ImageView>(R.id.ivHoleSalePriceUp).setImageResource(R.mipmap.icon_up_false)
        headerView.findViewById<ImageView>(R.id.ivHoleSalePriceDown).setImageResource(R.mipmap.icon_down_false)
        when (type) {
            0 -> {
                sortRule = ""
                sortType = ""
            }
            1 -> {
                sortRule = "1"
                sortType = "1"
                headerView.findViewById<TextView>(R.id.tvSales).setTextColor(Color.parseColor(colorH))
            }
            2 -> {
                sortRule = "2"
                sortType = "1"
                headerView.findViewById<TextView>(R.id.tvNews).setTextColor(Color.parseColor(colorH))
            }
            3 -> {
                sortRule = "3"
                sortType = "2"
                headerView.findViewById<TextView>(R.id.tvHoleSalePrice)
                    .setTextColor(Color.parseColor(colorH))
                headerView.findViewById<ImageView>(R.id.ivHoleSalePriceUp).setImageResource(R.mipmap.icon_up_true)
                headerView.findViewById<ImageView>(R.id.ivHoleSalePriceDown).setImageResource(R.mipmap.icon_down_false)
            }
            4 -> {
                sortRule = "3"
                sortType = "1"
                headerView.findViewById<TextView>(R.id.tvHoleSalePrice)
                    .setTextColor(Color.parseColor(colorH))

                headerView.findViewById<ImageView>(R.id.ivHoleSalePriceUp).setImageResource(R.mipmap.icon_up_false)
                headerView.findViewById<ImageView>(R.id.ivHoleSalePriceDown).setImageResource(R.mipmap.icon_down_true)
            }
        }

    }

    /**
     * 打开筛选
     */
    private fun openFilter() {
        // With the filter data already loaded, it only opens the drawer. Otherwise it fetches the
        // data, commits the fragment and waits 100 ms so the asynchronous commit can run before
        // the drawer opens; a null result shows a toast and leaves the drawer closed.
        mainScope.launch(Dispatchers.Main) {
            if (::specialPerformanceFilterBean.isInitialized) {
                findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(findViewById<FrameLayout>(R.id.flDrawer))
            } else {
                val specialPerformanceFilter = xianshiModel.getSpecialPerformanceFilter()
                if (specialPerformanceFilter == null) {
                    ViewUtils.toast(this@SpecialPerformanceActivity, "请求出错，请稍后重试")
                    return@launch
                } else {
                    specialPerformanceFilterBean = specialPerformanceFilter
                    drawerFragment =
                        SpecialPerformanceFilterFragment.newInstance(specialPerformanceFilterBean)
                    supportFragmentManager.beginTransaction().replace(R.id.flDrawer, drawerFragment)
                        .commit()
                    delay(100)
                    findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(findViewById<FrameLayout>(R.id.flDrawer))
                }
            }
        }

    }

    /**
     * 抽屉关闭
     */
    override fun onCloseDrawerClick() {
        // closeDrawers closes every open drawer in drawerLayout, which here is only flDrawer.
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
    }

    /**
     * 筛选条件改变
     */
    override fun onFilterConfirm(
        market: String?,
        category: String?,
        colorStyle: String?,
        newFlag: String?,
        price: String?,
        minPrice: String?,
        maxPrice: String?

    ) {
        // Once set, isFilter stays true for the rest of the activity, so refresh and load-more
        // keep using the filter request. The current sort is kept, and null fields become "".
        isFilter = true
        this.market = market ?: ""
        this.category = category ?: ""
        this.colorStyle = colorStyle ?: ""
        this.newFlag = newFlag ?: ""
        this.price = price ?: ""
        this.minPrice = minPrice ?: ""
        this.maxPrice = maxPrice ?: ""
        currentPage = 1
        loadData()
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
    }

    /**
     * 转发接口
     */
    private fun transmit() {
        // Shares the whole sale. The name comes from the header data when it has loaded, otherwise
        // from the intent title.
        val shareDialog = ShareDialog2(this, xianShiId)
        val specialPlateResultBean = SpecialPlateResultBean()
        specialPlateResultBean.if_xianshi = xianShi
        specialPlateResultBean.keywords = keywords
        specialPlateResultBean.special_tag = specialTag
        specialPlateResultBean.xianshi_name = if (::specialTimePerformanceListBean.isInitialized)
            specialTimePerformanceListBean.data.xianshi_name else title
        shareDialog.setData(specialPlateResultBean)
        shareDialog.show()
    }

    /**
     * 前往购物车
     */
    private fun toShoppingCart() {
        // When the user is not logged in, the login screen is started with
        // REQUEST_CODE_LOGIN_TO_SHOPPING_CART, and onActivityResult opens the cart afterwards if
        // login succeeded.
        if (SharePrenerceUtil.getBolData(this, "isLogin")) {
            val intentShoppingCart = Intent(this, CartActivity::class.java)
            startActivity(intentShoppingCart)
        } else {
            Common.toLogin(this, REQUEST_CODE_LOGIN_TO_SHOPPING_CART)
        }
    }

    /**
     * 商品详情
     */
    private fun toProductDetail(goodsId: String) {
        // GoodsDetailActivity receives the id under the extra name "goods_id".
        val intentProductDetail = Intent(this@SpecialPerformanceActivity, GoodsDetailActivity::class.java)
        intentProductDetail.putExtra("goods_id", goodsId)
        startActivity(intentProductDetail)

    }

    /**
     * 统计API，统计类型 1 为收藏
     */
    fun collectStatistical(goodsCommonId: String) {
        // Sends a type "1" statistics event built from the goods common id, the IMSI and IMEI held
        // by TrackEventUtil, and this app's channel code; the reply goes to
        // CollectStatisticalCallback.
        val sIMSI = TrackEventUtil.sIMSI
        val sIMEI = TrackEventUtil.sIMEI
        val channelsCode = ChannelCodeUtil.getChannelCode(this)
        val map = HashMap<String, String>()
        map["type"] = "1"
        map["goods_commonid"] = goodsCommonId
        map["imsi"] = sIMSI
        map["imei"] = sIMEI
        map["channels_code"] = channelsCode
        goodsModel.setStatisticsNum(
            map,
            CollectStatisticalCallback()
        )
    }

    /**
     * 收藏
     */
    private suspend fun collect(goodsId: String, goodsCommonId: String): Boolean {
        // Suspends until CollectCallback resumes with the result and a progress dialog is shown
        // meanwhile. Without login it opens the login screen with request code 100 and cancels, so
        // the caller's coroutine ends instead of receiving false.
        return suspendCancellableCoroutine {
            if (!SharePrenerceUtil.getBolData(this@SpecialPerformanceActivity, "isLogin")) {
                Common.toLogin(this@SpecialPerformanceActivity, 100)
                it.cancel()
            } else {

                val dialog = indeterminateProgressDialog(
                    "请稍后"
                )
                goodsModel.collect(
                    goodsId,
                    CollectCallback(
                        dialog,
                        it,
                        this@SpecialPerformanceActivity,
                        goodsId,
                        goodsCommonId
                    )
                )
            }
        }
    }

    /**
     * 取消收藏
     */
    private suspend fun unCollect(goodsId: String): Boolean {
        // Mirrors collect: a login is started without a request code when logged out, and
        // otherwise deleteCollect runs with an empty Bundle while UnCollectCallback resumes the
        // caller with the outcome.
        return suspendCancellableCoroutine {
            if (!SharePrenerceUtil.getBolData(this, "isLogin")) {
                Common.toLogin(this@SpecialPerformanceActivity)
                it.cancel()
            } else {
                val dialog = indeterminateProgressDialog(
                    "请稍后"
                )
                val diaBundle = Bundle()
                goodsModel.deleteCollect(
                    goodsId, diaBundle, UnCollectCallback(dialog, it)
                )
            }
        }
    }


    /**
     * Packs the row's fields into a GoodsDetailEntity, with the image on the detail and the rest
     * on a nested GoodsInfoEntity, and opens the share preview with it.
     */
    @SuppressLint("CheckResult")
    private fun transmitSingleProduct(
        goodsCommonId: String,
        goodsName: String,
        goodsId: String,
        promotionPrice: String,
        goodsMarketprice: String,
        storeId: String,
        goodsImage: String,
        promotiontype:String){
        val goodsDetail = GoodsDetailEntity()
        goodsDetail.setGoods_image(goodsImage)
        val goodsInfo = GoodsInfoEntity()
        goodsDetail.setGoods_info(goodsInfo)
        goodsInfo.setGoods_id(goodsId)
        goodsInfo.setStore_id(storeId)
        goodsInfo.setGoods_commonid(goodsCommonId)
        goodsInfo.setPromotion_price(promotionPrice)
        goodsInfo.setGoods_marketprice(goodsMarketprice)
        goodsInfo.setPromotion_type(promotiontype)
        goodsInfo.setGoods_name(goodsName)

        ShareGoodsPreviewAct.startAct(this, goodsDetail)

    }
}
