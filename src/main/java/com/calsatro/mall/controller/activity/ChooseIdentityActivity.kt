/*
 * Lets the user pick one of two identities by tapping one of two panels, then saves the choice and
 * opens the main screen. Taps go through onClick either to chooseIdentity, which restyles both
 * panels and records the pick in identity, or to next, which reads that pick. next does its work
 * in a main-thread coroutine kept in nextJob, which onDestroy cancels.
 */
package com.calsatro.mall.controller.activity

import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.fenvovik.ysx.R
import com.melmebex.taobaoer.config.AppConfig
import com.melmebex.taobaoer.ui.activity.MainActivity
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.ViewUtils
import kotlinx.android.synthetic.main.activity_choose_identity.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class ChooseIdentityActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Null until a panel is tapped; next() shows a toast instead of continuing while it stays
     * null.
     */
    private var identity: Int? = null
    /**
     * Holds the coroutine from the last next() call, so repeated taps while it is still active
     * start nothing new.
     */
    private var nextJob: Job? = null
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a pending job from opening MainActivity or finishing a screen that is
        // already destroyed.
        nextJob?.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_identity)
        initView()
    }

    private fun initView() {
        clPiFa.setOnClickListener(this)
        clDaiGou.setOnClickListener(this)
        btnNext.setOnClickListener(this)
    }

    /**
     * Restyles both panels so only the tapped one looks selected. Any value other than 0 or 1
     * skips the restyling but still sets the button background and is stored.
     */
    private fun chooseIdentity(identity: Int) {
        when(identity) {
            0 -> {
                ivIconPiFa.setImageResource(R.mipmap.icon_pifa_select)
                tvPiFAHint.setTextColor(Color.parseColor("#232323"))
                ivIconPiFaSelect.visibility = View.VISIBLE

                ivIconDaiGou.setImageResource(R.mipmap.icon_daigou_unselect)
                tvDaiGouHint.setTextColor(Color.parseColor("#BFBFBF"))
                ivIconDaiGouSelect.visibility = View.INVISIBLE

            }
            1 -> {
                ivIconPiFa.setImageResource(R.mipmap.icon_pifa_unselect)
                tvPiFAHint.setTextColor(Color.parseColor("#BFBFBF"))
                ivIconPiFaSelect.visibility = View.INVISIBLE

                ivIconDaiGou.setImageResource(R.mipmap.icon_daigou_select)
                tvDaiGouHint.setTextColor(Color.parseColor("#232323"))
                ivIconDaiGouSelect.visibility = View.VISIBLE
            }
        }
        // The button switches to its active look only once a choice has been made.
        btnNext.setBackgroundResource(R.drawable.shape_pink_button)
        this.identity = identity
    }

    private fun next() {
        // A new job starts only when none exists yet or the previous one is no longer active.
        if (nextJob == null || !nextJob!!.isActive) {
            nextJob = GlobalScope.launch(Dispatchers.Main) {
                when {
                    identity == null -> ViewUtils.toast(this@ChooseIdentityActivity, "请先选择")
                    else -> {
                        // identity was found non-null in the branch just above, so requireNotNull
                        // passes here.
                        SharePrenerceUtil.saveIdentity(this@ChooseIdentityActivity, requireNotNull(identity))
                        // 0 is the wholesale (PiFa) identity, 1 the purchasing agent (DaiGou) identity
                        when (identity) {
                            0 -> AppConfig.setWholesale(true)
                            1 -> AppConfig.setWholesale(false)
                        }
                        startActivity<MainActivity>()
                        // Finishing removes this screen, so pressing back in MainActivity does not
                        // return to it.
                        finish()
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        // Matches the tapped view by reference against the layout's synthetic view properties.
        when (v) {
            clPiFa -> chooseIdentity(0)
            clDaiGou -> chooseIdentity(1)
            btnNext -> next()
        }
    }

}
