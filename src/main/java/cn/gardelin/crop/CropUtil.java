/*
 * Launches AlbumCropActivity with the image Uri as its data, so it crops directly without opening
 * the album.
 */
package cn.gardelin.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.gardelin.tools.album.AlbumCropActivity;

/**
 * 裁剪图片
 */
public class CropUtil {

    /**
     * 按 aspectX:aspectY 居中裁剪 uri 的图片并缩放为 outputX×outputY，结果 Bitmap 以 "data" 返回
     */
    public static void startCrop(Activity activity, Uri uri, int aspectX, int aspectY, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent(activity, AlbumCropActivity.class);
        intent.setData(uri);
        // Lets the crop activity read a content Uri that the caller owns.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // The cropped Bitmap comes back in the caller's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
