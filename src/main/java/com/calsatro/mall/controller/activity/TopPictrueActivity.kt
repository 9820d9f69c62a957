/*
 * Opens a promotion page by copying the launching Intent's string extras into the arguments of a
 * TopPictrueFragment and placing that fragment in the layout. A FloatButtonFragment is added to a
 * second container. The activity itself only sets the title, wires the back button and passes
 * activity results on to ShareHelper. Fields are filled in initViews from the Intent, and the
 * fragment's arguments are a snapshot of those values taken at that time.
 */
package com.calsatro.mall.controller.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.gardelin.util.StringUtil2
import com.fenvovik.ysx.R
import com.calsatro.mall.view.fragment.FloatButtonFragment
import com.calsatro.mall.view.fragment.TopPictrueFragment
import com.melmebex.taobaoer.utils.ShareHelper
import org.json.JSONObject

class TopPictrueActivity : Base3Activity() {

    private var mLayoutBack: View? = null
    private var mTitleBackView: View? = null
    private var mIvBack: ImageView? = null
    private var mTvTitle: TextView? = null
    /**
     * Defaults to "" when the extra is missing, while the other extras stay nullable.
     */
    private var xianshi_id: String = ""
    private var channel : String? = null
    private var imgUrl : String? = null
    private var xianshi_name : String? = null
    private var xianshi_explain : String? = null
    private var if_xianshi : String? = null
    private var keywords : String? = null
    private var special_store_id : String? = null
    private var special_tag : String? = null
    private var goods_image : String? = null
    private var special_channel_id : String? = null
    private var special_channel_name : String? = null
    private var special_position : String? = null
    private var mTopPictrueFragment: TopPictrueFragment? = null
    private lateinit var floatButtonFragment: FloatButtonFragment



    /**
     * Only sets the layout; view lookups and fragment setup happen in initViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_pictrue_list)
    }


     override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is also given to ShareHelper after the base handling, so share flows
        // started from this screen get their callbacks.
        ShareHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun initViews() {
        xianshi_id = intent.getStringExtra("xianshi_id") ?: ""
        channel = intent.getStringExtra("channel")
        imgUrl = intent.getStringExtra("imgUrl")
        // Start and end times are not kept in fields; they only reach the fragment through its
        // arguments.
        var start_time = intent.getStringExtra("start_time")
        var end_time = intent.getStringExtra("end_time")
        xianshi_name = intent.getStringExtra("xianshi_name")
        xianshi_explain = intent.getStringExtra("xianshi_explain")
        if_xianshi = intent.getStringExtra("if_xianshi")
        keywords = intent.getStringExtra("keywords")
        special_store_id = intent.getStringExtra("special_store_id")
        special_tag = intent.getStringExtra("special_tag")
        goods_image = intent.getStringExtra("goods_image")

        // The view with id mLayoutBack is stored in mTitleBackView, and that view gets the back
        // click handler.
        mLayoutBack = findViewById(R.id.toolBarLayout)
        mTitleBackView = findViewById(R.id.mLayoutBack)
        mIvBack = findViewById(R.id.mIvBack)
        mTvTitle = findViewById(R.id.mTvTitle)


        // The title changes only for a non-empty name; otherwise the layout's own text stays.
        if (!StringUtil2.isEmpty(xianshi_name)) {
            mTvTitle?.setText(xianshi_name)
        }

        // Closes the screen without setting a result.
        mTitleBackView?.setOnClickListener(object : View.OnClickListener{

            override fun onClick(v: View?) {
                finish()
            }
        })


        var fragmentManager = supportFragmentManager
        var fragmentTransaction = fragmentManager.beginTransaction()
        // This local shadows the field of the same name, so the field is not assigned here.
        val mTopPictrueFragment = TopPictrueFragment()
        var bundle = Bundle()
        // Bundle keys match the Intent extra names; missing extras are stored as null values.
        bundle.putString("xianshi_id",xianshi_id)
        bundle.putString("channel",channel)
        bundle.putString("imgUrl",imgUrl)
        bundle.putString("start_time",start_time)
        bundle.putString("end_time",end_time)
        bundle.putString("xianshi_name",xianshi_name)
        bundle.putString("xianshi_explain",xianshi_explain)
        bundle.putString("if_xianshi",if_xianshi)
        bundle.putString("keywords",keywords)
        bundle.putString("special_store_id",special_store_id)
        bundle.putString("special_tag",special_tag)
        bundle.putString("goods_image",goods_image)
        mTopPictrueFragment.setArguments(bundle)


        // The fragment receives the title TextView directly, before the transaction attaches it.
        mTopPictrueFragment.setTitleView(mTvTitle)
        // Replacing removes any fragment already in that container, so running this again does not
        // stack copies.
        fragmentTransaction.replace(R.id.mTopPictrueFragment, mTopPictrueFragment)
        // Unlike commit, this does not throw if the state has already been saved, at the cost of
        // possibly losing the change on restore.
        fragmentTransaction.commitAllowingStateLoss()

//        添加Fragment
        floatButtonFragment = FloatButtonFragment.newInstance()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.flFloatButton, floatButtonFragment)
        // A plain commit throws IllegalStateException if called after the activity state has been
        // saved.
        transaction.commit()


    }

    /**
     * No request responses are handled on this screen.
     */
    override fun response(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
    }
}
