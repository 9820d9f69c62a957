// Stand-in for Album's picker screen: a checkable list of the image files found in DCIM and
// Pictures, a camera entry when the caller asked for one, and a confirm button.
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Activity {
    static Album.Choice pending;
    static final int REQUEST_CAMERA = 1;

    private Album.Choice choice;
    private final List<AlbumFile> files = new ArrayList<>();
    private ListView listView;
    private File cameraFile;
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        choice = pending;
        pending = null;
        if (choice == null) {
            finish();
            return;
        }
        // Walks the DCIM and Pictures folders on disk and keeps files by their extension, whereas
        // Album reads its images from the MediaStore.
        for (String type : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
            scan(Environment.getExternalStoragePublicDirectory(type));
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (choice.camera) {
            Button camera = new Button(this);
            camera.setText("拍照");
            camera.setOnClickListener(v -> takePicture());
            root.addView(camera);
        }
        listView = new ListView(this);
        listView.setChoiceMode(choice.multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        List<String> names = new ArrayList<>();
        for (AlbumFile f : files) names.add(new File(f.getPath()).getName());
        // Lists bare file names, where Album shows a grid of thumbnails drawn through the
        // AlbumLoader of its AlbumConfig, which this stub never uses.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.getCheckedItemCount() > choice.selectCount) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + choice.selectCount + "张", Toast.LENGTH_SHORT).show();
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> confirm());
        root.addView(done);
        setContentView(root);
    }

    private void scan(File dir) {
        File[] list = dir == null ? null : dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) scan(f);
            else if (f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                files.add(new AlbumFile(f.getAbsolutePath()));
            }
        }
    }

    private void takePicture() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (RuntimeException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
            ArrayList<AlbumFile> result = new ArrayList<>();
            result.add(new AlbumFile(cameraFile.getAbsolutePath()));
            answer(result);
        }
    }

    private void confirm() {
        ArrayList<AlbumFile> result = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            if (listView.isItemChecked(i)) {
                files.get(i).setChecked(true);
                result.add(files.get(i));
            }
        }
        if (result.isEmpty()) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        answer(result);
    }

    private void answer(ArrayList<AlbumFile> result) {
        answered = true;
        finish();
        if (choice.resultAction != null) choice.resultAction.onAction(result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!answered && choice != null && isFinishing()) {
            answered = true;
            if (choice.cancelAction != null) choice.cancelAction.onAction("cancel");
        }
    }
}
