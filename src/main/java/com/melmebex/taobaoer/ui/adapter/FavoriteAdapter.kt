/*
 * Binds goods to one card layout that switches between grid and list shape and, in manage mode,
 * toggles selection on tap. Items are stored untyped; only GoodsItemBean entries with a non-null d
 * are drawn. Selection is kept by numIid in a separate list that setManageMode(false) and
 * selectAll reset; callers read it through getSelectedItems and remove goods with removeByNumIid.
 * setShowGrid, setManageMode and selectAll do not notify, so the caller must refresh the list
 * after them.
 */
package com.melmebex.taobaoer.ui.adapter

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenvovik.ysx.R
import com.melmebex.taobaoer.bean.ShopDetailsBean
import com.melmebex.taobaoer.bean.maindata.GoodsItemBean
import com.squareup.picasso.Picasso

/**
 * 商品列表（收藏夹、商品列表页）：两列网格或单列列表。管理模式下每项显示选择框，点击切换选中；
 * 选中的商品保留到退出管理模式，从列表移除商品不改变选中
 */
class FavoriteAdapter : RecyclerView.Adapter<FavoriteAdapter.Holder>() {
    /**
     * Holds any objects; entries that are not goods still count toward getItemCount.
     */
    private val items = ArrayList<Any>()
    /**
     * Matched by numIid rather than object identity, so a reloaded copy of a selected goods item
     * still shows as selected.
     */
    private val selected = ArrayList<ShopDetailsBean>()
    private var showGrid = true
    private var manageMode = false

    fun setData(list: List<Any>?) {
        items.clear()
        addData(list)
    }

    fun addData(list: List<Any>?) {
        if (list != null) items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, not a copy, so later adapter changes show up in it.
     */
    fun getItems(): List<Any>? = items

    fun setShowGrid(grid: Boolean) {
        // Takes effect only when rows are bound again.
        showGrid = grid
    }

    fun setManageMode(manage: Boolean) {
        manageMode = manage
        // Leaving manage mode drops the whole selection; entering it keeps the current one.
        if (!manage) selected.clear()
    }

    fun selectAll(all: Boolean) {
        selected.clear()
        // Selects every goods entry; all = false just clears.
        if (all) items.forEach { goods(it)?.let { g -> selected.add(g) } }
    }

    fun getSelectedItems(): List<ShopDetailsBean>? = selected

    fun removeByNumIid(numIid: String?) {
        // Removes each entry whose goods numIid equals the argument. With null, non-goods entries
        // and goods without a numIid are removed too, since goods() or numIid yields null for
        // them.
        items.removeAll { goods(it)?.numIid == numIid }
        notifyDataSetChanged()
    }

    private fun goods(item: Any): ShopDetailsBean? = (item as? GoodsItemBean)?.d

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_goods, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Rows for non-goods entries return early and keep whatever a recycled view last showed.
        val goods = goods(items[position]) ?: return
        // Full-span params make each card take the whole row in list mode; in grid mode a card
        // takes one column.
        holder.itemView.layoutParams = StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply { isFullSpan = !showGrid }
        (holder.itemView as LinearLayout).orientation = if (showGrid) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        holder.title.text = goods.title
        // For example couponPrice 9.9 and price 19.9 give "券后¥9.9  原价¥19.9".
        holder.price.text = "券后¥" + goods.couponPrice + "  原价¥" + goods.price
        if (!TextUtils.isEmpty(goods.pictUrl)) Picasso.with(holder.itemView.context).load(goods.pictUrl).into(holder.image)
        // Captured at bind time; the click handler relies on notifyItemChanged rebinding the row
        // to refresh this value.
        val isSelected = selected.any { it.numIid == goods.numIid }
        holder.select.visibility = if (manageMode) View.VISIBLE else View.GONE
        holder.select.isSelected = isSelected
        holder.itemView.setOnClickListener {
            if (manageMode) {
                if (isSelected) selected.removeAll { it.numIid == goods.numIid } else selected.add(goods)
                // Rebinds only this row, so the select box and the captured state update; outside
                // manage mode a tap does nothing.
                notifyItemChanged(position)
            }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.mIvGoods)
        val title: TextView = view.findViewById(R.id.mTvTitle)
        val price: TextView = view.findViewById(R.id.mTvPrice)
        val select: ImageView = view.findViewById(R.id.mIvSelect)
    }
}
