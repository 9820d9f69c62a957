package com.melmebex.taobaoer.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.fenvovik.ysx.TestServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melmebex.taobaoer.AccountFixture;

/** Starts the server stand-in; opens screens by their intents and drives their lists. */
public abstract class ListsFixture extends AccountFixture {
    /** The server stand-in's base URL. */
    protected static String base() {
        return System.getProperty(com.fenvovik.server.ShopServer.BASE_PROPERTY);
    }

    protected void login() {
        login("token-10001");
    }

    /** Waits until the list shows n items. */
    protected static void awaitCount(RecyclerView list, int n) {
        TestServer.await(() -> list.getAdapter().getItemCount() == n);
    }

    /** Scrolls to the end of the list, which asks for the next page. */
    protected static void scrollToEnd(RecyclerView list) {
        int exactly = android.view.View.MeasureSpec.EXACTLY;
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, exactly), android.view.View.MeasureSpec.makeMeasureSpec(800, exactly));
        list.layout(0, 0, 1080, 800);
        list.scrollBy(0, 100000);
    }

    protected static Intent awaitNext(Activity a) {
        Intent[] started = new Intent[1];
        TestServer.await(() -> (started[0] = next(a)) != null);
        return started[0];
    }

    /** Clicks the view showing the text (title-bar buttons have no id). */
    protected static void clickText(Activity a, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Presses the positive button of the dialog shown last. */
    protected static void confirm() {
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The text of the QR code drawn in the poster's square at (x, y). */
    protected static String qrText(Bitmap poster, int x, int y, int size) throws Exception {
        int[] pixels = new int[size * size];
        poster.getPixels(pixels, 0, size, x, y, size, size);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size, pixels)))).getText();
    }

    protected void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
