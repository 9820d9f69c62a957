/*
 * Base for screens with a header fragment. onCreate locks portrait orientation, attaches a
 * swipe-back sliding layout unless a subclass turns it off, and registers the activity with the
 * application's activity manager. The first onStart looks up the header fragment by
 * mBaseHeaderFragment, hands control to the subclass through initViews and wires the header back
 * view to close the screen. onDestroy dismisses the loading dialog and unregisters the activity.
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
import com.calsatro.mall.view.fragment.BaseHeader1Fragment;
import com.melmebex.taobaoer.TaobaoerApplication;

public abstract class Base1Activity extends FragmentActivity implements BaseMallCallback {

	protected Context context = this;
	protected BaseHeader1Fragment headerFragment;// headerView区对象
	protected Resources resources;
	protected FragmentManager fragmentManager;
	protected LoadingDialog loadingDialog;

	public FrameLayout headerView;
	/**
	 * onStart runs each time the screen returns to the foreground; this flag limits the lookup,
	 * dialog creation and initViews to the first call.
	 */
	private boolean started = false;

	/**
	 * A subclass can set this to false before onStart to keep the header back view free for its
	 * own listener.
	 */
	protected boolean closeOnClick = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ScreenUtil.setOrientationPortrait(this);
		super.onCreate(savedInstanceState);
		// Subclasses override isSlidingEnabled to return false and skip the sliding layout.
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
			fragmentManager = getSupportFragmentManager();
			headerFragment = (BaseHeader1Fragment) fragmentManager
					.findFragmentById(R.id.mBaseHeaderFragment);
			// When the layout has no mBaseHeaderFragment, the header is skipped and initViews is
			// never called either.
			if(headerFragment!=null) {
                headerView = headerFragment.getHeaderLayout();
                initViews();
                if(closeOnClick) {
                    if (headerView != null) {
                        headerFragment.getBackView().setOnClickListener(new CloseClickListener());
                    }
                }
            }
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
			case R.id.mIvBack:
				LogUtil.log("TAG", "关闭Activity-->"+Base1Activity.this.getClass().getName());
				// The back click asks the manager to finish activities of this class name and also
				// finishes this instance directly.
				TaobaoerApplication.Companion.getAppManager().finishActivity(Base1Activity.this.getClass().getName());
				Base1Activity.this.finish();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
			// Only the back key is consumed: it unregisters, finishes and returns true; any other
			// key returns false.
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
