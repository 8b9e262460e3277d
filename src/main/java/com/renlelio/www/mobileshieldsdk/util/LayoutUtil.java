/*
 * Builds the SDK's views and drawables in code: a title bar, a close button, an input-box shape,
 * button and key selectors, and a drawable looked up by name. Sizes go through dip2px. The
 * tone-coloured pieces take the tone as a colour string for Color.parseColor, so an invalid string
 * throws IllegalArgumentException.
 */
package com.renlelio.www.mobileshieldsdk.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * SDK界面由代码生成，这里给出公用的控件、形状与颜色
 */
public class LayoutUtil {
	/** 正文文字颜色 */
	public static final String colorselect_n = "#333333";
	/**
	 * State sets for StateListDrawable; NORMAL is empty and therefore matches any state.
	 */
	private static final int[] PRESSED = new int[] { android.R.attr.state_pressed };
	private static final int[] NORMAL = new int[] {};

	public static int dip2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel; for example,
		// 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 标题栏：主色调背景上居中的白色标题
	 */
	public static LinearLayout getCommonTitleLayout(Context context, String title, String toneVal) {
		LinearLayout layout = new LinearLayout(context);
		// Full width with a fixed 48 dp height.
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				dip2px(context, 48)));
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.parseColor(toneVal));
		TextView tv = new TextView(context);
		tv.setText(title);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		layout.addView(tv);
		return layout;
	}

	/**
	 * 关闭按钮：主色调背景上的白色圆点
	 */
	public static ImageButton getCommonButtonFinish(Context context, String title, String toneVal) {
		ImageButton button = new ImageButton(context);
		// title becomes only the content description; the button shows no text.
		button.setContentDescription(title);
		// The icon is a 16 dp white oval drawn in code, so no bitmap resource is needed.
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(Color.WHITE);
		dot.setSize(dip2px(context, 16), dip2px(context, 16));
		button.setImageDrawable(dot);
		button.setBackgroundColor(Color.parseColor(toneVal));
		return button;
	}

	/**
	 * 输入框：白底灰边圆角
	 */
	public static GradientDrawable getEditShape(Context context) {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.WHITE);
		// 1 dp border and 4 dp corners.
		gd.setStroke(dip2px(context, 1), Color.parseColor("#D5D8E2"));
		gd.setCornerRadius(dip2px(context, 4));
		return gd;
	}

	/**
	 * 确认按钮：主色调圆角，按下时加深
	 */
	public static Drawable getButtonSelectorShape(Context context, String toneVal) {
		int tone = Color.parseColor(toneVal);
		// The pressed colour scales each channel to three quarters with integer division; for
		// example, a channel of 213 gives 639 / 4 = 159.
		int dark = Color.rgb(Color.red(tone) * 3 / 4, Color.green(tone) * 3 / 4, Color.blue(tone) * 3 / 4);
		StateListDrawable selector = new StateListDrawable();
		// The pressed entry is added first because a StateListDrawable uses the first matching
		// entry; NORMAL matches everything, so if it came first it would hide the pressed look.
		selector.addState(PRESSED, roundRect(context, dark));
		selector.addState(NORMAL, roundRect(context, tone));
		return selector;
	}

	/**
	 * 键盘按键：白底，按下时灰
	 */
	public static Drawable getKeyboardSelector(Context context) {
		StateListDrawable selector = new StateListDrawable();
		// The same order applies: the pressed state before the catch-all NORMAL.
		selector.addState(PRESSED, new android.graphics.drawable.ColorDrawable(Color.parseColor("#C9CCD6")));
		selector.addState(NORMAL, new android.graphics.drawable.ColorDrawable(Color.WHITE));
		return selector;
	}

	/**
	 * 按名称取应用drawable中的图片
	 */
	public static BitmapDrawable getBitMapDrawable(Context context, String name) {
		// The name is looked up among drawables in the context's package; getIdentifier returns 0
		// when no drawable has that name.
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return new BitmapDrawable(context.getResources(),
				BitmapFactory.decodeResource(context.getResources(), id));
	}

	/**
	 * Shared by the two button states, so they differ only in colour.
	 */
	private static GradientDrawable roundRect(Context context, int color) {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(color);
		gd.setCornerRadius(dip2px(context, 4));
		return gd;
	}
}
