/*
 * Shows the image files of the photo directory in a three-column grid and collects taps until the
 * requested count is reached. Each tap wraps the tapped file's absolute path in an AlbumEntity and
 * appends it to selected. When selected reaches max, the list goes back as the images extra and
 * the activity finishes.
 */
package cn.gardelin.tools.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.gardelin.config.StorageConfig;

/**
 * 相册：列出相册目录中的图片，点选满 max_number_photo 张（默认 1）后以 "images"
 * （ArrayList&lt;AlbumEntity&gt;）返回 RESULT_OK
 */
public class AlbumActivity extends Activity {
    private final ArrayList<AlbumEntity> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extra, one tap ends the screen; a value of 0 or less also ends it on the first
        // tap.
        final int max = getIntent().getIntExtra("max_number_photo", 1);
        final List<File> files = new ArrayList<>();
        // listFiles returns null when the directory is missing or unreadable, which leaves the
        // grid empty; the name match is case-insensitive.
        File[] found = StorageConfig.photoDir.listFiles(f -> f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)"));
        if (found != null) files.addAll(Arrays.asList(found));
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                view.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(getContext()).load(getItem(position)).into(view);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // There is no unselect, and tapping the same picture twice adds it twice.
            selected.add(new AlbumEntity(files.get(position).getAbsolutePath()));
            if (selected.size() >= max) {
                setResult(RESULT_OK, new Intent().putExtra("images", selected));
                finish();
            }
        });
        setContentView(grid);
    }
}
