/*
 * Shows a three-level category browser: first-level categories in a left list, and for the
 * selected one a right list of second-level groups, each with a grid of third-level tiles.
 * initData sends a request through the presenter, and onSuc stores the returned first-level list
 * in superTypeDatas. It then attaches the left adapter and selects index 0, which builds the right
 * list. Checking a left radio button calls selectItem, which records mCurrSelectIndex and mCateId
 * and replaces the right adapter. Tapping a tile opens GoodsListActivity with a title and request
 * parameters built from mCateId and the tile's name.
 */
package com.melmebex.taobaoer.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView

import com.fenvovik.ysx.R
import com.squareup.picasso.Picasso
import com.melmebex.taobaoer.component.AppComponentBuilder
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.SuperCateBean
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.utils.getRequestJson
import com.melmebex.taobaoer.widget.GridViewForScrollView

import java.io.Serializable

class SuperCateActivity : BaseActivity<PPXPresenter>() {
    override fun getContentLayout(): Int {
        return R.layout.activity_supercates
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        AppComponentBuilder.builder().appComponent(appComponent).build().inject(this)
    }

    /**
     * Created empty in bindView and read by every adapter. It must be assigned before any adapter
     * asks for its count.
     */
    private lateinit var superTypeDatas: MutableList<SuperCateBean.FirstCateBean>
    private var leftAdpter: MyLeftAdpter? = null
    private var main: LinearLayout? = null
    private var listLeft: ListView? = null
    private var listMain: ListView? = null
    /**
     * Id of the selected first-level category. selectItem sets it, and onItemClick converts it to
     * Int for the goods request.
     */
    private var mCateId: String? = null
    private var factory: LayoutInflater? = null
    /**
     * Index of the highlighted left row. getView compares each position against it to set the
     * checked state and the underline.
     */
    private var mCurrSelectIndex = 0
    /**
     * View加载完毕后，调用
     *
     * @param view
     * @param savedInstanceState
     */
    override fun bindView(view: View, savedInstanceState: Bundle?) {
        setNavType("back", "超级分类", null)
        factory = LayoutInflater.from(this)
        superTypeDatas = ArrayList()
        // initList has to run here, before any response arrives, because onSuc uses main, listLeft
        // and leftAdpter.
        initList()
    }

    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)
        // Only a successful SuperCateBean is shown. Any other result leaves the content hidden and
        // the lists empty.
        if (bean?.isResponseSuccess!! && bean is SuperCateBean) {
            main?.visibility = View.VISIBLE
            val datas: List<SuperCateBean.FirstCateBean>? = bean.d?.l
            if (datas != null && datas.isNotEmpty()) {
                // New categories are added to the existing list. A null or empty result adds
                // nothing.
                superTypeDatas.addAll(datas)
            }
            listLeft?.adapter = leftAdpter
            // Selecting row 0 also fills the right list. If no categories arrived, 0 is outside
            // indices and selectItem does nothing.
            leftAdpter?.selectItem(0)
        }
    }

    private fun initList() {
        main = findViewById<View>(R.id.list) as LinearLayout
        // INVISIBLE hides the content until data arrives but still keeps its layout space.
        main?.visibility = View.INVISIBLE
        //左
        listLeft = findViewById<View>(R.id.leftlist) as ListView
        //右
        listMain = findViewById<View>(R.id.mainlist) as ListView
        leftAdpter = MyLeftAdpter()
    }

    override fun initData() {
        super.initData()
        val params = HashMap<String, Any?>()
        params["a"] = 1
        // The parameter map is turned into a request by getRequestJson, and the presenter reports
        // the response back through onSuc.
        presenter?.loadData(getRequestJson(this, params))
    }

    /**
     * 左边listview的adapter
     */
    inner class MyLeftAdpter : BaseAdapter(), CompoundButton.OnCheckedChangeListener {
        override fun getCount(): Int {
            return superTypeDatas.size
        }

        /**
         * Positions outside the list are ignored. notifyDataSetChanged redraws the left rows so
         * only the new index shows as checked. A fresh MyMainAdpter is built from the selected
         * category's other list.
         */
        fun selectItem(position: Int) {
            if (position in superTypeDatas.indices) {
                mCurrSelectIndex = position
                notifyDataSetChanged()
                mCateId = superTypeDatas[mCurrSelectIndex].id
                listMain?.adapter = MyMainAdpter(superTypeDatas[mCurrSelectIndex].other)
            }
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            var holder: ViewHolderLeft
            // Only newly inflated rows get a holder and the checked listener. Recycled rows reuse
            // both through the view tag.
            if (convertView == null) {
                view = factory?.inflate(R.layout.view_item_cjflmenu, null)
                holder = ViewHolderLeft()
                holder.line = view?.findViewById<View>(R.id.line)
                holder.checkBox = view?.findViewById<View>(R.id.item_name) as RadioButton
                view?.tag = holder
                holder.checkBox?.setOnCheckedChangeListener(this)
            } else {
                holder = view!!.tag as ViewHolderLeft
            }
            holder.checkBox?.text = superTypeDatas[position].name
            // The position is stored as a string on every bind, because a recycled button may now
            // stand for a different row. onCheckedChanged reads it back.
            holder.checkBox?.tag = position.toString() + ""
            // Setting isChecked here fires onCheckedChanged. That callback does nothing when the
            // index equals mCurrSelectIndex, so binding does not trigger selectItem again. For
            // example, row 2 bound while 2 is selected just stays checked.
            if (mCurrSelectIndex == position) {
                holder.checkBox?.isChecked = true
                holder.line?.visibility = View.VISIBLE
            } else {
                holder.checkBox?.isChecked = false
                holder.line?.visibility = View.INVISIBLE
            }
            return view!!
        }

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            if (isChecked) {
                // Example: the user taps row 3 while 0 is selected. The tag "3" becomes 3, which
                // differs from 0, so selectItem(3) runs. Unchecked events are skipped.
                val index = (buttonView.tag as String).toInt()
                if (mCurrSelectIndex != index) {
                    selectItem(index)
                }
            }
        }
    }

    /**
     * 右边的主listview的adapter
     */
    inner class MyMainAdpter(private val datas: List<SuperCateBean.SecondCateBean>?) : BaseAdapter(), AdapterView.OnItemClickListener {
        override fun getCount(): Int {
            // A null group list shows no rows.
            return datas?.size ?: 0
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var itemView = convertView
            var holder: ViewHolderMain
            if (itemView == null) {
                itemView = factory?.inflate(R.layout.view_item_cjflmain, null)
                holder = ViewHolderMain()
                holder.title = itemView?.findViewById<View>(R.id.typetitle) as TextView
                holder.gf = itemView?.findViewById<View>(R.id.gridView) as GridViewForScrollView
                itemView!!.tag = holder
                // One click listener per grid. The grid's tag tells it which second-level group
                // was tapped.
                holder.gf?.onItemClickListener = this
            } else {
                holder = itemView.tag as ViewHolderMain
            }
            holder.title?.text = datas!![position].name
            // A new grid adapter is built on each bind, so a recycled row shows the tiles of its
            // current group.
            val adapter = MyGridAdapter(datas!![position].other)
            holder.gf?.adapter = adapter
            holder.gf?.tag = position.toString() + ""
            return itemView
        }

        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            // parent.tag is the group position set in getView, and position is the tile index
            // inside that group. For example, tile 1 in group 2 resolves to datas[2].other[1].
            val superPos = (parent.tag as String).toInt()
            val data = datas!![superPos].other
            val bean = data?.get(position)
            val title = bean?.name
            val params = HashMap<String, Any?>()
            val intent = Intent(this@SuperCateActivity, GoodsListActivity::class.java)
            if (title != null) {
                intent.putExtra("title", title)
            }
            // The map is sent along to GoodsListActivity as its request parameters, not sent from
            // this screen.
            params["a"] = 6
            if (mCateId != null) {
                // The category comes from the left selection, and the search text comes from the
                // tapped tile's name.
                params["cateId"] = mCateId!!.toInt()
            }
            if (bean?.name != null) params["search"] = bean.name.toString()
            // HashMap is Serializable, so the whole map can travel as one Intent extra.
            intent.putExtra("requestParams", params as Serializable)
            startActivity(intent)
        }
    }

    /**
     * 主界面的gridview的adapter
     */
    inner class MyGridAdapter(internal var mDatas: List<SuperCateBean.ThirdCateBean>?) : BaseAdapter() {
        override fun getCount(): Int {
            return mDatas?.size ?: 0
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var itemview = convertView
            var holder: ViewHolderMainTile
            if (itemview == null) {
                itemview = factory?.inflate(R.layout.view_item_cjflmaintile, null)
                holder = ViewHolderMainTile()
                holder.img = itemview?.findViewById<View>(R.id.head) as ImageView
                holder.name = itemview?.findViewById<View>(R.id.name) as TextView
                itemview!!.tag = holder
            } else {
                holder = itemview.tag as ViewHolderMainTile
            }
            val bean = mDatas!![position]
            // An image load is only requested when cateimg is non-empty; otherwise a reused cell
            // drops its pending load and picture.
            if (!TextUtils.isEmpty(bean.cateimg))
                Picasso.with(this@SuperCateActivity).load(bean.cateimg).fit().into(holder.img)
            else {
                Picasso.with(this@SuperCateActivity).cancelRequest(holder.img!!)
                holder.img?.setImageDrawable(null)
            }
            holder.name?.text = bean.name
            return itemview
        }
    }

    /**
     * Holders cache a row's child views in the view tag, so recycled rows skip findViewById.
     */
    class ViewHolderLeft {
        var checkBox: RadioButton? = null
        var line: View? = null
    }

    class ViewHolderMain {
        var gf: GridViewForScrollView? = null
        var title: TextView? = null
    }

    class ViewHolderMainTile {
        var img: ImageView? = null
        var name: TextView? = null
    }
}
