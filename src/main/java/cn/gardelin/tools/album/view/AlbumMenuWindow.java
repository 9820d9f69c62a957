/*
 * Builds a bottom dialog with camera, album and cancel rows, and every row dismisses the dialog
 * before running its action. The camera row creates a JPEG file in the camera directory, hands a
 * FileProvider Uri for it to the camera app under REQUEST_CAMERA, and then tells the listener. The
 * album row only tells the listener. The hosting Activity receives the camera result and reads the
 * photo back through getCameraFile.
 */
package cn.gardelin.tools.album.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import cn.gardelin.config.StorageConfig;
import cn.gardelin.util.FileUtil;
import cn.gardelin.util.StringUtil2;
import cn.gardelin.view.dialog.CommonDialog;

/**
 * 选图菜单（拍照 / 相册 / 取消），自屏幕底部弹出。拍照时由本菜单打开相机（request code 1000），
 * 照片写入 getCameraFile()；selectedIndex 由调用方记下这次选图的用途
 */
public class AlbumMenuWindow {
    public static final int REQUEST_CAMERA = 1000;

    public interface AlbumMenuListener {
        void onCameraClick();

        void onAlbumClick();
    }

    public int selectedIndex;
    private final Context context;
    private final CommonDialog dialog;
    private AlbumMenuListener listener;
    /**
     * Set by each camera start. It stays null when the file could not be created, and then no
     * camera is launched.
     */
    private File cameraFile;

    public AlbumMenuWindow(Context context) {
        this.context = context;
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        dialog = new CommonDialog(context, menu);
        dialog.setGravity(Gravity.BOTTOM);
        menu.addView(item("拍照", () -> {
            startCamera();
            // The listener is told even when the camera did not start.
            if (listener != null) listener.onCameraClick();
        }));
        menu.addView(item("从相册选择", () -> {
            if (listener != null) listener.onAlbumClick();
        }));
        menu.addView(item("取消", null));
    }

    private TextView item(String text, Runnable action) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 40, 0, 40);
        view.setOnClickListener(v -> {
            dialog.dismiss();
            if (action != null) action.run();
        });
        return view;
    }

    private void startCamera() {
        // Names follow IMG_yyyyMMdd_HHmmss.jpg, so two shots in the same second reuse one file.
        cameraFile = FileUtil.createFile(StorageConfig.cameraDir, "IMG_" + StringUtil2.formatDate("yyyyMMdd_HHmmss") + ".jpg");
        if (cameraFile == null) return;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority has to match a FileProvider declared as the package name plus
        // .fileProvider.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ((Activity) context).startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void setAlbumMenuListener(AlbumMenuListener listener) {
        this.listener = listener;
    }

    public File getCameraFile() {
        return cameraFile;
    }

    public void show() {
        dialog.show();
    }
}
