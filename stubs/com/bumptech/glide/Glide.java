// Stand-in for Glide 4 (served only as an AAR): a small working image loader. Glide.with() gives a
// RequestManager; its builders fetch a URL, file, Uri, resource or in-memory image on a background
// thread and hand it on as a Bitmap, Drawable or cached File.
package com.bumptech.glide;

import android.content.Context;
import android.view.View;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {
    private static Glide glide;
    static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Context context;

    private Glide(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Glide get(Context context) {
        if (glide == null) glide = new Glide(context);
        return glide;
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager with(View view) {
        return new RequestManager(view.getContext());
    }

    File getCacheDir() {
        File dir = new File(context.getCacheDir(), "image_manager_disk_cache");
        dir.mkdirs();
        return dir;
    }

    /** Must run off the main thread, as in Glide. */
    public void clearDiskCache() {
        File[] files = getCacheDir().listFiles();
        if (files != null) for (File f : files) f.delete();
    }
}
