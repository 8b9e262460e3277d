/*
 * Encodes text as CODE 128 with ZXing into a BitMatrix, copies it pixel by pixel into an ARGB
 * bitmap, and can add a 40-pixel white band with the text centred below the bars. Any exception
 * during encoding or drawing returns null instead of a bitmap.
 */
package com.my.qukanbing.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

/**
 * Bar codes (CODE 128) drawn as bitmaps.
 */
public class CodeUtils {

    /**
     * @param displayCode true draws the text under the bars
     */
    public static Bitmap creatBarcode(Context context, String contents, int width, int height, boolean displayCode) {
        try {
            BitMatrix m = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, width, height);
            // The pixels are stored row by row: (x, y) sits at y*width+x, so with width 300 the
            // pixel (5, 2) is at index 605.
            int[] px = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set modules become black and all others white, which gives an opaque image.
                    px[y * width + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bars = Bitmap.createBitmap(px, width, height, Bitmap.Config.ARGB_8888);
            if (!displayCode) {
                return bars;
            }
            // The band adds 40 pixels. A text baseline at height+32 leaves 8 pixels below it for
            // descenders at text size 28.
            Bitmap out = Bitmap.createBitmap(width, height + 40, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bars, 0, 0, null);
            Paint paint = new Paint();
            paint.setTextSize(28);
            paint.setTextAlign(Paint.Align.CENTER);
            // With CENTER alignment, x = width/2 centres the text horizontally; y is the text
            // baseline.
            canvas.drawText(contents, width / 2f, height + 32, paint);
            return out;
        } catch (Exception e) {
            // Encoding failures, such as content that CODE 128 cannot hold, come back as null, so
            // callers must check the result.
            return null;
        }
    }
}
