/*
 * Dialog with no title whose only content is a spinning ProgressBar; createDialog is a plain
 * factory for it.
 */
package com.ck.util.loadView;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中对话框：一个转动的进度圈
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
		// The no-title feature has to be requested before content is set, because Android throws
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}
}
