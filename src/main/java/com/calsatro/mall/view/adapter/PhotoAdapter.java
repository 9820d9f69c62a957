/*
 * Fills a three-column photo grid. Cell 0 is a camera cell, and cell i shows the photo at index
 * i-1. Each cell is a square whose side is a third of the screen width. In multi-select mode each
 * photo gets a check box whose state comes from checkedPaths and whose taps add or remove the
 * photo's path there and set the photo's check flag. Photo taps report the grid position, not the
 * photo index.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsatro.mall.model.entity.PhotoEntity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片网格：第 0 格为拍照，第 i 格为照片 i-1。多选时每张照片带勾选框，选中的路径记在 checkedPaths
 */
public class PhotoAdapter extends BaseAdapter {
    public interface PhotoAdapterListener {
        void onTakePhoto();

        void onPhotoClick(int position);
    }

    private final Context context;
    private final List<PhotoEntity> photos;
    private final PhotoAdapterListener listener;
    private final boolean multiple;
    /**
     * setCheckedPaths replaces the reference without copying, so the adapter and the caller then
     * share and change the same list.
     */
    private ArrayList<String> checkedPaths = new ArrayList<>();

    public PhotoAdapter(Context context, List<PhotoEntity> photos, PhotoAdapterListener listener) {
        this(context, photos, listener, true);
    }

    public PhotoAdapter(Context context, List<PhotoEntity> photos, PhotoAdapterListener listener, boolean multiple) {
        this.context = context;
        this.photos = photos;
        this.listener = listener;
        this.multiple = multiple;
    }

    /**
     * 格子边长（三列铺满屏宽）
     */
    public int getImageSize() {
        // For example, a 1080-pixel-wide screen gives 360-pixel cells. It is recomputed on each
        // call.
        return context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    public ArrayList<String> getCheckedPaths() {
        return checkedPaths;
    }

    public void setCheckedPaths(ArrayList<String> checkedPaths) {
        this.checkedPaths = checkedPaths;
    }

    @Override
    public int getCount() {
        // One more than the number of photos, for the camera cell. With no photos, only the camera
        // cell is shown.
        return photos.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the camera cell and has no item. Any other position is shifted down by
        // one.
        return position == 0 ? null : photos.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is built on every call and convertView is never reused, so no state from a
        // previous position carries over.
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(getImageSize(), getImageSize()));
        if (position == 0) {
            TextView camera = new TextView(context);
            camera.setText("拍照");
            camera.setGravity(android.view.Gravity.CENTER);
            cell.addView(camera);
            cell.setOnClickListener(v -> listener.onTakePhoto());
            return cell;
        }
        final PhotoEntity photo = photos.get(position - 1);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An in-memory bitmap is shown directly. Without one, the file at photoPath is decoded by
        // Picasso at the cell size.
        if (photo.getBitmap() != null) {
            image.setImageBitmap(photo.getBitmap());
        } else {
            Picasso.with(context).load(new File(photo.getPhotoPath())).resize(getImageSize(), getImageSize()).centerCrop().into(image);
        }
        cell.addView(image);
        // Reports the grid position. The photo at that position is photos.get(position - 1).
        cell.setOnClickListener(v -> listener.onPhotoClick(position));
        if (multiple) {
            final CheckBox check = new CheckBox(context);
            // The checked state comes from checkedPaths rather than from the photo's flag, so a
            // replaced path list decides what appears selected.
            check.setChecked(checkedPaths.contains(photo.getPhotoPath()));
            // By the time the click listener runs, the box has already toggled. isChecked() is the
            // new state, and it adds or removes the path to match.
            check.setOnClickListener(v -> {
                photo.setCheck(check.isChecked());
                if (check.isChecked()) checkedPaths.add(photo.getPhotoPath());
                else checkedPaths.remove(photo.getPhotoPath());
            });
            // Gravity END with no vertical gravity puts the box in the top-end corner of the cell.
            cell.addView(check, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.END));
        }
        return cell;
    }
}
