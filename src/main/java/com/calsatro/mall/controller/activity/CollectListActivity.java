/*
 * Shows the user's saved goods in a pull-to-refresh list with swipe-menu rows. initViews, called
 * from Base1Activity's first onStart, builds the model, the adapter and the list, then requests
 * page 1. onResume reloads page 1 when a shared flag asks for it. Requests go through GoodsModel
 * with a Bundle, and response dispatches on that Bundle's method key. List pages fill goodsCache
 * keyed by fav_id, and a successful delete removes one entry. Tapping a row opens
 * GoodsDetailActivity with that row's goods_id.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.gardelin.util.JsonUtil;
import cn.gardelin.util.ScreenUtil;
import cn.gardelin.view.listview.PullToRefreshListView;
import cn.gardelin.view.pulltorefreshview.OnRefreshLoadListener;
import cn.gardelin.view.pulltorefreshview.Operation;

import com.google.gson.reflect.TypeToken;
import com.fenvovik.ysx.R;
import com.calsatro.mall.core.GoodsEntityCache;
import com.calsatro.mall.model.GoodsModel;
import com.calsatro.mall.model.entity.GoodsEntity;
import com.calsatro.mall.view.adapter.CollectListAdapter;
import com.calsatro.mall.view.weidget.MPullSlideMenuListView;
import com.melmebex.taobaoer.utils.DataHelper;
import com.melmebex.taobaoer.utils.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectListActivity extends Base1Activity implements CollectListAdapter.OnCollectListClickListener{

	private PullToRefreshListView refreshListView;
	private MPullSlideMenuListView listView;
	private TextView emptyView;

	private CollectListAdapter adapter;
	private GoodsModel model;
	/**
	 * Filled by put with fav_id as key and read by position in onClick. The adapter shows this
	 * same cache, so it needs notifyDataSetChanged after changes.
	 */
	private GoodsEntityCache<GoodsEntity> goodsCache = new GoodsEntityCache<GoodsEntity>();
	//加载页数
	private int page = 1;
	//是否有更多数据
	private boolean hasMore = false;
	//列表总页数
	private int pageTotal = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so each request for an update triggers exactly one
		// refresh.
		if(DataHelper.getTempData().getNeedUpdateMallCollectList()) {
			DataHelper.getTempData().setNeedUpdateMallCollectList(false);
			page = 1;
			loadCollectList(Operation.REFRESH);
		}
	}

	@Override
	protected void initViews() {
		setTitle("我的关注");
		model = new GoodsModel(context);

		refreshListView = (PullToRefreshListView) findViewById(R.id.mListView);
		listView = (MPullSlideMenuListView) refreshListView.getPullListView();
		// 120 dp is converted for the screen density, for example 360 px at density 3.
		listView.setDistance(ScreenUtil.dp2px(context, 120));
		emptyView = (TextView) findViewById(R.id.mTvEmpty);

		adapter = new CollectListAdapter(context, goodsCache, this);
		adapter.bindListView(listView);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		refreshListView.setOnRefreshLoadListener(new RefreshLoadListener());

		// Initial load. Because initViews runs only on the first onStart, later visits rely on
		// onResume and pull-to-refresh.
		loadCollectList(Operation.REFRESH);
	}

	@Override
	public void response(int state, Object tag, JSONObject response,
			Object extras) {
		try {
			// If extras is not a Bundle or the JSON is malformed, the exception is caught and
			// printed. Any cache changes made before that point stay.
			Bundle b = (Bundle) extras;
			String method = b.getString("method");
			if ("getCollectList".equals(method)) {
				String operation = b.getString("operation");

				// hasMore and pageTotal are updated only when both fields are present; otherwise
				// the previous values are kept.
				if(!response.isNull("hasmore") && !response.isNull("page_total")){
					hasMore = response.getBoolean("hasmore");
					pageTotal = response.getInt("page_total");
				}

				if (state == 1) {
					Object arrayObj = response.get("favorites_list");
					// Only an array value is parsed. With any other value nothing is added, and
					// even on a refresh the cache keeps its old entries.
					if(arrayObj instanceof JSONArray) {
						JSONArray array = response.getJSONArray("favorites_list");
						Type listType = new TypeToken<GoodsEntity[]>() {	}.getType();
						GoodsEntity[] goodsArray = (GoodsEntity[]) JsonUtil
								.fromJson(array.toString(), listType);
						if (goodsArray != null) {
							// On refresh the cache is cleared, also when no item arrived.
							if (operation.equals(Operation.REFRESH.name())) {
								goodsCache.clear();
								refreshListView.setEnableLoad(true);
							}
							for (GoodsEntity goods : goodsArray) {
								goodsCache.put(goods.getFav_id(), goods);
							}
						}
					}
				} else{
					if (operation.equals(Operation.REFRESH.name())) {
						goodsCache.clear();
						refreshListView.setEnableLoad(true);
					}
				}
				// A refresh stops both indicators and shows the empty text when the cache has no
				// entries. A load-more stops its indicator and disables further loading once
				// hasMore is false.
				if (operation.equals(Operation.REFRESH.name())) {
					refreshListView.stopRefresh();
					refreshListView.stopLoadMore();
					if (goodsCache.size() <= 0) {
						emptyView.setVisibility(View.VISIBLE);
					}else{
						emptyView.setVisibility(View.GONE);
					}
				}else{
					refreshListView.stopLoadMore();
					if(!hasMore){
						refreshListView.setEnableLoad(false);
					}
				}
				adapter.notifyDataSetChanged();
			} else if("deleteCollect".equals(method)) {
				if(state == 1) {
					// The fav_id comes from the Bundle built in delete, so the entry removed is
					// the one whose deletion was requested.
					String fav_id = b.getString("fav_id");
					goodsCache.remove(fav_id);
					adapter.notifyDataSetChanged();
					ViewUtils.Companion.toast(context, "删除成功");
				}else {
					ViewUtils.Companion.toast(context, "删除失败");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadCollectList(Operation operation) {
		Map<String, String> param = new HashMap<String, String>();
		// A fixed "10" is sent under "page" and the current page number under "curpage". The page
		// number is also stored in the Bundle, along with the operation that response later reads.
		param.put("page", "10");
		param.put("curpage", "" + page);
		Bundle b = new Bundle();
		b.putInt("curpage", page);
		b.putString("operation", operation.name());

		model.getCollectList(param, b, this);
	}

	@Override
	public void onClick( int position) {
		// The size check ignores taps on positions beyond the cache, for example position 5 when
		// only 3 entries remain after a delete.
		if(goodsCache.size()>position) {
			GoodsEntity goods = goodsCache.get(position);
			String goodsId = goods.getGoods_id();
			Intent intent = new Intent(context, GoodsDetailActivity.class);
			intent.putExtra("goods_id", goodsId);
			startActivity(intent);
		}
	}

	@Override
	public void delete(String fav_id) {
		Bundle b = new Bundle();
		// Stored so that response can remove the matching cache entry once the server confirms.
		b.putString("fav_id", fav_id);
		model.deleteCollect(fav_id, b, this);
	}

	private class RefreshLoadListener implements OnRefreshLoadListener{

		@Override
		public void onRefresh() {
			page = 1;
			loadCollectList(Operation.REFRESH);
		}

		@Override
		public void onLoadMore() {
			// For example, with page 1 and pageTotal 3, the first load-more requests page 2, the
			// next requests page 3, and after that nothing is requested.
			if(page < pageTotal){
				page ++;
				loadCollectList(Operation.LOAD);
			}
		}

		@Override
		public void onPullStateChanged(float perX, boolean refreshAble, boolean loadAble) {
		}

		@Override
		public void onPullProgress(float offset, float velocity, int state) {
		}

		@Override
		public void onScrollStateChanged(int scrollState) {
		}

		@Override
		public void onScrolled(int offset) {
		}
	}

}
