package cn.gardelin;

import com.fenvovik.ysx.R;

/**
 * 库内控件使用的应用资源 id
 */
public final class ResourceIds {

    public static final class ProgressBarAttrs {
        public static final int[] ProgressBar = R.styleable.ProgressBar;
        public static final int ProgressBar_progressbar_back_color = R.styleable.ProgressBar_progressbar_back_color;
        public static final int ProgressBar_progressbar_before_color = R.styleable.ProgressBar_progressbar_before_color;
        public static final int ProgressBar_progressbar_line_color = R.styleable.ProgressBar_progressbar_line_color;
        public static final int ProgressBar_progressbar_text_color = R.styleable.ProgressBar_progressbar_text_color;
        public static final int ProgressBar_progressbar_over_text_color = R.styleable.ProgressBar_progressbar_over_text_color;
        public static final int ProgressBar_progressbar_outside_border_width = R.styleable.ProgressBar_progressbar_outside_border_width;
        public static final int ProgressBar_progressbar_round = R.styleable.ProgressBar_progressbar_round;
        public static final int ProgressBar_progressbar_text_size = R.styleable.ProgressBar_progressbar_text_size;
        public static final int ProgressBar_progressbar_max_progress = R.styleable.ProgressBar_progressbar_max_progress;
        public static final int ProgressBar_progressbar_current_progress = R.styleable.ProgressBar_progressbar_current_progress;
    }

    public static final class ColorRes {
        public static final int transparent = R.color.transparent;
        public static final int color_progressbar_default_force = R.color.color_progressbar_default_force;
    }
}
