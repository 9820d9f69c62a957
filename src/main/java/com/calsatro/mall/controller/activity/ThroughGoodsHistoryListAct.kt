/*
 * Shows the goods the user has viewed, read from a JSON list in SharedPreferences, and lets the
 * user open or delete entries. getDataFromLocal parses the stored JSON with Gson into the shared
 * `list` cache, keyed by goods_id. The same `list` instance is handed to CollectListAdapter, so
 * changes to it show up after notifyDataSetChanged. Deleting an entry goes from the adapter
 * callback `delete` to removeLocalData, which edits `list` and then writes the whole list back
 * under the same storage key.
 */
package com.calsatro.mall.controller.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import cn.gardelin.util.ScreenUtil
import cn.gardelin.view.listview.PullToRefreshListView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenvovik.ysx.R
import com.calsatro.mall.core.GoodsEntityCache
import com.calsatro.mall.model.entity.GoodsEntity
import com.calsatro.mall.view.adapter.CollectListAdapter
import com.calsatro.mall.view.fragment.BaseHeader1Fragment
import com.calsatro.mall.view.weidget.MPullSlideMenuListView
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * 足迹
 */
class ThroughGoodsHistoryListAct : Base1Activity(), CollectListAdapter.OnCollectListClickListener {
    private var mSlideMenuListView: MPullSlideMenuListView? = null
    private var adapter: CollectListAdapter? = null
    /**
     * Single in-memory copy of the history; the adapter reads this same object, so it must be
     * mutated in place, never reassigned.
     */
    private val list: GoodsEntityCache<GoodsEntity> = GoodsEntityCache()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_through_goods_history_list)
        initData()
    }

    private fun initData() {
        // Starts from empty so loading again does not keep entries from an earlier load.
        list.clear()
        if(SharePrenerceUtil.getBolData(context, "isLogin")){
            getDataFromLocal()
        }else{
            getDataFromLocal()
        }
    }

    private fun getDataFromLocal(){
        // The key depends on login state; for example, logged in with m_id "42" gives
        // "KEY_UN_LOGIN_THROUGH_HISTORY&42", and logged out gives the bare prefix.
        val historyKey = if(SharePrenerceUtil.getBolData(this, "isLogin"))
            "KEY_UN_LOGIN_THROUGH_HISTORY" + "&" + SharePrenerceUtil.getStrData(this, "m_id") else
            "KEY_UN_LOGIN_THROUGH_HISTORY"
        val dataJson = SharePrenerceUtil.getStrData(context, historyKey)
        // A null or empty stored string skips parsing and leaves `list` empty.
        if (!TextUtils.isEmpty(dataJson)) {
            val gson = Gson()
            // The TypeToken subclass keeps the generic argument, so Gson builds
            // GoodsEntityCache<GoodsEntity> instead of an erased type.
            val jsonType: Type = GoodsListTypeToken().type
            val dataList: GoodsEntityCache<GoodsEntity> = gson.fromJson(dataJson, jsonType)
            if (dataList.size() > 0) {
                for (i in 0 until dataList.size()){
                    val entity: GoodsEntity = dataList[i]
                    // Entries are stored under their goods_id, which removeLocalData later uses to
                    // remove them.
                    list.put(entity.goods_id, entity)
                }
            }
        }
    }

    /**
     * Updates memory and the adapter first, then rewrites the stored JSON under the key it was read
     * from.
     */
    private fun removeLocalData(goodId: String){
        list.remove(goodId)
        adapter?.notifyDataSetChanged()

        // The key is worked out again here, not cached, so a login change since loading makes the
        // write go to the other key.
        val historyKey = if(SharePrenerceUtil.getBolData(this, "isLogin"))
            "KEY_UN_LOGIN_THROUGH_HISTORY" + "&" + SharePrenerceUtil.getStrData(this, "m_id") else
            "KEY_UN_LOGIN_THROUGH_HISTORY"
        if (historyKey.isEmpty()) {
            return
        }
        // Serializes everything left in `list`, so the stored JSON matches what the screen shows
        // after the removal.
        val str = Gson().toJson(list)
        SharePrenerceUtil.saveStrData(context, historyKey, str)
    }

    override fun initViews() {
        (headerFragment as BaseHeader1Fragment).setTitle("我的足迹")

        val mPtrListView =
            findViewById<PullToRefreshListView>(R.id.mPtrListView)

        // The cast throws ClassCastException if the pull view's inner list is some other non-null
        // type.
        mSlideMenuListView = mPtrListView.getPullListView() as MPullSlideMenuListView?

        mSlideMenuListView?.setDistance(ScreenUtil.dp2px(this, 120f))

        // The adapter gets `list` itself and this activity as its click and delete listener.
        adapter = CollectListAdapter(this, list, this)
        mSlideMenuListView?.setAdapter(adapter)
        adapter?.notifyDataSetChanged()
    }

    override fun response(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
    }

    /**
     * Exists only to capture the generic type for Gson in getDataFromLocal.
     */
    class GoodsListTypeToken: TypeToken<GoodsEntityCache<GoodsEntity>?>() {
    }

    override fun onClick(position: Int) {
        // Guards against stale positions; for example, with 3 entries, position 3 is ignored.
        if (list.size() > position) {
            val intent = Intent(this, GoodsDetailActivity::class.java)
            intent.putExtra("goods_id", list[position].goods_id)
            startActivity(intent)
        }
    }


    /**
     * The id passed in is used as a goods_id key for removal from `list`.
     */
    override fun delete(fav_id: String) {
        if(SharePrenerceUtil.getBolData(context, "isLogin")){
            removeLocalData(fav_id)
        }else{
            removeLocalData(fav_id)
        }
    }
    companion object{
        /**
         * JvmStatic lets Java callers write ThroughGoodsHistoryListAct.startAct(context).
         */
        @JvmStatic
        fun startAct(context: Context){
            val intent = Intent(context, ThroughGoodsHistoryListAct::class.java)
            context.startActivity(intent)
        }
    }
}
