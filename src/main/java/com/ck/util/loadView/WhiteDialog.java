/*
 * The same spinner dialog with its window background painted white; its static createDialog hides
 * the parent's, so callers get a WhiteDialog.
 */
package com.ck.util.loadView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * 白色的加载中对话框，页面或请求加载时显示
 */
public class WhiteDialog extends CustomProgressDialog {

	public WhiteDialog(Context context) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public static WhiteDialog createDialog(Context context) {
		return new WhiteDialog(context);
	}
}
