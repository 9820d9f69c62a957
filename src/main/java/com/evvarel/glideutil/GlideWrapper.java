/*
 * Mutable holder for the settings of one Glide request, typed by the loaded resource type T so
 * that the thumbnail, error, listener and transition settings all agree with it. Each field has a
 * plain getter and setter with no checks or defaults, so any field that is never set stays null.
 */
package com.evvarel.glideutil;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * GlideDSL 的参数，Kotlin 既可按属性也可按 setX() 赋值
 */
public class GlideWrapper<T> {
    private Context context;
    private ImageView imageView;
    /**
     * Typed as Object so that any model Glide accepts can be stored here, such as a string URL, a
     * File or a resource id.
     */
    private Object url;
    private RequestOptions requestOptions;
    /**
     * The wildcard lets transition options made for a supertype of T be used with this request.
     */
    private TransitionOptions<?, ? super T> transitionOptions;
    /**
     * The thumbnail and error builders both load the same type T as the main request.
     */
    private RequestBuilder<T> thumbnail;
    private RequestBuilder<T> errorBuilder;
    private RequestListener<T> requestListener;
    private File storageFile;

    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }
    public ImageView getImageView() { return imageView; }
    public void setImageView(ImageView imageView) { this.imageView = imageView; }
    public Object getUrl() { return url; }
    public void setUrl(Object url) { this.url = url; }
    public RequestOptions getRequestOptions() { return requestOptions; }
    public void setRequestOptions(RequestOptions requestOptions) { this.requestOptions = requestOptions; }
    public TransitionOptions<?, ? super T> getTransitionOptions() { return transitionOptions; }
    public void setTransitionOptions(TransitionOptions<?, ? super T> transitionOptions) { this.transitionOptions = transitionOptions; }
    public RequestBuilder<T> getThumbnail() { return thumbnail; }
    public void setThumbnail(RequestBuilder<T> thumbnail) { this.thumbnail = thumbnail; }
    public RequestBuilder<T> getErrorBuilder() { return errorBuilder; }
    public void setErrorBuilder(RequestBuilder<T> errorBuilder) { this.errorBuilder = errorBuilder; }
    public RequestListener<T> getRequestListener() { return requestListener; }
    public void setRequestListener(RequestListener<T> requestListener) { this.requestListener = requestListener; }
    public File getStorageFile() { return storageFile; }
    public void setStorageFile(File storageFile) { this.storageFile = storageFile; }
}
