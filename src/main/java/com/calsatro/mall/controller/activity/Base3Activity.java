/*
 * Minimal base without a header fragment. onCreate locks portrait orientation, attaches the
 * sliding layout unless a subclass turns it off, and registers with the application's activity
 * manager. The first onStart caches resources, creates the loading dialog and calls initViews
 * once. onDestroy dismisses the dialog and unregisters. The back key unregisters and finishes the
 * screen.
 */
package com.calsatro.mall.controller.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import cn.gardelin.util.ScreenUtil;
import cn.gardelin.view.dialog.LoadingDialog;
import cn.gardelin.view.viewgroup.SlidingLayout;

import com.fenvovik.ysx.R;
import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.util.LogUtil;
import com.melmebex.taobaoer.TaobaoerApplication;

public abstract class Base3Activity extends FragmentActivity implements BaseMallCallback {

	protected Context context = this;
	protected Resources resources;
	protected LoadingDialog loadingDialog;

	/**
	 * Set in the first onStart so that later onStart calls do not create a second dialog or call
	 * initViews again.
	 */
	private boolean started = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ScreenUtil.setOrientationPortrait(this);
		super.onCreate(savedInstanceState);
		if(isSlidingEnabled()) {
			SlidingLayout slidingLayout = new SlidingLayout(this);
			slidingLayout.attachToActivity(this);
		}
		TaobaoerApplication.Companion.getAppManager().addActivity(this);
	}

	protected boolean isSlidingEnabled() {
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!started) {
			resources = context.getResources();
			started = true;
			loadingDialog = new LoadingDialog(context);
			initViews();
		}
	}

	protected abstract void initViews();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null)
			loadingDialog.dismiss();
		TaobaoerApplication.Companion.getAppManager().removeActivity(this);
	}

	private class CloseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only clicks from the view with id mBtnLeft finish the activity; other ids fall
			// through the switch.
			case R.id.mBtnLeft:
				Base3Activity.this.finish();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
			// Consumes only the back key, returning true after unregistering and finishing; other
			// keys return false.
			case KeyEvent.KEYCODE_BACK: {
				LogUtil.log("TAG", "关闭Activity-->"+getClass().getName());
				TaobaoerApplication.Companion.getAppManager().removeActivity(this);
				finish();
				result = true;
			}break;
		}
		return result;
	}
}
