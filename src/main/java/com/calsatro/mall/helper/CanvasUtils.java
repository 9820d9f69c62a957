package com.calsatro.mall.helper;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * 画布文字排版
 */
public class CanvasUtils {

    /** A multi-line layout of the text at the given width, for drawing onto a canvas. */
    public static StaticLayout getStaticLayout(CharSequence text, TextPaint paint, int width, Layout.Alignment align,
                                               float spacingMult, float spacingAdd, boolean includePad) {
        return new StaticLayout(text, paint, width, align, spacingMult, spacingAdd, includePad);
    }
}
