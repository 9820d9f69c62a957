/*
 * Base for screens whose header fragment also supplies the content area. onCreate locks portrait
 * orientation, registers the activity with the application's activity manager and attaches the
 * sliding layout unless it is turned off. The first onStart reads the header layout and content
 * frame from the fragment, wires the back view, then calls initViews, so contentFrame is ready
 * inside initViews. The layout must contain a BaseHeader2Fragment under mBaseHeaderFragment, since
 * these calls use it without a null check.
 */
package com.calsatro.mall.controller.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.gardelin.util.ScreenUtil;
import cn.gardelin.view.dialog.LoadingDialog;
import cn.gardelin.view.viewgroup.SlidingLayout;

import com.fenvovik.ysx.R;
import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.util.LogUtil;
import com.calsatro.mall.view.fragment.BaseHeader2Fragment;
import com.melmebex.taobaoer.TaobaoerApplication;

public abstract class Base2Activity extends FragmentActivity implements BaseMallCallback {

	protected Context context = this;
	protected BaseHeader2Fragment headerFragment;// headerView区对象
	protected Resources resources;
	protected FragmentManager fragmentManager;
	protected LoadingDialog loadingDialog;

	private FrameLayout headerView;
	/**
	 * Supplied by the header fragment in the first onStart; it stays null before that.
	 */
	protected FrameLayout contentFrame;
	private boolean started = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ScreenUtil.setOrientationPortrait(this);
		super.onCreate(savedInstanceState);
		TaobaoerApplication.Companion.getAppManager().addActivity(this);
		if(isSlidingEnabled()) {
			SlidingLayout slidingLayout = new SlidingLayout(this);
			slidingLayout.attachToActivity(this);
		}
	}

	protected boolean isSlidingEnabled() {
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Limits the fragment lookup, listener setup and initViews to the first onStart; later
		// returns to the foreground skip them.
		if (!started) {
			resources = context.getResources();
			started = true;
			loadingDialog = new LoadingDialog(context);
			fragmentManager = getSupportFragmentManager();
			headerFragment = (BaseHeader2Fragment) fragmentManager.findFragmentById(R.id.mBaseHeaderFragment);
			headerView = headerFragment.getHeaderLayout();
			contentFrame = headerFragment.getContentFrame();
			// The listener is set before initViews, so a subclass can replace it there.
			headerFragment.getBackView().setOnClickListener(new CloseClickListener());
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

	public void setTitle(String title) {
		if(headerFragment!=null)
			headerFragment.setTitle(title);
	}

	private class CloseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the mIvBack view finishes the screen; unregistering is left to onDestroy.
			case R.id.mIvBack:
				Base2Activity.this.finish();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
			// Back unregisters the activity and finishes it, returning true to mark the key as
			// handled.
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
