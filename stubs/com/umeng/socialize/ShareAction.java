// Stand-in for UMeng share's ShareAction. No social app or UMeng service is reachable from this
// build, so a share to a platform reports onStart and then onError to the listener; open() shows
// the panel of the display list and shares to the platform picked; closing it unpicked reports nothing.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each setter returns this so calls chain; share() and open() read the fields as they stand when
 * called, and getters expose the stored values.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private final List<Object> media = new ArrayList<>();
    private String text;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList.clear();
        displayList.addAll(Arrays.asList(platforms));
        return this;
    }

    public ShareAction withMedia(Object media) {
        this.media.add(media);
        return this;
    }

    public ShareAction withMedias(Object... medias) {
        for (Object m : medias) if (m != null) media.add(m);
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public List<Object> getMedia() {
        return media;
    }

    public String getText() {
        return text;
    }

    public void share() {
        // Without a callback or a platform, share() reports nothing at all.
        if (listener == null || platform == null) return;
        listener.onStart(platform);
        listener.onError(platform, new IllegalStateException(platform.getShowWord() + " is not reachable from this build"));
    }

    public void open() {
        if (activity == null || displayList.isEmpty()) return;
        String[] names = new String[displayList.size()];
        for (int i = 0; i < names.length; i++) names[i] = displayList.get(i).getShowWord();
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    platform = displayList.get(which);
                    share();
                })
                .setOnCancelListener(dialog -> {
                    // Cancelling still reports onCancel when a platform was set earlier through
                    // setPlatform or a previous pick.
                    if (listener != null && platform != null) listener.onCancel(platform);
                })
                .show();
    }
}
