/*
 * Turns the filter bean from its arguments into a flat section list: a header row for each group,
 * followed by that group's option rows, all shown by FilterAdapter. The selected map holds at most
 * one option key per group category. Tapping an option toggles it, and tapping an expandable
 * header shows or folds the options past the first FOLD. Confirm passes the selections for five
 * group keys, plus both price texts, to the host activity, which must implement
 * OnFragmentInteractionListener for close and confirm to work.
 */
package com.calsatro.mall.view.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.calsatro.mall.model.entity.SectionOfSpecialPerformanceFilter
import com.calsatro.mall.model.entity.SpecialPerformanceFilterBean
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenvovik.ysx.R

/**
 * 专场筛选抽屉：每组（市场、分类、风格、新品、价格档位）单选，另可填价格区间。
 * 选项多于 FOLD 个的组先收起，点组标题展开或收起
 */
class SpecialPerformanceFilterFragment : BaseFragment() {

    interface OnFragmentInteractionListener {
        fun onCloseDrawerClick()
        fun onFilterConfirm(market: String?, category: String?, colorStyle: String?, newFlag: String?, price: String?, minPrice: String?, maxPrice: String?)
    }

    companion object {
        /**
         * A group with more than 6 options starts folded. For example, 8 options give visible true
         * for indices 0 to 5 and false for 6 and 7.
         */
        private const val FOLD = 6

        fun newInstance(bean: SpecialPerformanceFilterBean) = SpecialPerformanceFilterFragment().apply {
            arguments = Bundle().apply { putSerializable("filter", bean) }
        }
    }

    private var listener: OnFragmentInteractionListener? = null
    private val rows = ArrayList<SectionOfSpecialPerformanceFilter>()
    /** 每组选中的取值 */
    private val selected = HashMap<String, String>()
    private val adapter = FilterAdapter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null, so close and confirm
        // clicks are ignored.
        listener = context as? OnFragmentInteractionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_special_performance_filter, container, false)
        // The filter argument is required, and newInstance is what sets it.
        val bean = arguments!!.getSerializable("filter") as SpecialPerformanceFilterBean
        rows.clear()
        for (group in bean.data) {
            // A header is expandable only when its group has more than FOLD options.
            rows.add(SectionOfSpecialPerformanceFilter(group.key, group.name, group.list.size > FOLD))
            group.list.forEachIndexed { i, option -> rows.add(SectionOfSpecialPerformanceFilter(group.key, option.key, option.name, i < FOLD)) }
        }
        // Headers and options share one click handler, and onRowClick tells them apart by
        // isHeader.
        adapter.setOnItemClickListener { _, _, position -> onRowClick(rows[position]) }
        view.findViewById<RecyclerView>(R.id.rvFilter).adapter = adapter
        adapter.setNewData(rows)
        val minPrice = view.findViewById<EditText>(R.id.etMinPrice)
        val maxPrice = view.findViewById<EditText>(R.id.etMaxPrice)
        view.findViewById<View>(R.id.ivClose).setOnClickListener { listener?.onCloseDrawerClick() }
        view.findViewById<View>(R.id.btnReset).setOnClickListener {
            // Reset clears every group's selection and both price fields, then redraws so that no
            // option stays selected. Fold state is left unchanged.
            selected.clear()
            minPrice.setText("")
            maxPrice.setText("")
            adapter.notifyDataSetChanged()
        }
        view.findViewById<View>(R.id.btnConfirm).setOnClickListener {
            // Only these five category keys are read, so a choice in any other group stays in
            // selected but is not passed on. The price texts are passed as typed, and are empty
            // when left blank.
            listener?.onFilterConfirm(selected["market"], selected["category"], selected["color_style"], selected["new_flag"],
                selected["price"], minPrice.text.toString(), maxPrice.text.toString())
        }
        return view
    }

    private fun onRowClick(row: SectionOfSpecialPerformanceFilter) {
        if (row.isHeader) {
            // A header of a short group does nothing, and the redraw at the end is skipped.
            if (!row.isExpandable) return
            row.isExpand = !row.isExpand
            var i = 0
            // Expanding makes every option of the group visible, and folding keeps the first FOLD
            // visible. i counts the options in list order and only advances while folding, because
            // || skips i++ once isExpand is true.
            rows.filter { !it.isHeader && it.t.category == row.categoryName }.forEach { it.t.visible = row.isExpand || i++ < FOLD }
        } else if (selected[row.t.category] == row.t.key) {
            selected.remove(row.t.category)
        } else {
            selected[row.t.category] = row.t.key
        }
        adapter.notifyDataSetChanged()
    }

    private inner class FilterAdapter : BaseSectionQuickAdapter<SectionOfSpecialPerformanceFilter, BaseViewHolder>(
        R.layout.item_special_performance_filter, R.layout.item_special_performance_filter_head, null) {

        override fun convertHead(helper: BaseViewHolder, item: SectionOfSpecialPerformanceFilter) {
            helper.setText(R.id.tvHeader, item.header)
                .setText(R.id.tvExpand, if (item.isExpand) "收起" else "展开")
                .setGone(R.id.tvExpand, item.isExpandable)
        }

        override fun convert(helper: BaseViewHolder, item: SectionOfSpecialPerformanceFilter) {
            helper.setText(R.id.tvName, item.t.name)
            // Folded options are still bound but made GONE, and visibility is set on every bind
            // because views are recycled.
            helper.itemView.visibility = if (item.t.visible) View.VISIBLE else View.GONE
            // The name view is marked selected only when this option is its group's current
            // choice.
            helper.getView<TextView>(R.id.tvName).isSelected = selected[item.t.category] == item.t.key
        }
    }
}
