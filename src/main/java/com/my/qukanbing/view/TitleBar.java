package com.my.qukanbing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.qukanbing.R;

/**
 * 标题栏：左边返回、左边第二个按钮（关闭）、中间标题、右边按钮
 */
public class TitleBar extends RelativeLayout {
    private RelativeLayout leftLayout;
    private RelativeLayout leftLayoutTwo;
    private ImageView leftTwoImage;
    private TextView titleView;
    private RelativeLayout rightLayout;
    private ImageView rightImage;

    public TitleBar(Context context) {
        // Chains to the XML constructor, so both paths inflate the same layout.
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this bar, so the layout's views become its children. Every id below must
        // exist in widget_title_bar, or the setters throw NullPointerException.
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this);
        leftLayout = (RelativeLayout) findViewById(R.id.titlebar_left);
        leftLayoutTwo = (RelativeLayout) findViewById(R.id.titlebar_left_two);
        leftTwoImage = (ImageView) findViewById(R.id.titlebar_left_two_image);
        titleView = (TextView) findViewById(R.id.titlebar_title);
        rightLayout = (RelativeLayout) findViewById(R.id.titlebar_right);
        rightImage = (ImageView) findViewById(R.id.titlebar_right_image);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setLeftLayoutTwoVisibility(int visibility) {
        leftLayoutTwo.setVisibility(visibility);
    }

    public void setLeftTwoImageResource(int resId) {
        leftTwoImage.setImageResource(resId);
    }

    public void setLeftLayoutTwoClickListener(OnClickListener listener) {
        leftLayoutTwo.setOnClickListener(listener);
    }

    public void setRightLayoutVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }

    /**
     * 设置右边图片，设置后显示
     */
    public void setRightImageResource(int resId) {
        // Shows only the image. A hidden rightLayout stays hidden until setRightLayoutVisibility
        // is called.
        rightImage.setImageResource(resId);
        rightImage.setVisibility(View.VISIBLE);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }
}
