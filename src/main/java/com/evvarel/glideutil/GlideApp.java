/*
 * Static entry points that pass straight through to Glide: one for the app-wide instance and two
 * for request managers tied to a Context or a View.
 */
package com.evvarel.glideutil;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide 的入口（代替注解生成的 GlideApp）
 */
public final class GlideApp {
    /**
     * Not instantiable; only the static methods are meant to be used.
     */
    private GlideApp() {
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }
}
