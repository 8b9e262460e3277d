/*
 * Shows the about screen with a back button and a QR code image. initView encodes a fixed URL into
 * a 600 by 600 QR bitmap with the launcher icon passed in as the overlay image, then shows it. The
 * bitmap is kept in the bm field, which onClick checks later. Tapping the QR image opens
 * ImageShower only if that bitmap was created, and the back button finishes the activity.
 */
package com.my.qukanbing.ui.set;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.QRCodeUtil;

/**
 * 关于我们
 */
public class AboutActivity extends BasicActivity implements  View.OnClickListener {

    private ImageView btn_back,iv_qrcore;
    private TextView titletext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // This is the private no-argument overload below, not Activity.findViewById(int). It must
        // run before initView, which uses the views it assigns.
        findViewById();
        initView();

    }

    private void findViewById() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        titletext = (TextView) findViewById(R.id.titletext);
        iv_qrcore = (ImageView) findViewById(R.id.iv_qrcore);
    }

    private void initView() {
        titletext.setText("关于我们");
        btn_back.setOnClickListener(this);
        iv_qrcore.setOnClickListener(this);

        String url = "http://203.0.113.10:18013/index.jsp";
        Bitmap bmp = BitmapFactory.decodeResource( getResources(),R.drawable.ic_launcher);
        // The result may be null. In that case the image view keeps whatever its layout gives it,
        // and later taps on it do nothing.
        bm= QRCodeUtil.createQRImageOutbitmap(url, 600,600, bmp);
        if(bm!=null){
            iv_qrcore.setImageBitmap(bm);
        }
    }

    /**
     * This field is shared between initView, which sets it once, and onClick, which uses it as a
     * flag for whether a QR image exists.
     */
    Bitmap bm;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_qrcore://点击查看大图
                if(bm!=null){
                    // Only starts the viewer screen; no extras are put on this Intent.
                    Intent intent = new Intent(AboutActivity.this, ImageShower.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
