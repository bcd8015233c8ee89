/*
 * Shows a user's page in a WebView for the "id" extra, which is 0 when the extra is absent.
 * JavaScript is on, and this activity is reachable from page script under the name "js". Links the
 * page follows are handed to openOwnPage together with the site's host name.
 */
package com.ck.act;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ck.R;

/**
 * 用户(店铺)主页
 */
public class UserNoteActivity extends BaseCtl {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.startWhiteDialog();
		setContentView(R.layout.ck_user_note);
		int id = getIntent().getIntExtra("id", 0);
		WebView wv = (WebView) findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(this, "js");
		wv.loadUrl("http://www.shop.example/userNote?id=" + id);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView the app has handled the link, so the WebView
				// does not load it itself.
				return openOwnPage(view, url, "www.shop.example");
			}
		});
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
