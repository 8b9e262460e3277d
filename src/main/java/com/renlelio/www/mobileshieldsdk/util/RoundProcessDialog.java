/*
 * Shows a single modal, non-cancellable spinner, with or without a message, and dismisses it; the
 * dialog currently shown is held in one field.
 */
package com.renlelio.www.mobileshieldsdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 圆角等待提示框
 */
public class RoundProcessDialog {
	private ProgressDialog dialog;

	public void showRoundProcessDialog(Context context) {
		show(context, "正在处理，请稍候...");
	}

	public void showRoundProcessDialogloading(Context context) {
		show(context, null);
	}

	public void dissmissProcessDialog(Context context) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	/**
	 * Closes any dialog still held before opening a new one, so repeated calls never stack two
	 * spinners.
	 */
	private void show(Context context, String text) {
		dissmissProcessDialog(context);
		// No title, indeterminate, and not cancellable, so the back key does not close it.
		dialog = ProgressDialog.show(context, null, text, true, false);
	}
}
