/*
 * Shows a server page in a WebView with JavaScript on and this activity exposed to scripts as js.
 * Link clicks are decided by the inherited openOwnPage, the page can open a user's note screen
 * through toDianpuActivity, and the go_back image closes the screen.
 */
package com.ck.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ck.R;

public class NGZActivity extends BaseCtl {
	private WebView wv;
	private ImageView go_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startWhiteDialog();
		setContentView(R.layout.ck_ngz);
		verify();
		wv = (WebView) findViewById(R.id.wv);
		go_back = (ImageView) findViewById(R.id.go_back);
		wv.getSettings().setJavaScriptEnabled(true);
		String url = "http://www.shop.example/fans/ngz";
		wv.addJavascriptInterface(this, "js");
		wv.loadUrl(url);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link click inside the page is decided by openOwnPage, with the site host
				// passed as its third argument.
				return openOwnPage(view, url, "www.shop.example");
			}
		});
		go_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NGZActivity.this.finish();
			}
		});
	}

	@JavascriptInterface
	public void toDianpuActivity(int uid) {
		Intent intent = new Intent();
		intent.putExtra("id", uid);
		intent.setClass(NGZActivity.this, UserNoteActivity.class);
		startActivity(intent);

	}
}
