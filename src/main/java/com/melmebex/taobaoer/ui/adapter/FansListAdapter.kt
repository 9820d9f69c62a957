/*
 * Lists fans in a RecyclerView and reports taps. setData replaces the rows and addData appends a
 * page; both redraw the whole list. Each bound row loads the avatar with Picasso or shows the
 * default contact icon.
 */
package com.melmebex.taobaoer.ui.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenvovik.ysx.R
import com.melmebex.taobaoer.bean.FansBean
import com.squareup.picasso.Picasso

/**
 * 粉丝列表：头像和昵称，点击时把粉丝的聊天账号和用户 id 交给监听器
 */
class FansListAdapter(private val listener: OnItemClickListener) : RecyclerView.Adapter<FansListAdapter.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(imUsername: String?, userId: String?)
    }

    /**
     * The adapter's own list; entries from the lists passed in are copied into it.
     */
    private val items = ArrayList<FansBean.Item>()

    fun setData(list: List<FansBean.Item>?) {
        items.clear()
        // Clearing and then appending means setData(null) empties the adapter.
        addData(list)
    }

    fun addData(list: List<FansBean.Item>?) {
        // A null page adds nothing, but the whole list is still redrawn.
        if (list != null) items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_fans, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.nickName
        // An empty avatar URL sets the default icon directly, which also replaces any image left
        // in a recycled row.
        if (TextUtils.isEmpty(item.headerPic)) holder.avatar.setImageResource(R.mipmap.icon_default_contract)
        else Picasso.with(holder.itemView.context).load(item.headerPic).placeholder(R.mipmap.icon_default_contract).into(holder.avatar)
        // The listener is set again on every bind, so a recycled row reports its current fan;
        // either id may be null.
        holder.itemView.setOnClickListener { listener.onItemClick(item.imUsername, item.userId) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.mIvAvatar)
        val name: TextView = view.findViewById(R.id.mTvName)
    }
}
