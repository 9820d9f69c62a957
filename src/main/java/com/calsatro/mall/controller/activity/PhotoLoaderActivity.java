/*
 * Lists the image files in the photo directory as a grid and lets the user pick several for the
 * caller. When launched with type "cut", the user instead picks or shoots one image and crops it
 * to a square avatar. Grid events arrive through PhotoLoaderGridListener: in cut mode a tap opens
 * the system crop screen, otherwise it opens PhotoPreviewActivity, whose returned paths replace
 * the adapter's selection. A capture stores its target file in cameraFile and its MediaStore
 * columns in pendingValues; onActivityResult then calls saveCapturedPhoto, which consumes both,
 * puts the photo first and hands the columns to a service through the handler. The done button
 * returns the checked paths under the caller's action, along with the launch extras.
 */
package com.calsatro.mall.controller.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import cn.gardelin.config.StorageConfig;
import cn.gardelin.util.FileUtil;
import cn.gardelin.util.ScreenUtil;
import cn.gardelin.util.StringUtil2;
import cn.gardelin.util.ToastUtil;
import cn.gardelin.view.viewgroup.SlidingLayout;

import com.fenvovik.ysx.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.calsatro.mall.helper.ImageCompressor;
import com.calsatro.mall.image.comparator.PhotoTimeComparator;
import com.calsatro.mall.model.entity.PhotoEntity;
import com.calsatro.mall.util.LogUtil;
import com.calsatro.mall.view.adapter.PhotoAdapter;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 图片浏览器页面；<br>
 * 选择图片，可多选；<br>
 * 裁剪模式下只选择一张；<br>
 */
@SuppressLint("NewApi")
public class PhotoLoaderActivity extends Activity {
	
    /**
     * 照相功能request code
     */
    private static final int REQUEST_CODE_CAMERA = 100;
    
    /**
     * 照相裁剪功能request code
     */
    private static final int REQUEST_CODE_CAMERA_CROP = 101;

    /**
     * 相册裁剪功能request code
     */
    private static final int REQUEST_CODE_CROP = 102;
    /**
     * 查看大图request code
     */
    private static final int REQUEST_CODE_PREVIEW = 103;
    
    /**
     * Held so the inner listener classes and the handler can pass the activity as a Context
     * without writing PhotoLoaderActivity.this.
     */
    private Context context = this;
    
    // 按钮
  	private FrameLayout backLayout;
  	/**
  	 * Hidden in cut mode, where one tap leads straight to cropping and there is no selection to
  	 * confirm.
  	 */
  	private Button doneButton;

    
    private GridView photoGrid;
    private PhotoLoaderGridListener gridListener;

    /**
     * Shared with PhotoAdapter and changed in place (clear, add, addFirst), each time followed by
     * notifyDataSetChanged so the grid sees it; captured photos go in at the head through
     * addFirst.
     */
    private LinkedList<PhotoEntity> photos = new LinkedList<PhotoEntity>();
	private PhotoAdapter photoAdapter;
	
	/**
	 * Set together in onTakePhoto before the camera starts and read when it returns: cameraFile is
	 * the capture target, pendingValues the name, path and time recorded for it. Both are cleared
	 * once the result is handled, so a later result cannot reuse them.
	 */
	private File cameraFile=null;
	private ContentValues pendingValues;

	/**
	 * Becomes the action of the result Intent built by the done button; read from the launch extra
	 * "action".
	 */
	private String action = "";
    /**
     * 页面类型：
     *       noCut：不需要裁剪；
     *       cut：  需要裁剪；
     */
    private String type = "";
    /**
     * Compared as cutType.equals(type), with the constant first, so a launch with no "type" extra
     * (null) takes the multi-select path instead of throwing.
     */
    private String cutType = "cut";
    private String noCutType = "noCut";
    
    /**
     * 最多允许选中的照片
     */
    private int maxNumber = 0;

    
    @Override
    protected void onCreate(Bundle savedInstanceState){
    	ScreenUtil.setFullScreen(this);
        super.onCreate(savedInstanceState);
        if(isSlidingEnabled()){
            SlidingLayout slidingLayout = new SlidingLayout(this);
            slidingLayout.attachToActivity(this);
        }
        setContentView(R.layout.activity_photo_loader);
        initViews();
    }

    /**
     * Subclasses can return false to skip wrapping the page in a SlidingLayout; this class always
     * wraps it.
     */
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
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled camera leaves cameraFile and pendingValues set
        // until the next onTakePhoto overwrites both.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            // 1、拍照
            saveCapturedPhoto();
            // Cleared only after saveCapturedPhoto, which still reads cameraFile to compress and
            // load the new image.
            cameraFile = null;
        } else if (requestCode == REQUEST_CODE_CAMERA_CROP && resultCode == Activity.RESULT_OK) {
            // 2、拍照 -》 裁剪
        	saveCapturedPhoto();
        	// The Uri must be built before cameraFile is nulled on the next line; a page recreated
        	// while the camera ran has no cameraFile and starts no crop. The output is kept small
        	// because the cropped bitmap comes back inside the result Intent.
        	if (cameraFile != null) startCrop(Uri.fromFile(cameraFile), 150, 150); // 裁剪
        	cameraFile = null;
        } else if (requestCode == REQUEST_CODE_CROP && resultCode == Activity.RESULT_OK) {
            //
            // 设置头像：裁剪后的图片
            //
            if (data != null) {
               // Because startCrop sets return-data, the crop screen sends the cropped image back
               // inline as a Bitmap under the extra "data".
               Bitmap bitmap = data.getParcelableExtra("data");
               if(bitmap != null){
                   LogUtil.log("TAG", "获取头像不为空");
                   // The bitmap goes to receivers of the "com.calsatro.mall.main" broadcast with
                   // CMD "update.header". The page closes only when a bitmap arrived, so a null
                   // result leaves the grid open.
                   Intent intent = new Intent("com.calsatro.mall.main");
                   intent.putExtra("CMD", "update.header");
                   intent.putExtra("header", bitmap);
                   context.sendBroadcast(intent);
                   finish();
               }else{
                   LogUtil.log("TAG", "获取头像为空");
               }
            }
        } else if(requestCode == REQUEST_CODE_PREVIEW && resultCode == Activity.RESULT_OK){
        	if(data != null){
        		// The preview returns the whole selection, so it replaces the adapter's checked
        		// paths and every entity's check flag is recomputed from it rather than merged.
        		ArrayList<String> selects = (ArrayList<String>) data.getSerializableExtra("checked");
        		photoAdapter.setCheckedPaths(selects);
        		for(PhotoEntity entity : photos){
        			if(selects.contains(entity.getPhotoPath())){
        				entity.setCheck(true);
        			}else{
        				entity.setCheck(false);
        			}
        		}
        		photoAdapter.notifyDataSetChanged();
        	}
        }
    }

    /**
     * Created on the main thread, so it handles messages on the main looper. A message carrying
     * "values" starts this app's own service with CMD "camera.content.resolver" and the MediaStore
     * columns of the captured photo.
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// saveCapturedPhoto sends a plain new Message, whose what is 0 by default, so its
			// messages land here.
			case 0:
				Bundle data = msg.getData();
				if(data != null){
					Intent cameraService = new Intent("com.calsatro.mall.9rx.service.action");
	            	// setPackage keeps the implicit service action inside this app's package.
	            	cameraService.setPackage(context.getPackageName());
	        		cameraService.putExtra("CMD", "camera.content.resolver");
	        		cameraService.putExtra("values", (ContentValues)data.getParcelable("values"));
	        		startService(cameraService);
				}
				break;
			}
		};
	};
    
    protected void initViews() {
    	type = getIntent().getStringExtra("type");
    	
    	backLayout = (FrameLayout) findViewById(R.id.mLayoutBack);
    	doneButton = (Button) findViewById(R.id.mButton);
	    photoGrid = (GridView) findViewById(R.id.photo_grid);
	    gridListener = new PhotoLoaderGridListener();
	    // Type is read first because it picks both the adapter constructor and whether the done
	    // button shows.
	    if(cutType.equals(type)){
	    	photoAdapter = new PhotoAdapter(context, photos, gridListener,false);
	    	doneButton.setVisibility(View.GONE);
	    }else{
	    	photoAdapter = new PhotoAdapter(context, photos, gridListener);
	    	doneButton.setVisibility(View.VISIBLE);
	    }
	    photoGrid.setAdapter(photoAdapter);
	    photoAdapter.notifyDataSetChanged();
	    // loadPhotos calls photoAdapter.notifyDataSetChanged, so it must run after the adapter is
	    // created and attached.
	    loadPhotos();
	    
	    backLayout.setOnClickListener(new ButtonClickListener());
	    doneButton.setOnClickListener(new ButtonClickListener());
	    
	    // Without the extra this stays 0, and the done button then rejects every non-empty
	    // selection; multi-select callers must pass a positive maxNumber.
	    maxNumber = getIntent().getIntExtra("maxNumber", 0);

	    action = getIntent().getStringExtra("action");

	}
    
    /**
     * Rebuilds photos from the image files in StorageConfig.photoDir and orders them with
     * PhotoTimeComparator. The list is cleared only when at least one image is found, so an unset
     * or empty directory, or a null from listFiles (an unreadable path or a non-directory), leaves
     * the current list as it was.
     */
    private void loadPhotos() {
        File photoDir = StorageConfig.photoDir;
        if (photoDir != null && photoDir.length() > 0) {
            File[] files = photoDir.listFiles(new ImageFileFilter());
            if (files != null && files.length > 0) {
            	photos.clear();
                for (File imageFile : files) {
                	PhotoEntity photoEntity = new PhotoEntity();
                	photoEntity.setPhotoName(imageFile.getName());
                	photoEntity.setPhotoPath(imageFile.getAbsolutePath());
                	photoEntity.setTimestamp(imageFile.lastModified());
                	photos.add(photoEntity);
                }
                Collections.sort(photos, new PhotoTimeComparator());
                photoAdapter.notifyDataSetChanged();    // 初始化 文件夹 列表
            }
        }
    }
    
    /**
     * 保存拍好的照片到gallery中（android 默认）
     */
    private void saveCapturedPhoto() {
    	try {
    		// Does nothing unless onTakePhoto filled pendingValues, and clears it at once so a
    		// repeated result adds no second entry.
    		if(pendingValues != null){
    			PhotoEntity photoEntity = new PhotoEntity();
    			photoEntity.setPhotoName(pendingValues.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME));
    			photoEntity.setPhotoPath(pendingValues.getAsString(MediaStore.Images.ImageColumns.DATA));
    			photoEntity.setTimestamp(pendingValues.getAsLong(MediaStore.Images.ImageColumns.DATE_ADDED));
	    		pendingValues = null;
    		
	            // The entry is added to the grid even when the camera left the file missing or
	            // empty; only compression, the Picasso load and the media-store message need real
	            // bytes.
	            if (cameraFile != null && cameraFile.exists() && cameraFile.length() > 0) {
	            	// Both sides use the adapter's cell size, so a 240 px cell gives the
	            	// compressor 240 x 240 plus a third argument of 80*1024 = 81920.
	            	int w = photoAdapter.getImageSize();
					int h = photoAdapter.getImageSize();
					//压缩图片
					byte[] result = ImageCompressor.compress(cameraFile, w, h, 80*1024);
					LogUtil.log("TAG", "压缩之后大小-->"+result.length);
					
					// The decoded bitmap holds the preview until Picasso finishes; PhotoLoadTarget
					// then recycles it and clears it from the entity.
					photoEntity.setBitmap(BitmapFactory.decodeByteArray(result, 0, result.length));
					
					String path = "file://"+photoEntity.getPhotoPath();
					// Both memory and network caches are bypassed for reading and storing, so the
					// newly written file is read from disk and not from a cached copy at the same
					// path.
					Picasso.with(context).load(path).resize(w, h).priority(Picasso.Priority.HIGH).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(new PhotoLoadTarget(photoEntity));

		            {//调用Service，把图片插入到媒体库里面
		            	ContentValues values = new ContentValues();
		            	values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, photoEntity.getPhotoName());
			        	values.put(MediaStore.Images.ImageColumns.DATA, photoEntity.getPhotoPath());
			        	values.put(MediaStore.Images.ImageColumns.DATE_ADDED, photoEntity.getTimestamp());
			        	
			        	Bundle bundle = new Bundle();
		            	bundle.putParcelable("values", values);
		            	Message msg = new Message();
		            	msg.setData(bundle);
		                handler.sendMessage(msg);
		            }
				}
	            // addFirst puts the capture at index 0, regardless of the order loadPhotos sorted
	            // into.
	            photos.addFirst(photoEntity);
    			photoAdapter.notifyDataSetChanged();
    		}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	
    }
    
    /**
     * 拍照后图片加载的Target
     */
    private class PhotoLoadTarget implements Target{
    	private PhotoEntity photoEntity;
    	
    	public PhotoLoadTarget(PhotoEntity photoEntity) {
    		this.photoEntity = photoEntity;
		}
    	
    	@Override
    	public void onPrepareLoad(Drawable arg0) {
    		// Do nothing
    	}
    	
    	/**
    	 * The loaded bitmap itself is not used; its arrival is the signal to recycle the
    	 * compressed preview on the entity and drop the reference.
    	 */
    	@Override
    	public void onBitmapLoaded(Bitmap loadedBitmap, Picasso.LoadedFrom from) {
    		if(photoEntity != null){
    			LogUtil.log("TAG", "加载完成");
    			Bitmap bitmap = photoEntity.getBitmap();
        		if(bitmap != null){
        			bitmap.recycle();
            		photoEntity.setBitmap(null);
        		}
    		}
    	}
    	
    	@Override
    	public void onBitmapFailed(Drawable arg0) {
    		// Do nothing
    	}
    }
    
    /**
     * 点击图片
     * 
     * */
    private class PhotoLoaderGridListener implements PhotoAdapter.PhotoAdapterListener {
        /**
         * Needs StorageConfig.photoDir to be set, though the file is created in cameraDir under a
         * name with the time to the second. cameraFile and pendingValues are filled before the
         * camera starts because onActivityResult reads them on return. Cut mode uses its own
         * request code so the capture goes on to cropping.
         */
        @Override
        public void onTakePhoto() {
        	//启动相机拍照
            if (StorageConfig.photoDir != null) {
            	//生成拍照保存的文件
                String imageName = "IMG_" + StringUtil2.formatDate("yyyyMMdd_HHmmss") + ".jpg";
                cameraFile = FileUtil.createFile(StorageConfig.cameraDir, imageName);
                Uri uri = Uri.fromFile(cameraFile);
                
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                pendingValues = new ContentValues();
    			pendingValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, cameraFile.getName());
    			pendingValues.put(MediaStore.Images.ImageColumns.DATA, cameraFile.getAbsolutePath());
	        	long timestamp = StringUtil2.currentTimeMillis();
	        	pendingValues.put(MediaStore.Images.ImageColumns.DATE_ADDED, timestamp);
                // EXTRA_OUTPUT makes the camera write the full image into cameraFile instead of
                // returning only a thumbnail.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                if(cutType.equals(type)){
                	startActivityForResult(intent, REQUEST_CODE_CAMERA_CROP);
                }else{
                	startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }
            }
        }

        /**
         * Adapter positions run one ahead of photos, so position 3 maps to photos.get(2) in both
         * branches. Cut mode crops to an 80 dp square converted to pixels. Otherwise the preview
         * gets the whole list and the current selection, and returns the updated selection as
         * REQUEST_CODE_PREVIEW.
         */
        @Override
        public void onPhotoClick(int position) {
			if(cutType.equals(type)){
				//裁剪图片
				PhotoEntity entity = photos.get(position-1);
				int width = ScreenUtil.dp2px(context, 80);
				int height = ScreenUtil.dp2px(context, 80);
				
				File file = new File(entity.getPhotoPath());
				
				startCrop(Uri.fromFile(file), width, height);
			}else{
				Intent intent = new Intent(context, PhotoPreviewActivity.class);
				intent.putExtra("position", position-1);
				intent.putExtra("photos", photos);
				intent.putExtra("checked", photoAdapter.getCheckedPaths());
				startActivityForResult(intent, REQUEST_CODE_PREVIEW);
			}
        }
    }

    /**
     * Asks the system crop action for a 1:1 crop scaled to width x height pixels and returned
     * inline. The result always comes back as REQUEST_CODE_CROP, whether a gallery tap or a
     * capture started it.
     */
    private void startCrop(Uri uri, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        // 裁剪结果以bitmap形式通过intent返回
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }
    
    /**
     * Accepts non-empty files whose text after the last dot, lower-cased, is in imageExt. For
     * example "a.b.JPG" passes as "jpg", while "notes.txt" and a name with no dot fail. An
     * extension containing Chinese characters fails before lower-casing.
     */
    private class ImageFileFilter implements FileFilter {

        private final List<String> imageExt = Arrays.asList("png", "jpg", "jpeg", "bmp", "gif");

        @Override
        public boolean accept(File pathname) {
        	if(pathname != null && pathname.length() > 0){
        		String fileName = pathname.getName();
        		int index = fileName.lastIndexOf(".");
        		if(index != -1){
        			String ext = fileName.substring(index + 1, fileName.length());
        			if (!StringUtil2.containsChinese(ext)) {
            			ext = ext.toLowerCase();
                		return imageExt.contains(ext);
            		}
        		}
        		
        	}
            return false;
        }
    }
    
    /**
     * Copies every launch extra into the result Intent so the caller gets back what it sent.
     * Branches are tested in order, so boxed numbers, booleans and strings use their typed
     * putExtra overloads rather than the Serializable one. A value matching no branch, such as
     * null, is not copied.
     */
    private void putExtrasFrom(Intent intent)
    {
        Bundle extras = getIntent().getExtras();
        Set<String> keys = extras.keySet();
        
        if (keys == null || keys.size() <= 0)
            return;
        
        for (String key : keys)
        {
            Object value = extras.get(key);
            
            if (value instanceof Integer)
                intent.putExtra(key, ((Integer) value).intValue());
            else if (value instanceof Long)
                intent.putExtra(key, ((Long) value).longValue());
            else if (value instanceof Float)
                intent.putExtra(key, ((Float) value).floatValue());
            else if (value instanceof Double)
                intent.putExtra(key, ((Double) value).doubleValue());
            else if (value instanceof Boolean)
                intent.putExtra(key, ((Boolean) value).booleanValue());
            else if (value instanceof String)
                intent.putExtra(key, (String) value);
            else if (value instanceof Serializable)
                intent.putExtra(key, (Serializable) value);
            else if (value instanceof Parcelable)
                intent.putExtra(key, (Parcelable) value);
            else if (value instanceof Byte[])
                intent.putExtra(key, (Byte[]) value);
            else if (value instanceof String[])
                intent.putExtra(key, (String[]) value);
            else if (value instanceof Long[])
                intent.putExtra(key, (Long[]) value);
        }
    }

    /**
     * 监听事件
     */
    private class ButtonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The count must be between 1 and maxNumber inclusive; with maxNumber 9, ten checked
			// paths show the limit toast and keep the page open.
			case R.id.mButton:
				ArrayList<String> results = photoAdapter.getCheckedPaths();
				if(results.size() == 0){
					ToastUtil.show(context, "至少选中一张图片", Toast.LENGTH_SHORT);
					return;
				}
				
				if(results.size() > maxNumber){
					ToastUtil.show(context, "最多选中"+maxNumber+"张", Toast.LENGTH_SHORT);
					return;
				}

				// The result carries the caller's action, the checked paths under "checked" and
				// the copied launch extras.
				Intent intent = new Intent(action);
				intent.putExtra("checked", results);
				putExtrasFrom(intent);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			// Closing without setResult gives the caller the default cancelled result.
			case R.id.mLayoutBack:
				finish();
				break;
			default:
				break;
			}
		}
    }
    
	/**
	 * Back closes the page and is reported as handled; every other key returns false.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		}
		return flag;
    }
}
