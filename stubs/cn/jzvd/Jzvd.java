// Stand-in for JiaoZiVideoPlayer (served only as an AAR): a video view over the platform VideoView.
// setUp() takes the URL, startVideo() plays it (stopping the one playing before), and `state` reports
// normal / playing; there is no full-screen mode, so backPress() has nothing to leave.
package cn.jzvd;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class Jzvd extends FrameLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PLAYING = 4;

    private static Jzvd current;
    public int state = STATE_NORMAL;
    public String url;
    private final VideoView video;

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        video.setOnCompletionListener(mp -> state = STATE_NORMAL);
    }

    public void setUp(String url, String title) {
        this.url = url;
    }

    public void startVideo() {
        if (current != null && current != this) current.reset();
        current = this;
        video.setVideoURI(Uri.parse(url));
        video.start();
        state = STATE_PLAYING;
    }

    public void reset() {
        video.stopPlayback();
        state = STATE_NORMAL;
        if (current == this) current = null;
    }

    public static boolean backPress() {
        return false;
    }

    public static void resetAllVideos() {
        if (current != null) current.reset();
    }
}
