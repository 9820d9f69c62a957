/*
 * Builds a white ListView in code over the reasonList argument, with each row showing a
 * KeyValueEntity's value. Tapping a row hides the list and passes that entity to the listener.
 * refresh redraws the same list and shows it again, which is how the host reopens it.
 */
package com.calsatro.mall.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.calsatro.mall.model.entity.KeyValueEntity

/**
 * 退款原因：列出参数 reasonList，点选一条交给监听者并收起；refresh 按当前列表重新展开
 */
class ReasonFragment : BaseFragment() {
    interface ReasonSelectListener {
        fun onSelect(item: KeyValueEntity)
    }

    private var listener: ReasonSelectListener? = null
    private var listView: ListView? = null
    private var adapter: ArrayAdapter<KeyValueEntity>? = null

    fun setOnSelectListener(listener: ReasonSelectListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("UNCHECKED_CAST")
        val reasons = arguments?.getSerializable("reasonList") as? ArrayList<KeyValueEntity> ?: ArrayList()
        adapter = object : ArrayAdapter<KeyValueEntity>(activity, android.R.layout.simple_list_item_1, reasons) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                (super.getView(position, convertView, parent) as TextView).apply { text = getItem(position)?.value }
        }
        val list = ListView(activity)
        list.setBackgroundColor(Color.WHITE)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            list.visibility = View.GONE
            adapter?.getItem(position)?.let { listener?.onSelect(it) }
        }
        listView = list
        return list
    }

    fun refresh() {
        adapter?.notifyDataSetChanged()
        listView?.visibility = View.VISIBLE
    }
}
