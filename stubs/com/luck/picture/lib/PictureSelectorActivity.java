// Stand-in for the picture picker's screen: no camera or gallery here, it makes one plain picture
// file (original and compressed copy) and hands it back as the chosen picture.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PictureSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String name = "picture_" + System.currentTimeMillis();
            // The real picker lets the user shoot or choose. This stub always writes a
            // solid-colour 640-pixel original and a 160-pixel copy, and never reads the camera
            // extra.
            File original = write(new File(getCacheDir(), name + ".jpg"), 640, 90);
            File compressed = write(new File(getCacheDir(), name + "_c.jpg"), 160, 60);
            ArrayList<LocalMedia> chosen = new ArrayList<LocalMedia>();
            chosen.add(new LocalMedia(original.getAbsolutePath(), compressed.getAbsolutePath()));
            setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_RESULT, chosen));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static File write(File file, int size, int quality) throws IOException {
        Bitmap picture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(0x33, 0x99, 0xcc));
        FileOutputStream out = new FileOutputStream(file);
        try {
            picture.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
        return file;
    }
}
