/*
 * Base that prepares two dialogs in onCreate: a loading dialog inflated from view_loading and a
 * share sheet from view_share. The share sheet is anchored to the bottom and stretched to the full
 * screen width. The three share options and the cancel button share one listener type, which
 * switches on the clicked view's id and cancels the sheet if it is showing. onDestroy dismisses
 * the sheet and drops the reference.
 */
package com.calsatro.mall.controller.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.gardelin.util.ScreenUtil;
import cn.gardelin.view.dialog.CommonDialog;
import cn.gardelin.view.viewgroup.SlidingLayout;

import com.fenvovik.ysx.R;

public class BaseFragmentActivity extends FragmentActivity {

	protected Context context = this;
	protected Resources resources;
	protected LayoutInflater inflater;
	protected CommonDialog loadingDialog;
	protected CommonDialog shareDialog;
	/**
	 * Stays null unless set; the listener checks it in each share-option branch.
	 */
	protected Bundle extras = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ScreenUtil.setOrientationPortrait(this);
		super.onCreate(savedInstanceState);
		if(isSlidingEnabled()) {
			SlidingLayout slidingLayout = new SlidingLayout(this);
			slidingLayout.attachToActivity(this);
		}
		// Resources and the inflater must exist before the dialogs below are inflated.
		resources = context.getResources();
		inflater = LayoutInflater.from(context);
		View loadingView = inflater.inflate(R.layout.view_loading, null);
		loadingDialog = new CommonDialog(context, R.style.mdialog_loading,
				loadingView);

		final View shareView = inflater.inflate(R.layout.view_share, null);
		RelativeLayout mLayoutBox = (RelativeLayout) shareView
				.findViewById(R.id.mLayoutBox);
		// The cast requires mLayoutBox's parent in view_share to be a FrameLayout. The width is
		// set in pixels, for example 1080 on a 1080-pixel-wide screen, so the sheet spans the full
		// width.
		FrameLayout.LayoutParams mLayoutBoxParams = (FrameLayout.LayoutParams) mLayoutBox
                .getLayoutParams();
		mLayoutBoxParams.width = ScreenUtil
                .getDisplayMetrics(context).widthPixels;
		mLayoutBox.setLayoutParams(mLayoutBoxParams);
		shareDialog = new CommonDialog(context, shareView);
		// Combined with the full width set above, this places the sheet along the bottom edge.
		shareDialog.setGravity(Gravity.BOTTOM);
		// 图标
		LinearLayout mLayoutFriendCircle = (LinearLayout) shareView
				.findViewById(R.id.mLayoutFriendCircle);
		LinearLayout mLayoutWeixin = (LinearLayout) shareView
				.findViewById(R.id.mLayoutWeixin);
		LinearLayout mLayoutWeibo = (LinearLayout) shareView
				.findViewById(R.id.mLayoutWeibo);
		Button mBtnShareCancel = (Button) shareView
				.findViewById(R.id.mBtnShareCancel);

		// Each view gets its own listener instance; they all take the same path through the id
		// switch.
		mLayoutFriendCircle.setOnClickListener(new ShareOptionClickListener());
		mLayoutWeixin.setOnClickListener(new ShareOptionClickListener());
		mLayoutWeibo.setOnClickListener(new ShareOptionClickListener());
		mBtnShareCancel.setOnClickListener(new ShareOptionClickListener());
	}

	protected boolean isSlidingEnabled() {
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the field means a click that arrives afterwards fails the null check and does
		// nothing.
		if(shareDialog!=null) {
			shareDialog.dismiss();
			shareDialog = null;
		}
	}

	private class ShareOptionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Every branch cancels the sheet only when it exists and is showing, so a repeated
			// click or a click after onDestroy is ignored.
			switch (v.getId()) {
			case R.id.mLayoutFriendCircle:
				if (extras != null) {
					
				}
				if (shareDialog != null && shareDialog.isShowing()) {
					shareDialog.cancel();
				}
				break;
			case R.id.mLayoutWeixin:
				if (extras != null) {
					
				}
				if (shareDialog != null && shareDialog.isShowing()) {
					shareDialog.cancel();
				}
				break;
			case R.id.mLayoutWeibo:
				if (extras != null) {
					
				}
				if (shareDialog != null && shareDialog.isShowing()) {
					shareDialog.cancel();
				}
				break;
			case R.id.mBtnShareCancel:
				if (shareDialog != null && shareDialog.isShowing()) {
					shareDialog.cancel();
				}
				break;
			}
		}
	}
}
