/*
 * Shows the server's collection page in a WebView that has only a back button. onCreate launches
 * LoginActivity when verify finds no stored tid, then sets up and loads the page in either case.
 */
package com.ck.act;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ck.R;

public class CollectionActivity extends BaseCtl implements View.OnClickListener {

	private WebView wv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown before setContentView; only page script calling stopDialogByWhite dismisses it.
		this.startWhiteDialog();
		setContentView(R.layout.ck_user_note);
		Intent intent = new Intent();
		// When no tid is stored, LoginActivity opens on top; this activity is not finished, so
		// back returns here.
		if(!this.verify()){
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
		wv = (WebView) findViewById(R.id.wv);
		ImageView go_back = (ImageView) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		wv.getSettings().setJavaScriptEnabled(true);
		String url = "http://www.shop.example/" + "CollectionPage";
		wv.addJavascriptInterface(this, "js");
		wv.loadUrl(url);
		wv.setWebViewClient(new WebViewClient() {
			// Always returns true; own-host links load in this WebView, others open externally,
			// and a missing handler is ignored.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				if (isOwnPage(uri)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} catch (ActivityNotFoundException e) {
					}
				}
				return true;
			}
		});
	}

	/**
	 * Exact host match, with http or https only.
	 */
	private boolean isOwnPage(Uri uri) {
		String scheme = uri.getScheme();
		return ("http".equals(scheme) || "https".equals(scheme))
				&& "www.shop.example".equals(uri.getHost());
	}

	@Override
	public void onClick(View v) {
		// Only go_back has a listener here, so it is the only id handled.
		switch (v.getId()) {
		case R.id.go_back:
			this.goBack();
			break;
		default:
			break;
		}
	}

}
