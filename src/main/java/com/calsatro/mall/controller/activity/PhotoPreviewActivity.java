/*
 * Shows the photos sent by the loader in a swipeable pager, starting at the given position. A
 * check box adds or removes the current photo's path in checkedPaths. The back button returns that
 * list under "checked" with RESULT_OK, and PhotoLoaderActivity applies it to its grid. The
 * hardware back key closes without a result, so the loader keeps its earlier selection. The page
 * registers with the application's activity manager on create and removes itself on either way
 * out.
 */
package com.calsatro.mall.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import cn.gardelin.util.ScreenUtil;
import cn.gardelin.tools.album.view.PhotoScaleType;
import cn.gardelin.tools.album.view.PhotoView;

import com.fenvovik.ysx.R;
import com.calsatro.mall.model.entity.PhotoEntity;
import com.calsatro.mall.util.LogUtil;
import com.calsatro.mall.view.adapter.PreviewPagerAdapter;
import com.melmebex.taobaoer.TaobaoerApplication;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoPreviewActivity extends Activity {
	private Context context = this;
	
	// 控制按钮
	private FrameLayout backLayout;
	private CheckBox checkBox;
	
	// 多页面控件
	private ViewPager viewPager;
	/**
	 * Replaced in onCreate by the "photos" extra; the check box toggles its entries' flags in
	 * place.
	 */
	private ArrayList<PhotoEntity> photos = new ArrayList<PhotoEntity>();
	// 页面Map
	private SparseArray<PhotoView> pageViews = new SparseArray<PhotoView>();
	// 选中的路径
	private ArrayList<String> checkedPaths = new ArrayList<String>();
	// 当前显示的页面
	private int currentPosition = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ScreenUtil.setFullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_photo_preview);
		
		TaobaoerApplication.Companion.getAppManager().addActivity(this);
		currentPosition = getIntent().getIntExtra("position", 0);
		photos = (ArrayList<PhotoEntity>) getIntent().getSerializableExtra("photos");
		// Without a "checked" extra, checkedPaths keeps its empty default, so the contains, add
		// and remove calls below still have a list.
		Serializable se = getIntent().getSerializableExtra("checked");
		if(se != null){
			checkedPaths = (ArrayList<String>)se;
		}
		initViews(currentPosition);
	}
	
	/**
	 * The check box is set from checkedPaths before the pager shows, so the first page opens in
	 * the right state; onPageSelected keeps it in step afterwards. pageViews is handed to the
	 * adapter and later read by PreviewPageListener.
	 */
	private void initViews(int position){
		backLayout = (FrameLayout) findViewById(R.id.mLayoutBack);
		checkBox = (CheckBox) findViewById(R.id.mCheckBox);
		PhotoEntity entity = photos.get(position);
		if(entity != null){
			if(checkedPaths.contains(entity.getPhotoPath())){
				checkBox.setChecked(true);
			}else{
				checkBox.setChecked(false);
			}
		}
		
		viewPager = (ViewPager) findViewById(R.id.mImageViewPager);
		PreviewPagerAdapter imageAdapter = new PreviewPagerAdapter(context, photos,pageViews);
		viewPager.setAdapter(imageAdapter);
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new PreviewPageListener());
		
		backLayout.setOnClickListener(new PreviewClickListener());
		checkBox.setOnClickListener(new PreviewClickListener());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtil.log("TAG", "关闭Activity-->"+getClass().getName());
			TaobaoerApplication.Companion.getAppManager().removeActivity(getClass().getName());
			finish();
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 翻页时重置相邻页面的缩放，并同步选中状态
	 */
	private class PreviewPageListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// A zero offset means the pager has come to rest on position. The pages on either side
			// are then reset to the default scale, so a photo zoomed earlier is not still zoomed
			// when swiped back to. Position 0 has no left page and the last position has no right
			// page; pages missing from pageViews are skipped.
			if(positionOffset == 0 && positionOffset == 0){
				if(position != 0){
					int p = position-1;
					if(pageViews.get(p) != null){
						pageViews.get(p).setScale(PhotoScaleType.DEFAULT, 0,0);
					}
				}
				if(position != photos.size()-1){
					int p = position+1;
					if(pageViews.get(p) != null){
						pageViews.get(p).setScale(PhotoScaleType.DEFAULT, 0,0);
					}
				}
			}
		}
		
		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			// With nothing checked, the box is left alone; initViews and the click handler keep it
			// in step with the list, so it already reads unchecked.
			if(checkedPaths != null && checkedPaths.size() > 0){
	    		PhotoEntity entity = photos.get(position);
	    		if(entity != null){
	    			if(checkedPaths.contains(entity.getPhotoPath())){
	    				checkBox.setChecked(true);
	    			}else{
	    				checkBox.setChecked(false);
	    			}
	    		}
	    	}
		}
	}
	/**
	 * 返回和选中按钮的监听
	 */
	private class PreviewClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mLayoutBack:
				// The returned list is the whole selection, which the loader uses to replace its
				// own.
				Intent intent = new Intent(context, PhotoLoaderActivity.class);
				intent.putExtra("checked", checkedPaths);
				setResult(Activity.RESULT_OK, intent);
				TaobaoerApplication.Companion.getAppManager().removeActivity(PhotoPreviewActivity.this.getClass().getName());
				finish();
				break;
			case R.id.mCheckBox:
				// isChecked is read after the click has toggled the box, so it is the new state;
				// the path and the entity flag are made to match it.
				boolean isChecked = checkBox.isChecked();
				PhotoEntity entity = photos.get(currentPosition);
				if(isChecked){
					entity.setCheck(true);
					checkedPaths.add(entity.getPhotoPath());
				}else{
					entity.setCheck(false);
					checkedPaths.remove(entity.getPhotoPath());
				}
				break;
			default:
				break;
			}
		}
	}
}
