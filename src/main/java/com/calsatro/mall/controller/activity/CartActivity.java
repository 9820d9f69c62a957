/*
 * Hosts the shopping cart. onCreate locks portrait orientation, attaches a sliding layout whose
 * left swipe opens the exit prompt, inflates activity_cart and registers the activity. It then
 * takes the CartFragment from the layout and places a FloatButtonFragment in flFloatButton. The
 * back key and the left swipe both go through exitCart, which starts ExitCartOrAppAct instead of
 * finishing. Activity results go to the share helper and the cart fragment, and an OK result for
 * request code 2 closes the cart.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import cn.gardelin.util.ScreenUtil;
import cn.gardelin.view.viewgroup.SlidingLayout;

import com.fenvovik.ysx.R;
import com.calsatro.mall.dialog.ExitCartOrAppAct;
import com.calsatro.mall.util.LogUtil;
import com.calsatro.mall.view.fragment.CartFragment;
import com.calsatro.mall.view.fragment.FloatButtonFragment;
import com.melmebex.taobaoer.TaobaoerApplication;
import com.melmebex.taobaoer.utils.ShareHelper;

public class CartActivity extends FragmentActivity {

	private FragmentManager fragmentManager;
	private CartFragment cartFragment;
	private FloatButtonFragment floatFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ScreenUtil.setOrientationPortrait(this);
		super.onCreate(savedInstanceState);
		if(isSlidingEnabled()) {
			SlidingLayout slidingLayout = new SlidingLayout(this);
			slidingLayout.attachToActivity(this);
			slidingLayout
					.setOnLeftSlidingListener(new SlidingLayout.OnLeftSlidingListener() {

						@Override
						public boolean onLeftSliding() {
							// The swipe starts the exit prompt here; the cart is not finished in
							// this callback.
							exitCart();
							return false;
						}
					});
		}
		// The content must be set before initFragments so that findFragmentById can find
		// mCartFragment.
		setContentView(R.layout.activity_cart);

		TaobaoerApplication.Companion.getAppManager().addActivity(this);

		initFragments();
	}

	protected boolean isSlidingEnabled() {
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.log("TAG", "关闭Activity-->"+getClass().getName());
		TaobaoerApplication.Companion.getAppManager().removeActivity(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareHelper.INSTANCE.onActivityResult(this,requestCode, resultCode, data);
		// Every result reaches the share helper and the cart fragment before the request-code
		// check below.
		cartFragment.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// An OK result with request code 2 finishes the cart; other codes or non-OK results
			// leave it open.
			case 2:
				finish();
				break;
			default:
				break;
			}

		}
	}

	private void initFragments() {
		fragmentManager = getSupportFragmentManager();
		cartFragment = (CartFragment) fragmentManager
				.findFragmentById(R.id.mCartFragment);

		floatFragment = FloatButtonFragment.newInstance();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace swaps out any fragment already in flFloatButton instead of stacking a second
		// one.
		transaction.replace(R.id.flFloatButton,floatFragment);
		transaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// Back is consumed without finishing; the exit prompt decides what happens next.
				exitCart();
				result = true;
			}
			break;
		}
		return result;
	}

	private void exitCart() {
		ExitCartOrAppAct.startAct(this, ExitCartOrAppAct.REQUEST_CODE_FROM_SHOP_CART);
	}
}
