package com.my.qukanbing.view.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.my.qukanbing.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one photo for its caller (started for a result). Result codes, as the callers read them:
 * 101 a picture, its file in the "path" extra; 103 the picture could not be taken (camera or
 * storage); 104 the user chose the gallery instead.
 */
public class CameraActivity extends Activity {

    public static final int RESULT_PICTURE = 101;
    public static final int RESULT_NO_CAMERA = 103;
    public static final int RESULT_GALLERY = 104;

    private View preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        preview = findViewById(R.id.camera_preview);
        findViewById(R.id.btn_camera_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        findViewById(R.id.btn_camera_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns no intent; callers read only the result code.
                setResult(RESULT_GALLERY);
                finish();
            }
        });
    }

    /** Saves what the preview shows as a JPEG in the cache folder and hands its path back. */
    private void takePicture() {
        // The floor keeps createBitmap off a zero size before the preview is laid out, and a
        // larger preview keeps its own size. For example, a 0x0 preview gives a 480x640 bitmap and
        // a 720x1280 preview gives 720x1280.
        int width = Math.max(preview.getWidth(), 480);
        int height = Math.max(preview.getHeight(), 640);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(bitmap));
        // The millisecond timestamp gives each shot its own file in the cache folder.
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            setResult(RESULT_PICTURE, new Intent().putExtra("path", file.getAbsolutePath()));
        } catch (IOException e) {
            setResult(RESULT_NO_CAMERA);
        }
        finish();
    }
}
