package com.melmebex.taobaoer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QRCodeUtil {

    /**
     * A width x height QR code of the text (black on white, UTF-8), with the logo, if any, drawn in
     * the middle at a fifth of the width. Null for empty text or a text too long to encode.
     */
    public static Bitmap createQRImage(Context context, String text, int width, int height, Bitmap logo) {
        if (TextUtils.isEmpty(text) || width <= 0 || height <= 0) return null;
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (logo != null) {
            int size = width / 5;
            Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            int left = (width - size) / 2, top = (height - size) / 2;
            new Canvas(result).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
            return result;
        }
        return bitmap;
    }
}
