/*
 * Shows goods similar to a picture, found either by uploading a local image file (type 0, from the
 * "path" extra) or by sending an image URL (other types, from the "url" extra). initViews reads
 * the intent extras, builds a two-column grid and a refresh listener, and starts the first request
 * when the source is usable. requestData builds the request on a new thread and hands it to
 * GoodsModel with this activity as callback. response turns the returned "list" into grid rows,
 * replaces or appends them, then deletes the compressed upload copies recorded in files. onDestroy
 * deletes the local source image for type 0.
 */
package com.calsatro.mall.controller.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.KeyEvent
import android.view.View

import cn.gardelin.util.FileUtil
import cn.gardelin.util.StringUtil2
import cn.gardelin.view.pulltorefreshview.Operation

import com.fenvovik.ysx.R
import com.calsatro.mall.helper.ImageCompressor
import com.calsatro.mall.model.GoodsModel
import com.calsatro.mall.model.entity.HomeDataEntity
import com.calsatro.mall.model.entity.homedata.MallGoodsResultBean
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.util.AppConfig
import com.calsatro.mall.util.LogUtil
import com.calsatro.mall.view.adapter.HomeRecyclerAdapter
import com.calsatro.mall.view.fragment.CategoryContentFragment
import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.ui.activity.SearchsActivity
import com.melmebex.taobaoer.utils.JsonUtil
import com.melmebex.taobaoer.utils.ShareHelper
import com.melmebex.taobaoer.utils.ViewUtils

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import kotlinx.android.synthetic.main.activity_goods_search_pictrue_list.*

import org.json.JSONObject

import java.io.File
import java.util.Date

/**
 * 以图找货的结果页
 */
class GoodsSearchPictrueListActivity : Base3Activity(), BaseMallCallback {
    /**
     * Image URL sent as the "file" form value when type is not 0.
     */
    private  var url: String? = null
    /**
     * Local image path, read only when type is 0; that file is deleted in onDestroy.
     */
    private var path: String? = null
    /**
     * 0 means upload the file at path; any other value uses url, but only 1 triggers the first
     * request in initViews.
     */
    private var type: Int? = 0
    private var gcId: String? = null
    private var goodsId: String? = null
    private var goodsModel: GoodsModel? = null
    private var adapter: HomeRecyclerAdapter? = null

    //当前页码
    private var page = 1

    /**
     * Compressed copies made by requestData on its thread and removed by the cleanup thread in
     * response; the copy-on-write list lets both threads iterate and modify it.
     */
    private var files = java.util.concurrent.CopyOnWriteArrayList<File>()

    /**
     * Set true on refresh and false when the server answers 400.
     */
    private var hasMore:Boolean =false

    /**
     * Every activity result is also passed to ShareHelper.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ShareHelper.onActivityResult(this, requestCode, resultCode, data)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_search_pictrue_list)
    }

    //当销毁时
    override fun onDestroy() {
        super.onDestroy()
        //释放以图找货的路径
        type?.let {
            if (type==0){
                FileUtil.delete(path)
            }
        }
    }

    override fun initViews() {

        // type falls back to 0 when the intent has no "type" extra, so a missing extra means a
        // local picture search.
        goodsModel = GoodsModel(context)
        type = intent.getIntExtra("type",0)
        gcId = intent.getStringExtra("gc_id")
        goodsId = intent.getStringExtra("goods_id")

        type?.let {
            if (it==0){
                //以图找货
                path = intent.getStringExtra("path")
            }else{
                url = intent.getStringExtra("url")
            }
        }
        mTvTitle?.text = "相似商品"
        mRecyclerView?.isNestedScrollingEnabled = false
        // Paging starts off, and the EmptyLoadMoreListener set below does nothing, so results
        // arrive only through refresh requests.
        mRecyclerView?.setLoadMoreEnable(false)


        // Two columns stacked vertically; GAP_HANDLING_NONE stops the layout from shifting items
        // between spans to close gaps.
        val manager = StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL)
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        mRecyclerView!!.layoutManager = manager
        adapter = HomeRecyclerAdapter()
        mRecyclerView?.adapter = adapter
        mRecyclerView?.setToTopButton(toTop)

        //监听返回按钮点击
        mLayoutBack?.setOnClickListener(OnViewClickListener())
        //初始化下拉控件
        mSwipeLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A pull to refresh always asks for page 1 again and keeps paging disabled.
                hasMore = true
                mRecyclerView?.setLoadMoreEnable(false)
                requestData(Operation.REFRESH)
            }
        })
        mRecyclerView?.setOnLoadMoreListener(EmptyLoadMoreListener)

        //添加页面片段
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        ft.replace(R.id.mLayoutFragment, CategoryContentFragment())
        // commitAllowingStateLoss lets the replacement go through even if the state has already
        // been saved.
        ft.commitAllowingStateLoss()

        //首次加载数据
        if (type==0&&!StringUtil2.isEmpty(path)) {
            val file = File(path!!)
            if (file.exists() ) {
                requestData(Operation.REFRESH)
            }

        }else if (type == 1){
            if (!StringUtil2.isEmpty(url)){
                requestData(Operation.REFRESH)
            }
        }

    }

    /**
     * 请求以图找货的商品数据
     */
    fun requestData(operation: Operation) {

        // Compression and building the upload run off the main thread; each call starts its own
        // thread, so two quick refreshes can run side by side.
        val th = Thread(object : Runnable {
            override fun run() {


            //查询第一页
            if (operation.name == Operation.REFRESH.name) {
                // page is reset here and read by response to decide which rows get a top margin.
                page = 1
                hasMore = true
            }

            val dataMap = HashMap<String, String>()

            if (type==0){
                val file = File(path)
                //截取文件后缀
                val filename = file.getName()
                // The suffix is everything after the first dot: "a.b.png" gives "b.png", which is
                // not "png", so its MIME type stays image/jpeg. A name with no dot gives indexOf
                // -1, so the whole name becomes the suffix.
                val suffix = filename.substring(filename.indexOf(".") + 1, filename.length)
                val now = Date().getTime()
                // Produces "<current millis>_<two random chars>.<suffix>", used both as the
                // compressed file's name and as the multipart filename.
                val uploadName = now.toString() + "_" + StringUtil2.randomString(2) + "." + suffix
                val lowerSuffix = suffix.toLowerCase()
                // Only png or jpeg is ever declared; any other suffix is sent as image/jpeg.
                var mimeType = "image/jpeg"
                if ("png" == lowerSuffix) {
                    mimeType = "image/png"
                }
                //先压缩成百K
                val imgFile = ImageCompressor.compress(file, 800, 800, 102400, AppConfig.IMAGE_CACHE_DIR, uploadName)
                // The compressed copy, not the original, is uploaded and later deleted.
                val imageBody = RequestBody.create(MediaType.parse(mimeType), imgFile)
                val bodyPart = MultipartBody.Part.createFormData("file",
                        uploadName, imageBody)

                //添加图片参数
                val files = ArrayList<MultipartBody.Part>()
                this@GoodsSearchPictrueListActivity.files.add(imgFile)

                files.add(bodyPart)

                // response reads "operation" back from its Bundle tag to choose between replacing
                // and appending rows.
                val data = Bundle()
                data?.putString("operation", operation.name)
                // For uploads dataMap stays empty, so gc_id and goods_id are sent only with URL
                // searches.
                goodsModel?.getSearchPictrueGoodsList(dataMap, files, data, this@GoodsSearchPictrueListActivity)

            }else{
                // URL search sends only form fields and no multipart parts; gc_id and goods_id are
                // added only when non-empty.
                dataMap.put("type", "url")
                if (!StringUtil2.isEmpty(gcId))
                    dataMap.put("gc_id", gcId!!)
                if (!StringUtil2.isEmpty(goodsId))
                    dataMap.put("goods_id", goodsId!!)
                dataMap.put("file", url!!)

                val data = Bundle()
                data?.putString("operation", operation.name)
                goodsModel?.getSearchPictrueGoodsList(dataMap, null, data, this@GoodsSearchPictrueListActivity)
            }
            }
        })
        th.start()
    }

    /**
     * The tag must be a Bundle. Any exception here, including a failed cast or a JSON error, is
     * caught and printed, so the screen stays as the code before the failure left it.
     */
    override fun response(operation: Int, datas: Any, result: JSONObject?, tag: Any) {
        try {

            val bundle = tag as Bundle

            val method = bundle.getString("method")

            if (result != null) {
                val resultJson = result.toString()
                LogUtil.log("PPX-MALL", resultJson)
            }
            // Answers for any other method are logged and otherwise ignored, and they skip the
            // file cleanup too.
            if ("getSearchPictrueGoodsList" == method) {
                val operationName = bundle.getString("operation")
                //查询成功
                if (operation == 1) {
                    mSwipeLayout?.isRefreshing = false
                    if (!result!!.isNull("list")) {


                        val list = ArrayList<HomeDataEntity>()
                        val listJson = result.getJSONArray("list")

                        val items = ArrayList<MallGoodsResultBean.Item>()
                        JsonUtil.json2List(MallGoodsResultBean.Item::class.java, items, listJson!!.toString())

                        val count = items.size

                        // Each item becomes view model 9 with jump type 2. With page 1, indexes 0
                        // and 1, the first row of both columns, get a top margin.
                        for (i in 0 until count) {
                            val viewModel = HomeDataEntity()
                            viewModel.setViewModel(9)
                            viewModel.setGoodsBean(items[i])
                            viewModel.goodsBean?.setItemPos(i)
                            viewModel.goodsBean?.setJumpType(2)
                            viewModel.goodsBean?.setGoods_commonid(items[i]?.getGoods_commonid())
                            viewModel.goodsBean?.setPromotion_type(items[i]?.getPromotion_type())
                            viewModel.goodsBean?.setGoods_image(items[i]?.getGoods_image())
                            viewModel.goodsBean?.setPromotion_price(items[i]?.getPromotion_price())
                            viewModel.goodsBean?.setGoods_market_price(items[i]?.getGoods_marketprice())
                            viewModel.goodsBean?.setStore_id(items[i]?.getStore_id())
                            if (i <= 1 && page == 1)
                                viewModel.goodsBean?.setShowTopMargin(true)
                            list.add(viewModel)

                        }

                        if (list!!.size > 0) {

                            mRecyclerView?.setEmptyVisible(View.GONE)

                            // A REFRESH answer replaces the adapter data; any other operation
                            // appends to it.
                            if (operationName.equals(Operation.REFRESH.name)) {
                                adapter?.setData(list)
                                mRecyclerView?.refreshComplete()
                            } else {
                                mRecyclerView?.setFooterVisibility(View.GONE)
                                adapter?.addData(list)
                                mRecyclerView?.loadMoreComplete()
                            }
                            //隐藏为空的控件
                            mRecyclerView?.setEmptyVisible(View.GONE)
                        } else {

                            //隐藏为空的控件
                            mRecyclerView?.setEmptyVisible(View.GONE)

                            // An empty list is handled like a failure. Passing the LOAD name sends
                            // showLoadError down its non-refresh branch.
                            showLoadError(Operation.LOAD.name)

                        }
                    } else {

                        //隐藏为空的控件
                        mRecyclerView?.setEmptyVisible(View.GONE)

                        showLoadError(Operation.LOAD.name)

                    }

                } else if (operation == 400) {
                    hasMore = false
                    ViewUtils.toast(context,"已经全部加载完毕")
                    //隐藏为空的控件
                    mRecyclerView?.setEmptyVisible(View.GONE)
                    // Paging is turned off and the user is told everything has been loaded.
                    mRecyclerView?.setLoadMoreEnable(false)
                    showLoadError(Operation.LOAD.name)

                } else {

                    //隐藏为空的控件
                    mRecyclerView?.setEmptyVisible(View.GONE)

                    showLoadError(Operation.LOAD.name)

                }


                //释放图片
                val th = Thread(object : Runnable {
                    override fun run() {
                        if (files!=null&&files.size>0){
                            for (f in files){
                                f?.let {
                                    try{
                                        if (it.exists()){
                                            it.delete()
                                        }
                                        files.remove(it)
                                    }catch (e:Exception){}
                                }
                            }
                        }
                    }
                })
                th.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 加载无结果或失败时结束刷新与加载状态
     * operationName 查询名
     */
    private fun showLoadError(operationName: String) {

        // Stops the refresh spinner, hides the footer and shows the no-more state. For any name
        // other than REFRESH it also moves page back one (2 becomes 1), so the same page would be
        // requested next.
        mSwipeLayout?.isRefreshing = false
        mRecyclerView?.setFooterVisibility(View.GONE)
        mRecyclerView?.showNoMore()

        if (operationName == Operation.REFRESH.name) {
            mRecyclerView?.refreshComplete()

        } else {
            page--
            mRecyclerView?.loadMoreComplete()
        }
    }

    private inner class OnViewClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            // The back button calls removeActivity with SearchsActivity's class name before
            // closing this screen.
            TaobaoerApplication.getInstance().removeActivity(SearchsActivity::class.java.name)
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //如果点了返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TaobaoerApplication.getInstance().removeActivity(SearchsActivity::class.java.name)

        }
        return super.onKeyDown(keyCode, event)

    }

}
