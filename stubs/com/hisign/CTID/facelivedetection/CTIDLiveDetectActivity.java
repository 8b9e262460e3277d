// Stand-in for the CTID face camera's liveness screen: no camera here, it takes one plain picture and
// returns it as a passed liveness check in the result fields its callers read.
package com.hisign.CTID.facelivedetection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class CTIDLiveDetectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a camera-sized frame with detail in it, so it compresses like a photo
        int width = 480;
        int height = 640;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = Color.rgb((x * 7 + y * 3) & 255, (x * y) & 255, (x ^ y) & 255);
            }
        }
        Bitmap picture = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] jpeg = out.toByteArray();
        Bundle result = new Bundle();
        result.putBoolean("check_pass", true);
        result.putString("mBadReason", "");
        result.putByteArray("pic_thumbnail", jpeg);
        result.putByteArray("encryption", jpeg);
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }
}
