/*
 * Displays a QR code built once at creation in a single image view; tapping the image finishes the
 * activity.
 */
package com.my.qukanbing.ui.set;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.QRCodeUtil;

/**
 * 关于我们：二维码大图（AboutActivity 不传数据，这里按同一地址重新生成），点击关闭
 */
public class ImageShower extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageshower);
        ImageView image = (ImageView) findViewById(R.id.iv_image);
        // The code is generated at 600 by 600 pixels, with the app's launcher icon decoded and
        // passed in as the logo bitmap.
        image.setImageBitmap(QRCodeUtil.createQRImageOutbitmap(getString(R.string.about_qrcode_url), 600, 600,
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
