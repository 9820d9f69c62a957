/*
 * Checks the photo screens and the code entry view without the server: the big-picture and photos
 * pagers, the photo preview's checked list, and the photo loader's pick, camera and crop flows.
 * Screens are started with intents naming urls, paths or a mode, and their results are read back
 * through the activity shadow. The loader tests first write files into StorageConfig.photoDir,
 * because the loader's grid is filled from the image files found there.
 */
package com.fenvovik.ysx.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.calsatro.mall.controller.activity.GoodsDetailBigPictureActivity;
import com.calsatro.mall.controller.activity.PhotoLoaderActivity;
import com.calsatro.mall.controller.activity.PhotoPreviewActivity;
import com.calsatro.mall.controller.activity.PhotosActivity;
import com.calsatro.mall.model.entity.PhotoEntity;
import com.calsatro.mall.view.weidget.edit.PhoneCodeView;
import com.fenvovik.ysx.R;
import com.melmebex.taobaoer.TaobaoerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import cn.gardelin.config.StorageConfig;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreensTest extends MallFixture {

    /**
     * Two image urls with position 1, so a pager built from them should open on the second.
     */
    private Intent urls(Class<?> screen) {
        return new Intent(app, screen).putExtra("position", 1)
                .putExtra("image_urls", new ArrayList<>(Arrays.asList("http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png")));
    }

    @Test
    public void bigPictureAndPhotosPageAndClose() {
        GoodsDetailBigPictureActivity big = start(GoodsDetailBigPictureActivity.class, urls(GoodsDetailBigPictureActivity.class));
        ViewPager pager = big.findViewById(R.id.mImageViewPager);
        // One page per url, opening at the position extra.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        click(big, R.id.flClose);
        assertTrue(big.isFinishing());
        // Closing must also remove the screen from the application's top-activity slot.
        assertNotSame(big, TaobaoerApplication.Companion.getInstance().getTopActivity());

        PhotosActivity photos = start(PhotosActivity.class, urls(PhotosActivity.class));
        assertEquals(1, ((ViewPager) photos.findViewById(R.id.mImageViewPager)).getCurrentItem());
        click(photos, R.id.mLayoutBack);
        assertTrue(photos.isFinishing());
    }

    @Test
    public void previewChecksPhotosAndReturnsThem() {
        // Two photo entries, with only the first pre-checked. Position 1 opens the preview on the
        // second, whose box starts unchecked.
        ArrayList<PhotoEntity> list = new ArrayList<>();
        for (String p : new String[]{"/p/1.jpg", "/p/2.jpg"}) {
            PhotoEntity e = new PhotoEntity();
            e.setPhotoPath(p);
            list.add(e);
        }
        Intent intent = new Intent(app, PhotoPreviewActivity.class).putExtra("position", 1).putExtra("photos", list)
                .putExtra("checked", new ArrayList<>(Arrays.asList("/p/1.jpg")));
        PhotoPreviewActivity a = start(PhotoPreviewActivity.class, intent);
        CheckBox check = a.findViewById(R.id.mCheckBox);
        assertEquals(false, check.isChecked());
        // Checking it and going back returns both paths, in list order, as the checked extra with
        // RESULT_OK.
        check.performClick();
        click(a, R.id.mLayoutBack);
        assertNotSame(a, TaobaoerApplication.Companion.getInstance().getTopActivity());
        ShadowActivity shadow = shadowOf(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList("/p/1.jpg", "/p/2.jpg"), shadow.getResultIntent().getSerializableExtra("checked"));
    }

    @Test
    public void loaderPicksTakesAPhotoAndReturnsTheChecked() throws Exception {
        StorageConfig.photoDir.mkdirs();
        File older = new File(StorageConfig.photoDir, "a.jpg");
        File newer = new File(StorageConfig.photoDir, "b.PNG");
        // Three files: two images, one with a lower-case and one with an upper-case extension, and
        // a text file the loader must skip.
        for (File f : new File[]{older, newer, new File(StorageConfig.photoDir, "notes.txt")}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(1);
            }
        }
        // Dating a.jpg far in the past makes b.PNG the newer file, which the grid must place first
        // after the camera cell.
        older.setLastModified(1000);
        Intent intent = new Intent(app, PhotoLoaderActivity.class).putExtra("maxNumber", 1).putExtra("action", "pick").putExtra("tag", "x");
        PhotoLoaderActivity a = start(PhotoLoaderActivity.class, intent);
        GridView grid = a.findViewById(R.id.photo_grid);
        // Count 3 is the camera cell at position 0 plus the two images; the text file is not
        // listed.
        assertEquals(3, grid.getAdapter().getCount());

        // Position 1 holds the newer file, and clicking the cell's second child selects it.
        // mButton then returns the selection along with the request's action and tag.
        ViewGroup cell = (ViewGroup) grid.getAdapter().getView(1, null, grid);
        cell.getChildAt(1).performClick();
        click(a, R.id.mButton);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("pick", result.getAction());
        assertEquals(Arrays.asList(newer.getAbsolutePath()), result.getSerializableExtra("checked"));
        assertEquals("x", result.getStringExtra("tag"));

        PhotoLoaderActivity b = start(PhotoLoaderActivity.class, intent);
        ((GridView) b.findViewById(R.id.photo_grid)).getAdapter().getView(0, null, grid).performClick();
        // Position 0 starts the camera for a result. An OK result with no data must add the taken
        // photo, growing the grid to 4.
        Intent camera = shadowOf(b).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(b).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(4, ((GridView) b.findViewById(R.id.photo_grid)).getAdapter().getCount());

        // Crop mode hides the confirm button and sends the chosen image to the crop action.
        PhotoLoaderActivity crop = start(PhotoLoaderActivity.class, new Intent(app, PhotoLoaderActivity.class).putExtra("type", "cut"));
        assertEquals(View.GONE, crop.findViewById(R.id.mButton).getVisibility());
        ((GridView) crop.findViewById(R.id.photo_grid)).getAdapter().getView(1, null, grid).performClick();
        Intent cropping = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", cropping.getAction());
        // A cropped bitmap in the data extra makes the screen broadcast the update.header command
        // and finish.
        shadowOf(crop).receiveResult(cropping, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertEquals("update.header", shadowOf(app).getBroadcastIntents().get(0).getStringExtra("CMD"));
        assertTrue(crop.isFinishing());
    }

    @Test
    public void cropCameraResultAfterRecreationLeavesThePageOpen() {
        StorageConfig.photoDir.mkdirs();
        // Recreating the screen between starting the camera and receiving its result hands the
        // result to a fresh instance, which must stay open rather than finish.
        ActivityController<PhotoLoaderActivity> c = Robolectric.buildActivity(PhotoLoaderActivity.class,
                new Intent(app, PhotoLoaderActivity.class).putExtra("type", "cut")).setup();
        GridView grid = c.get().findViewById(R.id.photo_grid);
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        c.recreate();
        shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertFalse(c.get().isFinishing());
    }

    @Test
    public void pastedCodeAfterTypedDigitsCompletes() {
        PhoneCodeView view = new PhoneCodeView(app);
        // A one-element array lets the anonymous listener store the completed code.
        String[] done = {null};
        view.setOnInputListener(new PhoneCodeView.CompleteListener() {
            @Override
            public void onInputIncomplete() {
            }

            @Override
            public void onInputComplete(String code) {
                done[0] = code;
            }
        });
        EditText input = view.findViewById(R.id.et_code);
        // Two single digits are typed first; setting six digits afterwards must still fire
        // completion with the whole code.
        input.setText("1");
        input.setText("2");
        input.setText("654321");
        assertEquals("654321", done[0]);
    }
}
