/*
 * Shows a swipeable guide of full-screen images and reports back when the user leaves it. A
 * ViewPager is fed by an inline adapter that builds one ImageView per entry of PAGES on demand and
 * removes it again in destroyItem. A page-change listener relabels the single button. The button's
 * click sets RESULT_OK and finishes, so the caller gets the same result whether the guide was
 * skipped or completed.
 */
package com.my.qukanbing.ui.main;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;

/**
 * 新手引导：首次启动时由 SplashActivity 以 startActivityForResult(…, 1) 打开；
 * 翻到最后一页点“立即体验”（或任意页点“跳过”）结束，SplashActivity 收到结果后进入主界面。
 */
public class WelcomeActivity extends BasicActivity {
    /**
     * Array order is page order; the button treats the last index (length - 1, here 2) as the
     * final page.
     */
    private static final int[] PAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    private ViewPager viewPager;
    private Button btnEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        btnEnter = (Button) findViewById(R.id.btn_enter);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The keys returned by instantiateItem are the ImageViews themselves, so comparing
                // by identity is enough to match a view to its key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(WelcomeActivity.this);
                page.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                page.setImageResource(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only a page selection changes the label, so the text from the layout stays until
                // the first swipe; e.g. selecting index 2 of 3 shows welcome_enter, and going back
                // to 1 shows welcome_skip.
                btnEnter.setText(position == PAGES.length - 1 ? R.string.welcome_enter : R.string.welcome_skip);
            }
        });
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so it reaches the activity that started this one
                // for a result.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
