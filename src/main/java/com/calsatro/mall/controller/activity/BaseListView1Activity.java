/*
 * Adds pull-to-refresh paging to Base1Activity. The first onStart binds the list, the go-to-top
 * button and this activity as refresh/load listener. Every onStart then asks the subclass's
 * loadData for a refresh. page and totalPages decide whether a load-more request is issued. The
 * go-to-top button shows only while the list can neither refresh nor load.
 */
package com.calsatro.mall.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.gardelin.view.listview.PullToRefreshListView;
import cn.gardelin.view.pulltorefreshview.MPullListView;
import cn.gardelin.view.pulltorefreshview.OnRefreshLoadListener;
import cn.gardelin.view.pulltorefreshview.Operation;

import com.fenvovik.ysx.R;

public abstract class BaseListView1Activity extends Base1Activity implements OnRefreshLoadListener {
	protected PullToRefreshListView refreshListView;
	protected MPullListView listView;
	private FrameLayout goTopButton;

	/**
	 * page counts from 1. Loading more stops while totalPages stays at 0, because 1 < 0 is false.
	 * For example, with page 2 and totalPages 3, one load-more moves page to 3, and after that no
	 * further request is made.
	 */
	protected int page = 1;
	protected boolean pending = false;
	protected int totalPages = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private boolean listBound = false;

	@Override
	protected void onStart() {
		// Binding happens before super.onStart, so the list fields already exist when
		// Base1Activity calls initViews.
		if(!listBound) {
			listBound = true;
			refreshListView = (PullToRefreshListView) findViewById(R.id.mListView);
			goTopButton = (FrameLayout) findViewById(R.id.mLayoutGoTop);
			listView = (MPullListView) refreshListView.getPullListView();
			refreshListView.setOnRefreshLoadListener(this);
			goTopButton.setOnClickListener(new GoTopClickListener());
		}
		super.onStart();
		// This runs on every onStart, including a return from another screen, so the list is
		// reloaded each time.
		loadData(Operation.REFRESH);
	}

	public abstract void loadData(Operation refreshMode);

	@Override
	public void onRefresh()
	{
		page = 1;
		loadData(Operation.REFRESH);
	}

	@Override
	public void onLoadMore()
	{
		if(page< totalPages)
		{
			page++;
			loadData(Operation.LOAD);
		}
	}

	@Override
	public void onScrolled(int offset)
	{

	}

	@Override
	public void onPullStateChanged( float perX,  boolean refreshAble,  boolean loadAble)
	{
		if(goTopButton!=null) {
			// The button is shown only when the list is neither at the refresh edge nor at the
			// load edge, and hidden otherwise.
			if(!refreshAble && !loadAble) {
				goTopButton.setVisibility(View.VISIBLE);
			}else {
				goTopButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onPullProgress( float x,  float y,  int action)
	{

	}

	@Override
	public void onScrollStateChanged( int scrollState)
	{

	}

	private class GoTopClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.mLayoutGoTop:
					// Selecting position 0 jumps the list back to its first row.
					listView.setSelection(0);
					break;
			}
		}

	}
}
