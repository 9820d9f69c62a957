/*
 * Shows an exit confirmation dialog with a message and two buttons, started for a result by
 * startAct with one of the two request codes. When the stored isLogin flag is false, the message
 * is a fixed string resource. When it is true, CommonModel.getDetain is called and the callback
 * parses the Detain object to pick a promotional text. Exit returns RESULT_OK, while the other
 * button only finishes, which yields RESULT_CANCELED.
 */
package com.calsatro.mall.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.gardelin.view.textview.UITextView

import com.fenvovik.ysx.R
import com.calsatro.mall.model.CommonModel
import com.calsatro.mall.model.entity.common.Detain
import com.calsatro.mall.net.BaseMallCallback
import com.melmebex.taobaoer.utils.JsonUtil
import com.melmebex.taobaoer.utils.SharePrenerceUtil

import org.json.JSONObject

/**
 * 打开了这个页面之后，就会弹出对话框，在这里如果用户点击了退出，那么才会进行后续的一个操作，
 * 否则的话，就会返回到上一个界面
 */
class ExitCartOrAppAct : AppCompatActivity(),View.OnClickListener {

    /**
     * Assigned in onCreate before getDetain is called; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var commonModel:CommonModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_exit_cart_or_app)
        window.setGravity(Gravity.CENTER)
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        commonModel = CommonModel(this)
        val btnExit = findViewById<UITextView>(R.id.btnExit)
        btnExit.setOnClickListener(this)
        val btnThinkMore = findViewById<UITextView>(R.id.btnThinkMore)
        btnThinkMore.setOnClickListener(this)
        // Only a logged-in user triggers the network request; everyone else gets the fallback
        // string straight away.
        if(SharePrenerceUtil.getBolData(this,"isLogin")){
            commonModel.getDetain(object:BaseMallCallback{
                override fun response(status: Int, datas: Any, jsonObject: JSONObject?, tag: Any) {
                    // The request name comes from the Bundle passed as tag; only a getDetain
                    // response is interpreted, and any other name sets the fallback string.
                    val method = (tag as Bundle).getString("method")
                    if(TextUtils.equals("getDetain",method)){
                        // If the status is not 1, "detain" is absent or parsing gives null, no
                        // text is set and the layout's own text stays.
                        if(status==1){
                            if(jsonObject!=null&&jsonObject.has("detain")){
                                val detain:Detain? = JsonUtil.jsonToBean(jsonObject.getString("detain"), Detain::class.java)
                                if(detain!=null){
                                    // With if_new 1, vouchers present and voucher_state 1, the
                                    // voucher text is shown. With vouchers present and any other
                                    // state, have_goods chooses between the cart text and the
                                    // zero-price text. With vouchers null, the expiring gift text
                                    // is shown. When if_new is not 1, have_goods alone decides.
                                    if(detain.if_new==1){
                                        if(detain.vouchers!=null){
                                            val voucher = detain.vouchers
                                            // A null voucher_state yields null from the safe call,
                                            // which is not equal to 1, so it falls through to the
                                            // have_goods check.
                                            if(voucher!=null&&voucher.voucher_state?.toInt()==1){
                                                val tvMessage = findViewById<TextView>(R.id.tvMessage)
                                                tvMessage.setText("¥388元的优惠券已到账，请及时使用")
                                            }else{
                                                if(detain.have_goods==1){
                                                    val tvMessage = findViewById<TextView>(R.id.tvMessage)
                                                    tvMessage.setText("您的购物车内商品库存较少，请尽快下单")
                                                }else{
                                                    val tvMessage = findViewById<TextView>(R.id.tvMessage)
                                                    tvMessage.setText("限量0元购，进货不花钱")
                                                }
                                            }
                                        }else{
                                            val tvMessage = findViewById<TextView>(R.id.tvMessage)
                                            tvMessage.setText("您账户还有388元礼包将于18小时后过期")
                                        }
                                    }else{
                                        if(detain.have_goods==1){
                                            val tvMessage = findViewById<TextView>(R.id.tvMessage)
                                            tvMessage.setText("您的购物车内商品库存较少，请尽快下单")
                                        }else{
                                            val tvMessage = findViewById<TextView>(R.id.tvMessage)
                                            tvMessage.setText("限量0元购，进货不花钱")
                                        }
                                    }
                                }
                            }
                        }
                    }else{
                        val tvMessage = findViewById<TextView>(R.id.tvMessage)
                        tvMessage.setText(R.string.str_leave_detain)
                    }
                }
            })
        }else{
            val tvMessage = findViewById<TextView>(R.id.tvMessage)
            tvMessage.setText(R.string.str_leave_detain)
        }
    }

    /**
     * A null view gives a null id, which matches neither button and lands in the empty else
     * branch.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btnExit -> {
                // Only Exit sets RESULT_OK, so the caller can go on with its exit.
                setResult(Activity.RESULT_OK)
                finish()
            }
            R.id.btnThinkMore -> {
                finish()
            }
            else -> {

            }
        }
    }

    companion object {
        @JvmStatic
        fun startAct(context: Activity, requestCode: Int) {
            val intent = Intent(context, ExitCartOrAppAct::class.java)
            context.startActivityForResult(intent, requestCode)
        }
        /**
         * The two codes are 1 and 2, one for each caller, so onActivityResult can tell where the
         * dialog was opened from.
         */
        const val REQUEST_CODE_FROM_MAIN = 0x1
        const val REQUEST_CODE_FROM_SHOP_CART = 0x2
    }
}
