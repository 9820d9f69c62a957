// Stand-in for Glide's RequestBuilder: does the load for real, off the main thread.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RequestBuilder<T> {
    private final RequestManager manager;
    private final Class<T> type;
    private Object model;
    private RequestOptions options = new RequestOptions();
    private RequestBuilder<T> thumbnail;
    private RequestBuilder<T> errorBuilder;
    private RequestListener<T> listener;

    RequestBuilder(RequestManager manager, Class<T> type) {
        this.manager = manager;
        this.type = type;
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    /**
     * apply replaces all options set before it and keeps the caller's object, so later placeholder
     * or error calls change that object; Glide merges the options in instead.
     */
    public RequestBuilder<T> apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    /**
     * The transition is ignored here, so images appear at once with no animation, unlike Glide.
     */
    public RequestBuilder<T> transition(TransitionOptions<?, ? super T> transitionOptions) {
        return this;
    }

    /**
     * The thumbnail is stored but never loaded in this stub; Glide shows it until the full image
     * arrives.
     */
    public RequestBuilder<T> thumbnail(RequestBuilder<T> thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public RequestBuilder<T> error(RequestBuilder<T> errorBuilder) {
        this.errorBuilder = errorBuilder;
        return this;
    }

    public RequestBuilder<T> error(int resourceId) {
        options.error(resourceId);
        return this;
    }

    public RequestBuilder<T> error(Drawable drawable) {
        options.error(drawable);
        return this;
    }

    public RequestBuilder<T> placeholder(int resourceId) {
        options.placeholder(resourceId);
        return this;
    }

    public RequestBuilder<T> placeholder(Drawable drawable) {
        options.placeholder(drawable);
        return this;
    }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public FutureTarget<T> submit() {
        final FutureTask<T> task = new FutureTask<>(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return fetch();
            }
        });
        Glide.executor.execute(task);
        return new FutureTarget<T>() {
            public boolean cancel(boolean b) { return task.cancel(b); }
            public boolean isCancelled() { return task.isCancelled(); }
            public boolean isDone() { return task.isDone(); }
            // On the main thread this blocks until the load ends; Glide throws
            // IllegalArgumentException there unless the load is already done.
            public T get() throws InterruptedException, ExecutionException { return task.get(); }
            public T get(long t, TimeUnit u) throws InterruptedException, ExecutionException, TimeoutException { return task.get(t, u); }
        };
    }

    public <Y extends Target<T>> Y into(final Y target) {
        target.onLoadStarted(placeholder());
        run(new Callback<T>() {
            public void ready(T resource) { target.onResourceReady(resource, null); }
            public void failed() { target.onLoadFailed(errorDrawable()); }
        });
        return target;
    }

    /**
     * Unlike Glide, no earlier load into this view is cancelled, so a slower old load can land
     * last. With neither a placeholder nor an error image the view keeps its old picture, where
     * Glide clears it.
     */
    public void into(final ImageView view) {
        Drawable placeholder = placeholder();
        if (placeholder != null) view.setImageDrawable(placeholder);
        run(new Callback<T>() {
            public void ready(T resource) {
                if (resource instanceof Bitmap) view.setImageBitmap((Bitmap) resource);
                else if (resource instanceof Drawable) view.setImageDrawable((Drawable) resource);
                else if (resource instanceof File) view.setImageURI(Uri.fromFile((File) resource));
            }
            public void failed() {
                Drawable error = errorDrawable();
                if (error != null) view.setImageDrawable(error);
            }
        });
    }

    private interface Callback<T> {
        void ready(T resource);

        void failed();
    }

    private void run(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Glide.executor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Exception error = null;
                try {
                    result = fetch();
                } catch (Exception e) {
                    error = e;
                }
                final T resource = result;
                final Exception failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resource != null) {
                            // The listener always gets a null target and DataSource.REMOTE,
                            // whatever the real source; Glide passes the target and the actual
                            // source.
                            if (listener == null || !listener.onResourceReady(resource, model, null, DataSource.REMOTE, true)) {
                                callback.ready(resource);
                            }
                        } else if (listener == null || !listener.onLoadFailed(failure, model, null, true)) {
                            if (errorBuilder != null) errorBuilder.run(callback);
                            else callback.failed();
                        }
                    }
                });
            }
        });
    }

    private Drawable placeholder() {
        if (options.placeholderDrawable != null) return options.placeholderDrawable;
        return options.placeholderId != 0 ? manager.context.getDrawable(options.placeholderId) : null;
    }

    private Drawable errorDrawable() {
        if (options.errorDrawable != null) return options.errorDrawable;
        return options.errorId != 0 ? manager.context.getDrawable(options.errorId) : null;
    }

    @SuppressWarnings("unchecked")
    T fetch() throws IOException {
        if (model == null) throw new IOException("no model to load");
        if (type == Drawable.class && model instanceof Drawable) return (T) model;
        if (type == Drawable.class && model instanceof Integer) return (T) manager.context.getDrawable((Integer) model);
        if (type == Bitmap.class && model instanceof Bitmap) return (T) model;
        if (type == Drawable.class && model instanceof Bitmap) {
            return (T) new BitmapDrawable(manager.context.getResources(), (Bitmap) model);
        }
        byte[] data = readModel();
        if (type == File.class) {
            File file = new File(Glide.get(manager.context).getCacheDir(), Integer.toHexString(model.toString().hashCode()) + "_" + data.length);
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return (T) file;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) throw new IOException("not an image: " + model);
        if (options.width > 0 && options.height > 0) {
            // override stretches the image to exactly width by height here; Glide keeps the aspect
            // ratio.
            bitmap = Bitmap.createScaledBitmap(bitmap, options.width, options.height, true);
        }
        if (type == Bitmap.class) return (T) bitmap;
        return (T) new BitmapDrawable(manager.context.getResources(), bitmap);
    }

    private byte[] readModel() throws IOException {
        InputStream in;
        if (model instanceof byte[]) return (byte[]) model;
        if (model instanceof Bitmap) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ((Bitmap) model).compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }
        if (model instanceof File) {
            in = new FileInputStream((File) model);
        } else if (model instanceof Uri) {
            in = openUri((Uri) model);
        } else if (model instanceof Integer) {
            in = manager.context.getResources().openRawResource((Integer) model);
        } else {
            String text = model.toString();
            if (text.startsWith("http://") || text.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(text).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                if (conn.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + conn.getResponseCode() + " for " + text);
                }
                in = conn.getInputStream();
            } else if (text.contains("://")) {
                in = openUri(Uri.parse(text));
            } else {
                in = new FileInputStream(text);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private InputStream openUri(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return new FileInputStream(uri.getPath());
        InputStream in = manager.context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        return in;
    }
}
