/*
 * Shows a password-entry layout in a full-width, focusable popup and forwards title, tip,
 * back-button and finished-input settings to the PasswordView inside it. The constructor inflates
 * the layout and caches that view, so each setter relies on it existing.
 */
package com.my.qukanbing.view.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.my.qukanbing.R;

public class PopEnterPassword extends PopupWindow {
	private Activity mContext;
	private View mMenuView;
	private PasswordView pwdView;

	public PopEnterPassword(Activity context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.yibao_enter_password, null);
		// The cast requires pwd_view to be a PasswordView, or construction fails.
		pwdView = (PasswordView) mMenuView.findViewById(R.id.pwd_view);
		// 设置视图
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽和高
		this.setWidth(LayoutParams.FILL_PARENT);

		this.setHeight(LayoutParams.WRAP_CONTENT);

		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.pop_add_ainm);

		// Colour 0xffffff has a zero alpha byte, so this background is fully transparent.
		ColorDrawable dw = new ColorDrawable(0xffffff);
		this.setBackgroundDrawable(dw);

	}

	public void setBtn_backClickListener(OnClickListener btn_backClickListener) {
		this.pwdView.setBtn_backClickListener(btn_backClickListener);
	}

	public void setitleText(String title) {
		this.pwdView.setitleText(title);
	}

	public void setTipText(String title) {
		this.pwdView.setTipText(title);
	}

	/**
	 * Only stores the listener on the cached PasswordView.
	 */
	public void setOnFinishInputListener(
			OnPasswordInputFinish onFinishInputListener) {
		this.pwdView.setOnFinishInput(onFinishInputListener);
	}

}
