/*
 * Shows the details of one refund request. The refund id, the order amount and the goods list come
 * in through the launching Intent. initViews fills the goods list, wires the back and call
 * buttons, then asks RefundModel for the details with this activity as the callback. response
 * parses the JSON into refundEntity and shows or hides the status, date, progress, failure and
 * amount views according to the seller and refund states. A tap on the call button opens a dial
 * sheet for the platform phone, asking for CALL_PHONE at runtime on Android 6.0 and above. All
 * view lookups go through the getView cache.
 */
package com.calsatro.mall.controller.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import cn.gardelin.util.JsonUtil
import cn.gardelin.util.StringUtil2
import cn.gardelin.view.viewgroup.TouchFrameLayout

import com.google.gson.reflect.TypeToken
import com.fenvovik.ysx.R
import com.calsatro.mall.util.LogUtil
import com.calsatro.mall.model.RefundModel
import com.calsatro.mall.model.entity.GoodsEntity
import com.calsatro.mall.model.entity.RefundEntity
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.view.adapter.RefundGoodsAdapter
import com.calsatro.mall.view.weidget.FullListView
import com.calsatro.mall.view.weidget.dialog.ActionSheetBuilder

import org.json.JSONObject

class RefundDetailActivity : Base3Activity(), BaseMallCallback {
    /**
     * Read from the Intent in initViews and sent as the only key of the getRefundDetail request.
     */
    private var refund_id: String? = null
    /**
     * The order amount from the Intent, not from the server; it fills mTvRefundAmount only when
     * the seller has approved.
     */
    private var order_amount: String? = null
    private var model: RefundModel? = null
    /**
     * Stays null until a successful getRefundDetail response, so the call button does nothing
     * before the details load.
     */
    private var refundEntity: RefundEntity? = null

    /**
     * The same list instance is given to the adapter, so anything added to it needs
     * notifyDataSetChanged before it shows.
     */
    private var list = ArrayList<GoodsEntity>()
    private var adapter: RefundGoodsAdapter? = null
    private val REQUEST_PERMISSION_CODE = 10123 //权限申请自定义码
    /**
     * Set by call() before the dialog opens, so onRequestPermissionsResult can still dial after
     * the permission prompt returns.
     */
    private var telephone: String? = null
    /**
     * Created lazily by getView; maps layout ids to views already found.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Every getView lookup depends on this layout, so the lookups only work once it has been
        // set.
        setContentView(R.layout.activity_refund_detail)
    }

    /**
     * Reads the Intent extras, builds the list and the buttons, and sends the detail request last,
     * after model exists.
     */
    override fun initViews() {
        val intent = intent
        refund_id = intent.getStringExtra("refund_id")
        order_amount = intent.getStringExtra("order_amount")

        // This cast is unchecked. A missing extra gives null and the list stays empty.
        val goodsList = intent.getSerializableExtra("goodsList") as ArrayList<GoodsEntity>?
        if (goodsList != null) {
            list.addAll(goodsList)
        }

        // The adapter gets the list after the goods were added, so its first draw already has
        // them.
        adapter = RefundGoodsAdapter(context, list)
        val mListView = getView(R.id.mListView) as FullListView
        mListView.adapter = adapter

        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }

        //退款详情
        model = RefundModel(context)

        //返回
        val mLayoutBack = getView(R.id.mLayoutBack) as TouchFrameLayout?
        if (mLayoutBack != null) {
            // Back only closes this screen; nothing is saved or sent.
            mLayoutBack.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    finish()
                }
            })
        }
        //电话联系平台
        val mBtnCall = getView(R.id.mBtnCall) as Button?
        if (mBtnCall != null) {
            mBtnCall.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // If csp_phone is empty, the tap is ignored without any message.
                    if (refundEntity != null) {
                        if (StringUtil2.isEmpty(refundEntity?.csp_phone)) {
                            //手机号为空
                        } else {
                            call(refundEntity?.csp_phone!!)
                        }
                    }
                }
            })
        }

        // Runs last because request() does nothing while model is still null.
        request()
    }

    //获取退款详情
    fun request() {
        // With model null the request is skipped, and no response ever arrives to fill the views.
        if (model != null) {
            model!!.getRefundDetail(refund_id, this)
        }
    }

    /**
     * The callback for every model request. The Bundle tag says which request answered, and
     * respResult 1 marks success; other codes are ignored.
     */
    override fun response(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
        try {
            // A tag that is not a Bundle throws here, and the catch at the end swallows it, so
            // nothing is shown.
            val method = (tag as Bundle).getString("method")
            if (result != null) {
                LogUtil.log("PPX-MALL", result.toString())
            }

            if ("getRefundDetail" == method) {
                if (respResult == 1) {
                    //获取退款详情成功
                    val mRefundEntityType = object : TypeToken<RefundEntity>() {}.type
                    // The whole response object is parsed as a RefundEntity and replaces any
                    // earlier one.
                    refundEntity = JsonUtil.fromJson(result.toString(), mRefundEntityType) as RefundEntity
                    // Only refund_type "1" fills the views; any other type leaves the layout as
                    // inflated.
                    if("1" == refundEntity?.refund_type){
                        // For example, seller_state "2" with refund_state "3" sets the status
                        // text, takes the date from seller_time, hides the progress and failure
                        // views and shows both amount rows.
                        when(refundEntity?.seller_state){
                            //卖家审核状态：1为待审核，2为同意，3为不同意
                            "1" ->{
                                // The pending branch uses plain casts, unlike the others, so a
                                // missing view throws and stops every later update in this
                                // response.
                                val mTvStatus = getView(R.id.mTvStatus) as TextView
                                mTvStatus.text = "退款审核中"

                                val mTvDatetime = getView(R.id.mTvDatetime) as TextView
                                // While the refund waits for review, the date comes from add_time;
                                // the approved and rejected branches use seller_time.
                                mTvDatetime.text = StringUtil2.formatDate("yyyy年MM月dd日 HH:mm", "yyyy-MM-dd HH:mm:ss", refundEntity?.add_time)

                                val mLayoutProgress = getView(R.id.mLayoutProgress) as RelativeLayout
                                mLayoutProgress.visibility = View.VISIBLE

                                val mTvFailDesc = getView(R.id.mTvFailDesc) as TextView
                                mTvFailDesc.visibility = View.GONE

                                val mLayoutRefundMoney = getView(R.id.mLayoutRefundMoney) as RelativeLayout
                                mLayoutRefundMoney.visibility = View.GONE
                            }
                            "2" ->{
                                // A refund_state outside 1 to 3 leaves the status text as it was.
                                // The date, visibility and amount updates below still run.
                                when(refundEntity?.refund_state){
                                    //退款状态：1为处理中，2为待管理员处理，3为退款完成
                                    "1"-> {
                                        val mTvStatus = getView(R.id.mTvStatus) as? TextView
                                        if (mTvStatus != null) {
                                            mTvStatus.text = "处理中"
                                        }
                                    }
                                    "2"-> {
                                        val mTvStatus = getView(R.id.mTvStatus) as? TextView
                                        if (mTvStatus != null) {
                                            mTvStatus.text = "待管理员处理"
                                        }
                                    }
                                    "3"-> {
                                        val mTvStatus = getView(R.id.mTvStatus) as? TextView
                                        if (mTvStatus != null) {
                                            mTvStatus.text = "退款成功"
                                        }
                                    }
                                }
                                val mTvDatetime = getView(R.id.mTvDatetime) as? TextView
                                if (mTvDatetime != null) {
                                    mTvDatetime.text = StringUtil2.formatDate("yyyy年MM月dd日 HH:mm", "yyyy-MM-dd HH:mm:ss", refundEntity?.seller_time)
                                }

                                val mLayoutProgress = getView(R.id.mLayoutProgress) as? RelativeLayout
                                if (mLayoutProgress != null) {
                                    mLayoutProgress.visibility = View.GONE
                                }

                                val mTvFailDesc = getView(R.id.mTvFailDesc) as? TextView
                                if (mTvFailDesc != null) {
                                    mTvFailDesc.visibility = View.GONE
                                }

                                val mLayoutRefundMoney = getView(R.id.mLayoutRefundMoney) as? RelativeLayout
                                if (mLayoutRefundMoney != null) {
                                    mLayoutRefundMoney.visibility = View.VISIBLE
                                }

                                // The fallback "0.00" is shown when the Intent gave no order
                                // amount.
                                var original = "0.00"
                                if (!StringUtil2.isEmpty(order_amount)) {
                                    //审核通过，显示订单金额
                                    original = StringUtil2.formatNumber(order_amount!!.toFloat(), "0.00")
                                }
                                val mTvRefundAmount = getView(R.id.mTvRefundAmount) as? TextView
                                if (mTvRefundAmount != null) {
                                    mTvRefundAmount.text = "¥" + original
                                }

                                // Unlike the original amount above, the refunded figure comes from
                                // the server's refund_amount.
                                var refund = "0.00"
                                if (!StringUtil2.isEmpty(refundEntity?.refund_amount)) {
                                    refund = StringUtil2.formatNumber(refundEntity?.refund_amount?.toFloat()!!, "0.00")
                                }
                                val mTvTrueRefund = getView(R.id.mTvTrueRefund) as? TextView
                                if (mTvTrueRefund != null) {
                                    mTvTrueRefund.text = "¥" + refund
                                }
                            }
                            "3" ->{
                                val mTvStatus = getView(R.id.mTvStatus) as? TextView
                                if (mTvStatus != null) {
                                    mTvStatus.text = "退款失败"
                                }

                                val mTvDatetime = getView(R.id.mTvDatetime) as? TextView
                                if (mTvDatetime != null) {
                                    mTvDatetime.text = StringUtil2.formatDate("yyyy年MM月dd日 HH:mm", "yyyy-MM-dd HH:mm:ss", refundEntity?.seller_time)
                                }

                                val mLayoutProgress = getView(R.id.mLayoutProgress) as? RelativeLayout
                                if (mLayoutProgress != null) {
                                    mLayoutProgress.visibility = View.GONE
                                }

                                val mTvFailDesc = getView(R.id.mTvFailDesc) as? TextView
                                if (mTvFailDesc != null) {
                                    mTvFailDesc.visibility = View.VISIBLE
                                }

                                val mLayoutRefundMoney = getView(R.id.mLayoutRefundMoney) as? RelativeLayout
                                if (mLayoutRefundMoney != null) {
                                    mLayoutRefundMoney.visibility = View.GONE
                                }
                            }
                        }

                        // The label prefix is always set, so an empty reason shows the bare label
                        // instead of stale text.
                        if (StringUtil2.isEmpty(refundEntity?.reason_info)) {
                            val mTvRefundReason = getView(R.id.mTvRefundReason) as? TextView
                            if (mTvRefundReason != null) {
                                mTvRefundReason.text = "退款原因："
                            }
                        } else {
                            val mTvRefundReason = getView(R.id.mTvRefundReason) as? TextView
                            if (mTvRefundReason != null) {
                                mTvRefundReason.text = "退款原因：" + refundEntity?.reason_info
                            }
                        }

                        // This summary row is filled for every seller state, not only after
                        // approval.
                        var original = "0.00"
                        if (!StringUtil2.isEmpty(refundEntity?.refund_amount)) {
                            original = StringUtil2.formatNumber(refundEntity?.refund_amount?.toFloat()!!, "0.00")
                        }
                        val mTvRefundMoney = getView(R.id.mTvRefundMoney) as? TextView
                        if (mTvRefundMoney != null) {
                            mTvRefundMoney.text = "退款金额：¥" + original
                        }

                        val mTvRefundDate = getView(R.id.mTvRefundDate) as? TextView
                        if (mTvRefundDate != null) {
                            // Same input pattern as the status date, but with a different display
                            // pattern for the summary line.
                            mTvRefundDate.text = "申请时间：" + StringUtil2.formatDate("yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss", refundEntity?.add_time)
                        }

                        val mTvRefundNo = getView(R.id.mTvRefundNo) as? TextView
                        if (mTvRefundNo != null) {
                            // If refund_sn is null, string concatenation shows the text "null"
                            // after the label.
                            mTvRefundNo.text = "退款编号：" + refundEntity?.refund_sn
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception stops the remaining view updates for this response and is only
            // printed.
            e.printStackTrace()
        }
    }

    //调用系统拨号
    fun call(telephone: String) {
        // A second guard, since callers may pass an empty number.
        if (StringUtil2.isEmpty(telephone)) {
            return
        }

        // Stored before the sheet opens, because after a permission prompt the result arrives in
        // onRequestPermissionsResult, not in this listener.
        this.telephone = telephone
        val alert = ActionSheetBuilder(context)
        alert.builder().setPhone(telephone).setOnCallClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                /** 兼容Android6.0以上权限申请  */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //获取权限
                    val permissionList = ArrayList<String>()
                    // Only CALL_PHONE is checked, so the list holds zero or one entry.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.CALL_PHONE)
                    }

                    // If the permission is missing, no call is placed now; dialing waits for the
                    // permission result.
                    if (permissionList.size > 0) {//权限有没有通过
                        //请求权限
                        val permission = permissionList.toTypedArray()  //将List转为数组
                        // The request code lets onRequestPermissionsResult tell this prompt apart
                        // from others.
                        ActivityCompat.requestPermissions(this@RefundDetailActivity, permission, REQUEST_PERMISSION_CODE)
                    } else {
                        // ACTION_CALL dials at once without the dialer screen, which is why the
                        // runtime permission is needed first.
                        val uri = Uri.parse("tel:$telephone")
                        val intent = Intent()
                        intent.action = Intent.ACTION_CALL
                        intent.data = uri
                        this@RefundDetailActivity.startActivity(intent)
                    }
                } else {
                    // Below Android 6.0 the manifest permission is granted at install, so the call
                    // starts right away.
                    val uri = Uri.parse("tel:$telephone")
                    val intent = Intent()
                    intent.action = Intent.ACTION_CALL
                    intent.data = uri
                    this@RefundDetailActivity.startActivity(intent)
                }
            }
        }).show()
    }

    /**
     * Dials the stored number only for this activity's request code, and only when the first grant
     * result is PERMISSION_GRANTED.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //Android 6.0申请权限的回调方法
        if (requestCode == REQUEST_PERMISSION_CODE && grantResults.isNotEmpty()) {
            //用户同意使用打电话权限
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && !TextUtils.isEmpty(telephone)) {
                // Uses the field, not a parameter, so the number is the one from the last call()
                // before the prompt.
                val uri = Uri.parse("tel:$telephone")
                val intent = Intent()
                intent.action = Intent.ACTION_CALL
                intent.data = uri
                startActivity(intent)
            }
        }
    }

    /**
     * 根据ID获取控件，并把获取到的控件添加到HashMap中
     */
    open fun getView(id: Int): View? {
        // Created on first use, so clearViewCache before any lookup has nothing to clear.
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache!![id]
        // A null from findViewById is stored too, but the null check means that id is looked up
        // again on every call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * 清除views缓存，释放view对象的内存
     */
    open fun clearViewCache() {
        // After clearing, the next getView for each id calls findViewById again.
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}
