// Stand-in for Album (an image picker served only as an AAR): a small working picker. It lists the
// image files in the device's DCIM and Pictures folders (and the camera, when asked), and hands the
// picked AlbumFile list to onResult, or calls onCancel when the user backs out.
package com.yanzhenjie.album;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class Album {
    private static AlbumConfig config;

    public static void initialize(AlbumConfig albumConfig) {
        config = albumConfig;
    }

    public static AlbumConfig getAlbumConfig() {
        return config;
    }

    public static ImageChoice image(Context context) {
        return new ImageChoice(context);
    }

    public static class ImageChoice {
        private final Context context;

        ImageChoice(Context context) {
            this.context = context;
        }

        public Choice multipleChoice() {
            return new Choice(context, true);
        }

        public Choice singleChoice() {
            return new Choice(context, false);
        }
    }

    public static class Choice {
        final Context context;
        final boolean multiple;
        int selectCount = Integer.MAX_VALUE;
        boolean camera;
        Action<ArrayList<AlbumFile>> resultAction;
        Action<String> cancelAction;

        Choice(Context context, boolean multiple) {
            this.context = context;
            this.multiple = multiple;
            if (!multiple) selectCount = 1;
        }

        public Choice selectCount(int count) {
            if (multiple) selectCount = count;
            return this;
        }

        public Choice camera(boolean camera) {
            this.camera = camera;
            return this;
        }

        public Choice onResult(Action<ArrayList<AlbumFile>> action) {
            resultAction = action;
            return this;
        }

        public Choice onCancel(Action<String> action) {
            cancelAction = action;
            return this;
        }

        public void start() {
            AlbumActivity.pending = this;
            Intent intent = new Intent(context, AlbumActivity.class);
            if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
