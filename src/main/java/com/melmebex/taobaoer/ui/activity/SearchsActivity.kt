/*
 * Takes a search keyword and opens a goods list for it. The go button and the keyboard's search or
 * Enter key both call search, which rejects blank input with a toast. Otherwise search copies
 * store id and merchant details from this page's own intent onto the intent for the chosen result
 * screen.
 */
package com.melmebex.taobaoer.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.calsatro.mall.controller.activity.GoodsListActivity
import com.calsatro.mall.controller.activity.MerchantGoodsListActivity
import com.fenvovik.ysx.R
import com.melmebex.taobaoer.utils.ViewUtils

/**
 * 商城搜索：输入关键词后打开商品列表；带 store_id 时在该店内搜索（带店铺名称时打开店铺商品页）。
 * 本页留在结果页之下，结果页返回时关闭它。
 */
class SearchsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_searchs)
        val input = findViewById<EditText>(R.id.mEtSearch)
        findViewById<android.view.View>(R.id.mLayoutBack).setOnClickListener { finish() }
        findViewById<android.view.View>(R.id.mTvSearchGo).setOnClickListener { search(input.text.toString().trim()) }
        // Returns true for every editor action, so the keyboard's default handling is consumed
        // even for actions that do not search.
        input.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) search(input.text.toString().trim())
            true
        }
    }

    private fun search(keyword: String) {
        // The keyword is already trimmed, so input made only of spaces counts as empty.
        if (keyword.isEmpty()) {
            ViewUtils.toast(this, "请输入搜索内容")
            return
        }
        val storeId = intent.getStringExtra("store_id")
        val merchantName = intent.getStringExtra("merchant_name")
        // A merchant name selects MerchantGoodsListActivity; without one GoodsListActivity opens,
        // even when store_id is set.
        val next = Intent(this, if (merchantName.isNullOrEmpty()) GoodsListActivity::class.java else MerchantGoodsListActivity::class.java)
        next.putExtra("keyword", keyword)
        // store_id is passed on only when non-empty, so an empty string is dropped rather than
        // forwarded.
        if (!storeId.isNullOrEmpty()) next.putExtra("store_id", storeId)
        if (!merchantName.isNullOrEmpty()) {
            next.putExtra("merchant_name", merchantName)
            // The icon URL is copied as it is and may be null.
            next.putExtra("merchant_icon_url", intent.getStringExtra("merchant_icon_url"))
        }
        startActivity(next)
    }
}
