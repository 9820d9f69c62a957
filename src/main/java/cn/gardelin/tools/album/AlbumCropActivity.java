/*
 * Produces a centered crop of one image, scaled to the requested size, and returns it as a Bitmap.
 * The image comes from the intent data, or else from one pick in AlbumActivity, whose first result
 * is turned into a file Uri. A failed decode or a cancelled pick finishes without setting a
 * result, so the caller sees RESULT_CANCELED.
 */
package cn.gardelin.tools.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 选图并裁剪：带 data（图片 Uri）时直接裁剪，否则先从相册选一张。按 aspectX:aspectY 居中裁剪、
 * 缩放为 outputX×outputY，以 "data"（Bitmap）返回 RESULT_OK
 */
public class AlbumCropActivity extends Activity {
    private static final int REQUEST_ALBUM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the crop or pick has already been started, so it is not started again.
        if (savedInstanceState != null) return;
        if (getIntent().getData() != null) {
            crop(getIntent().getData());
        } else {
            startActivityForResult(new Intent(this, AlbumActivity.class), REQUEST_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<?> images = data == null ? null : (ArrayList<?>) data.getSerializableExtra("images");
        if (resultCode == RESULT_OK && images != null && !images.isEmpty()) {
            crop(Uri.fromFile(new File(((AlbumEntity) images.get(0)).path)));
        } else {
            finish();
        }
    }

    private void crop(Uri uri) {
        Bitmap source = null;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception ignored) {
        }
        if (source != null) {
            int ax = getIntent().getIntExtra("aspectX", 1), ay = getIntent().getIntExtra("aspectY", 1);
            // Takes the widest aspect-matched box that fits: a 4000x3000 image at 1:1 gives w =
            // min(4000, 3000) = 3000 and h = 3000, cut from offset (500, 0).
            int w = Math.min(source.getWidth(), source.getHeight() * ax / ay), h = w * ay / ax;
            Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
            // Without outputX and outputY, the crop keeps its own size.
            Bitmap out = Bitmap.createScaledBitmap(cut, getIntent().getIntExtra("outputX", w), getIntent().getIntExtra("outputY", h), true);
            setResult(RESULT_OK, new Intent().putExtra("data", out));
        }
        finish();
    }
}
