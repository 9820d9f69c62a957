/*
 * Adds pull-to-refresh paging to Base2Activity. The first onStart binds the list and sets this
 * activity as its refresh/load listener. Every onStart then triggers a refresh through the
 * subclass's loadData. onLoadMore advances page only while it is below totalPages. The remaining
 * scroll and pull callbacks are empty.
 */
package com.calsatro.mall.controller.activity;

import android.os.Bundle;

import cn.gardelin.view.listview.PullToRefreshListView;
import cn.gardelin.view.pulltorefreshview.MPullListView;
import cn.gardelin.view.pulltorefreshview.OnRefreshLoadListener;
import cn.gardelin.view.pulltorefreshview.Operation;

import com.fenvovik.ysx.R;
import com.melmebex.taobaoer.TaobaoerApplication;

public abstract class BaseListView2Activity extends Base2Activity implements OnRefreshLoadListener {
	protected PullToRefreshListView refreshListView;
	protected MPullListView listView;

	protected int page = 1;
	protected boolean pending = false;
	protected int totalPages = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TaobaoerApplication.Companion.getAppManager().addActivity(this);
	}

	private boolean listBound = false;

	@Override
	protected void onStart() {
		// The list is bound before super.onStart so it exists when Base2Activity calls initViews.
		if(!listBound) {
			listBound = true;
			refreshListView = (PullToRefreshListView) findViewById(R.id.mListView);
			listView = (MPullListView) refreshListView.getPullListView();
			refreshListView.setOnRefreshLoadListener(this);
		}
		super.onStart();
		// This runs on every onStart, so the list reloads whenever the screen comes back to the
		// foreground.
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
		// With totalPages at 0 nothing more loads. With page 1 and totalPages 2, page becomes 2
		// and one LOAD request is made.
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

	}

	@Override
	public void onPullProgress( float x,  float y,  int action)
	{

	}

	@Override
	public void onScrollStateChanged( int scrollState)
	{

	}
}
