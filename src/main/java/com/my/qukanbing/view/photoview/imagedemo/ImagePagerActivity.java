/*
 * Image viewer driven by two intent extras. Tapping the image moves to the next url, wrapping to
 * the first after the last, and show() redraws both the counter and the image.
 */
package com.my.qukanbing.view.photoview.imagedemo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 大图浏览：显示 image_urls 中第 image_index 张，点击图片看下一张
 */
public class ImagePagerActivity extends Activity {
    private ArrayList<String> urls;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        urls = getIntent().getStringArrayListExtra("image_urls");
        // Defaults to 0, and the caller must pass a non-empty image_urls list.
        index = getIntent().getIntExtra("image_index", 0);
        findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with 3 urls: index 2 becomes (2 + 1) % 3 = 0.
                index = (index + 1) % urls.size();
                show();
            }
        });
        show();
    }

    /**
     * The counter is one-based, e.g. index 2 of 5 urls reads "3/5".
     */
    private void show() {
        ((TextView) findViewById(R.id.indicator)).setText((index + 1) + "/" + urls.size());
        ImageLoader.getInstance().displayImage(urls.get(index), (ImageView) findViewById(R.id.image));
    }
}
