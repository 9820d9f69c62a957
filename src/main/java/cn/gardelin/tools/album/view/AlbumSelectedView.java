/*
 * Shows up to three picked photos as 72 dp thumbnails, followed by a + button that opens the photo
 * menu. The hosting Activity has to pass results back: onCameraResult for request 1000, and
 * onAlbumResult for request 1001 with the returned list. Both feed add, which stops at MAX_COUNT,
 * inserts each thumbnail just before the + button, and hides the button once the row is full.
 */
package cn.gardelin.tools.album.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.gardelin.tools.album.AlbumActivity;
import cn.gardelin.tools.album.AlbumEntity;

/**
 * 已选照片（最多 MAX_COUNT 张）与添加按钮：添加时选拍照（request code 1000，结果交给 onCameraResult）
 * 或相册（AlbumActivity，request code 1001，结果交给 onAlbumResult）
 */
public class AlbumSelectedView extends LinearLayout {
    public static final int MAX_COUNT = 3;
    public static final int REQUEST_ALBUM = 1001;

    private final List<AlbumEntity> images = new ArrayList<>();
    private final TextView addView;
    private AlbumMenuWindow menu;

    public AlbumSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addView = new TextView(context);
        addView.setText("+");
        addView.setTextSize(30);
        addView.setGravity(Gravity.CENTER);
        addView(addView, new LayoutParams(dp(72), dp(72)));
        addView.setOnClickListener(v -> {
            // The menu is built once, on the first tap, and kept, so its camera file is still
            // readable in onCameraResult.
            if (menu == null) {
                menu = new AlbumMenuWindow(getContext());
                menu.setAlbumMenuListener(new AlbumMenuWindow.AlbumMenuListener() {
                    @Override
                    public void onCameraClick() {
                    }

                    @Override
                    public void onAlbumClick() {
                        Intent intent = new Intent(getContext(), AlbumActivity.class);
                        // Asks only for the free slots, e.g. 3 - 1 = 2 when one photo is already
                        // shown.
                        intent.putExtra("max_number_photo", MAX_COUNT - images.size());
                        ((Activity) getContext()).startActivityForResult(intent, REQUEST_ALBUM);
                    }
                });
            }
            menu.show();
        });
    }

    public List<AlbumEntity> getImageList() {
        // Returns the internal list itself, not a copy.
        return images;
    }

    public void onCameraResult() {
        // Null when the + button was never tapped or no camera file was made.
        File photo = menu == null ? null : menu.getCameraFile();
        if (photo != null && photo.exists()) add(new AlbumEntity(photo.getAbsolutePath()));
    }

    public void onAlbumResult(List<AlbumEntity> list) {
        if (list != null) for (AlbumEntity image : list) add(image);
    }

    private void add(AlbumEntity image) {
        if (images.size() >= MAX_COUNT) return;
        images.add(image);
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(dp(72), dp(72));
        params.rightMargin = dp(8);
        // Inserting at index childCount - 1 keeps the + button last.
        addView(view, getChildCount() - 1, params);
        Picasso.with(getContext()).load(new File(image.getPath())).into(view);
        addView.setVisibility(images.size() < MAX_COUNT ? VISIBLE : GONE);
    }

    private int dp(int value) {
        // Truncates rather than rounds, e.g. 8 dp at density 1.33125 gives 10 px, not 11.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
